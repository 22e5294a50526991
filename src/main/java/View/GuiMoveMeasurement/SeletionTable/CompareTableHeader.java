/*
 * Turns a click on a header column into an ActionEvent and sends it, in registration order, to
 * every listener added with addActionListener. The event's command string is the clicked column's
 * model index as text. A click on a column mapped to model column 3 sends "3", whatever the
 * column's position on screen. CompareTable registers its sort listener here.
 */
package View.GuiMoveMeasurement.SeletionTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CompareTableHeader extends JTableHeader implements MouseListener {

	private ArrayList<ActionListener>	listener	= new ArrayList<ActionListener>();

	public CompareTableHeader() {
		addMouseListener(this);
	}

	public CompareTableHeader(TableColumnModel cm) {
		super(cm);
		addMouseListener(this);
	}

	public void addActionListener(ActionListener listener) {
		this.listener.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		this.listener.remove(listener);
	}

	protected void fireActionEvent(int column, long when, int modifiers) {
		// Converts the view column to its model index, so listeners sort by model column.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "" + getTable().getColumnModel().getColumn(column).getModelIndex(),
										when, modifiers);
		fireActionEvent(e);
	}

	protected void fireActionEvent(ActionEvent e) {
		for (int i = 0; i < listener.size(); i++) {
			listener.get(i).actionPerformed(e);
		}
	}

	public void mouseClicked(MouseEvent e) {
		int column = columnAtPoint(e.getPoint());
		// columnAtPoint gives -1 outside any column, and such clicks fire nothing.
		if ( column >= 0 ) fireActionEvent(column, e.getWhen(), e.getModifiers());
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
