package Model.com.Az.Event;

import java.util.EventObject;

/**
 * <b>Ein vom Empfänger gelesener Logger für die Oberfläche</b><br>
 * Trägt ein LcdEventData1, LcdEventData14 oder LcdEventData21.
 */
public class AzaLcdEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** Daten des Loggers */
    private Object dataObject;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source
     *            Auslöser (Lesethread)
     * @param dataObject
     *            Daten des Loggers
     */
    public AzaLcdEvent(Object source, Object dataObject)
    {
        super(source);
        this.dataObject = dataObject;
    }

    /**
     * @return Daten des Loggers
     */
    public Object getDataObject()
    {
        return dataObject;
    }

    /**
     * @param dataObject
     *            Daten des Loggers
     */
    public void setDataObject(Object dataObject)
    {
        this.dataObject = dataObject;
    }
}
