/*
 * Shows a selected district's acoustic loggers as a table and handles the base panel's button
 * callbacks for that view. Construction stores the map version and then runs jbInit, which builds
 * the table model from the district and sets up the sort and move buttons. The map-view button
 * saves "MAP_VIEWING" for the district and swaps the shown panel, through GuiSelectedDistrict, for
 * an SVG or JPG map panel chosen by mapVersion. On the SVG path the project map is loaded with
 * Batik and cropped to the district outline. Print and export pass the loggers in the table's
 * current row order, and the refresh methods rebuild the table model from the district.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;
import Model.Utilities.PolygonConverter;

import View.Export.GuiExportDialog;
import View.GuiDesktopFrame;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiPrint.GuiPrintDialog;
import View.GuiProjekt.GuiPictureLoader;
import View.GuiProjekt.SelectetDistrict.ButtonAction.SortAction;
import View.GuiProjekt.SelectetDistrict.DisTable.NewTabelModel;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.LoggerControl.InfoWriter.GuiInfoWriter;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jdo.PersistenceManager;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import kodo.query.KodoQuery;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class GuiTabelSelectedDistrictPanel extends GuiSelectedDistrictPanel {

    /**
     * Created in jbInit. It stays null if jbInit throws before the assignment, and the null checks
     * in clear, the refresh methods, print and export cover that case.
     */
    private SelectedDistrictTable table;
    /**
     * Compared with "Svg_Map_Version" and "Jpg_Map_Version" in actionPerformedMapViewButton. Any
     * other value leaves the map-view button without effect.
     */
    private String mapVersion;

    /**
     * Passes the double-buffer flag to the base panel and stores mapVersion before jbInit runs. An
     * exception from jbInit is logged and not rethrown, so the panel can exist with only part of
     * its setup done.
     */
    public GuiTabelSelectedDistrictPanel(boolean isDoubleBuffered, District _dis, int _dayVersion, final String mapVersion) {
        super(isDoubleBuffered, _dis, _dayVersion);
        this.mapVersion = mapVersion;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel GuiTabelSelectedDistrictPanel Methode", ex);
        }

    }

    /**
     * Same as the other constructor but without the double-buffer flag. Failures in jbInit are
     * likewise only logged.
     */
    public GuiTabelSelectedDistrictPanel(District _dis, int _dayVersion, final String mapVersion) {
        super(_dis, _dayVersion);
        this.mapVersion = mapVersion;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel GuiTabelSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * @inheritdoc
     **/
    @Override
    public void actionPerformedMoveLoggerValue() {
        // The null check skips the move dialog when no logger comes back for the selected row.
        AcousticLogger selLogger = table.getAcouisticLoggerForSelectedRow();
        if (selLogger != null) {
            // The day version comes from the program properties, not from getDayVersion(). The
            // three known strings map to 1, 14 or 21 days, and any other value opens nothing. The
            // last argument is true here, while the trash variant passes false.
            String dayVersion = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
            if (dayVersion.equals("ONE_DAY_VERSION")) {
                new GuiMoveMeasurement(1, selLogger, table.getDistrict(), true);
            } else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
                new GuiMoveMeasurement(14, selLogger, table.getDistrict(), true);
            } else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
                new GuiMoveMeasurement(21, selLogger, table.getDistrict(), true);
            }
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPerformedMoveLoggerValueFromTrash() {
        // The target district is the trash district, found by the trash project and trash district
        // names. It is created and persisted if it does not exist yet. The three branches below
        // are identical except for the day count 1, 14 or 21.
        AcousticLogger selLogger = table.getAcouisticLoggerForSelectedRow();
        String dayVersion = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
        final PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        if (dayVersion.equals("ONE_DAY_VERSION")) {
            District dis = null;
            // The two execute arguments bind to :projname and :disname.
            KodoQuery query = (KodoQuery) pm.newQuery(District.class,
                    "projectName == :projname && name == :disname");
            Collection<?> results = (Collection) query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
            Iterator<?>itr = results.iterator();
            // The loop keeps the last match, so the last returned district wins if several match.
            // If nothing matches, dis stays null.
            while (itr.hasNext()) {
                dis = (District) itr.next();
            }
            // Closes the result collection before any transaction starts below.
            query.close(results);
            // The missing trash district is created with Color.black and a null third argument,
            // and committed in its own transaction before the dialog gets it.
            if (dis == null) {
                pm.currentTransaction().begin();
                dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }
            new GuiMoveMeasurement(1, selLogger, dis, false);

        } else
        if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
            District dis = null;
            KodoQuery query = (KodoQuery) pm.newQuery(District.class,
                    "projectName == :projname && name == :disname");
            Collection<?> results = (Collection) query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
            Iterator<?>itr = results.iterator();
            while (itr.hasNext()) {
                dis = (District) itr.next();
            }
            query.close(results);
            if (dis == null) {
                pm.currentTransaction().begin();
                dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }
            new GuiMoveMeasurement(14, selLogger, dis, false);
        } else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
            District dis = null;
            KodoQuery query = (KodoQuery) pm.newQuery(District.class,
                    "projectName == :projname && name == :disname");
            Collection<?> results = (Collection) query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
            Iterator<?>itr = results.iterator();
            while (itr.hasNext()) {
                dis = (District) itr.next();
            }
            query.close(results);
            if (dis == null) {
                pm.currentTransaction().begin();
                dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }
            new GuiMoveMeasurement(21, selLogger, dis, false);
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPerformedZoomButtonIn(StatusBar statusBar) {
        //in table view no function nessery.
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPerformedZoomButtonOut(StatusBar statusBar) {
        //in table view no function nessery.
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPerformedTableViewButton() {
        try {
            // The key is built from the district name, so "Nord" gives "DistrictNordViewing". This
            // only records and saves the choice and does not swap the shown panel. A failed save
            // is logged.
            ProjectProperties.getInstance().setProperty("District" + getDistrictName() + "Viewing", "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();
        } catch (IOException ex) {
            ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel actionPerformedTableViewButton Methode", ex);
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPerformedMapViewButton() {
        // Values read up front. picPath is read again later in the JPG branch after the picture
        // loader has run.
        String projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
        String projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
        String projectName = ProjectProperties.getInstance().getProperty("ProjectName");
        String picPath = ProjectProperties.getInstance().getPicturePath(getDistrictName());
        // The SVG branch needs a district with a position polygon. Otherwise it only shows a
        // localized message.
        if (!mapVersion.equals("") && mapVersion.equals("Svg_Map_Version")) {
            if (getDistrict() != null && getDistrict().getPosition() != null) {
                try {
                    // The view choice is saved before the map is built. If saving fails, the
                    // method returns and the table view stays in place.
                    ProjectProperties.getInstance().setProperty("District" + getDistrictName() + "Viewing", "MAP_VIEWING");
                    ProjectProperties.getInstance().saveProperties();
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", ex);
                    return;
                }

                try {
                    // Batik's SAX factory uses the configured XML parser. The map file is the
                    // project path joined with the project picture name, turned into a file URI.
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                    String uri = new java.io.File(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic).toURI().toString();
                    Document doc = factory.createDocument(uri);
                    Polygon pol = getDistrict().getPosition();
                    // clipMap changes the loaded document in place: it draws the district outline
                    // and crops the view to it.
                    doc = clipMap((SVGDocument) doc, pol);

                    // The new panel is filled by updateData before setPanel replaces the current
                    // table view.
                    SvgCanvas svgcan = new SvgCanvas((SVGDocument) doc, getDistrict().getName(), getDayVersion());
                    GuiSvgSelectedDistrictPanel guiPan = new GuiSvgSelectedDistrictPanel(svgcan, getDistrict(), null, getDayVersion());
                    guiPan.updateData();
                    GuiSelectedDistrict.getInstance().setPanel(guiPan);
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", ex);
                    return;
                }
            } else {
                // The text is localized with a German fallback. The user is told to pick a map and
                // draw the district first.
                String message = LocationTransform.getInstance().getLangValue("GuiTabelSelectedDistrictPanelMapViewSVGMessage",
                        "Es kann für diesen Bezirk keine Kartenansicht erstellt werden.\nBitte wählen Sie zuerst eine Karte im Bezirksfenster und zeichnen Sie dort den Bezirk ein.");
                String frameText = LocationTransform.getInstance().getLangValue("GuiTabelSelectedDistrictPanelMapViewSVGFrameText", "Karte lade!");
                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (!mapVersion.equals("") && mapVersion.equals("Jpg_Map_Version")) {
            // With no picture for the district yet, the zoom buttons are hidden and the user is
            // asked whether to define one.
            if (!ProjectProperties.getInstance().hasPicture(getDistrictName())) {
                try {
                    getZoomButtonIn().setVisible(false);
                    getZoomButtonOut().setVisible(false);
                    String message = LocationTransform.getInstance().getLangValue("MapViewMessage",
                            "Es wurde noch keine Karte für diesen Bezirk definiert.\nMöchten Sie dies jetzt eine Karte definieren?");
                    String frameText = LocationTransform.getInstance().getLangValue("MapViewFrameText", "Karte lade?");
                    String optionYes = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                    String optionNo = LocationTransform.getInstance().getLangValue("optionNo", "No");
                    Object[] options = {optionYes, optionNo};
                    // showOptionDialog returns the index of the chosen option. Index 0 ("Yes")
                    // equals YES_OPTION (0), so only that choice continues. "No" (1) and closing
                    // the dialog (-1) return.
                    if (JOptionPane.showOptionDialog(null, message, frameText,
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[0]) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // If the project or district name is blank, nothing more happens after the
                    // dialog, and the zoom buttons stay hidden.
                    if (!projectName.trim().equals("") && !getDistrictName().trim().equals("")) {
                        // Only when the loader reports success is MAP_VIEWING saved and the
                        // picture path read again. The value read at the start of the method
                        // predates the loader.
                        if (GuiPictureLoader.showJPGPictureLoaderForSelectedDistrict(GuiDesktopFrame.getInstance(), true, projectName, getDistrictName())) {
                            ProjectProperties.getInstance().setProperty("District" + getDistrictName() + "Viewing", "MAP_VIEWING");
                            ProjectProperties.getInstance().saveProperties();
                            picPath = ProjectProperties.getInstance().getPicturePath(getDistrictName());
                            JpgCanvas canvas = new JpgCanvas(picPath, getDistrictName(), getDayVersion());
                            GuiJpgSelectedDistrictPanel guiPan = new GuiJpgSelectedDistrictPanel(getDistrict(), canvas, getDayVersion(), null);
                            guiPan.updateData();
                            GuiSelectedDistrict.getInstance().setPanel(guiPan);
                        } else {
                            return;
                        }
                    }
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", ex);
                    return;
                }
            } else {

                // A picture already exists, so the choice is saved first and the JPG view is shown
                // right away. A failed save aborts the switch.
                try {
                    ProjectProperties.getInstance().setProperty("District" + getDistrictName() + "Viewing", "MAP_VIEWING");
                    ProjectProperties.getInstance().saveProperties();
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", ex);
                    return;
                }
                JpgCanvas canvas = new JpgCanvas(picPath, getDistrictName(), getDayVersion());

                //kartenansicht darstellen
                GuiJpgSelectedDistrictPanel guiPan = new GuiJpgSelectedDistrictPanel(getDistrict(), canvas, getDayVersion(), null);
                guiPan.updateData();
                GuiSelectedDistrict.getInstance().setPanel(guiPan);
            }
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPreformedMoveMap() {
        //in table  view you can not move the map
    }

    /**
     * Diese Methode zeichnet den übergebenen Bezirk in das SVG Dokument ein
     * und beschneidet die Ansicht (viewBox) auf den Bezirk.
     *
     * @param svgDocument
     *            das SVG Dokument in das der Bezirk eingezeichnet werden soll.
     * @param shape,
     *            auf den das SVG Dokument beschniten werden soll.
     * @return das beschnittene SVG Dokument.
     */
    private Document clipMap(SVGDocument svgDocument, Shape shape) {

        // Namespace for the created SVG elements, so they are real SVG elements and not plain XML.
        final String svgNS = "http://www.w3.org/2000/svg";

        SVGDocument doc = svgDocument;

        // An existing element with id "Districts" is removed. DOM removeChild needs it to be a
        // direct child of the root element.
        Element districtsElement = doc.getElementById("Districts");
        if (districtsElement != null) {
            doc.getDocumentElement().removeChild(districtsElement);
        }

        //Bezirksumriss einzeichnen.
        Element group = doc.createElementNS(svgNS, "g");
        group.setAttribute("id", "ActualDistrict");

        // The passed shape must actually be a PolyInWork at runtime, or the cast throws
        // ClassCastException.
        PolyInWork polywork = (PolyInWork) shape;
        // Pads the bounding box by 3 units on each side. Example: top-left (100,50) and
        // bottom-right (200,120) become (97,47) and (203,123).
        int offset = 3;
        Point2D topLeft = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getLeftTopPoint();
        topLeft.setLocation(topLeft.getX() - offset, topLeft.getY() - offset);
        Point2D bottomRight = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getRightButtonPoint();
        bottomRight.setLocation(bottomRight.getX() + offset, bottomRight.getY() + offset);

        Element districtPath = doc.createElementNS(svgNS, "path");
        // The path's d attribute comes from the polygon points. It is drawn as a dashed red line
        // with no fill.
        districtPath.setAttribute("id", "Test2");

        districtPath.setAttribute("d", new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getPolygonPointsForPath());
        districtPath.setAttribute("style",
                "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
        group.appendChild(districtPath);

        // Appended as the last child of the root, so in SVG paint order it is drawn over the map.
        doc.getRootElement().appendChild(group);

        // The viewBox is x, y, width and height of the padded box. The example above gives "97.0
        // 47.0  106.0 76.0", because double concatenation adds ".0".
        String viewBoxAttr = topLeft.getX() + " " + topLeft.getY() + "  " + (bottomRight.getX() - topLeft.getX()) + " " + (bottomRight.getY() - topLeft.getY());
        doc.getRootElement().setAttributeNS(null, "viewBox", viewBoxAttr);
        // Width and height equal the viewBox size, so one user unit maps to one pixel, e.g. 106.0
        // by 76.0.
        doc.getRootElement().setAttributeNS(null, "width", (bottomRight.getX() - (topLeft.getX())) + "");
        doc.getRootElement().setAttributeNS(null, "height", (bottomRight.getY() - (topLeft.getY())) + "");
        return doc;
    }

    private void jbInit() throws Exception {
        // The class loader resolves the icon paths below. A missing resource makes ImageIcon
        // throw, which the constructors catch and log, leaving the later buttons unconfigured.
        ClassLoader cl = getClass().getClassLoader();

        //hier brauch Ich ein spezielles Modell
        NewTabelModel mod = new NewTabelModel(getDistrict());
        // The table gets a model built from the district plus the day version, and addTable places
        // it in the base panel.
        table = new SelectedDistrictTable(mod, getDayVersion());

        JScrollPane scrlPan = new JScrollPane();
        scrlPan.getViewport().add(table);
        addTable(table);

        // Each sort button gets a SortAction with its own index: 3 for leak state, 1 for location
        // name, 2 for receiving date and 0 for serial number. setAction comes before setIcon,
        // because setAction resets button properties from the action and would otherwise replace
        // the icon.
        getSortByLeakeStateButton().setAction(new SortAction(3, table));
        getSortByLeakeStateButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortLeck.png")));
        getSortByLeakeStateButton().setMargin(new Insets(0, 0, 0, 0));
        getSortByLeakeStateButton().setBorderPainted(false);
        getSortByLeakeStateButton().setFocusPainted(false);
        // Each button registers its tooltip key and then calls updateLastObject, the same pair for
        // every button here.
        LocationTransform.getInstance().addToolTipItem(getSortByLeakeStateButton(), "ToolTipgetSortByLeakButton");
        LocationTransform.getInstance().updateLastObject();

        getSortByLocationNameButton().setAction(new SortAction(1, table));
        getSortByLocationNameButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortLock.png")));
        getSortByLocationNameButton().setMargin(new Insets(0, 0, 0, 0));
        getSortByLocationNameButton().setBorderPainted(false);
        getSortByLocationNameButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getSortByLocationNameButton(), "ToolTipgetSortByLocationNameButton");
        LocationTransform.getInstance().updateLastObject();

        getSortByRecivingDateButton().setAction(new SortAction(2, table));
        getSortByRecivingDateButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortTime.png")));
        getSortByRecivingDateButton().setMargin(new Insets(0, 0, 0, 0));
        getSortByRecivingDateButton().setBorderPainted(false);
        getSortByRecivingDateButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getSortByRecivingDateButton(), "ToolTipgetSortByRecivingDateButton");
        LocationTransform.getInstance().updateLastObject();

        getSortBySerialNumberButton().setAction(new SortAction(0, table));
        getSortBySerialNumberButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortID.png")));
        getSortBySerialNumberButton().setMargin(new Insets(0, 0, 0, 0));
        getSortBySerialNumberButton().setBorderPainted(false);
        getSortBySerialNumberButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getSortBySerialNumberButton(), "ToolTipgetSortBySerialNumberButton");
        LocationTransform.getInstance().updateLastObject();

        // Only the icon and look are set for the two move buttons. Their handlers are the
        // overridden methods above.
        getMoveLoggerValueButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/MoveLogger.png")));
        getMoveLoggerValueButton().setMargin(new Insets(0, 0, 0, 0));
        getMoveLoggerValueButton().setBorderPainted(false);
        getMoveLoggerValueButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getMoveLoggerValueButton(), "ToolTipgetMoveLoggerValueButton");
        LocationTransform.getInstance().updateLastObject();

        getMoveLoggerValueFromTrashButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/RecycleOut.png")));
        getMoveLoggerValueFromTrashButton().setMargin(new Insets(0, 0, 0, 0));
        getMoveLoggerValueFromTrashButton().setBorderPainted(false);
        getMoveLoggerValueFromTrashButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getMoveLoggerValueFromTrashButton(), "ToolTipgetgetMoveLoggerValueFromTrashButton");
        LocationTransform.getInstance().updateLastObject();
    }

    /**
     * @inheritdoc
     **/
    @Override
    public void clear() {
        // The table is cleared first, then the child components are removed, and only then does
        // the base class clear.
        if (table != null) {
            table.clear();
        }
        this.removeAll();
        super.clear();
    }

    /**
     * @inheritdoc 
     **/
    @Override
    public void repaintWithNewData() {
        // The base refresh runs first. The table then gets a fresh model built from the current
        // district, so rows reflect the latest data.
        super.repaintWithNewData();

        if (table != null) {
            // Swing models must be replaced on the event dispatch thread. Off that thread,
            // invokeAndWait blocks the caller until the new model is set.
            if (SwingUtilities.isEventDispatchThread()) {
                table.setModel(new NewTabelModel(this.getDistrict()));
                table.updateUI();
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            table.setModel(new NewTabelModel(getDistrict()));
                            table.updateUI();
                        }
                    });
                } catch (InterruptedException ex) {
                    // Interruption and exceptions thrown inside the runnable are only logged, so
                    // the caller goes on even if the table was not refreshed.
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel repaintWithNewData", ex);
                } catch (InvocationTargetException ex) {
                    ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel repaintWithNewData", ex);
                }
            }
        }
    }

    /**
     * @inheritdoc 
     **/
    @Override
    public void updateData() {
        // Same model rebuild as repaintWithNewData, but it runs directly on the calling thread.
        super.updateData();
        if (table != null) {
            NewTabelModel mod = new NewTabelModel(this.getDistrict());
            table.setModel(mod);
            table.updateUI();
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPreformedPrintButton() {
        if (table != null) {
            String titelString = LocationTransform.getInstance().getLangValue("GuiPrintDialogFrameTitel", "Druckauswahl");
            Collection<AcousticLogger> col = new LinkedList<AcousticLogger>();
            AcousticLogger log;
            int ser = 0;
            // Rows are read in their displayed order, so a sort changes the print order. Column 0
            // holds the AcousticLogger, whose serial number looks up the logger in the district
            // via get.
            for (int i = 0; i < table.getRowCount(); i++) {
                ser = ((AcousticLogger) table.getValueAt(i, 0)).getSerialNumber();
                log = table.getDistrict().getAcousticsLogger().get(ser);
                col.add(log);
            }
            // With no rows, the dialog is opened with the district only, through the other
            // constructor.
            if (col.size() > 0) {
                new GuiPrintDialog(null, titelString, true, col, table.getDistrict());
            } else {
                new GuiPrintDialog(null, titelString, true, table.getDistrict());
            }
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPrintMapButton() {
        //in table view there is no map to print
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPreformedExportButton() {
        if (table != null) {
            String titelString = LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel", "Exportauswahl");
            Collection<AcousticLogger> col = new LinkedList<AcousticLogger>();
            AcousticLogger log;
            int ser = 0;
            // Same collection as for printing, in the current row order. Unlike print, the
            // dialog's owner is the desktop frame.
            for (int i = 0; i < table.getRowCount(); i++) {
                ser = ((AcousticLogger) table.getValueAt(i, 0)).getSerialNumber();
                log = table.getDistrict().getAcousticsLogger().get(ser);
                col.add(log);
            }
            if (col.size() > 0) {
                new GuiExportDialog(GuiDesktopFrame.getInstance(), titelString, true, col, table.getDistrict());
            } else {
                new GuiExportDialog(GuiDesktopFrame.getInstance(), titelString, true, table.getDistrict());
            }
        }
    }

    /** 
     * @inheritdoc 
     **/
    @Override
    public void actionPreformedWriteInfoButton() {
        // The day version is passed as a string from getDayVersionString. The info dialog opens
        // only when the panel has a district.
        String dayVersion = this.getDayVersionString();
        District dis = this.getDistrict();
        if (dis != null) {
            String titelString = LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel", "Beschreibungen übertragen");
            new GuiInfoWriter(GuiDesktopFrame.getInstance(), titelString, true, dis, dayVersion);
        }
    }

    @Override
    public void actionPerformedZoomOutToAllButton() {
        //diese Funktion ergibt bei der Tabellendarstellung keinen Sinn.
    }

    @Override
    public void actionPerformedZoomToLocationButton() {
        //diese Funktion bringt in der Tabellendarstellung nichts
    }
}
