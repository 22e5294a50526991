package Model.com.Az.Event;

import java.util.EventObject;

/**
 * <b>Zustand einer Programmiersitzung am AZA Local 200</b><br>
 * Trägt die Daten für den Programmmonitor.
 */
public class AzaLcdSpecialEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** Zustand des Loggers in der Programmiersitzung */
    private LcdSpecialEventData14 dataObject;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source
     *            Auslöser
     * @param dataObject
     *            Zustand des Loggers
     */
    public AzaLcdSpecialEvent(Object source, LcdSpecialEventData14 dataObject)
    {
        super(source);
        this.dataObject = dataObject;
    }

    /**
     * @return Zustand des Loggers
     */
    public LcdSpecialEventData14 getDataObject()
    {
        return dataObject;
    }
}
