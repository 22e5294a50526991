package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.Language.LocationTransform;
import Model.Utilities.SelectedDistrictKeyAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Diese Klasse bildet eine Zeile des Panels <code>SelectedDistrictPAne</code>.
 * Ds <code>RowPanel</code> r&auml;ngiert auf Klicks und kann dieses der
 * obergeordneten Klasse bei weitergeben. Außerdem kann diese Klasse
 * Loggerparameter Editieren
 */
public class RowPanel extends JPanel {
    /**
     * Konstante Wert der Ausgewählten Elementen - Logger
     */
    public static final int LOGGER_IS_SELECTED = 0;
    /**
     * Konstante Wert der Ausgewählten Elementen - Standort
     */
    public static final int LOCATION_IS_SELETED = 1;
    
    /**
     * Display texts loaded once in jbInit. leakStateShow* are the texts for leak states 2, 1 and
     * 0.
     */
    private String locationLanguageDis, locationNameLanguageDis, locationBaseLineLanguageDis, leakStateLanguageDis, recivingDateLanguageDis, leakStateShowLeack, leakStateShowPossibleLeak, leakStateShowNoLeack;
    
    
    private JPanel loggerPanel=null, locationPanel=null, statePanel=null, reciveTimePanel=null, groupAdOnInformationPanel=null, loggerInfoPanel=null;
    private JLabel loggerDis=null, loggerInfoDis=null, locationDis=null, locationNameDis=null, locationBaseLineDis=null, reciveTimeDis=null, leakStateDis=null;//Beschreibung Label für Tabelnwerte
    private JLabel serialNumber=null, loggerInfo=null, locationName=null, locationBaseLine=null, reciveTime=null, leakState=null;  //Tabelnwerte für die Einzelnen Zeile des Rows
    /**
     * -1 = no data. 0, 1 and 2 are set only by the setLeakState overloads.
     */
    private int leakStateInt=-1;
    /**
     * Read only while jbInit builds the labels.
     */
    private int discriptionLabelFontSize = 16, contextLabelFontSize = 16;//Größe der Schrift
    private JTextField loggerEdiField, locationNameEdiField, locationBaseLineEdiField;
    private JPanel locationNamePanel=null, locationBaseLinePanel=null;
    private JPanel valuePan;
    private JLabel lbActualLow, lbActualHight, lbAmplify;
    
    /**
     * A failure in jbInit is only printed, so fields may stay null. For that reason the label
     * setters check for null and the getters fall back to -1, null or blanks.
     */
    public RowPanel(){
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public RowPanel(LayoutManager layout){
        // jbInit installs its own FlowLayout, so the layout passed here does not last.
        super(layout);
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Setzt den Beschreibungstext des Loggers
     * @param loggerDis String
     */
    public void setLoggerDis(String loggerDis){
        if(this.loggerDis!=null) {
            this.loggerDis.setText(loggerDis);
        }
    }
    
    /**
     * Setzte die Beschreibung von den Logger
     * @param loggerInfoDis String
     */
    public void setLoggerInfoDis(String loggerInfoDis){
        if (this.loggerInfoDis != null) {
            this.loggerInfoDis.setText(loggerInfoDis);
        }
    }
    
    /**
     * Setzt dem Module des String "Standort"
     * @param locationDis String
     */
    public void setLocationDis(String locationDis){
        if (this.locationDis != null) {
            this.locationDis.setText(locationDis);
        }
    }
    /**
     * Setzt dem Module des String "Standort Name"
     * @param locationNameDis String
     */
    public void setLocationNameDis(String locationNameDis){
        if (this.locationNameDis != null) {
            this.locationNameDis.setText(locationNameDis);
        }
    }
    /**
     * Setzt dem Module des String "Studort Grundpegel"
     * @param locationBaseLineDis String
     */
    public void setLocationBaseLineDis(String locationBaseLineDis){
        if (this.locationBaseLineDis != null) {
            this.locationBaseLineDis.setText(locationBaseLineDis);
        }
    }
    /**
     * Setzte dem Module den String des reciveTimeDis
     * Reciving Date
     * @param reciveTimeDis String
     */
    public void setReciveTimeDis(String reciveTimeDis){
        if (this.reciveTimeDis != null) {
            this.reciveTimeDis.setText(reciveTimeDis);
        }
    }
    /**
     * Setzte dem Module den String des leakStateDis
     * Leck Status
     * @param leakStateDis String
     */
    public void setLeakStateDis(String leakStateDis){
        if(this.leakStateDis != null) {
            this.leakStateDis.setText(leakStateDis);
        }
    }
    /**
     * Setzt dem Module den int wert der Seriennummer
     * @param serialNumber int
     */
    public void setSerialNumber(int serialNumber){
        if(this.serialNumber != null) {
            this.serialNumber.setText(Integer.toString(serialNumber));
        }
    }
    /**
     * Setzt dem Module den String der Loggerbeschreibung
     * @param loggerInfo String
     */
    public void setLoggerInfo(String loggerInfo) {
        if(this.loggerInfo != null) {
            this.loggerInfo.setText(loggerInfo);
        }
    }
    /**
     * Setzt dem Module den String des Standort Names
     * @param locationName String
     */
    public void setLocationName(String locationName){
        if(this.locationName != null) {
            this.locationName.setText(locationName);
        }
    }
    /**
     * Setzt dem Module den int den Grundpegel des Standorters
     * @param locationBaseLine int
     */
    public void setLocationBaseLine(int locationBaseLine){
        if(this.locationBaseLine != null) {
            this.locationBaseLine.setText(Integer.toString(locationBaseLine));
        }
    }
    /**
     * Setzt dem Module den Date Wert aus
     * @param reciveTime Date
     */
    public void setReciveTime(Date reciveTime){
        if(this.reciveTime != null){
            // This pattern must stay identical to the one in getReciveTime, including the two
            // spaces, or the round trip fails. Example: "05.03.21  14:07:09". Milliseconds are not
            // shown, so a read-back Date is truncated to whole seconds.
            SimpleDateFormat form=new SimpleDateFormat("dd.MM.yy  HH:mm:ss");
            this.reciveTime.setText(form.format(reciveTime));
        }
    }
    /**
     * Setzt dem Module den int Wert des Leckstatus
     * Verscheidende int Werte stehen für speziele Leckstatus
     * @param leakState int
     */
    public void setLeakState(int leakState){
        if (this.leakState != null) {
            // The leak state is kept in three places that must stay in step: label text,
            // leakStateInt and the background of both statePanel and valuePan. 0 = no leak
            // (green), 1 = possible leak (orange), 2 = leak (red). Any other value, for example
            // the 99 the renderer passes for a logger without location, shows " ---- " on blue and
            // stores -1.
            if (leakState == 0) {
                this.leakState.setText(leakStateShowNoLeack);
                this.leakStateInt = 0;
                this.statePanel.setBackground(Color.green);
                valuePan.setBackground(Color.green);
            }
            else if (leakState == 1) {
                this.leakState.setText(leakStateShowPossibleLeak);
                this.leakStateInt = 1;
                this.statePanel.setBackground(Color.orange);
                valuePan.setBackground(Color.orange);
            }
            else if (leakState == 2) {
                this.leakState.setText(leakStateShowLeack);
                this.leakStateInt = 2;
                this.statePanel.setBackground(Color.red);
                valuePan.setBackground(Color.red);
            }
            else {
                this.leakState.setText(" ---- ");
                this.leakStateInt = -1;
                //Hintergrundfarbe auf blau setzen wenn keine Daten vorhanden
                this.statePanel.setBackground(Color.blue);
                valuePan.setBackground(Color.blue);
            }
        }
    }
    /**
     * Setzt den Leckstatus anhand des <code>Color</code> Werts.
     * Gr&uuml;n, Orange und Rot entsprechen den int Werten 0, 1 und 2.
     * @param leakState Color
     */
    public void setLeakState(Color leakState){
        if(this.leakState != null) {
            // Matches with equals, so only colours with exactly the RGB of Color.green,
            // Color.orange or Color.red map to states 0, 1 and 2; any other colour falls through
            // to the blue "no data" branch. The argument must not be null, since equals is called
            // on it.
            if(leakState.equals(Color.green)) {
                this.leakState.setText(leakStateShowNoLeack);
                this.leakStateInt = 0;
                this.statePanel.setBackground(leakState);
                valuePan.setBackground(leakState);
            }
            else if(leakState.equals(Color.orange)) {
                this.leakState.setText(leakStateShowPossibleLeak);
                this.leakStateInt = 1;
                this.statePanel.setBackground(leakState);
                valuePan.setBackground(leakState);
            }
            else if(leakState.equals(Color.red)) {
                this.leakState.setText(leakStateShowLeack);
                this.leakStateInt = 2;
                this.statePanel.setBackground(leakState);
                valuePan.setBackground(leakState);
            }
            else {
                this.leakState.setText(" ---- ");
                this.leakStateInt = -1;
                //Hintergrundfarbe auf blau setzen wenn keine Daten vorhanden
                this.statePanel.setBackground(Color.blue);
                valuePan.setBackground(Color.blue);
            }
        }
    }
    
    /**
     * Setzt den aktuellen unteren Pegel
     * 
     * @param actualLow int
     */
    public void setActualLow(int actualLow) {
        // Unlike the other setters there is no null check: this needs jbInit to have completed.
        lbActualLow.setText(Integer.toString(actualLow));
    }
    public void setActualHight(int actualHight) {
        lbActualHight.setText(Integer.toString(actualHight));
    }
    public void setAmplification(int amplification) {
        lbAmplify.setText(Integer.toString(amplification));
    }
    
    /**
     * Gibt das Beschreibungslabel des Loggers zurück
     * @return JLabel
     */
    public JLabel getLoggerDis(){
        return loggerDis;
    }
    /**
     * Gibt das Beschreibungslabel der Loggerinformation zurück
     * @return JLabel
     */
    public JLabel getLoggerInfoDis(){
        return loggerInfoDis;
    }
    /**
     * Gibt De dascritptionModel des Locations zurück
     * @return JLabel
     */
    public JLabel getLocationDis(){
        return locationDis;
    }
    /**
     * Gibt den Description Model des Standort Names zurück
     * @return JLabel
     */
    public JLabel getLocationNameDis(){
        return locationNameDis;
    }
    public JLabel getLocationBaseLineDis(){
        return locationBaseLineDis;
    }
    public JLabel getReciveTimeDis(){
        return reciveTimeDis;
    }
    public JLabel getLeakStateDis(){
        return leakStateDis;
    }
    /**
     * Gibt die Gr&ouml;&szlig;e des Beschreibungstextes zur&uuml;ck
     * @return int
     */
    public int getDiscriptionLabelFontSize(){
        return discriptionLabelFontSize;
    }
    /**
     * Gibt die Gr&ouml;&szlig;e des Texts zur&uuml;ck
     * @return int
     */
    public int getContextLabelFontSize(){
        return contextLabelFontSize;
    }
    /**
     * Gibt die Seriennummer des Loggers zurück.
     * @return int
     */
    public int getSerialNumber(){
        // -1 stands for "no serial number". It is also what the initial placeholder "----" yields.
        if((serialNumber!=null) && !serialNumber.getText().equals("")){
            try {
                return Integer.parseInt(serialNumber.getText());
            } catch (NumberFormatException e) {
                return -1;
            }
        } 
        else{
            return -1;
        }
        
    }
    /**
     * Gibt den Beschreibungstext des Loggers zur&uuml;ck
     * @return String
     */
    public String getLoggerInfo(){
        if(loggerInfo!=null){
            return loggerInfo.getText();
        }else{
            // Same blank string as the initial locationName text and the renderer's "no location"
            // value.
            return "                              ";
        }
        
    }
    /**
     * Gibt den Wert des Standort name zur&uuml;ck
     * c.f. <code>setLocationName(...)</code>
     * @return String
     */
    public String getLocationName(){
        if(locationName!=null){
            return locationName.getText();
        }
        else{
            return "                              ";
        }
        
    }
    /**
     * Gibt den Grundpegel zur&uuml;ck
     * c.f. <code>setLocationBaseLine(int ...)</code>
     * Wenn der Grundpegel nicht gesetzt ist so wird 
     * der Int wert -1 zur&uuml;ck gegeben
     * @return int
     */
    public int getLocationBaseLine(){
        // -1 stands for "not set". It is also what the placeholder "-----" or a non-numeric edit
        // yields. The renderer writes 0 for a logger without location, so that case reads back as
        // 0, not -1.
        if((locationBaseLine != null) && !(locationBaseLine.getText().equals(""))){
            try {
			            return Integer.parseInt(locationBaseLine.getText());
            } catch (NumberFormatException e) {
             return -1;   
            }
        }
        else{ 
            return -1;
        }
        
    }
    /**
     * Gibt den Zeitpunkt zur&uuml;ck wann der Logger zu letzt ein Transfer gemacht hat.
     * c.f. <code>SimpleDateFormat form=new SimpleDateFormat("dd.MM.yy  HH:mm:ss");</code>
     * @return Date
     */
    public Date getReciveTime(){
        if((reciveTime!=null) && !reciveTime.getText().equals("")) {
            // Parses text written by setReciveTime. The initial placeholder "dd.MM.yy  HH:mm:ss"
            // and any other unparsable text give null. The two-digit year is resolved relative to
            // the time of parsing.
            SimpleDateFormat form = new SimpleDateFormat("dd.MM.yy  HH:mm:ss");
            try {
                return form.parse(reciveTime.getText());
            }
            catch (ParseException ex) {
                return null;
            }
        }
        else{
            return null;
        }
        
    }
    /**
     * Gibt den int wert des Leckstatus zur&uuml;ck
     * c.f. <code>private int leakStateInt;</code>
     * @return int
     */
    public int getLeakState(){
        return leakStateInt;
    }
    
    /**
     * Gives blue when no valid leak state is set, not one of the three state colours.
     */
    public Color getLeakStateColor(){
        return this.statePanel.getBackground();
    }
    /**
     * Setzt das Editieren der Loggerinformation frei
     * oder setzte zur&uuml;ck
     * 
     * @param edit boolean
     */
    public void setLoggerEdit(boolean edit){
        if(edit){
            // Width of the edit field = panel width - label width - 20, e.g. 300 - 40 - 20 = 240.
            // Sizes are only non-zero once the row has been laid out, so call this after the panel
            // is shown.
            loggerEdiField.setPreferredSize(new Dimension((int)(loggerInfoPanel.getSize().getWidth() - loggerInfoDis.getSize().getWidth() - 20), 20));
            // The field starts with the shown text. Leaving edit mode with false discards the
            // typed text; only commitLoggerEdit copies it back.
            loggerEdiField.setText(loggerInfo.getText());
            // The label is removed before the field is added, so the field takes its place after
            // loggerInfoDis in the FlowLayout.
            loggerInfoPanel.remove(loggerInfo);
            loggerInfoPanel.validate();
            loggerInfoPanel.add(loggerEdiField);
            loggerInfoPanel.updateUI();
        }
        else{
            loggerEdiField.setText("");
            loggerInfoPanel.remove(loggerEdiField);
            loggerInfoPanel.validate();
            loggerInfoPanel.add(loggerInfo);
            loggerInfoPanel.updateUI();
        }
    }
    /**
     * Setz das editieren der Standortinformation freigegeben werden und
     * oder es geht wieder zur&uuml;ck in den ursprungszusatnd zur&uuml;ck
     * 
     * @param edit boolean
     */
    public void setLocationEdit(boolean edit){
        if(edit){
            // Both fields are sized and filled from the current labels before the labels are
            // swapped out.
            locationNameEdiField.setPreferredSize(new Dimension((int)(locationNamePanel.getSize().getWidth() - locationNameDis.getSize().getWidth() - 20), 20));
            locationNameEdiField.setText(locationName.getText());
            locationBaseLineEdiField.setPreferredSize(new Dimension((int)(locationBaseLinePanel.getSize().getWidth() - locationBaseLineDis.getSize().getWidth() - 20), 20));
            locationBaseLineEdiField.setText(locationBaseLine.getText());
            locationNamePanel.remove(locationName);
            locationNamePanel.add(locationNameEdiField);
            locationBaseLinePanel.remove(locationBaseLine);
            locationBaseLinePanel.add(locationBaseLineEdiField);
            // revalidate and repaint on the whole row, because two sub-panels change at once.
            revalidate();
            repaint();
        }
        else{
            locationNameEdiField.setText("");
            locationNamePanel.remove(locationNameEdiField);
            locationNamePanel.add(locationName);
            locationBaseLineEdiField.setText("");
            locationBaseLinePanel.remove(locationBaseLineEdiField);
            locationBaseLinePanel.add(locationBaseLine);
            revalidate();
            repaint();
        }
    }
    /**
     * Bei dem Vorhergehenden Editieren werden TextField eingefügt
     * Diese werden mit dieser Methode best&auml;tigt und das graphische
     * zur&uuml;cksetzen des Descriptiontextes kann vollzogen werden.
     */
    public void commitLoggerEdit(){
        loggerInfo.setText(loggerEdiField.getText());
        loggerEdiField.setText("");
        loggerInfoPanel.remove(loggerEdiField);
        loggerInfoPanel.validate();
        loggerInfoPanel.add(loggerInfo);
        loggerInfoPanel.updateUI();
    }
    /**
     * Bei dem Vorhergehenden Editieren werden TextField eingefügt
     * Diese werden mit dieser Methode best&auml;tigt und das graphische
     * zur&uuml;cksetzen des Descriptiontextes kann vollzogen werden.
     */
    public void commitLocationEdit(){
        // Copies the typed text unchecked. A base line that is not an integer later makes
        // getLocationBaseLine return -1.
        locationName.setText(locationNameEdiField.getText());
        locationNameEdiField.setText("");
        locationNamePanel.remove(locationNameEdiField);
        locationNamePanel.validate();
        locationNamePanel.add(locationName);
        locationBaseLine.setText(locationBaseLineEdiField.getText());
        locationBaseLineEdiField.setText("");
        locationBaseLinePanel.remove(locationBaseLineEdiField);
        locationBaseLinePanel.validate();
        locationBaseLinePanel.add(locationBaseLine);
        updateUI();
    }
    private void jbInit() throws Exception {
        // Each text comes from LocationTransform, with the German literal as the fallback.
        locationLanguageDis=LocationTransform.getInstance().getLangValue("RowPanelLocationLanguageDis", "Standort");
        locationNameLanguageDis=LocationTransform.getInstance().getLangValue("RowPanelLocationNameLanguageDis", "Name: ");
        locationBaseLineLanguageDis=LocationTransform.getInstance().getLangValue("RowPanelLocationBaseLineLanguageDis", "Grundpegel: ");
        leakStateLanguageDis=LocationTransform.getInstance().getLangValue("RowPanelLeakStateLanguageDis", "Leckstatus: ");
        recivingDateLanguageDis=LocationTransform.getInstance().getLangValue("RowPanelRecivingDateLanguageDis", "Ausgelesen am: ");
        leakStateShowLeack=LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowLeack", "Leck");
        leakStateShowPossibleLeak=LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowPossibleLeak", "m\u00f6gliches Leck");
        leakStateShowNoLeack=LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowNoLeack", "kein Leck");

        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        //Initiirelisirung des Pannels
        loggerPanel=new JPanel(new BorderLayout(5, 5));
        loggerPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        locationPanel=new JPanel(new BorderLayout());
        locationPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        this.reciveTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.statePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        groupAdOnInformationPanel = new JPanel(new BorderLayout(5, 0));
        groupAdOnInformationPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        groupAdOnInformationPanel.add(reciveTimePanel, BorderLayout.NORTH); //erstes Panel von oben
        groupAdOnInformationPanel.add(statePanel, BorderLayout.CENTER);                             //zweites Panel von oben

        loggerDis = new JLabel("Logger: ");
        loggerDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        serialNumber=new JLabel("----");
        serialNumber.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        JPanel serialNumberPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        serialNumberPanel.add(loggerDis);
        serialNumberPanel.add(serialNumber);

        loggerInfoDis=new JLabel("Info: ");
        loggerInfoDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        loggerInfo=new JLabel("-----------------------");
        loggerInfo.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        loggerInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        loggerInfoPanel.add(loggerInfoDis);
        loggerInfoPanel.add(loggerInfo);

        loggerPanel.add(serialNumberPanel, BorderLayout.NORTH);
        loggerPanel.add(loggerInfoPanel, BorderLayout.CENTER);

        locationDis=new JLabel(locationLanguageDis); //"Standort"
        JPanel locationTitlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationTitlePanel.add(locationDis);
        locationDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));

        locationNameDis=new JLabel(locationNameLanguageDis);
        locationNameDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        locationName=new JLabel("                              ");
        locationName.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        locationNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationNamePanel.add(locationNameDis);
        locationNamePanel.add(locationName);

        locationBaseLineDis=new JLabel(locationBaseLineLanguageDis);//"Grundpegel: "
        locationBaseLineDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        locationBaseLine=new JLabel("-----");
        locationBaseLine.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        locationBaseLinePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationBaseLinePanel.add(locationBaseLineDis);
        locationBaseLinePanel.add(locationBaseLine);

        locationPanel.add(locationTitlePanel, BorderLayout.NORTH);
        locationPanel.add(locationNamePanel, BorderLayout.CENTER);
        locationPanel.add(locationBaseLinePanel, BorderLayout.SOUTH);

        reciveTimeDis = new JLabel(recivingDateLanguageDis/*"Ausgelesen am: "*/);
        reciveTimeDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        reciveTime = new JLabel("dd.MM.yy  HH:mm:ss");
        reciveTime.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        reciveTimePanel.add(reciveTimeDis);
        reciveTimePanel.add(reciveTime);

        leakStateDis = new JLabel(leakStateLanguageDis/*"Leckstatus: "*/); //Schreibe Label auf das Panel
        leakStateDis.setFont(new Font("Arial", Font.BOLD, this.discriptionLabelFontSize));
        leakState = new JLabel(leakStateShowNoLeack); //Schreibe Boolinien wert auf das Panel
        leakState.setFont(new Font("Times New Roman", Font.PLAIN, this.contextLabelFontSize));
        statePanel.add(leakStateDis);
        statePanel.add(leakState);

        // Shows "low / high | amplification", right-aligned, and is coloured together with
        // statePanel by setLeakState.
        valuePan = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        Font font = new Font("Arial", Font.BOLD, contextLabelFontSize);
        lbActualLow = new JLabel("--"); lbActualLow.setFont(font);
        lbActualHight = new JLabel("--"); lbActualHight.setFont(font);
        lbAmplify = new JLabel("-"); lbAmplify.setFont(font);
        valuePan.add(lbActualLow);
        valuePan.add(new JLabel("/"));
        valuePan.add(lbActualHight);
        valuePan.add(new JLabel("|"));
        valuePan.add(lbAmplify);

        //Gruppiere das Panel dasmit alle in einer Reihe sind
        groupAdOnInformationPanel.add(reciveTimePanel, BorderLayout.NORTH);
        groupAdOnInformationPanel.add(statePanel, BorderLayout.CENTER);
        groupAdOnInformationPanel.add(valuePan, BorderLayout.SOUTH);

        this.add(loggerPanel);
        this.add(locationPanel);
        this.add(groupAdOnInformationPanel);

        loggerEdiField = new JTextField();
        loggerEdiField.addKeyListener(new SelectedDistrictKeyAdapter(1200));
        locationBaseLineEdiField = new JTextField();
        locationBaseLineEdiField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.BASE_LEVEL));
        locationNameEdiField = new JTextField();
        locationNameEdiField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LOCATION_NAME));

        // Sizing runs once. validate first, then the height is the tallest of the three
        // sub-panels. Each width is the pixel width of the texts present now plus padding, e.g.
        // loggerInfo 180 px + "Info: " 40 px + 30 = 250. Texts set later do not resize the panels.
        this.validate();
        int hight = Math.round((float)countPreferredPanelHight());
        int loggerPanelWidth = countPreferedSize(loggerInfo) + countPreferedSize(loggerInfoDis) + 30;
        int locationPanelWidth = countPreferedSize(locationName) + countPreferedSize(locationNameDis) + 120;
        int infoPanelWidth = countPreferedSize(reciveTime) + countPreferedSize(reciveTimeDis) + 30;
        loggerPanel.setPreferredSize(new Dimension(loggerPanelWidth, hight));
        locationPanel.setPreferredSize(new Dimension(locationPanelWidth, hight));
        groupAdOnInformationPanel.setPreferredSize(new Dimension(infoPanelWidth, hight));
        // The row adds 30 px to the summed widths and 25 px to the height for the outer border and
        // FlowLayout gaps.
        this.setPreferredSize(new Dimension(loggerPanelWidth + locationPanelWidth + infoPanelWidth + 30 , hight + 25));
    }
    /**
     * Largest preferred height of the three sub-panels, so that all three get the same height.
     */
    private double countPreferredPanelHight(){
        double hight=this.loggerPanel.getPreferredSize().getHeight();
        if(this.locationPanel.getPreferredSize().getHeight()>hight){
            hight=locationPanel.getPreferredSize().getHeight();
        }
        if(this.groupAdOnInformationPanel.getPreferredSize().getHeight()>hight){
            hight=groupAdOnInformationPanel.getPreferredSize().getHeight();
        }
        return hight;
    }

  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @param cel CellEditor
   */
  public void setLoggerEdiFieldCellEditor(CellEditor cel){
  }

  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @param cel CellEditor
   */
  public void setLocationBaseLineEdiFieldCellEditor(CellEditor cel){
  }
  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @param cel CellEditor
   */
  public void setLocationNameEdiFieldCellEditor(CellEditor cel){
  }
  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @return CellEditor
   */
  public CellEditor getLoggerEdiFieldCellEditor(){
      return null;
  }
  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @return CellEditor
   */
  public CellEditor getLocationBaseLineEdiFieldCellEditor(){
      return null;
  }
  /**
   * Diese Methode wird augerufen, wenn der zellen Editor beim Selcted district Panel gefordert ist
   * @return CellEditor
   */
  public CellEditor getLocationNameEdiFieldCellEditor(){
      return null;
  }

    /**
     * Gibt den Selektionsstatus f&uuml;r die Komponente zur&uuml;ck, die hinter dem Punkt liegt.
     * @param p Point
     * @return int
     */
    public int getSelectionStateAt(Point p){
        // getComponentAt looks only one level deep, so a click on any label inside loggerPanel or
        // locationPanel still resolves to that panel. p must be in this panel's coordinates.
        // Points outside every child return -1.
        JComponent c=(JComponent)this.getComponentAt(p);
        if(c instanceof JPanel && c.equals(this.loggerPanel)) {
            return RowPanel.LOGGER_IS_SELECTED;
        }
        else if(c instanceof JPanel && c.equals(this.locationPanel)) {
            return RowPanel.LOCATION_IS_SELETED;
        }
        else {
            return -1;
        }
    }

    /**
     * Pixel width of the label's current text in its own font. Used only for the one-time sizing
     * in jbInit.
     */
    private int countPreferedSize(JLabel lab) {
        FontMetrics m = lab.getFontMetrics(lab.getFont());
        return m.stringWidth(lab.getText());
    }
    /**
     * Setzt die Gr&ouml;&szlig;e des Beschreibungstextes
     * @param size int
     */
    public void setDiscriptionLabelFontSize(int size){
        // Changes only the stored value. Labels already created keep the font they got in jbInit.
        discriptionLabelFontSize=size;
    }
    /**
     * Setzt die Gr&ouml;&szlig;e des Texts
     * @param size int
     */
    public void setContextLabelFontSize(int size){
        // Changes only the stored value. Labels already created keep the font they got in jbInit.
        contextLabelFontSize=size;
    }
    
}
