package Model.com.Az.Event;

import java.util.Date;

/**
 * <b>Daten eines 1-Tage-Loggers</b><br>
 * Ein Pegel mit Qualität und dem Pegel der Vorgeschichte.
 */
public class LcdEventData1
{
    private int serialNumber;

    private boolean serialNumberSet;

    private String dayVersion;

    private String info;

    private int leakState;

    private short level = LcdEventDataDays.NO_VALUE;

    private short quality;

    private short historyLevel;

    private Date reciveTime;

    /**
     * <b>Konstruktor</b><br>
     */
    public LcdEventData1()
    {
        super();
    }

    /**
     * @return true, wenn Seriennummer und Empfangszeit gesetzt sind
     */
    public boolean isInit()
    {
        return serialNumberSet && reciveTime != null;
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

    public int getLeakState()
    {
        return leakState;
    }

    public void setLeakState(int leakState)
    {
        this.leakState = leakState;
    }

    public short getLevel()
    {
        return level;
    }

    public void setLevel(short level)
    {
        this.level = level;
    }

    public short getQuality()
    {
        return quality;
    }

    public void setQuality(short quality)
    {
        this.quality = quality;
    }

    public short getHistoryLevel()
    {
        return historyLevel;
    }

    public void setHistoryLevel(short historyLevel)
    {
        this.historyLevel = historyLevel;
    }

    public Date getReciveTime()
    {
        return reciveTime;
    }

    public void setReciveTime(Date reciveTime)
    {
        this.reciveTime = reciveTime;
    }
}
