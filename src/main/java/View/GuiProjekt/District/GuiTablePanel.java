/*
 * Shows districts in a table backed by DistrictTableModel and turns table clicks into one of two
 * actions: showing the clicked district in the selected-district view, or deleting it after
 * confirmation. The constructor builds the table and attaches one mouse listener. That listener
 * passes double-clicks to actionPreformedRowSelected, which picks the SVG or JPG path from the
 * mapVersion string fixed at construction. The removeDistrictFlag mode is set through
 * actionPerformedRemoveDistrict and read by both the listener and the row handler. View choices
 * are saved in ProjectProperties, and switching to map view replaces this panel in GuiDistrict
 * with an SVG or JPG map panel.
 */
package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Project.ColorChooser;
import Model.Project.DistrictMapActions;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;
import Model.Utilities.PolygonConverter;

import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiProjekt.District.DistrictTable.DistrictTable;
import View.GuiProjekt.District.DistrictTable.DistrictTableComperator;
import View.GuiProjekt.District.DistrictTable.DistrictTableModel;
import View.GuiProjekt.GuiPictureLoader;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 *
 * Panel für ein Tabelen
 *
 */
public class GuiTablePanel extends GuiDistrictPanel {

    //Map Version
    public static final String JPG_MAP_VERSION = "Jpg_Map_Version";
    /**
     * Row selection, map switching and picture cleanup act only when mapVersion equals one of
     * these two constants; any other string makes those branches do nothing.
     */
    public static final String SVG_MAP_VERSION = "Svg_Map_Version";
    private DistrictTable table;
    /**
     * Set once in the constructor; it decides whether selection, map switching and picture cleanup
     * follow the SVG path or the JPG path.
     */
    private String mapVersion;
    /**
     * When true, a double-click deletes the clicked district instead of showing it, and
     * right-click colour menus are suppressed; it starts as false.
     */
    private boolean removeDistrictFlag;
    //Listener
    private MouseListener mouseListener;

    /**
     *
     * Kontruktor ,welcher <i>GuiTablePanel</i> intiallisiert
     *
     * @param data Liste von districts
     * @param dayVersion Tag-Nacht version
     * @param mapVersion Jpg oder Svg Version
     *
     */
    public GuiTablePanel(Vector<District> data, int dayVersion, String mapVersion) {

        super(dayVersion);

        // With null data no table is built and no listener is attached; clear tolerates this
        // because it checks table for null.
        if (data != null) {

            this.table = getDistrictTable(data);
            addTable(this.table);
        }

        // Kept in a field so that clear can remove exactly this listener from the table later.
        mouseListener = getMouseListener();
        if (this.table != null) {
            this.table.addMouseListener(mouseListener);
        }
        this.mapVersion = mapVersion;

        // The stored current project path may carry quotes; they are stripped so that a quoted
        // value still compares equal to the open project's file path.
        String fileName = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"", "");

        try {
            String path = ProjectProperties.getInstance().getProjectFilePath();

            // The project is reopened only when the two paths differ, ignoring case, so
            // "C:\Proj\a.prj" and "c:\proj\A.PRJ" count as the same and cause no reload.
            if (!path.equalsIgnoreCase(fileName)) {

                ProjectProperties.openProject(fileName);
            }

        } catch (IOException ex) {
            // A failed open is only logged; the panel is still built against whatever project
            // ProjectProperties already holds.
            ProgramProperties.getInstance().loggException("GuiTablePanel GuiTablePanel Methode", ex);
        }
        

    }

    /**
     *
     * Methode welche die änderung der aktuellen selektierten Reihe beobachtet. <code>GuiProjectTableButton</code>
     *
     * @param rowObject Selektiertes <i>Object</i>
     * @param rowIndex Index des selektierten <i>Object</i>
     *
     */
    public void actionPreformedRowSelected(Object rowObject, int rowIndex) {

        // In remove mode the click becomes a delete confirmation for rowIndex; otherwise the row's
        // district is loaded into the selected-district view.
        if (!this.removeDistrictFlag) {

            // Row objects that are not District instances are ignored in both the SVG and the JPG
            // branch.
            if (!this.mapVersion.equals("") && this.mapVersion.equals(SVG_MAP_VERSION)) {

                if (rowObject instanceof District) {
                    District dis = (District) rowObject;
                    loadSvgSelektedDistrict(dis);
                }

            } else if (!this.mapVersion.equals("") && this.mapVersion.equals(JPG_MAP_VERSION)) {

                if (rowObject instanceof District) {
                    District dis = (District) rowObject;
                    loadJpgSelektedDistrict(dis);
                }
            }
        } else {

            removeDistrictMessage(rowIndex);
        }
    }

    /**
     *
     * Zoom wird in der Tabellenansicht nicht unterstützt.
     *
     * @param statusBar <i>StatusBar</i>
     */
    @Override
    public void actionPerformedZoomButtonIn(StatusBar statusBar) {
    }

    /**
     *
     * Zoom wird in der Tabellenansicht nicht unterstützt.
     *
     * @param statusBar <i>StatusBar</i>
     */
    @Override
    public void actionPerformedZoomButtonOut(StatusBar statusBar) {
    }

    /**
     *
     * In der Tabellenansicht werden keine neuen Objecte generiert.
     *
     * @return immer false
     */
    @Override
    public boolean actionPerformedCreateDistrict() {
        return false;
    }

    /**
     * Stores the mode that the mouse listener and actionPreformedRowSelected read on the next
     * click.
     */
    @Override
    public void actionPerformedRemoveDistrict(boolean removeDistrictFlag) {

        this.removeDistrictFlag = removeDistrictFlag;
    }

    /**
     *
     * Methode zum entfernen der Dateninhalte einer karte
     *
     * @param rowIndex welche row in der tabelle augewält wurde
     */
    private void removeDistrictMessage(int rowIndex) {

        // Only a DistrictTableModel can map the row index back to a District; with any other model
        // the method does nothing, not even the table refresh.
        if (this.table.getModel() instanceof DistrictTableModel) {

            District dis = (District) ((DistrictTableModel) this.table.getModel()).getObjectAt(rowIndex);

            String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
            String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
            String message = LocationTransform.getInstance().getLangValue("OnClickDistrictActionWarningText", "Achtung!\nSie sind in Begriff einen Bezirk zu löschen.");
            String frameText = LocationTransform.getInstance().getLangValue("OnClickDistrictActionFrameText", "Daten werden gelöscht");

            Object[] options = {okButton, chancelButton};
            // The district name is appended to the dialog title, e.g. "Daten werden gelöscht -
            // North".
            frameText += " - " + dis.getName();

            // The OK label is option 0, which JOptionPane reports as YES_OPTION (0); Cancel
            // returns 1 and closing the dialog returns CLOSED_OPTION (-1), so only OK goes on to
            // delete.
            int n = JOptionPane.showOptionDialog(null, message, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

            if (n == JOptionPane.YES_OPTION) {

                // The remaining cleanup runs only when the model really removed the row; a false
                // result leaves storage and properties untouched.
                if (((DistrictTableModel) this.table.getModel()).removeObject(dis)) {

                    // Only JPG projects record a per-district picture folder, under the keys
                    // "District<name>Path" and "District<name>Pic"; the folder is deleted only
                    // when the Pic key exists and the Path key has a value.
                    if (this.mapVersion != null && this.mapVersion.equals(GuiTablePanel.JPG_MAP_VERSION)) {

                        String path = "District" + dis.getName() + "Path";
                        String pic = "District" + dis.getName() + "Pic";

                        if (ProjectProperties.getInstance().containsKey(pic)) {

                            String folder = ProjectProperties.getInstance().getProperty(path);

                            if (folder != null) {

                                // Löscht die Ordner und Bilder
                                deleteTree(new File(folder));
                                File file = new File(folder);
                                file.delete();

                                // Both keys are removed before saving, so the saved properties no
                                // longer point at the deleted folder; a save failure is only
                                // logged, and the district removal still continues.
                                ProjectProperties.getInstance().remove(path);
                                ProjectProperties.getInstance().remove(pic);

                                try {
                                    ProjectProperties.getInstance().saveProperties();

                                } catch (IOException ex) {
                                    ProgramProperties.getInstance().loggException("GuiTablePanel removeDistrictMessage Methode", ex);
                                }
                            }
                        }
                    }

                    // The colour is read before the district is deleted so it can be sent to
                    // colour listeners afterwards.
                    Color disColor = dis.getColor();

                    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                    Transaction trans = pm.currentTransaction();
                    // The list removal and the stored-data deletion run inside one JDO transaction
                    // on the program's PersistenceManager; it is committed after the panels are
                    // cleared and the event is fired, and refreshAll then reloads the DistrictList
                    // state.
                    trans.begin();

                    DistrictList.getInstance().remove(dis);
                    DistrictMapActions.deleteDistrictData(pm, dis);

                    // leere die Panels
                    GuiSelectedDistrict.getInstance().clearPanel();
                    // The dependent views could still show the deleted district, so the value
                    // list, chart and detail panels are emptied after the selected-district panel.
                    GuiValueList.getInstance().clearPanel();
                    GuiChart.getInstance().clearPanel();
                    GuiDetail.getInstance().clearPanel();

                    // Announces the removed district's colour under COLOR_CHANCHE_EVENT_ID so that
                    // colour listeners can react to it.
                    ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(new ColorChancheEvent(this, ColorChooser.COLOR_CHANCHE_EVENT_ID, disColor));

                    trans.commit();
                    pm.refreshAll(DistrictList.getInstance());

                }
            }

            // Repaints the table whether the user confirmed or cancelled.
            this.table.updateUI();
        }
    }

    /**
     *
     * Methode welche die änderung des aktuellen Maps verarbeitet. <code>GuiProjectMapButton</code>
     *
     */
    @Override
    public void actionPerformedMapButton() {

        // Initialised as empty strings because they are assigned inside the try block but read
        // after it to build the map panel.
        String projectPath = "";
        String projectPic = "";
        String projectName = "";

        try {

            projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
            projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
            projectName = ProjectProperties.getInstance().getProperty("ProjectName");

            // The picture names "----none----.jpg" and "----none----.svg" mark a project without a
            // map; zoom is then hidden and the user is asked whether to load a map now.
            if (projectPic.equalsIgnoreCase("----none----.jpg") || projectPic.equalsIgnoreCase("----none----.svg")) {

                getZoomButtonIn().setVisible(false);
                getZoomButtonOut().setVisible(false);

                String optionNo = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
                String optionYes = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                String message = LocationTransform.getInstance().getLangValue("MapViewMessage", "Es wurde noch keine Karte für diesen Bezirk definiert.\n" + "Möchten Sie dies jetzt eine Karte definieren?");
                String frameText = LocationTransform.getInstance().getLangValue("MapViewFrameText", "Karte lade?");

                Object[] options = {optionYes, optionNo};

                // Choosing "Ja" (option 0, YES_OPTION) continues; "Nein" or closing the dialog
                // returns and stays in table view.
                int n = JOptionPane.showOptionDialog(null, message, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                if (n == JOptionPane.YES_OPTION) {

                    // A blank project name ends the method, because the picture loaders are called
                    // with that name.
                    if (!projectName.trim().equals("")) {

                        if (!this.mapVersion.equals("") && this.mapVersion.equals(GuiTablePanel.SVG_MAP_VERSION)) {
                            // A false result from the loader ends the method without switching to
                            // map view.
                            if (!GuiPictureLoader.showSVGPictureLoaderForDistrict(GuiDesktopFrame.getInstance(), true, projectName)) {
                                return;
                            }
                        } else if (!this.mapVersion.equals("") && this.mapVersion.equals(GuiTablePanel.JPG_MAP_VERSION)) {
                            if (!GuiPictureLoader.showJPGPictureLoaderForDistrict(GuiDesktopFrame.getInstance(), true, projectName)) {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }

            // Reached when a map already exists or the loader succeeded; the map view choice is
            // saved for the project.
            ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
            ProjectProperties.getInstance().saveProperties();
            // Read again after the loader ran, so the panel below uses the currently stored
            // picture name instead of the placeholder read earlier.
            projectPic = ProjectProperties.getInstance().getProperty("PojectPic");

        } catch (IOException ex) {

            // An IOException from saving is only logged; the map panel is still built below.
            ProgramProperties.getInstance().loggException("GuiTablePanel actionPerformedMapButton Methode", ex);

        }

        // The new panel replaces this one in GuiDistrict. The picture file is projectPath, the
        // separator from ProgramProperties and projectPic joined together, e.g. "maps", "/" and
        // "city.svg" give "maps/city.svg".
        if (!this.mapVersion.equals("") && this.mapVersion.equals(GuiTablePanel.SVG_MAP_VERSION)) {
            // create SVG Version
            GuiDistrict.getInstance().setDistrictPannel(new GuiSvgDistrictPanel(new SvgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion()), getDayVersion()));

        } else if (!this.mapVersion.equals("") && this.mapVersion.equals(GuiTablePanel.JPG_MAP_VERSION)) {
            // create JPG Version
            GuiDistrict.getInstance().setDistrictPannel(new GuiJPGDistrictPanel(new JpgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion()), getDayVersion()));
        }
    }

    /**
     *
     * Methode welche die änderung des aktuellen Tables verarbeitet. <code>GuiProjectTableButton</code>
     *
     */
    @Override
    public void actionPerformedTableButton() {

        try {
            // Only the project-wide view choice is saved; this panel already is the table view, so
            // nothing is rebuilt.
            ProjectProperties.getInstance().setProperty("DistrictViewing", "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();

        } catch (IOException ex) {

            ProgramProperties.getInstance().loggException("GuiTablePanel actionPerformedTableButton Methode", ex);

        }
    }

    /**
     *
     * Methode welche ein selektiertes <i>District</i> in der Tabelle orientiert
     *
     * @param dis Selektierter <i>District</i>
     */
    private void loadJpgSelektedDistrict(District dis) {

        // With a picture, the key "District<name>Viewing" decides the view. A missing key is a
        // first visit: it is saved as MAP_VIEWING and the JPG map is shown. MAP_VIEWING shows the
        // JPG map, TABLE_VIEWING shows the table panel, and any other value shows nothing.
        if (hasPicture(dis.getName())) {

            String viewingKey = "District" + dis.getName() + "Viewing";

            if (ProjectProperties.getInstance().getProperty(viewingKey) == null) {

                // A failed save is logged, and the map panel is still shown.
                try {
                    ProjectProperties.getInstance().setProperty(viewingKey, "MAP_VIEWING");
                    ProjectProperties.getInstance().saveProperties();

                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTablePanel loadJpgSelektedDistrict Methode", ex);
                }

                JpgCanvas canvas = new JpgCanvas(getPicturePath(dis.getName()), dis.getName(), getDayVersion());
                GuiJpgSelectedDistrictPanel guiPan = new GuiJpgSelectedDistrictPanel(dis, canvas, getDayVersion(), null);
                // updateData runs before the panel is handed to GuiSelectedDistrict, so the panel
                // is shown already filled.
                guiPan.updateData();

                GuiSelectedDistrict.getInstance().setPanel(guiPan);

            } else if (ProjectProperties.getInstance().getProperty(viewingKey).equals("MAP_VIEWING")) {

                JpgCanvas canvas = new JpgCanvas(getPicturePath(dis.getName()), dis.getName(), getDayVersion());
                GuiJpgSelectedDistrictPanel guiPan = new GuiJpgSelectedDistrictPanel(dis, canvas, getDayVersion(), null);
                guiPan.updateData();

                GuiSelectedDistrict.getInstance().setPanel(guiPan);

            } else if (ProjectProperties.getInstance().getProperty(viewingKey).equals("TABLE_VIEWING")) {

                GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, getDayVersion(), GuiTablePanel.JPG_MAP_VERSION));
            }
        } else {

            // Without a picture the district is forced to TABLE_VIEWING; the panel is set inside
            // the same try block, so a failed save skips showing it.
            try {
                ProjectProperties.getInstance().setProperty("District" + dis.getName() + "Viewing", "TABLE_VIEWING");
                ProjectProperties.getInstance().saveProperties();

                GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, getDayVersion(), GuiTablePanel.JPG_MAP_VERSION));

            } catch (IOException ex) {

                ProgramProperties.getInstance().loggException("GuiTablePanel loadJpgSelektedDistrict Methode", ex);
            }
        }
    }

    /**
     *
     * Methode welche ein selektiertes <i>District</i> in der Tabelle orientiert
     *
     * @param dis Selektierter <i>District</i>
     */
    private void loadSvgSelektedDistrict(District dis) {

        // Map view needs both a stored polygon and a non-blank project picture; if either is
        // missing, the district falls back to table view as in the JPG case.
        if (dis.getPosition() != null && !ProjectProperties.getInstance().getProperty("PojectPic").trim().equals("")) {

            String viewingKey = "District" + dis.getName() + "Viewing";

            // The viewing key follows the same rules as in the JPG case; a missing key is first
            // saved as MAP_VIEWING.
            if (ProjectProperties.getInstance().getProperty(viewingKey) == null) {

                try {
                    ProjectProperties.getInstance().setProperty(viewingKey, "MAP_VIEWING");
                    ProjectProperties.getInstance().saveProperties();

                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTablePanel loadSvgSelektedDistrict Methode", ex);
                }

                try {
                    String projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
                    String projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
                    // Batik parses the project SVG file again for each selection, so the clipping
                    // edits only this in-memory copy.
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                    String uri = new File(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic).toURI().toString();

                    // A read or parse failure raises IOException, which is logged and leaves the
                    // selected-district panel unchanged.
                    Document doc = factory.createDocument(uri);

                    Polygon polygon = dis.getPosition();
                    Shape shape = polygon;

                    // clipMap removes the layer holding all districts and narrows the viewBox to
                    // this polygon's bounds.
                    doc = clipMap((SVGDocument) doc, shape);

                    SvgCanvas svgcan = new SvgCanvas((SVGDocument) doc, dis.getName(), getDayVersion());
                    GuiSvgSelectedDistrictPanel guiPan = new GuiSvgSelectedDistrictPanel(svgcan, dis, null, getDayVersion());
                    guiPan.updateData();

                    GuiSelectedDistrict.getInstance().setPanel(guiPan);

                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTablePanel loadSvgSelektedDistrict Methode", ex);
                }
            } else if (ProjectProperties.getInstance().getProperty(viewingKey).equals("MAP_VIEWING")) {

                // Loads and clips the map the same way as on a first visit, but without saving the
                // key.
                try {
                    String projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
                    String projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                    String uri = new File(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic).toURI().toString();

                    Document doc = factory.createDocument(uri);

                    Polygon polygon = dis.getPosition();
                    Shape shape = polygon;

                    doc = clipMap((SVGDocument) doc, shape);

                    SvgCanvas svgcan = new SvgCanvas((SVGDocument) doc, dis.getName(), getDayVersion());
                    GuiSvgSelectedDistrictPanel guiPan = new GuiSvgSelectedDistrictPanel(svgcan, dis, null, getDayVersion());
                    guiPan.updateData();

                    GuiSelectedDistrict.getInstance().setPanel(guiPan);

                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTablePanel loadSvgSelektedDistrict Methode", ex);
                }

            } else if (ProjectProperties.getInstance().getProperty(viewingKey).equals("TABLE_VIEWING")) {

                // Passes SVG_MAP_VERSION to the table panel, where the JPG loader passes
                // JPG_MAP_VERSION.
                GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, getDayVersion(), GuiTablePanel.SVG_MAP_VERSION));
            }
        } else {

            // The district is forced to TABLE_VIEWING; as in the JPG case, a failed save skips
            // showing the panel.
            try {
                ProjectProperties.getInstance().setProperty("District" + dis.getName() + "Viewing", "TABLE_VIEWING");
                ProjectProperties.getInstance().saveProperties();

                GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, getDayVersion(), GuiTablePanel.SVG_MAP_VERSION));

            } catch (IOException ex) {

                ProgramProperties.getInstance().loggException("GuiTablePanel loadSvgSelektedDistrict Methode", ex);
            }
        }
    }

    /**
     *
     * Methode welche einen Spezialen <i>DistrictTableModel</i> generiert
     *
     * @param data Liste von districts.
     *
     * @return DistrictTable <i>DistrictTable</i>
     */
    private DistrictTable getDistrictTable(Vector<District> data) {

        // Four localised column headers in the order name, logger, status and position; the model
        // receives them with the data, a DistrictTableComperator and the panel's colour chooser.
        String columneOne = LocationTransform.getInstance().getLangValue("GuiTablePanelColumneOne", "Name");
        String columneTwo = LocationTransform.getInstance().getLangValue("GuiTablePanelColumneTwo", "Logger");
        String columneThree = LocationTransform.getInstance().getLangValue("GuiTablePanelColumneThree", "Status");
        String columneFour = LocationTransform.getInstance().getLangValue("GuiTablePanelColumneFour", "Position");

        Object[] header = {columneOne, columneTwo, columneThree, columneFour};
        DistrictTableModel tabelModel = new DistrictTableModel(header, data, new DistrictTableComperator(), super.getColorChooser());

        return new DistrictTable(tabelModel);
    }

    /**
     *
     * Methode welche einen <i>MouseListener</i> erzeugt.
     *
     * @return <i>MouseListener</i>
     */
    private MouseListener getMouseListener() {

        return new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // In create mode a single right-click asks the table to create a district in the
                // selected colour; if no colour is chosen, any click shows an error dialog
                // instead.
                if (getCreateDistrictFlag()) {

                    if (getSelectedColor().getColor() != null) {

                        // A right double-click delivers one event with click count 1 and then one
                        // with count 2, so only the first event creates a district.
                        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && e.getClickCount() == 1) {
                            table.generateNewDistrict(getSelectedColor());
                        }
                    } else {

                        String message = LocationTransform.getInstance().getLangValue("JPGandSVGDistrictPanelNoColorMessage", "Achtung!\n" + "Sie haben keine Farbe für den zu zeichnenden Bezirk ausgewählt.");
                        String frameText = LocationTransform.getInstance().getLangValue("JPGandSVGDistrictPanelNoColorFrameText", "Wahrnung");

                        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);

                    }
                } else {

                    // Outside create mode, a left double-click on the table selects the row;
                    // rowAtPoint returns -1 below the last row, and that case is skipped.
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && e.getSource().equals(table)) {

                        // hole selektiertes Objekt aus der Tabelle und verarbeite die Auswahl
                        int row = table.rowAtPoint(e.getPoint());

                        TableModel mod = table.getModel();

                        if (row > -1 && mod instanceof DistrictTableModel) {

                            Object rowObject = ((DistrictTableModel) mod).getObjectAt(row);

                            if (rowObject != null) {

                                actionPreformedRowSelected(rowObject, row);
                            }
                        }
                    } else if (e.getButton() == MouseEvent.BUTTON3 && !removeDistrictFlag) {
                        // rechte Maustaste: Farbe des Bezirks ändern
                        int row = table.rowAtPoint(e.getPoint());
                        // A right-click on a District row opens the colour menu at the click
                        // point; a click on an empty area gives null and opens no menu.
                        Object rowObject = row > -1 ? ((DistrictTableModel) table.getModel()).getObjectAt(row) : null;
                        if (rowObject instanceof District) {
                            ColorChooser.getInstance().showColorMenu(table, e.getX(), e.getY(), (District) rowObject);
                        }
                    }
                }
            }
        };
    }

    /**
     *
     * Methode welche den <i>AktivesPanel</i> leert.
     *
     */
    @Override
    public void clear() {

        // The table is cleared and its listener detached before the field is set to null, because
        // the stored listener is needed for that removal.
        if (this.table != null) {

            this.table.clear();
            if (this.mouseListener != null) {
                this.table.removeMouseListener(this.mouseListener);
            }

            this.table = null;
        }

        // removeAll drops the child components before the superclass clear runs.
        this.removeAll();

        super.clear();
    }

    /**
     * Checks whether a picture exists for the district.
     *
     * @param districtName name of the district
     * @return true if the district has a picture
     */
    private boolean hasPicture(String districtName) {

        // The lookup is keyed by the district's name.
        return ProjectProperties.getInstance().hasPicture(districtName);
    }

    /**
     * Returns the picture path of the district.
     *
     * @param districtName name of the district
     * @return path of the district picture
     */
    private String getPicturePath(String districtName) {

        return ProjectProperties.getInstance().getPicturePath(districtName);
    }

    /**
     *
     * Methode welche das Ploygon des aktuellen district ausschneidet.
     *
     * @param doc <i>SVGDocument</i>
     * @param shape Das Java <i>Shape</i> eines districts.
     *
     * @return <i>SVGDocument</i> Derzeitig ausgewählter District.
     */
    private SVGDocument clipMap(SVGDocument doc, Shape shape) {

        // Elements created in the standard SVG namespace are treated as SVG elements by Batik.
        String svgNS = "http://www.w3.org/2000/svg";

        // lösche Gruppe Districts
        Element element = doc.getElementById("Districts");

        // A map without a "Districts" element skips the removal; removeChild requires that element
        // to be a direct child of the root element.
        if (element != null) {

            // remove map group
            Element root = doc.getDocumentElement();
            root.removeChild(element);
        }

        // The new group "ActualDistrict" holds only the selected district's outline.
        Element group = doc.createElementNS(svgNS, "g");
        group.setAttribute("id", "ActualDistrict");

        // Create District poligon
        PolyInWork polywork = (PolyInWork) shape;

        // A margin of 3 user units on every side keeps the outline stroke from touching the edge
        // of the view.
        final int offset = 3;

        // linke obere Ecke
        Point2D topLeft = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getLeftTopPoint();
        // If the converter yields a top-left corner of (100,50), it moves to (97,47).
        topLeft.setLocation(topLeft.getX() - offset, topLeft.getY() - offset);

        // rechte untere Ecke
        Point2D bottomRight = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getRightButtonPoint();
        // A bottom-right corner of (300,200) moves to (303,203).
        bottomRight.setLocation(bottomRight.getX() + offset, bottomRight.getY() + offset);

        // Umriss des Districts
        Element districtPath = doc.createElementNS(svgNS, "path");
        districtPath.setAttribute("id", "Test2");
        // The path data is built by PolygonConverter from the polygon's point arrays and point
        // count.
        districtPath.setAttribute("d", new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getPolygonPointsForPath());
        
        // No fill and a red dashed stroke (9 on, 3 off) leave the map beneath the outline visible.
        districtPath.setAttribute("style", "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");

        group.appendChild(districtPath);

        // append map elem to doc
        doc.getRootElement().appendChild(group);

        // Create Viewport
        String viewBoxAttr = "" + topLeft.getX() + " " + topLeft.getY() + "  " + (bottomRight.getX() - topLeft.getX()) + " " + (bottomRight.getY() - topLeft.getY());

        // The viewBox is "minX minY width height"; with the corners above it is "97.0 47.0  206.0
        // 156.0", and the double space is an allowed SVG separator.
        doc.getRootElement().setAttributeNS(null, "viewBox", viewBoxAttr);
        // Width and height equal the viewBox size, so one user unit maps to one pixel.
        doc.getRootElement().setAttributeNS(null, "width", bottomRight.getX() - topLeft.getX() + "");
        doc.getRootElement().setAttributeNS(null, "height", bottomRight.getY() - topLeft.getY() + "");

        return doc;
    }

    /**
     *
     * Methode welche alle Dateien eines Ordners löscht.
     *
     * @param path Wo befindet sich der Ordner.
     *
     */
    private void deleteTree(File path) {

        // listFiles returns null when path is not a directory or cannot be read; then only the
        // final path.delete runs.
        File[] files = path.listFiles();

        if (files != null) {
            for (int i = 0; i
                    < files.length; i++) {
                // Subfolders are emptied recursively first because File.delete fails on a
                // non-empty directory.
                if (files[i].isDirectory()) {
                    deleteTree(files[i]);
                }
                files[i].delete();
            }
        }

        // The folder itself is removed last, once it is empty; a failed delete returns false
        // without throwing.
        path.delete();
    }

    /**
     * Does nothing in the table view.
     */
    @Override
    public void actionPreformedMoveMap() {
    }
}
