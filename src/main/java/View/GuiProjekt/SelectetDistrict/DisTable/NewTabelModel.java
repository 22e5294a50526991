/*
 * Table model with one column whose cells are the district's AcousticLogger objects; NewCellEditor
 * reads the district back from it. Rows are copied from the district's logger map when the model
 * is built. updateTableModel appends loggers added later. sort reorders the rows in place through
 * the inner comparator and reverses them for the leak-state mode.
 */
package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Location;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class NewTabelModel extends AbstractTableModel implements SelectedDistrictSortableTableModelInterface{

    /**
     * Row order is the map's iteration order until sort is called.
     */
    private Vector<AcousticLogger> tab = new Vector<AcousticLogger>();    
    private District dis = null;
    private NewRowComparator rowComperator = null;
    
    public NewTabelModel (District dis) {
    
        AcousticLogger log = null;
        Iterator<Integer> iter = null;
        
        this.dis = dis;
        
        iter = dis.getAcousticsLogger().keySet().iterator();
        while (iter.hasNext()) {
            log = dis.getAcousticsLogger().get(iter.next());
            tab.add(log);
        }
        
        rowComperator = new NewRowComparator(this.dis);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return tab.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 1;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is ignored; every cell of a row returns that row's logger.
        return tab.get(rowIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return true; 
        } else {
        return false; 
        }
    }
    
    public District getDistrict () {
        return dis;
    }
    
    /**
     * Collections.sort is stable, so loggers that compare equal keep their order; an unknown sort
     * type compares all rows equal. Reversing in mode 3 gives red, orange, green, other colors,
     * then loggers with no location.
     */
    public void sort (int sortType) {
        if (rowComperator != null) {
            rowComperator.setCompareState(sortType);
            Collections.sort(tab,rowComperator);
            // Nach Leckzustand absteigend sortieren
            if (sortType == 3) {
                Collections.reverse(tab);
            }
        }
    }
    
    public void updateTableModel () {
        // Only the counts are compared: when they match, the rows stay as they are. Loggers that
        // were removed from the district are never taken out.
        if (tab.size() !=  this.dis.getAcousticsLogger().size()) {
            Iterator<?> it = this.dis.getAcousticsLogger().values().iterator();
            while (it.hasNext()) {
                AcousticLogger log = (AcousticLogger) it.next();
                // contains relies on equals, so a logger already listed is not added twice.
                if (!tab.contains(log)) {
                    tab.add(log);
                }
            }
        }
        // Fires even when nothing was added, so the table always repaints.
        fireTableDataChanged();
    }
    
    
    private class NewRowComparator implements Comparator<AcousticLogger> {

        private int         compareState    = 0;
        private District    actualDistrict  = null; 

        public NewRowComparator(District actualDistrict) {
            this.actualDistrict = actualDistrict;
        }
        
        public void setCompareState (int compareState) {
            this.compareState = compareState;
        }
        
        /**
         * Ranks green 0, orange 1 and red 2; any other color or null ranks -1, so it sorts before
         * green in ascending order.
         */
        private int getLeakStateFromColor (Color leakState) {
            if (leakState != null) {
                if (leakState.equals(Color.green)) {
                    return 0;
                } else if (leakState.equals(Color.orange)) {
                    return 1;
                } else if (leakState.equals(Color.red)) {
                    return 2;
                } else {
                    return -1;
                }
            }
            return -1;
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(AcousticLogger o1, AcousticLogger o2) {
           
            Location locO1 = null, locO2 = null;
            String nameO1 = "", nameO2 = "";
            Date dateO1 = null, dateO2 = null;
            int stateO1 = -1, stateO2 = -1;
            int serO1 =0, serO2 = 0;
           
            // Two nulls are equal, and a null first logger goes after the other.
            if (o1 == null && o2 == null) {
                return 0;
            }
            else if (o1 == null) {
                return 1;
            }
            
            switch (this.compareState) {

            // nach Seriennummer
            case 0: 
                
                serO1 = o1.getSerialNumber();
                serO2 = o2.getSerialNumber();
                
                // Ascending serial number, e.g. 12 before 105.
                return Integer.compare(serO1, serO2);
                
                
            // nach Messortname
            case 1:
                
                locO1 = o1.getLocation(this.actualDistrict);
                locO2 = o2.getLocation(this.actualDistrict);

                if (locO1 != null && locO2 != null) {
                
                    nameO1 = locO1.getName();
                    nameO2 = locO2.getName();
                
                    // String.compareTo is case-sensitive, so "Z" sorts before "a".
                    return nameO1.compareTo(nameO2); 
                }
                
                // Logger ohne Standort nach hinten
                return locO1 == locO2 ? 0 : locO1 == null ? 1 : -1;
                
                
            // nach Empfangszeit
            case 2:

                dateO1 = o1.getDateTimeReciver();
                dateO2 = o2.getDateTimeReciver();
                
                // Ascending receive time, earliest first.
                return dateO1.compareTo(dateO2);
                
                
            // nach Leckzustand (Farbe)
            case 3:
                
                locO1 = o1.getLocation(this.actualDistrict);
                locO2 = o2.getLocation(this.actualDistrict);
            
                if (locO1 != null && locO2 != null) {
                
                    // Both ranks come from the location's stored leak color in the district.
                    stateO1 = this.getLeakStateFromColor(o1.getLocation(actualDistrict).getColor());
                    stateO2 = this.getLeakStateFromColor(o2.getLocation(actualDistrict).getColor());
                
                    return Integer.compare(stateO1, stateO2);
                    
                }
                
                // Logger ohne Standort vor alle anderen, nach dem Umkehren also nach hinten
                return locO1 == locO2 ? 0 : locO1 == null ? -1 : 1;
            default:
                return 0;
            }           
        } 
    }   
}
