package Model.com.Az.Event;

import java.util.EventObject;

/**
 * <b>Fortschritt beim Lesen des Empfängers</b><br>
 * Anzahl der zu lesenden Logger.
 */
public class ReadingStateEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** Anzahl der zu lesenden Logger */
    private int maxItems;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source
     *            Auslöser (Lesethread)
     * @param maxItems
     *            Anzahl der zu lesenden Logger
     * @param currentItem
     *            Anzahl der schon gelesenen Logger (wird nicht gebraucht)
     */
    public ReadingStateEvent(Object source, int maxItems, int currentItem)
    {
        super(source);
        this.maxItems = maxItems;
    }

    /**
     * @return Anzahl der zu lesenden Logger
     */
    public int getMaxItems()
    {
        return maxItems;
    }
}
