package View.GuiMoveMeasurement;

/**
 * <b>Empfänger der Auswahl im Baum der Bezirke und des Papierkorbs</b><br>
 * @see TreeAZA
 */
public interface DistrictAndTrashChoosenInterface
{
    /**
     * <b>Die Auswahl im Baum hat sich geändert</b><br>
     * @param districtOrTrashSelected true, wenn ein Bezirk oder der Papierkorb gewählt ist
     */
    void actionPreformedDistrictOrTrashChoosen(boolean districtOrTrashSelected);
}
