/*
 * Shows a table whose column 0 holds a checkbox per row and whose other columns are centered text,
 * each sized to fit its header and contents. A single click anywhere on the table calls
 * valueChanged, which asks a MeasurementValueSortableTableModel whether any row is checked. It
 * tells the RoweChoosenInterface only when that answer flips, and stateChangeFlag remembers the
 * last answer. Header clicks go through CompareTableHeader to a SortTableActionListener. setModel
 * puts the shared checkbox editor and renderer on column 0 each time a model is set, and clear
 * detaches the listener and drops these references.
 */
package View.GuiMoveMeasurement.SeletionTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class CompareTable extends JTable {

	/**
	 * Receives true when the rows go from none checked to some checked, and false on the reverse;
	 * while null, no notifications are sent.
	 */
	private RoweChoosenInterface	rowChoosenInterface				= null;

	/**
	 * Last state reported to rowChoosenInterface, so repeated clicks that leave the checked state
	 * unchanged send nothing.
	 */
	private boolean					stateChangeFlag					= false;

	/**
	 * Created once in setModel and reused for column 0 of every later model until clear nulls it.
	 */
	private CheckRenderer			checkRendererColum1;

	private DefaultCellEditor		defaultCellEditorColum1;

	private SortTableActionListener	sortableActionListener;

	public CompareTable(TableModel dm, RoweChoosenInterface rowInterface) {
		super(dm);

		rowChoosenInterface = rowInterface;

		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);

		this.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if ( e.getClickCount() == 1 ) {
					valueChanged();
				}
			}
		});

		// The custom header needs the table's column model so it can map a clicked position to a
		// column.
		setTableHeader(new CompareTableHeader());
		getTableHeader().setColumnModel(getColumnModel());
		getTableHeader().setReorderingAllowed(false);

		sortableActionListener = new SortTableActionListener(this);
		getCompareTableHeader().addActionListener(sortableActionListener);

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Column 0 is skipped because it is the fixed-size checkbox column.
		for (int i = 1; i < getColumnCount(); ++i)
			packColumn(this, i, 10); // Adjust colum with
	}

	/**
	 * Packs the given column of the given table.
	 * 
	 * @param table
	 *            the table to be packed
	 * @param vColIndex
	 *            the index of the column to pack
	 * @param margin
	 *            the cell spacing
	 */
	private void packColumn(JTable table, int vColIndex, int margin) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;

		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();
		// Columns without their own header renderer fall back to the header's default one.
		if ( renderer == null ) renderer = table.getTableHeader().getDefaultRenderer();

		Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);

		width = comp.getPreferredSize().width;

		// Get maximum width of column data
		for (int r = 0; r < table.getRowCount(); r++) {
			renderer = table.getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
			// Keeps the widest width so far: with a header of 40, cells of 30 and 55 and a margin
			// of 10, the column gets 55 + 2 * 10 = 75.
			width = Math.max(width, comp.getPreferredSize().width);
		}

		// Add margin
		width += 2 * margin;

		// Set the width
		col.setPreferredWidth(width);
	}

	public CompareTableHeader getCompareTableHeader() {
		// Assumes the header is the CompareTableHeader that the constructor installs.
		return (CompareTableHeader) tableHeader;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);

		// The cast requires the renderers of the data columns to give a JLabel, while column 0
		// keeps its checkbox look.
		if ( column > 0 ) {
			JLabel l = (JLabel) c;
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setSize(100, 200);
		}

		return c;
	}

	private void valueChanged() {
		// Does nothing for other model types, or after clear has nulled the interface.
		if ( rowChoosenInterface != null && getModel() instanceof MeasurementValueSortableTableModel ) {
			MeasurementValueSortableTableModel mod = (MeasurementValueSortableTableModel) getModel();
			if ( mod.isItemSelected() ) {
				if ( !stateChangeFlag ) {
					rowChoosenInterface.actionPreformedRowChoosen(true);
					stateChangeFlag = true;
				}
			} else if ( stateChangeFlag ) {
				rowChoosenInterface.actionPreformedRowChoosen(false);
				stateChangeFlag = false;
			}
		}
	}

	/**
	 * Draws column 0 with this one reused checkbox, and any other column as a new label holding
	 * the value's text.
	 */
	class CheckRenderer extends JCheckBox implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if ( column == 0 ) {
				// Caps the checkbox column at the checkbox's own width plus a fixed padding.
				table.getColumnModel().getColumn(0).setMaxWidth(getWidth() + 23);

				Boolean checked = (Boolean) value;
				// A null cell counts as unchecked.
				if ( checked == null ) checked = new Boolean(false);

				// When a cell is reported selected, its stored value is flipped through setValueAt
				// and the new state is drawn.
				if ( isSelected ) {
					if ( checked ) {
						checked = new Boolean(false);
						table.setValueAt(checked, row, column);
					} else {
						checked = new Boolean(true);
						table.setValueAt(checked, row, column);
					}
				}
				if ( checked ) {
					setSelected(true);
					return this;
				} else {
					setSelected(false);
					return this;
				}
			} else {
				return new JLabel(value.toString());
			}
		}
	}

	/**
	 * Toggles all rows together based on row 0: if row 0 is checked, every row is unchecked,
	 * otherwise every row is checked. Row 0 is read before it is written, so the decision uses its
	 * old value; an empty model changes nothing.
	 */
	public void checkAllRows() {
		if ( getModel() != null ) {
			boolean checked = true;
			for (int i = 0; i < getModel().getRowCount(); i++) {
				if ( i == 0 && (Boolean) getModel().getValueAt(0, 0) ) {
					checked = false;
				}
				getModel().setValueAt(new Boolean(checked), i, 0);
			}
			// Repaints the new check states, then reports any change in the checked state to the
			// listener.
			updateUI();
			valueChanged();
		}
	}

	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);

		// The editor and renderer are built only on the first call, or on the first call after
		// clear.
		if ( defaultCellEditorColum1 == null && checkRendererColum1 == null ) {
			defaultCellEditorColum1 = new DefaultCellEditor(new JCheckBox());
			checkRendererColum1 = new CheckRenderer();
		}

		// The model needs at least one column, since column 0 is configured on every call.
		getColumnModel().getColumn(0).setCellEditor(defaultCellEditorColum1);
		getColumnModel().getColumn(0).setCellRenderer(checkRendererColum1);
		getColumnModel().getColumn(0).setResizable(false);

		// Packing is skipped until the custom header is installed, and the constructor then packs
		// the columns itself.
		if ( getTableHeader() instanceof CompareTableHeader ) {
			for (int i = 1; i < getColumnCount(); ++i)
				packColumn(this, i, 10); // Adjust colum with
		}
	}

	/**
	 * After clear, clicks no longer notify anyone and header clicks no longer sort; a later
	 * setModel builds a new editor and renderer.
	 */
	public void clear() {
		defaultCellEditorColum1 = null;
		checkRendererColum1 = null;
		rowChoosenInterface = null;
		stateChangeFlag = false;
		CompareTableHeader header = getCompareTableHeader();
		if ( header != null ) {
			header.removeActionListener(sortableActionListener);
			header.removeAll();
		}

		JTableHeader headerNomal = getTableHeader();
		if ( headerNomal != null ) headerNomal.removeAll();
		sortableActionListener = null;

		this.removeAll();

	}

}
