/*
 * Builds the shared frame for a district view: a toolbar of icon buttons across the top, a status
 * bar at the bottom, and a center area that holds either a map (a location tree plus a canvas) or
 * a table. Subclasses supply the content by calling addCanvas or addTable and receive every
 * toolbar click through the abstract actionPerformed… hooks, which actionPerformed dispatches by
 * event source. The panel also owns the pan-mode toggle, which disables every other toolbar button
 * while it is active. askForLocationNaming, usually reached through updateData on the event
 * thread, finds loggers without a location and, if the user agrees, stores a numbered location for
 * each through the shared PersistenceManager.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.StatusBar;
import View.Utilities.ProcessingBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.batik.swing.JSVGCanvas;

/**
 * <p>Diese Abstrakte Klasse dient als Grundgerüst für eine Programmansicht zur Darstellung eines Gebietes.
 * In der panel Componente befindet sich eine ToolBar und eine StatusBar.</p>
 * <p>In der Kartenansicht befindet sich ein Baum mit den<br>
 * darin enthaltenen Standorte und Akustik logger neben der Karte.</p>
 * <p>In der Tabellenansicht wird eine Tabellen Componente dargestellt.</p>
 *
 * @see DistrictTree2
 * @see Location
 * @see District
 * @see AcousticLogger
 */
public abstract class GuiSelectedDistrictPanel extends JPanel implements ActionListener {
    /**
     * Panel componente in dem sich die Menüs befinden
     */
    private JToolBar menuePanel;
    /**
     * Panel in dem der Baum dargestellt wird
     */
    private JPanel loggerPanel;
    /**
     * Baum mit den Standorte punkten
     */
    private DistrictTree2 loggerTree;
    /**
     * Vergrößern Button
     */
    private JButton zoomButtonIn;
    /**
     * Verringern Button
     */
    private JButton zoomButtonOut;
    /**
     * Logger wieder im Gebiet verfügbar machen (Trashcan)
     */
    private JButton moveLoggerValueFromTrash;
    /**
     * Logger auf einen anderen Standort stecken button
     */
    private JButton moveLoggerValue;
    /**
     * Map View button (Kartenansicht)
     */
    private JButton mapViewButton;
    /**
     * Table view button (Tabellenansicht)
     */
    private JButton tableViewButton;
    /**
     * Sortiert nach der Standort Seriennummer
     */
    private JButton sortBySerialNumberButton;
    /**
     * Sortiert nach dem Standort namen
     */
    private JButton sortByLocationNameButton;
    /**
     * Sortiert nach dem letzten Aufzeichnungsdatum (Empfangsdatum)
     */
    private JButton sortByRecivingDateButton;
    /**
     * Sortiert nach dem letzten Rohrleckagezustand
     */
    private JButton sortByLeakeStateButton;
    /**
     * Drucken Button
     */
    private JButton printButton;
    /**
     * Statuszeile
     */
    private StatusBar statusBar;
    /**
     * Zoomt auf die ganze Planlandkarte zurück
     */
    private JButton zoomOutToAll;
    /**
     * Zoomt auf einen Logger
     */
    private JButton zoomToLocation;
    /**
     * Druckt die planlandkarte
     */
    private JButton printMap;
    /**
     * Exportiert die Daten
     */
    private JButton export;
    /**
     * Schreibt die Standortinformationen
     */
    private JButton writeInfo;
    /**
     * Button um die Planlandkarte verschieben zu können
     */
    private JButton moveMape;
    /**
     * Flag ob der Kartenverschiebemodus aktiv ist
     */
    private boolean moveMapButtonFlag;


    /**
     * Querverbindung zum Gebiet Model
     */
    private District district;
    /**
     * für die Entscheidung wie lang die Aufzeichnungsdauer war
     */
    private int dayVersion = 0;

    /**
     * Kompletter Kostruktor
     *
     * @param layout           Layout Manger
     * @param isDoubleBuffered
     *                         Doppelt buffer
     * @param _dis             Gebiet
     * @param _dayVersion      Integer AufzeichnungDauer 1, 14 oder 21
     */
    public GuiSelectedDistrictPanel(LayoutManager layout, boolean isDoubleBuffered, District _dis, int _dayVersion) {
        super(layout, isDoubleBuffered);
        // district and dayVersion must be set before addCanvas runs, because it builds the tree
        // from both; jbInit itself does not read them.
        district = _dis;
        dayVersion = _dayVersion;
        // An exception from jbInit is logged and swallowed, so the constructor still returns; any
        // field assigned after the failing step stays null.
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * Kompletter Kostruktor
     *
     * @param layout      Layout Manger
     * @param _dis        Gebiet
     * @param _dayVersion Integer AufzeichnungDauer 1, 14 oder 21
     */
    public GuiSelectedDistrictPanel(LayoutManager layout, District _dis, int _dayVersion) {
        // The layout passed here is replaced by jbInit, which always installs a BorderLayout; the
        // same holds for the first constructor.
        super(layout);
        district = _dis;
        dayVersion = _dayVersion;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * Kostruktor
     *
     * @param isDoubleBuffered
     *                         Doppelt buffer
     * @param _dis             Gebiet
     * @param _dayVersion      Integer AufzeichnungDauer 1, 14 oder 21
     */
    public GuiSelectedDistrictPanel(boolean isDoubleBuffered, District _dis, int _dayVersion) {
        super(isDoubleBuffered);
        district = _dis;
        dayVersion = _dayVersion;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * Kostruktor
     *
     * @param _dis        Gebiet
     * @param _dayVersion Integer AufzeichnungDauer 1, 14 oder 21
     */
    public GuiSelectedDistrictPanel(District _dis, int _dayVersion) {
        // The no-layout JPanel constructor runs implicitly here; jbInit still switches the panel
        // to BorderLayout.
        district = _dis;
        dayVersion = _dayVersion;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * Erzeugt die Componenten
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Images are resolved through the class loader, so the paths are relative to the classpath
        // root. A path that is not found yields a null URL, the ImageIcon constructor then fails,
        // and jbInit stops at that point.
        ClassLoader cl = this.getClass().getClassLoader();
        // BorderLayout is required: later code adds with "North", "South", "West" and "Center"
        // constraints, and removeAddedComponent casts getLayout() to BorderLayout.
        setLayout(new BorderLayout());

        menuePanel = new JToolBar();

        // The zoom, move-logger and sort buttons are created here without icons or tooltips;
        // callers configure them through the public getters.
        zoomButtonIn = new JButton();

        zoomButtonOut = new JButton();

        moveLoggerValue = new JButton();

        moveLoggerValueFromTrash = new JButton();

        mapViewButton = new JButton();
        mapViewButton.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/Map.png")));
        mapViewButton.setMargin(new Insets(0, 0, 0, 0));
        mapViewButton.setBorderPainted(false);
        mapViewButton.setFocusPainted(false);
        // Each translated item is registered under a language key and then followed by
        // updateLastObject; every button with an icon uses the same pairing.
        LocationTransform.getInstance().addToolTipItem(mapViewButton, "GuiDistrictPanelToolTipMapView");
        LocationTransform.getInstance().updateLastObject();

        tableViewButton = new JButton();
        tableViewButton.setIcon(new ImageIcon(cl.getResource("images/Table.gif")));
        tableViewButton.setMargin(new Insets(0, 0, 0, 0));
        tableViewButton.setBorderPainted(false);
        tableViewButton.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(tableViewButton, "GuiDistrictPanelToolTipTableView");
        LocationTransform.getInstance().updateLastObject();

        // The four sort buttons get no listener in this class, so clicks on them never reach
        // actionPerformed; a caller must attach its own listener through the getters.
        sortByLeakeStateButton = new JButton();

        sortByLocationNameButton = new JButton();

        sortByRecivingDateButton = new JButton();

        sortBySerialNumberButton = new JButton();

        printButton = new JButton();
        printButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Print.png")));
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setBorderPainted(false);
        printButton.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(printButton, "ToolTipPrintSelDistrictButton");
        LocationTransform.getInstance().updateLastObject();

        zoomOutToAll = new JButton();
        zoomOutToAll.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/ZoomReset.png")));
        zoomOutToAll.setMargin(new Insets(0, 0, 0, 0));
        zoomOutToAll.setBorderPainted(false);
        zoomOutToAll.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(zoomOutToAll, "ToolTipZoomOutAll");
        LocationTransform.getInstance().updateLastObject();

        zoomToLocation = new JButton();
        zoomToLocation.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/ZoomLocation.png")));
        zoomToLocation.setMargin(new Insets(0, 0, 0, 0));
        zoomToLocation.setBorderPainted(false);
        zoomToLocation.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(zoomToLocation, "ToolTipZoomToLocation");
        LocationTransform.getInstance().updateLastObject();

        printMap = new JButton();
        printMap.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/PrintMap.png")));
        printMap.setMargin(new Insets(0, 0, 0, 0));
        printMap.setBorderPainted(false);
        printMap.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(printMap, "ToolTipPrintMap");
        LocationTransform.getInstance().updateLastObject();

        export = new JButton();
        export.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Export.png")));
        export.setMargin(new Insets(0, 0, 0, 0));
        export.setBorderPainted(false);
        export.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(export, "ToolTipExportData");
        LocationTransform.getInstance().updateLastObject();


        writeInfo = new JButton();
        writeInfo.setIcon(new ImageIcon(cl.getResource("images/LocInfToRec.gif")));
        writeInfo.setMargin(new Insets(0, 0, 0, 0));
        writeInfo.setBorderPainted(false);
        writeInfo.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(writeInfo, "ToolTipLocInfToRec");
        LocationTransform.getInstance().updateLastObject();

        // Pan mode starts off. Only the moveMape branch of actionPerformed flips this flag.
        moveMapButtonFlag = false;
        moveMape = new JButton();
        moveMape.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/Hand.png")));
        moveMape.setMargin(new Insets(0, 0, 0, 0));
        moveMape.setBorderPainted(false);
        moveMape.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(moveMape, "ToolTipMoveMap");
        LocationTransform.getInstance().updateLastObject();

        statusBar = new StatusBar();

        // Toolbar order: zoom and pan tools, view switch, sort buttons, logger actions, then print
        // and export, with a separator between each group.
        menuePanel.add(zoomButtonIn);
        menuePanel.add(zoomButtonOut);
        menuePanel.add(zoomToLocation);
        menuePanel.add(zoomOutToAll);
        menuePanel.add(moveMape);

        menuePanel.addSeparator();

        menuePanel.add(mapViewButton);
        menuePanel.add(tableViewButton);

        menuePanel.addSeparator();

        menuePanel.add(sortBySerialNumberButton);
        menuePanel.add(sortByLocationNameButton);
        menuePanel.add(sortByLeakeStateButton);
        menuePanel.add(sortByRecivingDateButton);

        menuePanel.addSeparator();

        menuePanel.add(moveLoggerValue);
        menuePanel.add(moveLoggerValueFromTrash);
        menuePanel.add(writeInfo);

        menuePanel.addSeparator();

        menuePanel.add(printButton);
        menuePanel.add(printMap);
        menuePanel.add(export);

        // Only North and South are filled here; West and Center stay empty until addCanvas or
        // addTable fills them.
        this.add("North", menuePanel);
        this.add("South", statusBar);

        // Every button except the four sort buttons routes its clicks to this panel's
        // actionPerformed; clear() removes the same set of listeners.
        zoomButtonIn.addActionListener(this);
        zoomButtonOut.addActionListener(this);
        moveLoggerValue.addActionListener(this);
        moveLoggerValueFromTrash.addActionListener(this);
        mapViewButton.addActionListener(this);
        tableViewButton.addActionListener(this);
        printButton.addActionListener(this);

        zoomOutToAll.addActionListener(this);
        zoomToLocation.addActionListener(this);

        printMap.addActionListener(this);
        export.addActionListener(this);

        writeInfo.addActionListener(this);

        moveMape.addActionListener(this);
    }

    /**
     * Fügt zb. die canvas hinzu
     *
     * @param canvas mit drin den Standorte
     */
    public void addCanvas(JSVGCanvas canvas) {
        // The map tools are made visible again because addTable hides them.
        zoomButtonIn.setVisible(true);
        zoomButtonOut.setVisible(true);
        zoomOutToAll.setVisible(true);
        zoomToLocation.setVisible(true);
        moveMape.setVisible(true);
        printMap.setVisible(true);

        // The tree panel is kept in a field so that removeAddedComponent can recognise and remove
        // it later.
        loggerPanel = new JPanel(new BorderLayout());
        TitledBorder borderLeft = BorderFactory.createTitledBorder("LeftBorder");
        LocationTransform.getInstance().addItem(borderLeft, "GuiSelectedDistrictPanelLeftBorder");
        LocationTransform.getInstance().updateLastObject();
        loggerPanel.setBorder(borderLeft);

        // A new tree is built on each call from the current district and dayVersion; before the
        // first call, loggerTree is null.
        loggerTree = new DistrictTree2(district, dayVersion);

        JScrollPane scrlPan = new JScrollPane();
        scrlPan.getViewport().add(loggerTree);
        // Only the width matters in the West slot: BorderLayout uses the preferred width, 250
        // pixels, and stretches the height to fill the panel, so the 10 is overridden.
        scrlPan.setPreferredSize(new Dimension(250, 10));
        loggerPanel.add("Center", scrlPan);

        JPanel mapPanel = new JPanel(new BorderLayout());
        // The canvas is wrapped in mapPanel, which becomes the CENTER component;
        // removeAddedComponent finds and removes it through that layout slot.
        mapPanel.add("Center", canvas);
        TitledBorder borderRight = BorderFactory.createTitledBorder("RightBorder");
        LocationTransform.getInstance().addItem(borderRight, "GuiSelectedDistrictPanelRightBorder");
        LocationTransform.getInstance().updateLastObject();
        mapPanel.setBorder(borderRight);

        this.add("West", loggerPanel);
        this.add("Center", mapPanel);
        this.repaint();
    }

    /**
     * Fügt zb. die canvas hinzu
     *
     * @param canvas mit drin den Standorte
     */
    public void addCanvas(JpgCanvas canvas) {
        // Same steps as the JSVGCanvas overload, with only the canvas type changed; the two bodies
        // need to stay in step.
        zoomButtonIn.setVisible(true);
        zoomButtonOut.setVisible(true);
        zoomOutToAll.setVisible(true);
        zoomToLocation.setVisible(true);
        moveMape.setVisible(true);
        printMap.setVisible(true);

        loggerPanel = new JPanel(new BorderLayout());
        TitledBorder borderLeft = BorderFactory.createTitledBorder("LeftBorder");
        LocationTransform.getInstance().addItem(borderLeft, "GuiSelectedDistrictPanelLeftBorder");
        LocationTransform.getInstance().updateLastObject();
        loggerPanel.setBorder(borderLeft);

        loggerTree = new DistrictTree2(district, dayVersion);

        JScrollPane scrlPan = new JScrollPane();
        scrlPan.getViewport().add(loggerTree);
        scrlPan.setPreferredSize(new Dimension(250, 10));
        loggerPanel.add("Center", scrlPan);

        JPanel mapPanel = new JPanel(new BorderLayout());
        mapPanel.add("Center", canvas);
        TitledBorder borderRight = BorderFactory.createTitledBorder("RightBorder");
        LocationTransform.getInstance().addItem(borderRight, "GuiSelectedDistrictPanelRightBorder");
        LocationTransform.getInstance().updateLastObject();
        mapPanel.setBorder(borderRight);

        this.add("West", loggerPanel);
        this.add("Center", mapPanel);
        this.repaint();
    }

    /**
     * Fügt z.B. eine Wertetabelle hinzu
     *
     * @param table JTabelle mit den Gebietswerten
     */
    public void addTable(JTable table) {
        // The table view hides the map-only tools, including printMap, which the table-view button
        // in actionPerformed leaves alone.
        zoomButtonIn.setVisible(false);
        zoomButtonOut.setVisible(false);
        zoomOutToAll.setVisible(false);
        zoomToLocation.setVisible(false);
        moveMape.setVisible(false);
        printMap.setVisible(false);

        // This clears the previous center content first: the tree panel and map panel from
        // addCanvas, or the scroll pane of an earlier table.
        removeAddedComponent();

        JScrollPane scrlPan = new JScrollPane();
        scrlPan.getViewport().add(table);
        // The constraint comes after the component here. This is equivalent to the add("Center",
        // …) form used elsewhere.
        this.add(scrlPan, "Center");
        this.repaint();
    }

    /**
     * Entfernt hinzugefügte Scrollpanes und Canvas Componenten
     */
    private void removeAddedComponent() {
        int count = getComponentCount();
        // rückwärts, damit das Entfernen die noch offenen Indizes nicht verschiebt
        for (int i = count - 1; i >= 0; i--) {
            // The tests catch a scroll pane added directly (an earlier table), a canvas added
            // directly, the tree panel, and whatever sits in the CENTER slot. The toolbar matches
            // none of them and stays.
            Component c = getComponent(i);
            if (c instanceof JScrollPane) {
                remove(c);
            } else if (c instanceof JSVGCanvas) {
                remove(c);
            } else if (c instanceof JpgCanvas) {
                remove(c);
            } else if (c == loggerPanel || c == ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER)) {
                // Baum und Karte aus addCanvas, die Karte liegt in einem eigenen Panel
                remove(c);
            }
        }
    }

    /**
     * @return JButton print
     */
    public JButton getPrintButton() {
        return printButton;
    }

    /**
     * @return JButton zoomen
     */
    public JButton getZoomButtonIn() {
        return zoomButtonIn;
    }

    /**
     * @return JButton verkleinern
     */
    public JButton getZoomButtonOut() {
        return zoomButtonOut;
    }

    /**
     * @return JButton alles zoomen zurücksetzen
     */
    public JButton getZoomOutToAllButton() {
        return zoomOutToAll;
    }

    /**
     * @return JButton finde einen Standort in der Karte
     */
    public JButton getZoomToLocationButton() {
        return zoomToLocation;
    }

    /**
     * @return JButton sortiert die Standort nach ihren Seriernummern
     */
    public JButton getSortBySerialNumberButton() {
        return sortBySerialNumberButton;
    }

    /**
     * @return JButton sortiert die Standort nach ihren Namen
     */
    public JButton getSortByLocationNameButton() {
        return sortByLocationNameButton;
    }

    /**
     * @return JButton sortiert nach dem Empfansdatum
     */
    public JButton getSortByRecivingDateButton() {
        return sortByRecivingDateButton;
    }

    /**
     * @return JButton sortiert nach dem aktuellen Zustand
     */
    public JButton getSortByLeakeStateButton() {
        return sortByLeakeStateButton;
    }

    /**
     * @return JButton Map ansicht
     */
    public JButton getMapViewButton() {
        return mapViewButton;
    }

    /**
     * @return JButton Table ansicht
     */
    public JButton getTableViewButton() {
        return tableViewButton;
    }

    /**
     * @return JButton Logger auf einen anderen Standort schieben
     */
    public JButton getMoveLoggerValueButton() {
        return moveLoggerValue;
    }

    /**
     * @return JButton Logger wieder im Gebiet verfügbar machen
     */
    public JButton getMoveLoggerValueFromTrashButton() {
        return moveLoggerValueFromTrash;
    }

    /**
     * @return Result Gebietbaum
     */
    public DistrictTree2 getDistrictTree() {
        return loggerTree;
    }

    /**
     * @return Result Gebietsname
     */
    public String getDistrictName() {
        // After clear(), district is null, so this returns an empty string rather than failing.
        if (district != null) {
            return district.getName();
        }
        return "";
    }

    /**
     * @return District Gebiet
     */
    public District getDistrict() {
        // This returns null once clear() has run or if the panel was built with no district.
        if (district != null) {
            return district;
        }
        return null;
    }

    /**
     * @return Result Integer
     */
    public int getDayVersion() {
        return dayVersion;
    }

    /**
     * @return Result String
     */
    public String getDayVersionString() {
        // This maps the recording length to a key: 1 gives ONE_DAY_VERSION, 14 gives
        // FOURTEEN_DAY_VERSION, 21 gives TWENTYONE_DAY_VERSION, and any other value, including the
        // default 0, gives an empty string.
        if (dayVersion == 1) {
            return "ONE_DAY_VERSION";
        } else if (dayVersion == 14) {
            return "FOURTEEN_DAY_VERSION";
        } else if (dayVersion == 21) {
            return "TWENTYONE_DAY_VERSION";
        } else {
            return "";
        }
    }

    /**
     * Setzt den Text der Statuszeile
     *
     * @param massage
     *                String mit dem Text der in der Statuszeile angezeigt werden soll
     */
    public void setStausBarMassage(String massage) {
        statusBar.setMassage(massage);
    }

    /**
     * Setzt den Zoomfaktor in der Statuszeile
     *
     * @param zoom
     *             Zoomfaktor
     */
    public void setStatusBarZoomFactor(int zoom) {
        statusBar.setZoom(zoom);
    }

    /**
     * Setzt die Koordinaten in der Statuszeile
     *
     * @param point x y Koordinaten mittel Point
     */
    public void setStatusBarCoordinates(Point point) {
        // The Point is unpacked into separate x and y values for the status bar.
        statusBar.setCoordinates(point.x, point.y);
    }

    /**
     * Prüft im Ereignis-Thread auf Logger ohne Standort und zeichnet den Baum neu
     * (der PersistenceManager verträgt keine zwei Threads zugleich)
     */
    public void updateData() {
        // The check and repaint are queued on the event thread, so this returns at once. Because
        // the dialog shown inside is modal, a second queued run can start while the first is still
        // waiting; the asking flag makes that second run return.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                askForLocationNaming();
                // The tree exists only after addCanvas, so a panel that has only shown a table
                // skips the repaint.
                if (loggerTree != null) {
                    loggerTree.repaintTree();
                }
            }
        });
    }

    /**
     * Zeichnet den Baum mit den aktuellen Daten neu
     */
    public void repaintWithNewData() {
        // The same null guard: loggerTree is null before the first addCanvas.
        if (loggerTree != null) {
            loggerTree.repaintTree();
        }
    }

    /**
     * Zeichnet den Baum mit dem übergebenen Gebiet neu
     */
    public void repaintWithNewData(District newDistrict) {
        if (loggerTree != null) {
            // The tree is redrawn from newDistrict, but this panel's own district field is not
            // changed, so getDistrict and askForLocationNaming still use the old district.
            loggerTree.repaintTree(newDistrict);
        }
    }


    /**
     * @param statusBar Statuszeile
     */
    public abstract void actionPerformedZoomButtonIn(StatusBar statusBar);

    /**
     * @param statusBar Statuszeile
     */
    public abstract void actionPerformedZoomButtonOut(StatusBar statusBar);

    /**
     * These hooks are called from actionPerformed for the move-logger and trash buttons;
     * subclasses fetch the selection they need themselves, for example through getDistrictTree.
     */
    public abstract void actionPerformedMoveLoggerValue();

    public abstract void actionPerformedMoveLoggerValueFromTrash();

    /**
     * The view-switch hooks run after actionPerformed has already shown or hidden the zoom and pan
     * buttons.
     */
    public abstract void actionPerformedTableViewButton();

    public abstract void actionPerformedMapViewButton();

    /**
     * These hooks are for the print button and the map-print button, which are handled separately.
     */
    public abstract void actionPreformedPrintButton();

    public abstract void actionPerformedZoomOutToAllButton();

    public abstract void actionPerformedZoomToLocationButton();

    public abstract void actionPrintMapButton();

    public abstract void actionPreformedExportButton();

    public abstract void actionPreformedWriteInfoButton();

    /**
     * This hook is called both when pan mode starts and when it ends; a subclass can read which
     * case applies from moveMape's selected state, which is set before the call.
     */
    public abstract void actionPreformedMoveMap();

    /**
     * Leitet die Aktionen der Menü Buttons an die abstrakten Methoden weiter
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each check is an independent if rather than an else-if chain, but every button is a
        // distinct object, so one event runs at most one branch.
        if (e.getSource() == mapViewButton) {
            // The map tools are shown before the subclass switches the view; printMap's visibility
            // is not changed here.
            zoomButtonIn.setVisible(true);
            zoomButtonOut.setVisible(true);
            zoomOutToAll.setVisible(true);
            zoomToLocation.setVisible(true);
            moveMape.setVisible(true);

            actionPerformedMapViewButton();
        }

        if (e.getSource() == tableViewButton) {
            zoomButtonIn.setVisible(false);
            zoomButtonOut.setVisible(false);
            zoomOutToAll.setVisible(false);
            zoomToLocation.setVisible(false);
            moveMape.setVisible(false);

            actionPerformedTableViewButton();
        }

        if (e.getSource() == zoomButtonIn) {
            // The status bar is passed in so the subclass can update the zoom display, for example
            // through setZoom.
            this.actionPerformedZoomButtonIn(statusBar);
        }

        if (e.getSource() == zoomButtonOut) {
            this.actionPerformedZoomButtonOut(statusBar);
        }

        if (e.getSource() == moveLoggerValue) {
            this.actionPerformedMoveLoggerValue();
        }

        if (e.getSource() == moveLoggerValueFromTrash) {
            this.actionPerformedMoveLoggerValueFromTrash();
        }

        if (e.getSource() == printButton) {
            this.actionPreformedPrintButton();
        }

        if (e.getSource() == zoomOutToAll) {
            this.actionPerformedZoomOutToAllButton();
        }

        if (e.getSource() == zoomToLocation) {
            this.actionPerformedZoomToLocationButton();
        }

        if (e.getSource() == printMap) {
            this.actionPrintMapButton();
        }

        if (e.getSource() == export) {
            this.actionPreformedExportButton();
        }

        if (e.getSource() == writeInfo) {
            this.actionPreformedWriteInfoButton();
        }
        
        if(e.getSource() == moveMape){
           // This is a toggle: the flag records the current mode, and each click enters or leaves
           // pan mode.
           if(moveMapButtonFlag) {
               // Leaving pan mode re-enables every toolbar button, including the sort buttons this
               // class never listens to.
               moveMape.setSelected(false);
               moveMapButtonFlag = false;
               zoomButtonIn.setEnabled(true);
               zoomButtonOut.setEnabled(true);
               zoomOutToAll.setEnabled(true);
               zoomToLocation.setEnabled(true);
               
               mapViewButton.setEnabled(true);
               tableViewButton.setEnabled(true);
               
                sortBySerialNumberButton.setEnabled(true);
                sortByLocationNameButton.setEnabled(true);
                sortByLeakeStateButton.setEnabled(true);
                sortByRecivingDateButton.setEnabled(true);
                
                moveLoggerValue.setEnabled(true);
                moveLoggerValueFromTrash.setEnabled(true);
                writeInfo.setEnabled(true);
                
                printButton.setEnabled(true);
                printMap.setEnabled(true);
                export.setEnabled(true);
                // The subclass hook runs only after all buttons are enabled again.
                actionPreformedMoveMap();
               
           }else{
               // Entering pan mode marks the hand button as selected and disables every other
               // button, so no zoom, view switch, sort, print or export can start while the map is
               // being dragged; moveMape itself stays enabled so it can end the mode.
               moveMape.setSelected(true);
               moveMapButtonFlag = true;
               zoomButtonIn.setEnabled(false);
               zoomButtonOut.setEnabled(false);
               zoomOutToAll.setEnabled(false);
               zoomToLocation.setEnabled(false);
               
               mapViewButton.setEnabled(false);
               tableViewButton.setEnabled(false);
               
                sortBySerialNumberButton.setEnabled(false);
                sortByLocationNameButton.setEnabled(false);
                sortByLeakeStateButton.setEnabled(false);
                sortByRecivingDateButton.setEnabled(false);
                
                moveLoggerValue.setEnabled(false);
                moveLoggerValueFromTrash.setEnabled(false);
                writeInfo.setEnabled(false);
                
                printButton.setEnabled(false);
                printMap.setEnabled(false);
                export.setEnabled(false);
               // The hook runs after the buttons are disabled, with moveMape already showing as
               // selected.
               actionPreformedMoveMap();
           }
        }
    }

    /**
     * Entfernt die Listener, leert den Baum und alle Componenten
     */
    public void clear() {
        // This removes the same listeners jbInit added. The sort buttons had none to remove.
        zoomButtonIn.removeActionListener(this);
        zoomButtonOut.removeActionListener(this);
        moveLoggerValue.removeActionListener(this);
        moveLoggerValueFromTrash.removeActionListener(this);
        printButton.removeActionListener(this);

        zoomOutToAll.removeActionListener(this);
        zoomToLocation.removeActionListener(this);

        mapViewButton.removeActionListener(this);
        tableViewButton.removeActionListener(this);

        printMap.removeActionListener(this);
        export.removeActionListener(this);

        writeInfo.removeActionListener(this);
        moveMape.removeActionListener(this);
        // The tree is null if addCanvas was never called, which is why this call is guarded.
        if (loggerTree != null)
            loggerTree.clear();
        // With district set to null, any later askForLocationNaming returns at its guard and
        // getDistrictName returns an empty string.
        district = null;

        // This also removes the toolbar and status bar from the panel, although the button and
        // status bar fields still hold their objects.
        removeAll();
    }

    /** true, solange die Frage nach den Standorten offen ist */
    private boolean asking;

    /**
     * Prüft ob es logger ohne Standort gibt und setzt einen Dialog auf ob man default Standort erzeugen will
     *
     */
    public void askForLocationNaming() {
        if (asking || district == null) {
            // der Dialog der ersten Frage arbeitet ein zweites updateData ab, oder das Panel ist geleert
            return;
        }
        boolean locationLesslogger = false;
        // The logger map is walked by key, and each value is looked up again through the same map.
        Iterator<Integer> iter = district.getAcousticsLogger().keySet().iterator();
        Collection<AcousticLogger> col = new LinkedList<AcousticLogger>();

        while (iter.hasNext()) {
            AcousticLogger log = district.getAcousticsLogger().get(iter.next());
            // Null entries are skipped, so only real loggers are checked and collected.
            if (log != null) {
                // The test is made against this district, so a logger placed in another district
                // still counts as having no location here.
                if (!log.hasLocation(district)) {
                    locationLesslogger = true;
                    col.add(log);
                }
            }
        }

        if (locationLesslogger) {
            // Each text comes from the language table by key, and the second argument is the text
            // used when the key is missing.
            String okButton = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
            String chancelButton = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
            String massage = LocationTransform.getInstance().getLangValue("GuiSelectedDistrictPanelAskWarningText", "Es wurden Akustik logger ohne einen Standort festgestellt. \nSollen für diese die Standorte automatisch angelegt werden?");
            String frameText = LocationTransform.getInstance().getLangValue("GuiSelectedDistrictPanelAskFrameText", "Standorte anlegen");

            // The order of the options fixes the result: index 0 is the yes text and index 1 is
            // the no text.
            final Object[] options = {okButton, chancelButton};
            // The flag stays set for the whole time the modal dialog is open, which is when the
            // event thread can run another queued updateData.
            asking = true;
            // There is no parent component, so the dialog is not tied to this panel's window.
            // Closing it returns JOptionPane.CLOSED_OPTION (-1), which counts as a refusal.
            int i = JOptionPane.showOptionDialog(null, massage, frameText,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    null, options, options[0]);
            asking = false;
            // Only the first option, yes, creates locations; no and closing both leave the
            // district unchanged.
            if (i == 0) {
                //Standorte erzeugen
                String processText = LocationTransform.getInstance().getLangValueAsHTML("GuiSelDistrictProcessBar1","Erzeuge Standorte für die Messwerte!");
                // The processing bar is started before the loop and stopped after it, so it stays
                // up for the whole batch.
                ProcessingBar processBar = new ProcessingBar(processText);
                processBar.start();

                // The trailing space gives names such as "Standort 0", "Standort 1", and so on.
                String newLocationName = "Standort ";
                Iterator<AcousticLogger> iterA = col.iterator();
                int nameIndex = 0;
                String locationName;
                boolean doIt = false;

                while (iterA.hasNext()) {
                    AcousticLogger log = iterA.next();
                    // The search resumes from a counter that rises by one per logger. For example,
                    // if "Standort 0" and "Standort 1" already exist, the first logger gets
                    // "Standort 2". The second logger starts at 1, skips 1 and the newly stored 2,
                    // and gets "Standort 3".
                    locationName = findeName(district, newLocationName, nameIndex);
                    nameIndex++;
                    // doIt takes the return value of each call in turn, so after the loop it holds
                    // the result of the last creation.
                    doIt = addLocationAutonaticly(log, district, locationName);
                }
                // The tree is redrawn once, after all locations have been created, rather than
                // once per logger.
                if (doIt) {
                    repaintWithNewData();
                }
                processBar.stopProcessingBar();
            }
        }
    }

    /**
     * Sucht ab dem Index einen Standortnamen, der im Gebiet noch nicht vergeben ist
     *
     * @param district
     * @param suggestName
     * @param index
     * @return der neue suchname
     */
    private String findeName(District district, String suggestName, int index) {
        String result;
        // This recurses with index + 1 until a free key is found. Starting at 0 with names 0 and 1
        // taken, it checks 0, 1, then 2 and returns "Standort 2". The recursion depth equals the
        // number of taken names in a row.
        if (!district.getLocations().containsKey(suggestName + index)) {
            result = suggestName + index;
        } else {
            index++;
            result = findeName(district, suggestName, index);
        }
        return result;
    }

    /**
     * Erzeugt aus einem Logger einen neunen standort
     *
     * @param logger       Logger von dem der Standort erzeugt wird
     * @param district     zudem geghört
     * @param locationName name der standortes
     * @return boolean
     */
    private boolean addLocationAutonaticly(final AcousticLogger logger, District district, String locationName) {
        boolean created = false;
        // Nothing is written for a null logger, a null district, an empty name, or a name already
        // in the location map; in those cases the method returns false.
        if (logger != null && district != null && !locationName.equals("") && !district.getLocations().containsKey(locationName)) {
            // The single PersistenceManager from ProgramProperties is shared by the whole program,
            // which is why updateData runs this work on the event thread.
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            pm.currentTransaction().begin();
            // Each new location starts blue; the second transaction below replaces that color with
            // one computed from its state.
            Location loc = new Location(locationName, district, Color.blue);
            // The new location takes the logger's base level, and the logger is attached to it,
            // which links the two.
            loc.setBaseLevel(logger.getBaseLevel());
            loc.setAcousticLogger(logger);
            pm.makePersistent(loc);
            // The location is added to the district's map inside the transaction, so findeName
            // sees the name as taken when it picks the next logger's name.
            district.getLocations().put(locationName, loc);
            created = true;
            pm.currentTransaction().commit();
            // After the commit, cached persistent objects and the district's locations are
            // refreshed so they reflect the stored state.
            pm.refreshAll();
            pm.refreshAll(district.getLocations().values());

            if (created) {
                pm.currentTransaction().begin();
                // The color comes from the state calculation, using the location's base level, its
                // district's evaluation correction, and the recording length of the attached
                // logger.
                loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(), loc.getAcousticLogger().getDayVersion()));
                pm.currentTransaction().commit();
                pm.refreshAll();
                pm.refreshAll(district.getLocations().values());
            }
            // When the guard passes, the result is always true, because created is set before the
            // first commit.
            return created;
        }
        return created;
    }
}
