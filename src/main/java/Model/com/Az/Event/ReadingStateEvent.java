package Model.com.Az.Event;

import java.util.EventObject;

/**
 * <b>Fortschritt beim Lesen des Empfängers</b><br>
 * Anzahl der zu lesenden Logger und Anzahl der schon gelesenen.
 */
public class ReadingStateEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** Anzahl der zu lesenden Logger */
    private int maxItems;

    /** Anzahl der schon gelesenen Logger */
    private int currentItem;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source
     *            Auslöser (Lesethread)
     * @param maxItems
     *            Anzahl der zu lesenden Logger
     * @param currentItem
     *            Anzahl der schon gelesenen Logger
     */
    public ReadingStateEvent(Object source, int maxItems, int currentItem)
    {
        super(source);
        this.maxItems = maxItems;
        this.currentItem = currentItem;
    }

    /**
     * @return Anzahl der zu lesenden Logger
     */
    public int getMaxItems()
    {
        return maxItems;
    }

    /**
     * @return Anzahl der schon gelesenen Logger
     */
    public int getCurrentItem()
    {
        return currentItem;
    }
}
