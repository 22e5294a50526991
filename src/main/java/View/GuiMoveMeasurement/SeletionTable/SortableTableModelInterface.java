package View.GuiMoveMeasurement.SeletionTable;

/**
 * <b>Sortierbares Tabellenmodell</b><br>
 * Ein Klick auf den Tabellenkopf (<code>CompareTableHeader</code>) sortiert
 * über <code>SortTableActionListener</code> die Zeilen nach der Spalte.
 */
public interface SortableTableModelInterface
{
    /**
     * <b>Sortiert die Zeilen</b><br>
     * 
     * @param column Index der Spalte im Modell
     */
    void sort(int column);
}
