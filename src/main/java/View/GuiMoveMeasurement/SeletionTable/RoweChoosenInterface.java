package View.GuiMoveMeasurement.SeletionTable;

/**
 * <b>Empfänger der Zeilenauswahl einer Vergleichstabelle</b><br>
 * @see CompareTable
 */
public interface RoweChoosenInterface
{
    /**
     * <b>Die Auswahl der Zeilen hat sich geändert</b><br>
     * @param anyRowChecked true, wenn mindestens eine Zeile angehakt ist
     */
    void actionPreformedRowChoosen(boolean anyRowChecked);
}
