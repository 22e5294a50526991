package Model.com.Az.Event;

import Model.Utilities.ConverterUtilities;

import java.util.Arrays;
import java.util.Date;

/**
 * <b>Gemeinsame Daten eines Loggers mit Tageswerten (14 oder 21 Tage)</b><br>
 * Die Pegel und Qualitäten liegen in Feldern fester Länge: Index 0 ist der Tag
 * des Empfangs, jeder weitere Index ein Tag davor. Ein Tag ohne Messwert hat
 * den Pegel {@link #NO_VALUE}.
 */
public abstract class LcdEventDataDays extends LcdEventData
{
    /** Pegel eines Tages ohne Messwert */
    public static final short NO_VALUE = 255;

    private int actualHigh;

    private int actualLow;

    private int amply;

    private short[] level;

    private short[] quality;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param days
     *            Anzahl der Tageswerte
     */
    protected LcdEventDataDays(int days)
    {
        level = new short[days];
        quality = new short[days];
        Arrays.fill(level, NO_VALUE);
    }

    /**
     * <b>Pegel für einen Tag</b><br>
     * 
     * @param date
     *            Tag (die Uhrzeit zählt nicht)
     * @return Pegel oder {@link #NO_VALUE}, wenn der Tag ausserhalb liegt
     */
    public int getLevelForDate(Date date)
    {
        if ( date == null || getReciveTime() == null )
        {
            return NO_VALUE;
        }
        int idx = ConverterUtilities.getDateDifference(date, getReciveTime());
        if ( idx >= 0 && idx < level.length )
        {
            return level[idx];
        }
        return NO_VALUE;
    }

    /**
     * <b>Gleich sind Daten desselben Typs mit derselben Seriennummer</b><br>
     * 
     * @param obj
     *            anderes Objekt
     * @return true bei gleicher Seriennummer
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass()
                && ((LcdEventDataDays) obj).getSerialNumber() == getSerialNumber();
    }

    /**
     * @return Seriennummer
     */
    @Override
    public int hashCode()
    {
        return getSerialNumber();
    }

    public int getActualHigh()
    {
        return actualHigh;
    }

    public void setActualHigh(int actualHigh)
    {
        this.actualHigh = actualHigh;
    }

    public int getActualLow()
    {
        return actualLow;
    }

    public void setActualLow(int actualLow)
    {
        this.actualLow = actualLow;
    }

    /**
     * @return Verstärkung (0 hoch, 1 nieder)
     */
    public int getAmply()
    {
        return amply;
    }

    public void setAmply(int amply)
    {
        this.amply = amply;
    }

    /**
     * <b>Setzt den Pegel eines Tages</b><br>
     * 
     * @param idx
     *            0 = Tag des Empfangs, 1 = Tag davor ...
     * @param value
     *            Pegel
     */
    public void setLevel(int idx, short value)
    {
        level[idx] = value;
    }

    /**
     * <b>Setzt die Qualität eines Tages</b><br>
     * 
     * @param idx
     *            0 = Tag des Empfangs, 1 = Tag davor ...
     * @param value
     *            Qualität
     */
    public void setQuality(int idx, short value)
    {
        quality[idx] = value;
    }

    /**
     * @return Pegel, Index 0 = Tag des Empfangs
     */
    public short[] getLevelArray()
    {
        return level;
    }

    /**
     * @return Qualitäten, Index 0 = Tag des Empfangs
     */
    public short[] getQualityArray()
    {
        return quality;
    }
}
