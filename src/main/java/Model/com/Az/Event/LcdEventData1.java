/*
 * Holds the reading of a logger that reports one level instead of daily values. Its level starts
 * at LcdEventDataDays.NO_VALUE (255), so a logger whose level was never set reads as having no
 * value, while quality and historyLevel start at 0.
 */
package Model.com.Az.Event;

/**
 * <b>Daten eines 1-Tage-Loggers</b><br>
 * Ein Pegel mit Qualität und dem Pegel der Vorgeschichte.
 */
public class LcdEventData1 extends LcdEventData
{
    private short level = LcdEventDataDays.NO_VALUE;

    private short quality;

    private short historyLevel;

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
}
