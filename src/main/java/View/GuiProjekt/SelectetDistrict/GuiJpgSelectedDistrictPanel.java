/*
 * Shows a selected district as a zoomable raster map on a JpgCanvas and connects the toolbar
 * buttons inherited from GuiSelectedDistrictPanel to canvas, print, export and persistence
 * actions. Each constructor passes its arguments to the superclass, stores the clear listener and
 * then runs jbInit. jbInit hands the district tree to the canvas, styles the buttons, registers
 * this panel for mouse motion on the canvas and loads the locations. Mouse movement feeds map
 * coordinates to the status bar, and the zoom actions feed it the canvas zoom factor. The canvas
 * field is shared by most actions; clear() sets it to null, and several handlers check for that.
 * Moving a logger, including into the trash district, depends on the day version stored in the
 * program properties.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictInterface;

import View.Export.GuiExportDialog;
import View.GuiDesktopFrame;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiPrint.GuiPrintDialog;
import View.GuiProjekt.SelectetDistrict.ButtonAction.SortAction;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.LoggerControl.InfoWriter.GuiInfoWriter;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.swing.ImageIcon;

import kodo.query.KodoQuery;

/**
 * Stellt den ausgewählten Bezirk als Jpg Karte dar.
 */
public class GuiJpgSelectedDistrictPanel extends GuiSelectedDistrictPanel implements MouseMotionListener {

    /**
     * Eine instanz der Klasse JpgCanvas in diese werden die Jpg Bilder und die Standortsymbole gezeichnet.
     */
    private JpgCanvas canvas;

    /**
     * Wird beim Leeren des Panels benachrichtigt.
     */
    private OnClickDistrictInterface canClear;

    /** Konstruktor, Festzustellen des Bezirk der Angezeigt werden Kann.*/
    public GuiJpgSelectedDistrictPanel(LayoutManager layout, boolean isDoubleBuffered, District _dis,
            JpgCanvas canvas, int _dayVersion, OnClickDistrictInterface clear) {
        // An exception from jbInit is only logged, so construction completes even when the canvas
        // or buttons are only partly set up; the other three constructors follow the same pattern
        // with different superclass arguments.
        super(layout, isDoubleBuffered, _dis, _dayVersion);
        canClear = clear;
        try {
            jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException(
                    "GuiJpgSelectedDistrictPanel " + "GuiJpgSelectedDistrictPanel Methode", ex);
        }
    }

    /** Konstruktor, Festzustellen des Bezirk der Angezeigt werden Kann.*/
    public GuiJpgSelectedDistrictPanel(LayoutManager layout, District _dis, JpgCanvas canvas, int _dayVersion,
            OnClickDistrictInterface clear) {
        super(layout, _dis, _dayVersion);
        canClear = clear;
        try {
            jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException(
                    "GuiJpgSelectedDistrictPanel " + "GuiJpgSelectedDistrictPanel Methode", ex);
        }
    }

    /** Konstruktor, Festzustellen des Bezirk der Angezeigt werden Kann.*/
    public GuiJpgSelectedDistrictPanel(boolean isDoubleBuffered, District _dis, JpgCanvas canvas, int _dayVersion,
            OnClickDistrictInterface clear) {
        super(isDoubleBuffered, _dis, _dayVersion);
        canClear = clear;
        try {
            jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException(
                    "GuiJpgSelectedDistrictPanel " + "GuiJpgSelectedDistrictPanel Methode", ex);
        }
    }

    /** Konstruktor, Festzustellen des Bezirk der Angezeigt werden Kann.*/
    public GuiJpgSelectedDistrictPanel(District _dis, JpgCanvas canvas, int _dayVersion,
            OnClickDistrictInterface clear) {
        super(_dis, _dayVersion);
        canClear = clear;
        try {
            jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException(
                    "GuiJpgSelectedDistrictPanel " + "GuiJpgSelectedDistrictPanel Methode", ex);
        }
    }

    /**
     * Image resources are looked up through the class loader of this class, so the paths below are
     * resolved from the classpath root rather than relative to this package.
     */
    private void jbInit(JpgCanvas canvas) throws Exception {
        // get the classloader used to load this class
        ClassLoader cl = this.getClass().getClassLoader();

        // Every later step reaches the canvas through this field, so it is stored and added to the
        // panel first.
        this.canvas = canvas;
        addCanvas(this.canvas);

        // The canvas gets the same district tree the superclass holds; the sort actions below
        // receive that tree too, and actionPerformedMoveLoggerValue later reads the selected
        // logger back through canvas.getDistrictTree().
        this.canvas.setDistrictTree(super.getDistrictTree());

        // The zoom-in button is passed to the canvas via zoomIn before it is styled here; updating
        // the status bar happens separately in actionPerformedZoomButtonIn.
        this.canvas.zoomIn(super.getZoomButtonIn());
        this.getZoomButtonIn().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png")));
        // Zero margins with no painted border or focus ring leave only the icon visible; every
        // button below gets the same styling calls.
        this.getZoomButtonIn().setMargin(new Insets(0, 0, 0, 0));
        this.getZoomButtonIn().setBorderPainted(false);
        this.getZoomButtonIn().setFocusPainted(false);
        // The tooltip is registered under a language key and each registration is followed by
        // updateLastObject; new buttons follow the same pair of calls.
        LocationTransform.getInstance().addToolTipItem(this.getZoomButtonIn(), "ToolTipZoomIn");
        LocationTransform.getInstance().updateLastObject();

        this.canvas.zoomOut(super.getZoomButtonOut());
        this.getZoomButtonOut().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png")));
        this.getZoomButtonOut().setMargin(new Insets(0, 0, 0, 0));
        this.getZoomButtonOut().setBorderPainted(false);
        this.getZoomButtonOut().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getZoomButtonOut(), "ToolTipZoomOut");
        LocationTransform.getInstance().updateLastObject();

        this.getMoveLoggerValueButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/MoveLogger.png")));
        this.getMoveLoggerValueButton().setMargin(new Insets(0, 0, 0, 0));
        this.getMoveLoggerValueButton().setBorderPainted(false);
        this.getMoveLoggerValueButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueButton(), "ToolTipgetMoveLoggerValueButton");
        LocationTransform.getInstance().updateLastObject();

        this.getMoveLoggerValueFromTrashButton().setIcon(
                new ImageIcon(cl.getResource("images/SelectedDistrict/RecycleOut.png")));
        this.getMoveLoggerValueFromTrashButton().setMargin(new Insets(0, 0, 0, 0));
        this.getMoveLoggerValueFromTrashButton().setBorderPainted(false);
        this.getMoveLoggerValueFromTrashButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueFromTrashButton(),
                "ToolTipgetgetMoveLoggerValueFromTrashButton");
        LocationTransform.getInstance().updateLastObject();

        // Each sort button gets its own SortAction with a distinct integer mode (3, 1, 2 and 0
        // across the four buttons) and the shared district tree. setAction runs before setIcon, so
        // the icon set afterwards replaces any icon the action supplies.
        this.getSortByLeakeStateButton().setAction(new SortAction(3, super.getDistrictTree()));
        this.getSortByLeakeStateButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortLeck.png")));
        this.getSortByLeakeStateButton().setMargin(new Insets(0, 0, 0, 0));
        this.getSortByLeakeStateButton().setBorderPainted(false);
        this.getSortByLeakeStateButton().setFocusPainted(false);
        LocationTransform.getInstance()
                .addToolTipItem(this.getSortByLeakeStateButton(), "ToolTipgetSortByLeakButton");
        LocationTransform.getInstance().updateLastObject();

        this.getSortByLocationNameButton().setAction(new SortAction(1, super.getDistrictTree()));
        this.getSortByLocationNameButton().setIcon(
                new ImageIcon(cl.getResource("images/SelectedDistrict/SortLock.png")));
        this.getSortByLocationNameButton().setMargin(new Insets(0, 0, 0, 0));
        this.getSortByLocationNameButton().setBorderPainted(false);
        this.getSortByLocationNameButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getSortByLocationNameButton(),
                "ToolTipgetSortByLocationNameButton");
        LocationTransform.getInstance().updateLastObject();

        this.getSortByRecivingDateButton().setAction(new SortAction(2, super.getDistrictTree()));
        this.getSortByRecivingDateButton().setIcon(
                new ImageIcon(cl.getResource("images/SelectedDistrict/SortTime.png")));
        this.getSortByRecivingDateButton().setMargin(new Insets(0, 0, 0, 0));
        this.getSortByRecivingDateButton().setBorderPainted(false);
        this.getSortByRecivingDateButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getSortByRecivingDateButton(),
                "ToolTipgetSortByRecivingDateButton");
        LocationTransform.getInstance().updateLastObject();

        this.getSortBySerialNumberButton().setAction(new SortAction(0, super.getDistrictTree()));
        this.getSortBySerialNumberButton().setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/SortID.png")));
        this.getSortBySerialNumberButton().setMargin(new Insets(0, 0, 0, 0));
        this.getSortBySerialNumberButton().setBorderPainted(false);
        this.getSortBySerialNumberButton().setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(this.getSortBySerialNumberButton(),
                "ToolTipgetSortBySerialNumberButton");
        LocationTransform.getInstance().updateLastObject();

        // The listener is added to the canvas rather than the panel, so mouseMoved receives points
        // relative to the canvas, which is what getDocumentCoordinates is given.
        this.canvas.addMouseMotionListener(this);

        // Locations are loaded last, after the district tree, the button actions and the mouse
        // listener are in place.
        this.canvas.loadLocations();
    }

    /**
     * Dragging is ignored; only plain mouse movement updates the status bar.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
    }

    /** Wert geurück des mousePosition Koordinate zur StatusBar
     * @param e MouseEvent */
    @Override
    public void mouseMoved(MouseEvent e) {
        // The canvas converts the screen point into document coordinates, and the int casts
        // truncate toward zero: a point at (120.9, -3.7) is shown as (120, -3).
        Point2D p2d = canvas.getDocumentCoordinates(e.getPoint());
        setStatusBarCoordinates(new Point((int) p2d.getX(), (int) p2d.getY()));
    }

    @Override
    public void clear() {
        // Superclass state is cleared first, then the canvas is emptied and loses its child
        // components, and only then does the panel drop both its own and its inherited children.
        super.clear();
        if (canvas != null) {
            canvas.clear();
            canvas.removeAll();
        }
        this.removeAll();
        super.removeAll();

        // After this, the handlers that check canvas != null do nothing.
        canvas = null;

        // The listener is told last, once the panel is fully emptied; a null listener just skips
        // the notification.
        if (canClear != null) {
            canClear.onClickDistrictClear();
        }
    }

    /**
     * Equality rests only on the canvas: two panels are equal when their canvases are equal,
     * whatever district or day version each holds, and subclasses of this panel also pass the
     * instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GuiJpgSelectedDistrictPanel)) {
            return false;
        }

        GuiJpgSelectedDistrictPanel other = (GuiJpgSelectedDistrictPanel) obj;
        if (!canvas.equals(other.canvas)) {
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformedZoomButtonIn(StatusBar statusBar) {
        // The status bar shows the current zoom factor of the canvas; zooming out does exactly the
        // same.
        statusBar.setZoom(canvas.getZoomFactor());
    }

    @Override
    public void actionPerformedZoomButtonOut(StatusBar statusBar) {
        statusBar.setZoom(canvas.getZoomFactor());
    }

    @Override
    public void actionPerformedMoveLoggerValue() {
        // 1. selectedLogger holen
        AcousticLogger selLogger = canvas.getDistrictTree().getSelectedLogger();

        // 2. selectedLogger verschieben
        if (selLogger != null) {
            // The day version text selects the span passed to GuiMoveMeasurement: ONE_DAY_VERSION
            // gives 1, FOURTEEN_DAY_VERSION gives 14, TWENTYONE_DAY_VERSION gives 21, and any
            // other value opens nothing. The target is the district of the canvas tree, passed
            // with the flag true; with no selected logger nothing happens at all.
            String dayVersion = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");

            if (dayVersion.equals("ONE_DAY_VERSION")) {
                new GuiMoveMeasurement(1, selLogger, canvas.getDistrictTree().getDistrict(), true);
            } else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
                new GuiMoveMeasurement(14, selLogger, canvas.getDistrictTree().getDistrict(), true);
            } else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
                new GuiMoveMeasurement(21, selLogger, canvas.getDistrictTree().getDistrict(), true);
            }
        }
    }

    @Override
    public void actionPerformedMoveLoggerValueFromTrash() {
        // 1. selectedLogger holen
        AcousticLogger selLogger = canvas.getDistrictTree().getSelectedLogger();

        // 2. Papierkorb-Bezirk suchen, bei Bedarf anlegen
        String dayVersion = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
        // The persistence manager comes from the program properties; it is used both for the
        // lookup query and for creating the trash district.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        // The three branches differ only in the span given to GuiMoveMeasurement (1, 14 or 21,
        // passed with the flag false); an unknown day version runs no query and opens no dialog.
        if (dayVersion.equals("ONE_DAY_VERSION")) {
            District dis = null;
            // Districts are matched by project name and district name, both taken from the Trash
            // singleton and bound to the two named parameters in the order they appear.
            KodoQuery query =
                    (KodoQuery) pm.newQuery(District.class,
                            "projectName == :projname && name == :disname");
            Collection<District> results =
                    (Collection<District>) query.execute(Trash.getInstance().getTrashProject(),
                            Trash.getInstance().getTrashDistrict());
            Iterator<District> itr = results.iterator();

            // Only the last match is kept; with no match dis stays null.
            while (itr.hasNext()) {
                dis = itr.next();
            }

            // The result collection is closed once dis has been taken from it.
            query.close(results);

            // When no trash district exists yet, one is created with a null third argument and the
            // color black and made persistent in its own transaction, so later calls find it by
            // the same query instead of creating another.
            if (dis == null) {
                pm.currentTransaction().begin();
                dis =
                        new District(Trash.getInstance().getTrashProject(), Trash.getInstance()
                                .getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }

            // 3. selectedLogger transferieren
            new GuiMoveMeasurement(1, selLogger, dis, false);
        } else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
            // Same lookup-or-create of the trash district as in the one-day branch, followed by a
            // move with span 14.
            District dis = null;
            KodoQuery query =
                    (KodoQuery) pm.newQuery(District.class,
                            "projectName == :projname && name == :disname");
            Collection<District> results =
                    (Collection<District>) query.execute(Trash.getInstance().getTrashProject(),
                            Trash.getInstance().getTrashDistrict());
            Iterator<District> itr = results.iterator();

            while (itr.hasNext()) {
                dis = itr.next();
            }

            query.close(results);

            if (dis == null) {
                pm.currentTransaction().begin();
                dis =
                        new District(Trash.getInstance().getTrashProject(), Trash.getInstance()
                                .getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }

            // 3. selectedLogger transferieren
            new GuiMoveMeasurement(14, selLogger, dis, false);

        } else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
            // Same lookup-or-create of the trash district as in the one-day branch, followed by a
            // move with span 21.
            District dis = null;
            KodoQuery query =
                    (KodoQuery) pm.newQuery(District.class,
                            "projectName == :projname && name == :disname");
            Collection<District> results =
                    (Collection<District>) query.execute(Trash.getInstance().getTrashProject(),
                            Trash.getInstance().getTrashDistrict());
            Iterator<District> itr = results.iterator();

            while (itr.hasNext()) {
                dis = itr.next();
            }

            query.close(results);

            if (dis == null) {
                pm.currentTransaction().begin();
                dis =
                        new District(Trash.getInstance().getTrashProject(), Trash.getInstance()
                                .getTrashDistrict(), null, Color.black);
                pm.makePersistent(dis);
                pm.currentTransaction().commit();
            }

            // 3. selectedLogger transferieren
            new GuiMoveMeasurement(21, selLogger, dis, false);
        }
    }

    @Override
    public void actionPerformedTableViewButton() {
        try {
            // The view choice is stored per district under the key District plus the district name
            // plus Viewing; for a district named North this writes DistrictNorthViewing =
            // TABLE_VIEWING.
            ProjectProperties.getInstance().setProperty(
                    "District" + getDistrictName() + "Viewing",
                    "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();

            // The panel is swapped only after saving succeeds; an IOException from setting or
            // saving the property is logged and the map stays shown. The table panel receives
            // Jpg_Map_Version as its third argument.
            GuiSelectedDistrict.getInstance().setPanel(
                    new GuiTabelSelectedDistrictPanel(getDistrict(), getDayVersion(), "Jpg_Map_Version"));
        } catch (IOException ex) {
            ProgramProperties.getInstance().loggException(
                    "GuiJpgSelectedDistrictPanel " + "actionPerformedTableViewButton Methode", ex);
        }
    }

    @Override
    public void actionPerformedMapViewButton() {
        // Only MAP_VIEWING is recorded, since this panel already is the map view; nothing is
        // written once the canvas has been cleared or when no district is set.
        if (canvas != null) {
            if (getDistrict() != null) {
                try {
                    ProjectProperties.getInstance().setProperty(
                            "District" + getDistrictName() + "Viewing", "MAP_VIEWING");
                    ProjectProperties.getInstance().saveProperties();
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException(
                            "GuiJpgSelectedDistrictPanel " + "actionPerformedMapViewButton Methode",
                            ex);
                }
            }
        }
    }

    /** Öffnet den Druckauswahldialog für die Sensoren des Bezirks. */
    @Override
    public void actionPreformedPrintButton() {
        String titelString =
                LocationTransform.getInstance().getLangValue("GuiPrintDialogFrameTitel",
                        "Druckauswahl");
        // The print dialog opens only for a non-null, non-empty logger list, in the order the
        // district tree currently sorts it, with a null owner frame.
        Collection<AcousticLogger> col = getDistrictTree().getSortedAcousticLogger();

        if (col != null) {
            if (col.size() > 0) {

                new GuiPrintDialog(null, titelString, true, col, getDistrict());
            }
        }
    }

    /** Zeigt alles an. */
    @Override
    public void actionPerformedZoomOutToAllButton() {
        if (canvas != null) {
            // With a canvas present the picture is reset to show everything; after clear() this
            // does nothing.
            canvas.resetPic();
        }
    }

    /** Zoomt auf zuletzt Ausgewählten Ort. */
    @Override
    public void actionPerformedZoomToLocationButton() {
        if (canvas != null) {
            // Zooms to the location the canvas last had selected; after clear() this does nothing.
            canvas.zoomToLocation();
        }
    }

    /** Ruft die Drucken-Vorschau der Zeichenfläche auf. */
    @Override
    public void actionPrintMapButton() {
        String tempSide =
                LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
        String tempTitel =
                LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
        String tempCloseButton =
                LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton",
                        "Schließen");

        // The title of the GuiSelectedDistrict window becomes the printed title, and the localized
        // page word gets a trailing space before it is passed to MapPrintable.
        String tempChartTitel = GuiSelectedDistrict.getInstance().getTitle();

        MapPrintable chprin = new MapPrintable(canvas, tempChartTitel, tempSide + " ");

        // A DIN A4 page format with orientation 0 is appended with the printable and the count 1,
        // and the preview dialog shows that pageable with the localized title and close button
        // text.
        PageFormatDinA4 page = new PageFormatDinA4();
        page.setOrientation(0);

        MyPageable book = new MyPageable();
        book.append(chprin, page, 1);

        PreviewDialog prev = new PreviewDialog(tempTitel, null, book);
        prev.setTextForCloseButton(tempCloseButton);
        prev.setVisible(true);
    }

    @Override
    public void actionPreformedExportButton() {
        String titelString =
                LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel",
                        "Exportauswahl");

        // As with printing, the export dialog opens only for a non-null, non-empty sorted logger
        // list, with a null owner frame.
        Collection<AcousticLogger> col = getDistrictTree().getSortedAcousticLogger();
        if (col != null) {
            if (col.size() > 0) {

                new GuiExportDialog(null, titelString, true, col, getDistrict());
            }
        }
    }

    @Override
    public void actionPreformedWriteInfoButton() {
        // The day version string is read before the district check; the info writer opens only
        // when a district is set, owned by the desktop frame.
        String dayVersion = getDayVersionString();

        District dis = getDistrict();
        if (dis != null) {
            String titelString =
                    LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel",
                            "Beschreibungen übertragen");
            new GuiInfoWriter(GuiDesktopFrame.getInstance(), titelString, true, dis, dayVersion);
        }
    }

    @Override
    public void actionPreformedMoveMap() {
        if (canvas != null) {
            // Each call flips the canvas move-map flag, from false to true or true to false; after
            // clear() nothing happens.
            if (canvas.isMoveMapFlag()) {
                canvas.setMoveMapFlag(false);
            } else {
                canvas.setMoveMapFlag(true);
            }
        }
    }
}
