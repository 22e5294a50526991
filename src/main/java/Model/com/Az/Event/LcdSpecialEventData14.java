package Model.com.Az.Event;

import java.util.Date;

/**
 * <b>Zustand eines Loggers in einer Programmiersitzung am AZA Local 200</b><br>
 * Modus 0..12 (siehe GuiAzProgramMonitor), Flag-Bits (Bit 3 Logger an, Bit 5
 * Testmessung an, Bit 6 Verstärkung nieder), Batteriewert (Spannung =
 * (bat+80)*2/100 V), Mindestpegel, Kalibrierzahl und Uhrzeit des Loggers.
 */
public class LcdSpecialEventData14
{
    private byte mode;

    private byte flag;

    private int serialNumber;

    private int bat;

    private int minPegel;

    private int calibrationNumber;

    private Date dateTime;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param mode
     *            Modus 0..12
     * @param flag
     *            Flag-Bits
     * @param serialNumber
     *            Seriennummer des Loggers
     * @param bat
     *            Batteriewert
     * @param minPegel
     *            Mindestpegel
     * @param calibrationNumber
     *            Kalibrierzahl
     * @param dateTime
     *            Uhrzeit des Loggers
     */
    public LcdSpecialEventData14(byte mode, byte flag, int serialNumber,
            int bat, int minPegel, int calibrationNumber, Date dateTime)
    {
        super();
        this.mode = mode;
        this.flag = flag;
        this.serialNumber = serialNumber;
        this.bat = bat;
        this.minPegel = minPegel;
        this.calibrationNumber = calibrationNumber;
        this.dateTime = dateTime;
    }

    public byte getMode()
    {
        return mode;
    }

    public byte getFlag()
    {
        return flag;
    }

    public int getSerialNumber()
    {
        return serialNumber;
    }

    public int getBat()
    {
        return bat;
    }

    public int getMinPegel()
    {
        return minPegel;
    }

    public int getCalibrationNumber()
    {
        return calibrationNumber;
    }

    public Date getDateTime()
    {
        return dateTime;
    }
}
