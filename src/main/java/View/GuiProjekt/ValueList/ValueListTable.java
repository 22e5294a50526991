package View.GuiProjekt.ValueList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * <b>Tabelle der Werteliste eines Loggers</b><br>
 * Zeigt Datum, Pegel, Qualität und Beschreibung der Messwerte; nur die
 * Beschreibung ist editierbar. Die Beschreibungsspalte (3) bekommt einen
 * eigenen Editor ({@link DiscriptionCellEditor} mit {@link JTextField250}),
 * den {@link GuiValueListPanel} beim Verlassen des Fensters abschließt oder
 * abbricht.
 */
public class ValueListTable extends JTable
{
    private static final long serialVersionUID = 1L;

    /** Spalte der Beschreibung */
    private static final int DESCRIPTION_COLUMN = 3;

    /**
     * <b>Konstruktor</b><br>
     * @param model Modell mit den Messwerten des Loggers
     * @param dayVersion Aufzeichnungsdauer 1, 14 oder 21 (die Spalten sind für
     *            alle Versionen gleich)
     */
    public ValueListTable(ValueListTableModel model, int dayVersion)
    {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        setSurrendersFocusOnKeystroke(true);

        JTextField250 field = new JTextField250();
        DiscriptionCellEditor editor = new DiscriptionCellEditor(field);
        editor.setClickCountToStart(2);
        field.setCellEditor(editor);
        TableColumn descr = getColumnModel().getColumn(DESCRIPTION_COLUMN);
        descr.setCellEditor(editor);

        // Datum, Pegel und Qualität schmal, die Beschreibung bekommt den Rest
        getColumnModel().getColumn(0).setPreferredWidth(90);
        getColumnModel().getColumn(1).setPreferredWidth(45);
        getColumnModel().getColumn(2).setPreferredWidth(55);
        descr.setPreferredWidth(250);
    }
}
