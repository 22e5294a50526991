/*
 * Re-sorts either a table's model or a district tree, using a sort type fixed when the action is
 * built. Each constructor sets only one of the two targets. When triggered, the table branch first
 * cancels any running edit in column 0, then sorts the model and repaints. The tree branch sorts
 * the tree and repaints it.
 */
package View.GuiProjekt.SelectetDistrict.ButtonAction;

import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictSortableTableModelInterface;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Diese Klasse ist für das sortieren der Tabelliannanträge zuständig.
 * 
 */
public class SortAction extends AbstractAction {

    /**
     * Stays at -1 only if a caller passes a negative sort type; any negative value makes
     * actionPerformed do nothing.
     */
    private int sortstate = -1;
    private JTable updateTable = null;
    private DistrictTree2 updateTree = null;
    
    public SortAction(int sortType, JTable updateTable) {

        this.sortstate      = sortType;
        this.updateTable    = updateTable;
    }
    public SortAction(int sortType, DistrictTree2 updateTree) {

        this.sortstate      = sortType;
        this.updateTree = updateTree;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        if (sortstate > -1 && updateTable != null) {
            
            // Editing is cancelled before the rows move, so the shared editor panel does not stay
            // open on a row that now holds another logger.
            updateTable.getColumnModel().getColumn(0).getCellEditor().cancelCellEditing();
            
            TableModel mod = updateTable.getModel();
            // A model that does not implement the sortable interface is only repainted, not
            // reordered.
            if (mod != null && mod instanceof SelectedDistrictSortableTableModelInterface) {
                ((SelectedDistrictSortableTableModelInterface) mod).sort(sortstate);
            }
            updateTable.updateUI();
            
        } else if(sortstate > -1 && updateTree != null){
            // This branch is reached only for actions built with a tree, because the table
            // constructor never sets updateTree.
            updateTree.sort(sortstate);
            updateTree.updateUI();
        }
    }
}
