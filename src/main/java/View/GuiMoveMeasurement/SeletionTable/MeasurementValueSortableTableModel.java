/*
 * Presents a Vector of MeasuredValue as table rows, with a parallel Vector of Boolean check marks
 * shown in column 0. Columns 1 to 4 give each value's day string, level, quality and logger serial
 * number as text, and any other column gives an empty string. The column count and names come from
 * the header array. Check marks are kept only in boolData, by row index, and sort reorders them
 * with the data so each mark stays with its item.
 */
package View.GuiMoveMeasurement.SeletionTable;

import Model.MeasuredValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MeasurementValueSortableTableModel extends AbstractTableModel implements SortableTableModelInterface {

	private Vector<MeasuredValue>		data;

	private Object[]					headerData;

	private Vector<Boolean>				boolData;

	private Comparator<MeasuredValue>	comperator;

	public MeasurementValueSortableTableModel(Object[] colHeads, Vector<MeasuredValue> data,
			Comparator<MeasuredValue> comperator) {
		super();
		this.comperator = comperator;
		this.data = data;
		this.headerData = colHeads;

		// Starts with one unchecked flag for each row present at construction.
		boolData = new Vector<Boolean>(this.data.size());
		for (int i = 0; i < this.data.size(); i++) {
			boolData.add(i, new Boolean(false));
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the checkbox column can be edited.
		if ( columnIndex == 0 ) return true;
		return false;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if ( columnIndex < headerData.length ) return headerData[columnIndex].toString();
		return super.getColumnName(columnIndex);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return headerData.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return boolData.get(rowIndex);
			case 1:
				return data.get(rowIndex).getSelectionDayString();
			case 2:
				return (new Integer(data.get(rowIndex).getLevel())).toString();
			case 3:
				return (new Integer(data.get(rowIndex).getQuality())).toString();
			case 4:
				return (new Integer(data.get(rowIndex).getLogger().getSerialNumber())).toString();
		}
		return "";
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if ( columnIndex == 0 ) {
			// Removing and reinserting at the same index keeps every other row's flag in place;
			// aValue must be a Boolean.
			Boolean checked = boolData.remove(rowIndex);
			if ( (Boolean) aValue ) checked = new Boolean(true);
			else checked = new Boolean(false);
			boolData.add(rowIndex, checked);
		}
	}

	public boolean isItemSelected() {
		int rows = getRowCount();
		// Returns on the first checked row, and an empty table gives false.
		for (int i = 0; i < rows; i++) {
			if ( (Boolean) getValueAt(i, 0) ) return true;
		}
		return false;
	}

	public Vector<MeasuredValue> getSelectedItems() {
		int rows = getRowCount();
		// Collects the checked items in their current row order.
		Vector<MeasuredValue> items = new Vector<MeasuredValue>(rows);
		for (int i = 0; i < rows; i++) {
			Boolean checked = (Boolean) getValueAt(i, 0);
			if ( checked ) {
				items.add(data.get(i));
			}
		}
		return items;
	}

	public Vector<MeasuredValue> getUnSelectedItems() {
		int rows = getRowCount();
		Vector<MeasuredValue> items = new Vector<MeasuredValue>(rows);
		for (int i = 0; i < rows; i++) {
			Boolean checked = (Boolean) getValueAt(i, 0);
			if ( !checked ) {
				items.add(data.get(i));
			}
		}
		return items;
	}

	@Override
	public void sort(int column) {
		// Sorting happens only with a MeasurementValueRowComparator, which is told the column
		// first; any other comparator leaves the rows as they are.
		if ( comperator != null && comperator instanceof MeasurementValueRowComparator ) {
			((MeasurementValueRowComparator) comperator).setColumn(column);
			Vector<MeasuredValue> selected = getSelectedItems();
			Collections.sort(data, comperator);
			for (int i = 0; i < data.size(); i++) {
				// Flags are rebuilt by membership, using equals: if A is checked and B unchecked
				// and they sort to B, A, the flags become false, true. Items equal to a checked
				// item also come out checked.
				boolData.set(i, new Boolean(selected.contains(data.get(i))));
			}
		}
	}
}
