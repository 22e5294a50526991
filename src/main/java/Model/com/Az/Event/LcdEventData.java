package Model.com.Az.Event;

import java.util.Date;

/**
 * <b>Gemeinsame Daten eines empfangenen Loggers</b><br>
 * Seriennummer, Version, Infotext, Leckstatus und Empfangszeit; die Messwerte
 * tragen {@link LcdEventData1} und {@link LcdEventDataDays}.
 */
public abstract class LcdEventData
{
    private int serialNumber;

    private boolean serialNumberSet;

    private String dayVersion;

    private String info;

    private int leakState;

    private Date reciveTime;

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
}
