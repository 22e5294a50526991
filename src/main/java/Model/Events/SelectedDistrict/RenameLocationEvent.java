package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * <b>Ereignis: ein Standort wurde umbenannt</b><br>
 * Der Standort trägt schon den neuen Namen; die Karte erneuert die
 * Beschriftung seines Symbols.
 */
public class RenameLocationEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    /** umbenannter Standort */
    private Location location;

    /**
     * <b>Konstruktor</b><br>
     * @param source Auslöser
     * @param id Kennung des Ereignisses (652498)
     * @param loc umbenannter Standort
     * @param oldName Name vor der Umbenennung (wird nicht gebraucht)
     */
    public RenameLocationEvent(Object source, int id, Location loc, String oldName)
    {
        super(source, id);
        location = loc;
    }

    /**
     * @return umbenannter Standort
     */
    public Location getLocation()
    {
        return location;
    }
}
