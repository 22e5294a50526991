package Model.Events.District;

import java.awt.AWTEvent;
import java.awt.Color;

/**
 * <b>Die Farbe eines Bezirks wurde frei oder geändert</b><br>
 * Wird nach dem Löschen eines Bezirks (mit seiner Farbe) und nach dem
 * Ändern der Farbe eines Bezirks (mit der alten Farbe) verschickt, damit die
 * Farbauswahl und die Übersichtskarte sich anpassen.
 */
public class ColorChancheEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    private final Color color;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source Auslöser
     * @param id Kennung des Ereignisses (3652498)
     * @param districtColor die frei gewordene bzw. alte Farbe des Bezirks
     */
    public ColorChancheEvent(Object source, int id, Color districtColor)
    {
        super(source, id);
        this.color = districtColor;
    }

    /**
     * <b>Die Farbe des Bezirks</b><br>
     * 
     * @return Color
     */
    public Color getColor()
    {
        return color;
    }
}
