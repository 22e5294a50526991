package Model.com.Az.Event;

/**
 * <b>Daten eines 14-Tage-Loggers</b><br>
 * 14 Tageswerte (Pegel, Qualität) und der Grundpegel.
 */
public class LcdEventData14 extends LcdEventDataDays
{
    /** Anzahl der Tageswerte */
    public static final int DAYS = 14;

    private int baseLevel;

    /**
     * <b>Konstruktor</b><br>
     */
    public LcdEventData14()
    {
        super(DAYS);
    }

    /**
     * @return Grundpegel
     */
    public int getBaseLevel()
    {
        return baseLevel;
    }

    /**
     * @param baseLevel
     *            Grundpegel
     */
    public void setBaseLevel(int baseLevel)
    {
        this.baseLevel = baseLevel;
    }
}
