/*
 * Sorts a JTable whose model supports sorting, using the action command parsed as the column
 * number, then redraws the table. On a CompareTable, command "0" or a non-sortable model instead
 * checks every row.
 */
package View.GuiMoveMeasurement.SeletionTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

public class SortTableActionListener implements ActionListener {

	private final JTable	tabelle;

	public SortTableActionListener(JTable tabelle) {
		this.tabelle = tabelle;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A command that is not an integer makes parseInt throw here.
		if ( tabelle.getModel() instanceof SortableTableModelInterface && !(e.getActionCommand().equals("0") && tabelle instanceof CompareTable) ) {
			((SortableTableModelInterface) tabelle.getModel()).sort(Integer.parseInt(e.getActionCommand()));
			tabelle.updateUI();
		} else if ( tabelle instanceof CompareTable ) {
			((CompareTable) tabelle).checkAllRows();
		}
	}
}
