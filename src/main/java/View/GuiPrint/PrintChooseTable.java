package View.GuiPrint;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * <b>Auswahltabelle der Druck- und Exportspalten</b><br>
 * Spalte 0 sind Ankreuzfelder; Spalte 1 zeigt die Bezeichnung der Spalte, die
 * nicht editierbar ist, oder ein Auswahlfeld (z.B. die Anzahl der Pegel), das
 * selbst in der Zelle gezeigt und bedient wird und im Modell bleibt.
 */
public class PrintChooseTable extends JTable
{
    private static final long serialVersionUID = 1L;

    /** Editor für Auswahlfelder in Zellen */
    private ComboCellEditor comboEditor = new ComboCellEditor();

    /**
     * <b>Konstruktor</b><br>
     * @param model Modell mit {Boolean, Bezeichnung oder JComboBox} je Zeile
     */
    public PrintChooseTable(TableModel model)
    {
        super(model);
        setRowSelectionAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        getColumnModel().getColumn(0).setMaxWidth(30);
        setRowHeight(Math.max(getRowHeight(), new JComboBox<String>().getPreferredSize().height));
    }

    /**
     * Ankreuzfelder in Spalte 0 und Auswahlfelder, wo das Modell eines hält.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        if ( column == 0 )
        {
            return getDefaultRenderer(Boolean.class);
        }
        if ( getValueAt(row, column) instanceof JComboBox )
        {
            return comboEditor;
        }
        return super.getCellRenderer(row, column);
    }

    /**
     * Ankreuzfelder in Spalte 0 und Auswahlfelder, wo das Modell eines hält.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        if ( column == 0 )
        {
            return getDefaultEditor(Boolean.class);
        }
        if ( getValueAt(row, column) instanceof JComboBox )
        {
            return comboEditor;
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Editierbar sind die Ankreuzfelder und die Auswahlfelder, die Bezeichnungen nicht.
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return column == 0 || getValueAt(row, column) instanceof JComboBox;
    }

    /**
     * <b>Zeigt und bedient das Auswahlfeld einer Zelle</b><br>
     * Der Wert der Zelle bleibt das Auswahlfeld selbst.
     */
    private static class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        /** das bediente Auswahlfeld */
        private JComboBox<?> combo;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            combo = (JComboBox<?>) value;
            return combo;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            return (JComboBox<?>) value;
        }

        public Object getCellEditorValue()
        {
            return combo;
        }
    }
}
