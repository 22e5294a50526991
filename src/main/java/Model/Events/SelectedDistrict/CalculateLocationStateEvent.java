package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * <b>Ereignis: der Zustand eines Standortes wurde neu berechnet</b><br>
 * Die Farbe des Standortes (Leckzustand) hat sich geändert; wer den Standort
 * anzeigt, zeichnet ihn mit <code>getLocation().getColor()</code> neu.
 */
public class CalculateLocationStateEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    /** Standort, dessen Farbe sich geändert hat */
    private Location location;

    /**
     * <b>Konstruktor</b><br>
     * @param source Auslöser
     * @param id Kennung des Ereignisses (65978)
     * @param loc Standort, dessen Farbe sich geändert hat
     */
    public CalculateLocationStateEvent(Object source, int id, Location loc)
    {
        super(source, id);
        location = loc;
    }

    /**
     * @return Standort, dessen Farbe sich geändert hat
     */
    public Location getLocation()
    {
        return location;
    }
}
