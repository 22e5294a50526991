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

    private int sortstate = -1;
    private JTable updateObject = null;
    private DistrictTree2 updateTree = null;
    
    public SortAction(int sortType, JTable updateObject) {

        this.sortstate      = sortType;
        this.updateObject   = updateObject;
    }
    public SortAction(int sortType, DistrictTree2 updateObject) {

        this.sortstate      = sortType;
        this.updateTree = updateObject;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        if (sortstate > -1 && updateObject != null) {
            
            updateObject.getColumnModel().getColumn(0).getCellEditor().cancelCellEditing();
            
            TableModel mod = updateObject.getModel();
            if (mod != null && mod instanceof SelectedDistrictSortableTableModelInterface) {
                ((SelectedDistrictSortableTableModelInterface) mod).sort(sortstate);
            }
            updateObject.updateUI();
            
        } else if(sortstate > -1 && updateTree != null){
            updateTree.sort(sortstate);
            updateTree.updateUI();
        }
    }
}
