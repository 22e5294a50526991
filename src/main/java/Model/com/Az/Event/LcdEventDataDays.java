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
public abstract class LcdEventDataDays
{
    /** Pegel eines Tages ohne Messwert */
    public static final short NO_VALUE = 255;

    private int serialNumber;

    private boolean serialNumberSet;

    private int actualHigh;

    private int actualLow;

    private int amply;

    private String dayVersion;

    private String info;

    private int leakState;

    private Date reciveTime;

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
        super();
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
        if ( date == null || reciveTime == null )
        {
            return NO_VALUE;
        }
        int idx = ConverterUtilities.getDateDifference(date, reciveTime);
        if ( idx >= 0 && idx < level.length )
        {
            return level[idx];
        }
        return NO_VALUE;
    }

    /**
     * @return true, wenn Seriennummer und Empfangszeit gesetzt sind
     */
    public boolean isInit()
    {
        return serialNumberSet && reciveTime != null;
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
                && ((LcdEventDataDays) obj).serialNumber == serialNumber;
    }

    /**
     * @return Seriennummer
     */
    @Override
    public int hashCode()
    {
        return serialNumber;
    }

    public int getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber)
    {
        this.serialNumber = serialNumber;
        this.serialNumberSet = true;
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

    public String getDayVersion()
    {
        return dayVersion;
    }

    public void setDayVersion(String dayVersion)
    {
        this.dayVersion = dayVersion;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    /**
     * @return Leckstatus (0 kein Leck, 1 Leckverdacht, 2 Leck)
     */
    public int getLeakState()
    {
        return leakState;
    }

    public void setLeakState(int leakState)
    {
        this.leakState = leakState;
    }

    public Date getReciveTime()
    {
        return reciveTime;
    }

    public void setReciveTime(Date reciveTime)
    {
        this.reciveTime = reciveTime;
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
