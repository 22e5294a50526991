package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * <b>Ereignis: ein Standort wurde umbenannt</b><br>
 * Der Standort trägt schon den neuen Namen; der alte Name wird mitgegeben,
 * damit die Karte die Beschriftung des Symbols ersetzen kann.
 */
public class RenameLocationEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    /** umbenannter Standort */
    private Location location;

    /** Name vor der Umbenennung */
    private String oldName;

    /**
     * <b>Konstruktor</b><br>
     * @param source Auslöser
     * @param id Kennung des Ereignisses (652498)
     * @param loc umbenannter Standort
     * @param oldName Name vor der Umbenennung
     */
    public RenameLocationEvent(Object source, int id, Location loc, String oldName)
    {
        super(source, id);
        location = loc;
        this.oldName = oldName;
    }

    /**
     * @return umbenannter Standort
     */
    public Location getLocation()
    {
        return location;
    }

    /**
     * @return Name vor der Umbenennung
     */
    public String getOldName()
    {
        return oldName;
    }
}
