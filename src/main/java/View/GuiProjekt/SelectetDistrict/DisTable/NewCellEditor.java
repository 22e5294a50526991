/*
 * Edits the single logger column of a SelectedDistrictTable through one RowPanel shared by every
 * instance and every row. A double left click starts editing: isCellEditable sizes the panel to
 * the clicked cell and asks it whether the logger area or the location area was hit.
 * getTableCellEditorComponent then fills the panel from the logger and the model's district, and
 * enables editing of that area only when the row is selected. When JTable asks for the editor
 * value, processObjectChanges writes the changes back in JDO transactions. It stores the logger's
 * info text, or it renames a location, changes its base level or creates a new one. Finally it
 * recalculates the leak color and fires a data change.
 */
package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.jdo.PersistenceManager;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class NewCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Background used for rows that are not selected.
     */
    private final static Color      sysColor        = SystemColor.control;
    /**
     * Static, so every editor instance and every row draw into this one panel; fillRowPanel
     * overwrites all of its fields each time editing starts.
     */
    private static RowPanel         rowPanel        = new RowPanel();
    /**
     * Row under the last double click, computed with rowAtPoint; -1 when the click was below the
     * last row.
     */
    private static int              selectedRow     = 0;
    // 0 = Logger-Bereich, 1 = Messort-Bereich, -1 = nichts
    private static int              selectionState  = RowPanel.LOGGER_IS_SELECTED;
    /**
     * Table of the last qualifying double click; while it is still null, processObjectChanges
     * saves nothing.
     */
    private static JTable           selectedTable   = null;
    
    public NewCellEditor() {

        super();
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {

        // Only mouse events can start editing; key presses and programmatic edit requests return
        // false.
        if (anEvent instanceof MouseEvent) {
            MouseEvent mEvt = (MouseEvent) anEvent;
            if (anEvent.getSource() instanceof SelectedDistrictTable) {
                // Needs exactly two clicks of the left button; a single or triple click (count 1
                // or 3) does not edit.
                if (mEvt.getButton() == MouseEvent.BUTTON1 && mEvt.getClickCount() == 2) {
                    // The hit area is stored here, before JTable requests the editor component, so
                    // getTableCellEditorComponent already knows which area to unlock.
                    selectionState = setSelectionState(mEvt.getSource(), mEvt.getPoint());
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int columnIndex) {

        // Es wird immer nur ein AkustikLogger im Table verwendet
        if (value instanceof AcousticLogger) {
            
            // Refilling also clears both edit flags, so the panel never keeps the edit mode of the
            // row edited before.
            fillRowPanel((AcousticLogger) value, table.getModel());
            
            if (isSelected == true) {
                rowPanel.setBackground(new Color(112, 160, 235));
                // An area becomes editable only on a selected row; otherwise the panel only shows
                // the values on the control background.
                if (selectionState == RowPanel.LOCATION_IS_SELETED) {
                    rowPanel.setLocationEdit(true);
                }
                else if (selectionState == RowPanel.LOGGER_IS_SELECTED) {
                    rowPanel.setLoggerEdit(true);
                }
            } else {
                rowPanel.setBackground(sysColor);
            }

            return rowPanel;

        }
        // Values that are not loggers are handed back as the editor component themselves.
        return (Component) value;
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
        
        // JTable calls this when editing stops, not when it is cancelled, so only a stopped edit
        // reaches the datastore. The returned panel then goes to setValueAt, which
        // AbstractTableModel leaves empty.
        processObjectChanges();
        
        return rowPanel;
    }
    
    private void fillRowPanel (AcousticLogger log, TableModel mod) {
        
        District dis = null;
        
        // The district comes only from a NewTabelModel; with any other model, every logger is
        // shown without a location.
        if (mod instanceof NewTabelModel) {
            dis = ((NewTabelModel) mod).getDistrict();
        }
        rowPanel.setSerialNumber(log.getSerialNumber());
        rowPanel.setLoggerInfo(log.getInfoText());
        rowPanel.setReciveTime(log.getDateTimeReciver());
        rowPanel.setActualLow(log.getCurrentLow());
        rowPanel.setActualHight(log.getCurrentHigh());
        rowPanel.setAmplification(log.getStatusReinforcement());

        if (dis != null && log.hasLocation(dis)) {
            rowPanel.setLocationName(log.getLocation(dis).getName());
            rowPanel.setLocationBaseLine(log.getLocation(dis).getBaseLevel());
            rowPanel.setLeakState(log.getLocation(dis).getColor());
        } else {
            rowPanel.setLocationName("                              ");
            rowPanel.setLocationBaseLine(0);
            rowPanel.setLeakState(99);
        }
        
        rowPanel.setLocationEdit(false);
        rowPanel.setLoggerEdit(false);
    }
    
    private int setSelectionState (Object tabel, Point point) {
        
        // Any other source or a null point gives -1, and processObjectChanges then saves nothing.
        if (tabel != null && tabel instanceof SelectedDistrictTable && point != null) {
            
            selectedTable = (JTable) tabel;
            
            selectedRow = selectedTable.rowAtPoint(point);
            
            if (selectedRow > -1) {
                
                // Punkt relativ zur angeklickten Zeile
                point.y -= (selectedRow * selectedTable.getRowHeight());
                // The translated y assumes uniform row height. For example, with height 40, a
                // click at y=130 lands in row 3 and becomes y=10. The panel is then sized to the
                // cell and laid out so that its children sit where they were drawn before it is
                // hit-tested.
                rowPanel.setSize(selectedTable.getCellRect(selectedRow, 0, false).getSize());
                rowPanel.doLayout();

                return rowPanel.getSelectionStateAt(point);
            }
            
        }
        // -1 is also returned for a click outside every row.
        return -1;
    }
    
    private void processObjectChanges () {
        
        // The row written back is the table's current selection, not the stored selectedRow.
        if (selectedTable != null && selectionState == RowPanel.LOGGER_IS_SELECTED) {

            TableModel mod = selectedTable.getModel();
            
            if (mod instanceof NewTabelModel) {

                int row = selectedTable.getSelectedRow();
                
                if (row > -1) {
                    
                    // Column 0 holds the AcousticLogger object itself.
                    AcousticLogger log = (AcousticLogger) mod.getValueAt(row, 0);
                    if (log != null) {

                        // The panel's pending logger edit is committed before its info text is
                        // read.
                        rowPanel.commitLoggerEdit();
                        
                        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                        pm.currentTransaction().begin();
                        
                        log.setInfoText(rowPanel.getLoggerInfo());

                        pm.currentTransaction().commit();
                        // After the commit the logger is reloaded from the datastore, and the
                        // table is redrawn from the stored value.
                        pm.refresh(log);
                        
                        ((NewTabelModel) mod).fireTableDataChanged();
                    }
                    
                }
            }
        } else if (selectedTable != null && selectionState == RowPanel.LOCATION_IS_SELETED) {

            TableModel mod = selectedTable.getModel();

            if (mod instanceof NewTabelModel) {

                int row = selectedTable.getSelectedRow();
                
                if (row > -1) {
                    
                    // The pending location edit is committed before the name and base line are
                    // read from the panel.
                    rowPanel.commitLocationEdit();

                    AcousticLogger log = (AcousticLogger) mod.getValueAt(row, 0);
                    
                    District dis = ((NewTabelModel) mod).getDistrict(); 
                    
                    
                    if (log != null && dis != null) {
                        
                        Location loc = log.getLocation(dis);
                        
                        if (loc != null) {
                       
                            // A change is accepted only with a base line of 0 or more and a
                            // non-blank name; otherwise the panel is reset to the stored name and
                            // base level.
                            if (rowPanel.getLocationBaseLine() > -1 && !rowPanel.getLocationName().trim().equals("")) {
                                
                                // The rename happens only if the name differs and no other
                                // location in the district already uses it; a duplicate name
                                // leaves the old name in place.
                                if (!loc.getName().equals(rowPanel.getLocationName()) &&
                                    !dis.getLocations().containsKey(rowPanel.getLocationName())) {
                                    
                                    changeLocationName(dis, loc.getName(), rowPanel.getLocationName());
                                }

                                // The base level is compared and saved separately from the rename,
                                // so both can change in one edit.
                                if (loc.getBaseLevel() != rowPanel.getLocationBaseLine()) {

                                    changeLocationBaseLevel(dis, loc.getName(), rowPanel.getLocationBaseLine());
                                }
                                
                            } else {
                                
                                rowPanel.setLocationName(loc.getName());
                                rowPanel.setLocationBaseLine(loc.getBaseLevel());
                                
                            }
                            
                            ((NewTabelModel) mod).fireTableDataChanged();
                            
                        } else {
                            
                            // A logger without a location in this district gets a new one, but
                            // only if the name is valid, unused and the base line is not negative.
                            boolean locationCreated = false;
                            if (rowPanel.getLocationBaseLine() > -1 && 
                                !rowPanel.getLocationName().trim().equals("") &&
                                !dis.getLocations().containsKey(rowPanel.getLocationName())) {
                                
                                PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                                pm.currentTransaction().begin();
                                
                                String key = rowPanel.getLocationName();
                                // The new location starts blue and gets its real leak color in the
                                // second transaction below.
                                loc = new Location(key, dis, Color.blue);
                                loc.setBaseLevel(rowPanel.getLocationBaseLine());
                                
                                loc.setAcousticLogger(log);
                                
                                pm.makePersistent(loc); 
                                
                                // The new location is registered in the district's map under its
                                // name inside the same transaction that makes it persistent.
                                dis.getLocations().put(key, loc);
                                locationCreated = true;
                                
                                pm.currentTransaction().commit();
                                pm.refreshAll();
                                pm.refreshAll(dis.getLocations().values());
                                
                                if (locationCreated) {
                                pm.currentTransaction().begin();
                                // The leak color is computed after the first commit and refresh,
                                // from the base level, the district's evaluation correction and
                                // the logger's day version.
                                loc.setColor(
                                        new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(), loc.getAcousticLogger().getDayVersion()));
                                pm.currentTransaction().commit();
                                locationCreated = false;
                                pm.refreshAll();
                                pm.refreshAll(dis.getLocations().values());
                                ((NewTabelModel) mod).fireTableDataChanged();
                                }
                                
                            } else {
                                
                                rowPanel.setLocationName("");
                                rowPanel.setLocationBaseLine(0);
                                
                            }
                        }
                    }
                    
                }
            }
        }
    }
    
    
    /**
     * The district's location map is keyed by name, so a rename removes the entry and puts it back
     * under the new name. If the old name is missing, an empty transaction still begins and
     * commits.
     */
    private void changeLocationName (District dis, String oldLocName, String newLocName) {
        
        Location renamedLocation = null;
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        pm.currentTransaction().begin();

        if (dis.getLocations().containsKey(oldLocName)) {
            renamedLocation = dis.getLocations().remove(oldLocName);
            if (renamedLocation != null) {
                renamedLocation.setName(newLocName);
                dis.getLocations().put(renamedLocation.getName(), renamedLocation);
            }
        }

        pm.currentTransaction().commit();
        
        if (renamedLocation != null) {
            pm.refresh(renamedLocation);
            pm.refreshAll(dis.getLocations().values());
            // Refreshes the location as the logger sees it, so the logger side shows the new name.
            pm.refresh(renamedLocation.getAcousticLogger().getLocation(dis));
        }
    }
    
    /**
     * Sets the base level in one transaction. If a logger is attached, it recomputes the leak
     * color in a second transaction, because the color depends on the base level and the
     * district's evaluation correction.
     */
    private void changeLocationBaseLevel (District dis, String locationName, int baseLevel) {
        
        Location location = null;
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        pm.currentTransaction().begin();

        if (dis.getLocations().containsKey(locationName)) {
            location = dis.getLocations().get(locationName);
            if (location != null) {
                location.setBaseLevel(baseLevel);
            }
        }

        pm.currentTransaction().commit();
        
        if (location != null) {
            pm.refresh(location);
            pm.refreshAll(dis.getLocations().values());
            if(location.hasAcousticLogger ()){
            pm.currentTransaction().begin();
            location.setColor(new CalculateLocationState().calculateState(location, location.getBaseLevel(), dis.getEvaluationCorrection(), location.getAcousticLogger().getDayVersion()));
            pm.currentTransaction().commit();
            pm.refresh(location);
            pm.refreshAll(dis.getLocations().values());
            }
        }
    }
    
    
}
