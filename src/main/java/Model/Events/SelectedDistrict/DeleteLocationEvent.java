package Model.Events.SelectedDistrict;

import java.awt.AWTEvent;

/**
 * <b>Ereignis: ein Standort wurde gelöscht</b><br>
 * Der Standort ist nicht mehr im Bezirk; die Karte entfernt das Symbol an der
 * Position, die als Schlüssel "x:y" übergeben wird (z.B. "123.0:45.0").
 */
public class DeleteLocationEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    /** Position des gelöschten Standortes als "x:y" */
    private String positionKey;

    /** Name des Bezirks des gelöschten Standortes */
    private String districtName;

    /**
     * <b>Konstruktor</b><br>
     * @param source Auslöser
     * @param id Kennung des Ereignisses (12496)
     * @param positionKey Position des gelöschten Standortes als "x:y"
     * @param districtName Name des Bezirks
     */
    public DeleteLocationEvent(Object source, int id, String positionKey, String districtName)
    {
        super(source, id);
        this.positionKey = positionKey;
        this.districtName = districtName;
    }

    /**
     * @return Position des gelöschten Standortes als "x:y"
     */
    public String getPositionKey()
    {
        return positionKey;
    }

    /**
     * @return Name des Bezirks
     */
    public String getDistrictName()
    {
        return districtName;
    }
}
