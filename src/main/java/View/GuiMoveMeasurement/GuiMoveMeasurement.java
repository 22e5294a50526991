/*
 * Dialog for moving acoustic measured values out of one district, or out of the trash district,
 * into another district or back into the trash, for one logger day version. The constructors store
 * the day version, logger and district and call jbInit, which fills a selectable table (card "0")
 * and a project tree (card "1") and then shows the dialog. The table's row callback enables
 * Forward, which hands the chosen rows to the tree; the tree's target callback enables Accept,
 * which calls moveMeasurementValues. That method reassigns district and location inside JDO
 * transactions, then cleans up the previous district or location. Cleanup relies on oldLocation,
 * which the two loading methods set as a side effect, so the last load decides what is cleaned up.
 */
package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.AcousticLoggerMap;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Language.LocationTransform;
import Model.Location;
import Model.LocationMap;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiMoveMeasurement.SeletionTable.CompareTable;
import View.GuiMoveMeasurement.SeletionTable.MeasurementValueRowComparator;
import View.GuiMoveMeasurement.SeletionTable.MeasurementValueSortableTableModel;
import View.GuiMoveMeasurement.SeletionTable.RoweChoosenInterface;
import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kodo.query.KodoQuery;

/**
 * Acts as listener for its own buttons and checkbox, and as the callback target for the selection
 * table (rows chosen) and the tree (district or trash chosen); those callbacks are what enable
 * Forward and Accept.
 */
public class GuiMoveMeasurement extends JDialog implements ActionListener, RoweChoosenInterface, DistrictAndTrashChoosenInterface{
    private TreeAZA tree;
    private CompareTable selectTable;
    /**
     * Width and height of the dialog in pixels, used both for setSize and for centering the dialog
     * on the screen.
     */
    private int sizex = 400;
    private int sizey = 400;
    private JButton close, accept, forward, back;
    private JPanel buttonPanel, treePanel, selectionPanel, cardPanel;
    /**
     * Location in the source district from which the listed values came. It is set by
     * getMeasurementValues, reset to null by getAllMeasurementValuesInTrash only when the trash
     * holds values, and read by moveMeasurementValues and refreshObjects to decide what to clean
     * up after a move.
     */
    private Location oldLocation;
    private JCheckBox allTrashCheckbox;
    /**
     * Logger day version used to filter every query; -1 only after clear().
     */
    private int dayVersion =-1;
    /**
     * Kept together with tempDistrict so that unticking the trash checkbox can reload this
     * logger's values in this district.
     */
    private AcousticLogger tempLogger;
    private District tempDistrict;
    
    /**
     * Stores the parameters before calling jbInit because the loaders called from there read the
     * dayVersion field. Any exception from building the dialog is only logged, so the dialog may
     * come up partly built.
     */
    public GuiMoveMeasurement(int dayVersion, AcousticLogger logger, District dis, boolean showTrash) throws HeadlessException {
        this.dayVersion = dayVersion;
        this.tempLogger = logger;
        this.tempDistrict = dis;
        try {
            jbInit(logger, dis, showTrash);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiMoveMeasurement GuiMoveMeasurement Methode", ex);
        }
    }


    public GuiMoveMeasurement(Frame owner, boolean modal, int dayVersion, AcousticLogger logger, District dis, boolean showTrash) throws HeadlessException {
        // With modal true, jbInit ends in setVisible(true), so this constructor returns only after
        // the dialog has been closed.
        super(owner, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = logger;
        this.tempDistrict = dis;
        try {
            jbInit(logger, dis, showTrash);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiMoveMeasurement GuiMoveMeasurement Methode", ex);
        }
        
    }

    public GuiMoveMeasurement(Frame owner, String title, boolean modal, int dayVersion, AcousticLogger logger, District dis, boolean showTrash) throws HeadlessException {
        super(owner, title, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = logger;
        this.tempDistrict = dis;
        try {
            jbInit(logger, dis, showTrash);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiMoveMeasurement GuiMoveMeasurement Methode", ex);
        }
    }


    public GuiMoveMeasurement(Dialog owner, boolean modal, int dayVersion, AcousticLogger logger, District dis, boolean showTrash) throws HeadlessException {
        super(owner, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = logger;
        this.tempDistrict = dis;
        try {
            jbInit(logger, dis, showTrash);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiMoveMeasurement GuiMoveMeasurement Methode", ex);
        }
    }


    public GuiMoveMeasurement(Dialog owner, String title, boolean modal, int dayVersion, AcousticLogger logger, District dis, boolean showTrash) throws HeadlessException {
        super(owner, title, modal);
        this.dayVersion = dayVersion;
        this.tempLogger = logger;
        this.tempDistrict = dis;
        try {
            jbInit(logger, dis, showTrash);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiMoveMeasurement GuiMoveMeasurement Methode", ex);
        }
    }
    /**
     * Erzeugt die graphische Oberflaeche und alle dazu notweniigen Komponenten
     * @throws java.lang.Exception
     */ 
    private void jbInit(AcousticLogger logger, District dis, boolean showTrash) throws Exception {
        // Each visible text comes from LocationTransform by key, with the German string as
        // fallback.
        String frameTitel = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementFrameText",
        "Messwerte verschieben");
        this.setTitle(frameTitel);
        this.setLayout(new BorderLayout());
        String text = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAllTrashCheckBox",
        "gesamten Inhalt des Papierkorbs anzeigen");
        allTrashCheckbox = new JCheckBox(text);
        allTrashCheckbox.addActionListener(this);
        String[] header = getHeaderStrings();
        //wenn kein Logger gegeben wurde und showTrash nicht gesetzt ist, wird die Tabelle mit dem Inhalt des Papierkorbs gefuellt
        if(!showTrash && logger == null){
            selectTable = new CompareTable(new MeasurementValueSortableTableModel(header,
                getAllMeasurementValuesInTrash(dayVersion), new MeasurementValueRowComparator()), this);
            selectionPanel = new JPanel(new BorderLayout());
            selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
            allTrashCheckbox.setSelected(true);
            }//end if
        //sonst werden die gemessenen Werte des Loggers im gegebenen District angezeigt
        else{
            selectTable = new CompareTable(new MeasurementValueSortableTableModel(header,
                getMeasurementValues(logger, dis), new MeasurementValueRowComparator()), this);
            selectionPanel = new JPanel(new BorderLayout());
            selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
            }//end else
            
        String projectText = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementRootNodeName",
        "Projekte");
        String trash = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementTrashRendererName",
        "Papierkorb");
        // The tree gets the showTrash flag, this dialog as its callback and the root and trash
        // labels; it is only filled with projects when a district was passed.
        tree = new TreeAZA(null, showTrash, this, projectText, trash);
        treePanel = new JPanel(new BorderLayout());
        treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        // alle Projekte mit Loggern der gewaehlten Tagesversion in den Baum einfuegen
        if(dis != null){
            // getProjectsByDayVersion returns null for day versions other than 1, 14 and 21, hence
            // the null check before iterating.
            Vector<Project> projects = getProjectsByDayVersion(dayVersion);
            if(projects != null && !projects.isEmpty()){
                Iterator<Project> iter = projects.iterator();
                while(iter.hasNext()){
                    Project pr = iter.next();
                    tree.addProject(pr);
                    }//end while  
                }//end if!=null
            }//end if
            
        text = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementCloseButton", "Schlie\u00dfen");
        close = new JButton(text);
        close.addActionListener(this);
        text = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAcceptButton", "\u00dcbernehmen");
        accept = new JButton(text);
        accept.addActionListener(this);
        // Accept, Forward and Back start disabled; Forward is enabled by actionPreformedRowChoosen
        // and Accept by actionPreformedDistrictOrTrashChoosen, so a move needs chosen rows and a
        // chosen target.
        accept.setEnabled(false);
        text = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementForwardButton", "Weiter >");
        forward = new JButton(text);
        forward.addActionListener(this);
        forward.setEnabled(false);
        text = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementBackButton", "Zur\u00fcck <");
        back = new JButton(text);
        back.addActionListener(this);
        back.setEnabled(false);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(back);
        buttonPanel.add(forward);
        buttonPanel.add(accept);
        buttonPanel.add(close);
        JPanel southPanel = new JPanel(new BorderLayout());
        // The trash checkbox is only placed in the dialog when showTrash is false; with showTrash
        // true only the button row is shown.
        if(showTrash){
            southPanel.add(buttonPanel, BorderLayout.SOUTH);
            }//end if
        else{
            southPanel.add(allTrashCheckbox, BorderLayout.LINE_END);
            southPanel.add(buttonPanel, BorderLayout.SOUTH);
            }//end else
        // Cards are named "0" (table) and "1" (tree); CardLayout shows the first added card, so
        // the dialog opens on the table.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.add("0",selectionPanel);
        cardPanel.add("1",treePanel);
        this.getContentPane().add(cardPanel, BorderLayout.CENTER);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setSize(sizex, sizey);
        // Centers the dialog: on a 1280x1024 screen with the 400x400 size the top-left corner is
        // 640-200=440, 512-200=312.
        this.setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2,
        java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
        // Shows the dialog as the last step, after all components are in place; for a modal dialog
        // this call blocks until it is closed.
        this.setVisible(true);

    }  
    /**
     * Behandelt die Faelle, in denen bestimmte Aktionen ausgefuehrt werden muessen
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        //wurde close gedrueckt wird der dialog geloescht
        if(e.getSource() == close){
            // clear() detaches this dialog from all its components before dispose so no further
            // events reach it.
            clear();
            dispose();
            }//end if    
        //wenn accept gedrueckte wurde werden dem neuen district in jedem messwert seine Adresse zugeordnet
        if(e.getSource() == accept){
            // The move runs before clear(), because clear() resets oldLocation, which the move
            // needs for cleanup.
            moveMeasurementValues();
            this.clear();
            dispose();
            }//end if          
        //wenn die forwward taste gedrueckt wurde wird das cardpanel umgeschaltet
        if(e.getSource() == forward){
            // Switches from the table card to the tree card; the checkbox is locked so the table
            // content cannot change while the tree holds the selected values.
            CardLayout cl = (CardLayout)(cardPanel.getLayout());
            cl.next(cardPanel);
            back.setEnabled(true);
            forward.setEnabled(false);
            allTrashCheckbox.setEnabled(false);
            // The selected rows are copied into an array and handed to the tree; with no selection
            // the tree receives null.
            Vector<?> vec = ((MeasurementValueSortableTableModel)selectTable.getModel()).getSelectedItems();
            if(vec != null && !vec.isEmpty()){
                MeasuredValue[] val = new MeasuredValue[vec.size()];
                val = vec.toArray(val);
                tree.setMeasuredValue(val);
                }//end if
            else{
                tree.setMeasuredValue(null);
                }//end else
            }//end if    
        //wenn die back taste gedrueckt wurde muss zurueckgeschaltet werden
        if(e.getSource() == back){
            CardLayout cl = (CardLayout)(cardPanel.getLayout());
            // Going back to the table disables Accept, so a target has to be chosen again after
            // the next Forward, and unlocks the trash checkbox.
            cl.previous(cardPanel);
            back.setEnabled(false);
            forward.setEnabled(true);
            accept.setEnabled(false);
            allTrashCheckbox.setEnabled(true);
            }//end if
        // Toggles the table between the whole trash content and the logger's values in its
        // district; each load also updates oldLocation.
        if(e.getSource() == allTrashCheckbox){   
            if(allTrashCheckbox.isSelected()){
                Vector<MeasuredValue> data = getAllMeasurementValuesInTrash(dayVersion);
                // The table model is only replaced when the query returned rows; with an empty
                // result the table keeps its previous rows.
                if(data != null && !data.isEmpty()){
                    String[] header = getHeaderStrings();
                    selectTable.setModel(new MeasurementValueSortableTableModel(header,
                        data, new MeasurementValueRowComparator()));
                    }//end if
                }//end if
            else{
                // Unticking is only allowed when a logger and district were passed; otherwise the
                // box is ticked again because the trash is the only content there is to show.
                if(this.tempLogger != null && this.tempDistrict != null){
                    Vector<MeasuredValue> data = getMeasurementValues(this.tempLogger, this.tempDistrict);
                    if(data != null && !data.isEmpty()){
                        String[] header = getHeaderStrings();
                        selectTable.setModel(new MeasurementValueSortableTableModel(header,
                            data, new MeasurementValueRowComparator()));
                        }//end if
                    }//end if
                else{
                    allTrashCheckbox.setSelected(true);
                    }//end else
                }//end else
            }//end if
        }//end actionpreformed
    
    /**
     * retrieves all the measured values of a selected district and logger passed witch this methode.
     * this methode will also set the location variable witch is the old location of the measurment passed from the logger
     * @param logger AcousticLogger
     * @param dis District
     * @return Vector
     */  
    private Vector<MeasuredValue> getMeasurementValues(AcousticLogger logger, District dis){
        // Loads the measured values of one logger in one district for the dialog's day version,
        // newest selectionDay first, and as a side effect sets oldLocation to the logger's
        // location in that district, or null when there is none.
        Vector<MeasuredValue> result = new Vector<>();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // The day version is appended as a literal to the filter string, while logger and district
        // are bound as the :log and :dis parameters in the order passed to execute.
        KodoQuery query = (KodoQuery)pm.newQuery(MeasuredValue.class, "log == :log && district == :dis && log.dayVersion == " + dayVersion);
        query.setOrdering("selectionDay descending ");
        Collection<?> results = (Collection<?>)query.execute(logger, dis);
        Iterator<?> itr = results.iterator();
        while (itr.hasNext()){
            // Results are copied into a Vector before the query is closed, because JDO results can
            // no longer be iterated after close.
            result.add((MeasuredValue)itr.next());
            }//end while
        query.close(results);
        // oldLocation is derived from the logger's own location map, not from the loaded values,
        // so it is set even when the query found no values.
        if(logger != null && dis != null && logger.hasLocation(dis)){
            oldLocation = logger.getLocation(dis);
            }//end if
        else{
            oldLocation = null;
            }//end else
        return result;
        }//end getMeasuredValues
    /**
     * get all MeasuredValues of the given day version in the Trash. the trash district is created if it does not exist yet.
     * if the trash holds such values, this methode will also reset the old location variable to null
     * @param dayVersion int day version with wich the measuredValues are filtered 
     * @return Vector
     */  
    private Vector<MeasuredValue> getAllMeasurementValuesInTrash(int dayVersion){
        // Finds the trash district by the trash project and district names from Trash; if several
        // match, the loop keeps the last one.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        District dis = null;
        KodoQuery query = (KodoQuery)pm.newQuery(District.class, "projectName == :projname && name == :disname");
        Collection<?> results = (Collection<?>)query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
        Iterator<?> itr = results.iterator();
        while(itr.hasNext()){
            dis = (District)itr.next();
            }//end while
        query.close(results);
        if(dis == null){
            // A missing trash district is created and persisted in its own transaction, so the
            // value query below always has a district to filter on.
            pm.currentTransaction().begin();
            dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
            pm.makePersistent(dis);
            pm.currentTransaction().commit();
            }//end if
        Vector<MeasuredValue> result = new Vector<>();
        query = (KodoQuery)pm.newQuery(MeasuredValue.class, "district == :dis && log.dayVersion == " + dayVersion);
        // Trash values are ordered by logger serial number descending and then by selectionDay
        // descending, so the rows of each logger stay together.
        query.setOrdering("log.serialNumber descending, selectionDay descending ");
        results = (Collection<?>)query.execute(dis);
        Iterator<?> itr1 = results.iterator();
        while (itr1.hasNext()){
            result.add((MeasuredValue)itr1.next());
            }//end while
        query.close(results);
        // Trash values carry no old location, but oldLocation is only reset when the trash
        // actually holds values; after an empty result the previous oldLocation stays.
        if(!result.isEmpty()){
            oldLocation = null;
            }//end if
        return result;
        }//end getMeasuredValues
    
    /**
     * this methode is called by pressing accept and will move all selected measurement values to the new district 
     */  
    private void moveMeasurementValues(){
        // The user object of the node selected in the tree decides the branch: a District moves
        // the values there, the Trash object moves them into the trash district.
        Object selectedNode = tree.getSelectedNode().getUserObject();
        if(selectedNode != null){
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            //wenn das gewaehlte ziel ein dis ist dann wird jeder messwert einzeln aufgerufen und das neue dis zugewiesen
            if(selectedNode instanceof District){
                // Set when at least one moved value receives a location in the target district;
                // only then is the leak state recalculated below.
                boolean locationFlag = false;
                District dis = (District)selectedNode;
                MeasuredValue[] vals = tree.getMeasuredValue();
                if(vals != null && vals.length > 0){
                    // Both loaders filter by one district, so the first value's district is the
                    // source district of all the values.
                    District oldDistrict = vals[0].getDistrict();
                    pm.currentTransaction().begin();
                    for(int i=0; i<vals.length; i++){
                        // Each value takes its logger's location in the target district if the
                        // logger has one there, otherwise its location is cleared; district and
                        // location change in one transaction.
                        if(vals[i].getLogger().hasLocation(dis)){
                            vals[i].setLocation(vals[i].getLogger().getLocation(dis));
                            locationFlag = true;
                            }//end if
                        else{
                            vals[i].setLocation(null);
                            }//end else
                            vals[i].setDistrict(dis);
                        }//end for
                    pm.currentTransaction().commit();
                    //jeder MeasuredValue wird auf dity gesetzt und refresh ausgefuehrt
                    pm.currentTransaction().begin();
                    for(int i=0; i<vals.length; i++){
                        JDOHelper.makeDirty(vals[i], "location");
                        pm.refreshAll();
                        JDOHelper.makeDirty(vals[i], "district");
                        pm.refreshAll();
                        }//end for
                    pm.currentTransaction().commit();
                    AcousticLogger newLogger = vals[0].getLogger();
                    //die einzelnen Logger muessen auf dirty gesetzt werden
                    for(int i=0; i<vals.length ;i++){
                        AcousticLogger controlLogger = vals[i].getLogger();
                        // Refreshes the logger and target district maps at the first value and
                        // whenever the logger differs from the previous value's logger; for
                        // loggers A, A, B, A this happens at indexes 0, 2 and 3.
                        if(!controlLogger.equals(newLogger) || i==0){
                            newLogger = controlLogger;
                            // Reading the map values loads both maps before they are marked dirty
                            // and refreshed.
                            newLogger.getDistricts().values();
                            dis.getAcousticsLogger().values();
                            pm.currentTransaction().begin();
                            JDOHelper.makeDirty(dis, "acousticsLogger");
                            pm.refreshAll(dis.getAcousticsLogger().values());
                            JDOHelper.makeDirty(newLogger, "districtsMap");
                            pm.refreshAll(newLogger.getDistricts().values());
                            pm.currentTransaction().commit();
                            }//end if
                        }//end for
                    // The leak state and the color refresh use the first value's logger and
                    // location in the target district.
                    if(locationFlag){
                        calculateLeakState(vals[0].getLogger(), dis);
                        pm.currentTransaction().begin();
                        JDOHelper.makeDirty(vals[0].getLocation(), "color");
                        pm.refreshAll();
                        pm.currentTransaction().commit();
                        }//end if
                    // With an old location that still holds a logger, cleanup goes through that
                    // location; otherwise the logger last seen in the loop above is removed from
                    // the source district if no location-less values are left there.
                    if(oldLocation != null && oldLocation.hasAcousticLogger()){
                        removeAcousticLoggerFromDistrict(oldLocation, oldLocation.getAcousticLogger(), pm);
                        }//ende if
                    else{
                        removeLoggerWithoutLocation(oldDistrict, newLogger, pm);
                        }//end else
                    }//end if
                GuiSelectedDistrict.getInstance().updateUI();
                }//end if district
            //wenn das gewaehlte ziel der Papierkorb ist, werden die Messwerte in den Papierkorb-District verschoben
            if(selectedNode instanceof Trash){
                // Same lookup as in getAllMeasurementValuesInTrash: the trash district is found by
                // project and district name, the last match wins.
                District dis = null;
                KodoQuery query = (KodoQuery)pm.newQuery(District.class, "projectName == :projname && name == :disname");
                Collection<?> results = (Collection<?>)query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
                Iterator<?> itr = results.iterator();
                while(itr.hasNext()){
                    dis = (District)itr.next();
                    }//end while
                query.close(results);
                // No trash district yet: it is created first, then the values are moved into it;
                // the else branch below does the same move into the existing one.
                if(dis == null){
                    pm.currentTransaction().begin();
                    dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
                    pm.makePersistent(dis);
                    pm.currentTransaction().commit();
                    MeasuredValue[] vals = tree.getMeasuredValue();
                    if(vals != null && vals.length > 0){
                        District oldDistrict = vals[0].getDistrict();
                        pm.currentTransaction().begin();
                        for(int i=0; i<vals.length; i++){
                            // Values in the trash never have a location, so every location is
                            // cleared.
                            vals[i].setLocation(null);
                            vals[i].setDistrict(dis);
                            }//end for
                        pm.currentTransaction().commit();
                        //jeder MeasuredValue wird auf dity gesetzt und refresh ausgefuehrt
                        pm.currentTransaction().begin();
                        for(int i=0; i<vals.length; i++){
                            JDOHelper.makeDirty(vals[i], "location");
                            pm.refreshAll();
                            JDOHelper.makeDirty(vals[i], "district");
                            pm.refreshAll();
                            }//end for
                        pm.currentTransaction().commit();
                        AcousticLogger newLogger = vals[0].getLogger();
                        // Only the first value's logger is refreshed here, unlike the district
                        // branch, which refreshes every distinct logger.
                        newLogger.getDistricts().values();
                        pm.currentTransaction().begin();
                        JDOHelper.makeDirty(dis, "acousticsLogger");
                        pm.refreshAll(dis.getAcousticsLogger().values());
                        JDOHelper.makeDirty(newLogger, "districtsMap");
                        pm.refreshAll(newLogger.getDistricts().values());
                        pm.currentTransaction().commit();
                        if(oldLocation != null && oldLocation.hasAcousticLogger()){
                            removeAcousticLoggerFromDistrict(oldLocation, oldLocation.getAcousticLogger(), pm);
                            }
                        else{
                            removeLoggerWithoutLocation(oldDistrict, newLogger, pm);
                            }//end else
                        }//end if
                    GuiSelectedDistrict.getInstance().updateUI();
                    }//enden if
                else{
                    // Same move as above, for a trash district that already exists.
                    MeasuredValue[] vals = tree.getMeasuredValue();
                    if(vals != null && vals.length > 0){
                        District oldDistrict = vals[0].getDistrict();
                        pm.currentTransaction().begin();
                        for(int i=0; i<vals.length; i++){
                            vals[i].setLocation(null);
                            vals[i].setDistrict(dis);
                            }//end for
                        pm.currentTransaction().commit();
                        //jeder MeasuredValue wird auf dity gesetzt und refresh ausgefuehrt
                        pm.currentTransaction().begin();
                        for(int i=0; i<vals.length; i++){
                            JDOHelper.makeDirty(vals[i], "location");
                            pm.refreshAll();
                            JDOHelper.makeDirty(vals[i], "district");
                            pm.refreshAll();
                            }//end for
                        pm.currentTransaction().commit();
                        AcousticLogger newLogger = vals[0].getLogger();
                        newLogger.getDistricts().values();
                        pm.currentTransaction().begin();
                        JDOHelper.makeDirty(dis, "acousticsLogger");
                        pm.refreshAll(dis.getAcousticsLogger().values());
                        JDOHelper.makeDirty(newLogger, "districtsMap");
                        pm.refreshAll(newLogger.getDistricts().values());
                        pm.currentTransaction().commit();
                        if(oldLocation != null && oldLocation.hasAcousticLogger()){
                            removeAcousticLoggerFromDistrict(oldLocation, oldLocation.getAcousticLogger(), pm);
                            }
                        else{
                            removeLoggerWithoutLocation(oldDistrict, newLogger, pm);
                            }//end else
                        }//end if
                    }//end else
                GuiSelectedDistrict.getInstance().updateUI();
                }//end if Trash
            }//end if

        }//end moveMeasurementValues

    /**
     * this methode removes an acousticLogger from the district of its old location if no measured value of the logger is left at this location,
     * otherwise the leak state of the old location is recalculated
     * @param oldLoc Location
     * @param newLogger AcousticLogger
     * @param pm PersistenceManager
     */  
    private void removeAcousticLoggerFromDistrict(Location oldLoc, AcousticLogger newLogger, PersistenceManager pm){
        boolean emptyFlag = false;
        // Counts the values of the logger that are still at the old location in its district; the
        // result decides whether the logger is detached from that location.
        KodoQuery query = (KodoQuery)pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
        Collection<?> results = (Collection<?>)query.execute(newLogger, oldLoc.getDistrict(), oldLoc);
        emptyFlag = results.isEmpty();
        query.close(results);
        if(emptyFlag){
            pm.currentTransaction().begin();
            // The district's logger map is keyed by serial number, so the key is built from the
            // logger's serial number; the location loses its logger and is colored blue.
            oldLoc.getDistrict().getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));
            oldLoc.deleteAcousticLogger();
            oldLoc.setColor(Color.BLUE);
            pm.currentTransaction().commit();
            // These getter calls load the district and its maps before they are marked dirty and
            // refreshed below.
            oldLoc.getDistrict();
            oldLoc.getDistrict().getAcousticsLogger();
            oldLoc.getDistrict().getLocations();
            pm.currentTransaction().begin();
            JDOHelper.makeDirty(oldLoc, "color");
            pm.refreshAll();
            JDOHelper.makeDirty(oldLoc, "acousticLogger");
            pm.refreshAll();
            JDOHelper.makeDirty(oldLoc.getDistrict(), "acousticsLogger");
            pm.refreshAll();
            JDOHelper.makeDirty(oldLoc.getDistrict(), "location");
            pm.refreshAll();
            pm.currentTransaction().commit();
            refreshObjects(oldLoc,newLogger);
            // After detaching, listeners are told to recalculate the old location's state, and the
            // selected-district tree is repainted.
            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, oldLoc));
            GuiSelectedDistrict.getInstance().repaintTree();
            }//end if
        else{
            // Values remain at the old location, so the logger stays and only its leak state in
            // the old district is recalculated from what is left.
            calculateLeakState(newLogger, oldLoc.getDistrict());        
            pm.currentTransaction().begin();
            JDOHelper.makeDirty(oldLoc, "color");
            pm.refreshAll();
            pm.currentTransaction().commit();
            refreshObjects(oldLoc, newLogger);
            }//end else
        }//end removeAcousticLoggerFromDistrict
     /**
     * this methode removes an acousticLogger from its old district if no measured value without location is left there
     * @param oldDistrict District
     * @param newLogger AcousticLogger
     * @param pm PersistenceManager
     */  
    private void removeLoggerWithoutLocation(District oldDistrict, AcousticLogger newLogger, PersistenceManager pm){
         //ueberpruefen ob der acousticlogger leer ist 
         if(oldDistrict != null && oldDistrict.getAcousticsLogger().containsValue(newLogger)){
            // Runs only while the source district still maps this logger. The query binds null to
            // :tloc, so it looks for this logger's values in the source district that have no
            // location.
            boolean emptyFlag = false;
            KodoQuery query = (KodoQuery)pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
            Collection<?> results = (Collection<?>)query.execute(newLogger, oldDistrict, null);
            emptyFlag = results.isEmpty();
            query.close(results);
            if(emptyFlag){
                pm.currentTransaction().begin();
                // Removes the logger from the district by serial number and the district from the
                // logger by district name, the keys of the two maps.
                oldDistrict.getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));
                if(newLogger.getDistricts().containsValue(oldDistrict)){
                    newLogger.getDistricts().remove(oldDistrict.getName());
                    }//end if
                pm.currentTransaction().commit();
                pm.currentTransaction().begin();
                JDOHelper.makeDirty(oldDistrict, "acousticsLogger");
                pm.refreshAll();
                JDOHelper.makeDirty(newLogger, "districtsMap");
                pm.refreshAll();
                // Refreshes the locations and each district the logger still belongs to, so the
                // views read the changed maps.
                Iterator<District> iter = newLogger.getDistricts().values().iterator();
                while(iter.hasNext()){
                    District dis = iter.next();
                    pm.refreshAll(dis.getLocations().values());
                    pm.refresh(dis);
                    }//end while
                pm.currentTransaction().commit();
                GuiSelectedDistrict.getInstance().repaintTree();
                }//end if
            }//end if 
         }//end removeLoggerWithoutLocation

     
    
    /**
     * this methode calculates the new leakstate of a location and sends an event if the state changed and the location has a position
     * @param logger AcousticLogger
     * @param dis District
     * @return Location
     */  
    private Location calculateLeakState(AcousticLogger logger, District dis) {
        // Only a logger with a location in the district has a leak state to recalculate; otherwise
        // null is returned.
        if(logger.hasLocation(dis)){
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
            // The old color is kept so the change can be detected after CalculateLocationState has
            // computed the new one from base level, the district's evaluation correction and the
            // logger's day version.
            Color oldColor = logger.getLocation(dis).getColor();
            logger.getLocation(dis).setColor(new CalculateLocationState().calculateState(logger.getLocation(dis),
                            logger.getLocation(dis).getBaseLevel(), logger.getLocation(dis).getDistrict().getEvaluationCorrection(),
                            logger.getDayVersion()));
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
            // Returns the location when its color changed and null when it stayed the same; the
            // event is only sent for locations that have a position.
            if(!oldColor.equals(logger.getLocation(dis).getColor())){
                if(logger.getLocation(dis).hasPosition()){
                    LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, logger.getLocation(dis)));
                    return logger.getLocation(dis);
                    }//end if
                else{
                    return logger.getLocation(dis);
                    }//end else
                }//end if
            }//end if
        return null;
        }//end calculateLeakState
    
    /* (non-Javadoc)
     * @see View.GuiMoveMeasurement.SeletionTable.RoweChoosenInterface#actionPreformedRowChoosen(boolean)
     */
    public void actionPreformedRowChoosen(boolean choosenFlag) {
        // Called by the selection table: Forward is enabled exactly while rows are chosen.
        if(choosenFlag){
            forward.setEnabled(true);
            }//end if
        else{
            forward.setEnabled(false);
            }//end else
        }//end actionPreformedRowChoosen

/* (non-Javadoc)
 * @see View.GuiMoveMeasurement.DistrictAndTrashChoosenInterface#actionPreformedDistrictOrTrashChoosen(boolean)
 */
public void actionPreformedDistrictOrTrashChoosen(boolean choosenFlag) {
    // Called by the tree: Accept is enabled exactly while a district or the trash is selected.
    if(choosenFlag){
        accept.setEnabled(true);
        }//end if
    else{
        accept.setEnabled(false);
        }//ende else
    
    }//end 


/**
 * returns all projects except the trash project whose districts contain loggers of the given day version.
 * returns null if the day version is not 1, 14 or 21
 * @param dayVersion int day version of the loggers
 * @return Vector
 */    
  private Vector<Project> getProjectsByDayVersion(int dayVersion){
       // The three branches differ only in the day version literal: each finds districts holding a
       // logger of that version, leaves out the trash project and returns the distinct project
       // names as Project results in ascending order. Any other version, e.g. 7, returns null and
       // the tree gets no projects.
       Vector<Project> projectVector = new Vector<>();
       PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
       if(dayVersion == 1){
           KodoQuery query = (KodoQuery)pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 1 && projectName != :tr");
           // Declares the unbound variable log, which the filter ties to the district's logger map
           // through containsValue.
           query.declareVariables("AcousticLogger log"); 
           query.setResult("distinct projectName");
           query.setResultClass(Project.class);
           query.setOrdering("projectName ascending ");
           Collection<?> results = (Collection<?>)query.execute(Trash.getInstance().getTrashProject());
           Iterator<?> itr = results.iterator();
           while (itr.hasNext()){
               projectVector.add((Project)itr.next());
               }//end while
           query.close(results);
           return projectVector;
           }//end if
       if(dayVersion == 14){
           KodoQuery query = (KodoQuery)pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 14 && projectName != :tr");
           query.declareVariables("AcousticLogger log");
           query.setResult("distinct projectName");
           query.setResultClass(Project.class);
           query.setOrdering("projectName ascending ");
           Collection<?> results = (Collection<?>)query.execute(Trash.getInstance().getTrashProject());
           Iterator<?> itr = results.iterator();
           while (itr.hasNext()){
               projectVector.add((Project)itr.next());
               }//end while
           query.close(results);
           return projectVector;
           }//end if
       if(dayVersion == 21){
           KodoQuery query = (KodoQuery)pm.newQuery(District.class, " acousticsLogger.values.containsValue(log) && log.dayVersion == 21 && projectName != :tr");
           query.declareVariables("AcousticLogger log");
           query.setResult("distinct projectName");
           query.setResultClass(Project.class);
           query.setOrdering("projectName ascending ");
           Collection<?> results = (Collection<?>)query.execute(Trash.getInstance().getTrashProject());
           Iterator<?> itr = results.iterator();
           while (itr.hasNext()){
               projectVector.add((Project)itr.next());
               }//end while
           query.close(results);
           return projectVector;
           }//end if
       return null;
       }//end getProjectsByDayVersion

    /**
     * nullfy all variables in the dialog
     */  
  public void clear() {
     // Resets the dialog's state and removes its listeners so no later events reach it; called
     // before dispose on both Close and Accept.
     dayVersion =-1;
     tempLogger = null;
     tempDistrict = null;
     oldLocation = null;
     close.removeActionListener(this);
     accept.removeActionListener(this);
     forward.removeActionListener(this);
     back.removeActionListener(this);
     allTrashCheckbox.removeActionListener(this);
     selectTable.clear();
     tree.clear();
     this.removeAll();
     }//end clear

   /**
    * return an String-array with all headerStrings needed for the selection table
    * @return String[]
    */  
  private String[] getHeaderStrings(){
      String dateTitle = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderDate",
      "Datum");
      String levelTitle = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderLevel",
      "Pegel");
      String qualityTitle = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementHeaderQuality",
      "Qualit\u00e4t");
      // Five column headers: a blank first column, three translated titles and an untranslated
      // "Logger" column.
      String[] result = {" ", dateTitle, levelTitle, qualityTitle, "Logger"};
      return result;
      }//end getHeaderStrings
  /**
   * refreshes the location, its district and the districts of the logger
   * @param refreshLocation Location
   * @param refreshLogger AcousticLogger
   */  
  private void refreshObjects(Location refreshLocation, AcousticLogger refreshLogger){
      PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
      // Refreshes the location and its district, then all loggers and locations of that district;
      // the maps are read through the oldLocation field, which at both call sites is the same
      // object as refreshLocation.
      if(refreshLocation != null){
          pm.refresh(refreshLocation);
          District dis = refreshLocation.getDistrict();
          if(dis != null){
              pm.refresh(dis);
              }
          AcousticLoggerMap loggerMap = oldLocation.getDistrict().getAcousticsLogger();
          if(loggerMap != null){
              pm.refreshAll(loggerMap.values());
              }//end if
          LocationMap locationMap = oldLocation.getDistrict().getLocations();
          if(locationMap != null){
              pm.refreshAll(locationMap.values());
              }//end if
          }
      if(refreshLogger != null){
          pm.refresh(refreshLogger);
          // Rereads the locations and districts of every district the logger belongs to, inside
          // its own transaction.
          pm.currentTransaction().begin();
          Iterator<District> iter = refreshLogger.getDistricts().values().iterator();
          while(iter.hasNext()){
              District dis = iter.next();
              pm.refreshAll(dis.getLocations().values());
              pm.refresh(dis);
              }//end while
          pm.currentTransaction().commit();
          }
      }//end refreshObjects
     
    }//end Class GuiMoveMeasurement
