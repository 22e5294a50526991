package View.GuiProjekt.SelectetDistrict.DisTable;

/**
 * <b>Sortierbares Tabellenmodell des Bezirksfensters</b><br>
 * Die Sortierknöpfe rufen {@link #sort(int)} mit der Sortierart auf.
 */
public interface SelectedDistrictSortableTableModelInterface
{
    /**
     * <b>Sortiert die Zeilen</b><br>
     * @param sortType 0 = Seriennummer, 1 = Standortname, 2 = Empfangsdatum,
     *            3 = Leckzustand (absteigend)
     */
    void sort(int sortType);
}
