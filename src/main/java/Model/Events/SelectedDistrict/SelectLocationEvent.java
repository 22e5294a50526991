package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * <b>Ereignis: ein Standort wurde im Baum ausgewählt</b><br>
 * Die Karte markiert den Standort (oder hebt die Markierung auf, wenn kein
 * Standort übergeben wird) und die Detailansicht zeigt ihn.
 */
public class SelectLocationEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    /** ausgewählter Standort oder null */
    private Location location;

    /**
     * <b>Konstruktor</b><br>
     * @param source Auslöser
     * @param id Kennung des Ereignisses (265987)
     * @param loc ausgewählter Standort oder null
     * @param firstSelection true, wenn vorher nichts ausgewählt war (wird
     *            nicht gebraucht)
     */
    public SelectLocationEvent(Object source, int id, Location loc, boolean firstSelection)
    {
        super(source, id);
        location = loc;
    }

    /**
     * @return ausgewählter Standort oder null
     */
    public Location getLocation()
    {
        return location;
    }
}
