/*
 * Orders MeasuredValue rows by the column last passed to setColumn: 1 compares selection days, 2
 * level, 3 quality, 4 logger serial number, and any other column leaves rows equal.
 */
package View.GuiMoveMeasurement.SeletionTable;

import Model.MeasuredValue;

import java.util.Comparator;

public class MeasurementValueRowComparator implements Comparator<MeasuredValue> {

	private int	column;

	@Override
	public int compare(MeasuredValue o1, MeasuredValue o2) {
		if ( o1 == null && o2 == null ) return 0;
		// A null first value sorts after the second one.
		if ( o1 == null ) return 1;

		switch (column) {
			case 1:
				return o1.getSelectionDay().compareTo(o2.getSelectionDay());
			case 2:
				return new Integer(o1.getLevel()).compareTo(new Integer(o2.getLevel()));
			case 3:
				return new Integer(o1.getQuality()).compareTo(new Integer(o2.getQuality()));
			case 4:
				return new Integer(o1.getLogger().getSerialNumber()).compareTo(new Integer(o2.getLogger().getSerialNumber()));
		}

		return 0;
	}

	/**
	 * @param column
	 *            the column to sort by
	 */
	public void setColumn(int column) {
		this.column = column;
	}
}
