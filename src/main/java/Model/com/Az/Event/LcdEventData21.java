package Model.com.Az.Event;

/**
 * <b>Daten eines 21-Tage-Loggers</b><br>
 * 21 Tageswerte (Pegel, Qualität); einen Grundpegel hat dieser Logger nicht.
 */
public class LcdEventData21 extends LcdEventDataDays
{
    /** Anzahl der Tageswerte */
    public static final int DAYS = 21;

    /**
     * <b>Konstruktor</b><br>
     */
    public LcdEventData21()
    {
        super(DAYS);
    }
}
