/*
 * Drives the window of one selected district through its buttons, tree context menus, table
 * editors and mouse drags, on a district with loggers 101, 102 and 103 and their measurements.
 * Each test starts with open, which creates and opens a project, optionally gives the district a
 * JPG map, and answers the question about creating locations; tearDown closes the windows
 * afterwards. The helpers run Swing work on the event thread through GuiDriver and send synthetic
 * mouse and key events, because menus, tree editing and table editing only react to those events.
 * Results are read back from the model objects. Colours and deletions are also read back from the
 * persistence manager, so each check covers what was saved and not only what is on screen.
 */
package View.GuiProjekt.SelectetDistrict;

import static TestSupport.GuiDriver.doOnEdt;
import static TestSupport.GuiDriver.find;
import static TestSupport.GuiDriver.onEdt;
import static TestSupport.GuiDriver.press;
import static TestSupport.GuiDriver.text;
import static TestSupport.GuiDriver.waitIdle;
import static TestSupport.SelectedDistrictFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import TestSupport.GuiDriver;
import TestSupport.TestDatabase;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.Chart.LoggerChart;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Jobs des Fensters des gewählten Bezirks</b><br>
 * Auf einem Bezirk mit drei Loggern mit Messwerten
 * ({@link TestSupport.SelectedDistrictFixture}), bedient über die Knöpfe und
 * Kontextmenüs des Fensters.
 */
public class SelectedDistrictJobsTest
{
    /**
     * Runs after every test, so windows from one test are closed before the next test's open looks
     * for panels and dialogs.
     */
    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    /**
     * Projekt anlegen, öffnen und den Bezirk öffnen.
     * 
     * @param map true: mit Karte (JPG), false: als Tabelle
     * @param createLocations Antwort auf "Standorte anlegen": ja oder nein
     * @return das Panel
     */
    private static GuiSelectedDistrictPanel open(boolean map, boolean createLocations) throws Exception
    {
        // The map is attached before the district is opened, so the district opens in map view;
        // without it the district opens as a table.
        openProject(createProject());
        if ( map )
        {
            giveDistrictMap();
        }
        // The answer is passed as the localised button text, falling back to the German default,
        // so a choice of yes creates a default location for each logger.
        GuiSelectedDistrictPanel pan = openDistrict(
                createLocations ? text("optionYes", "Ja") : text("optionNo", "Nein"));
        // Checks that the view type follows the map flag: a JPG panel with a map, a table panel
        // without one.
        assertTrue(map ? pan instanceof GuiJpgSelectedDistrictPanel : pan instanceof GuiTabelSelectedDistrictPanel);
        return pan;
    }

    /**
     * Rechtsklick auf einen Knoten, wie X11 ihn schickt: der Popup-Auslöser kommt
     * mit dem Drücken, nicht mit dem Loslassen
     * 
     * @return das Kontextmenü, das der Baum dabei geöffnet hat
     */
    private static JPopupMenu rightClick(final DistrictTree2 tree, Object userObject, final boolean ctrl)
            throws Exception
    {
        // The path is looked up before any event work, so a logger or location missing from the
        // tree fails here rather than inside the event-thread block.
        final TreePath p = treePath(tree, userObject);
        // wie nach einem Klick in das Fenster ist es das gewählte; sonst wählt es das Drücken, und das
        // schliesst das Menü gleich wieder (JInternalFrame.setSelected)
        final JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, tree);
        onEdt(() -> {
            frame.setSelected(true);
            return null;
        });
        // Lets the selection change settle before the press is dispatched.
        waitIdle();
        return onEdt(() -> {
            tree.scrollPathToVisible(p);
            Rectangle r = tree.getPathBounds(p);
            int ctrlMask = ctrl ? InputEvent.CTRL_DOWN_MASK : 0;
            // The press carries popupTrigger true and the release carries false, so the menu opens
            // on the press. Both events are aimed at the centre of the node's bounds, for example
            // x 40 and width 60 give 70. The Ctrl mask is sent on both events because some menu
            // entries are enabled only with Ctrl held.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK | ctrlMask, r.x + r.width / 2, r.y + r.height / 2, 1, true,
                    MouseEvent.BUTTON3));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), ctrlMask,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON3));
            // Dispatch and check happen in the same event-thread task, so nothing can close the
            // menu in between. The first element of the menu selection path must be a visible
            // popup whose invoker is this tree.
            MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue("Kontextmenü offen", shown.length > 0 && shown[0] instanceof JPopupMenu
                    && ( (JPopupMenu) shown[0] ).getInvoker() == tree && ( (JPopupMenu) shown[0] ).isVisible());
            return (JPopupMenu) shown[0];
        });
    }

    /** Eintrag mit diesem Text im Kontextmenü einer Komponente */
    private static JMenuItem popupItem(Container owner, String itemText)
    {
        // Searches the sub-elements of the first popup found under the owner for an item with this
        // text, and fails the test with the item text if there is none.
        JMenuItem item = GuiDriver.menuItem(find(owner, JPopupMenu.class).getSubElements(), itemText);
        assertNotNull("Menüeintrag " + itemText, item);
        return item;
    }

    /** Wählt einen Eintrag des offenen Kontextmenüs; wie der Klick darauf schliesst das das Menü */
    private static void choose(JPopupMenu menu, String itemText) throws Exception
    {
        JMenuItem item = popupItem(menu, itemText);
        // The menu selection is cleared before the item is pressed, so the menu closes first, just
        // as a real click would close it before the action runs.
        doOnEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        press(item);
    }

    /** Die Seriennummern der Tabellenzeilen von oben nach unten */
    private static List<Integer> rowSerials(final JTable table) throws Exception
    {
        // Column 0 holds the AcousticLogger objects themselves, so the list reflects the current
        // row order of the table view.
        return onEdt(() -> {
            List<Integer> l = new ArrayList<Integer>();
            for ( int r = 0; r < table.getRowCount(); r++ )
            {
                l.add(( (AcousticLogger) table.getValueAt(r, 0) ).getSerialNumber());
            }
            return l;
        });
    }

    /** Farbe des Standortes des Loggers, frisch aus der Datenbank */
    private static Color colorOf(int serial)
    {
        // refreshAll reloads the district's locations from the persistence manager, so the colour
        // returned is the saved one and not a stale in-memory value.
        District dis = district();
        ProgramProperties.getInstance().getPersistenceManager().refreshAll(dis.getLocations().values());
        return logger(dis, serial).getLocation(dis).getColor();
    }

    /** Der Standort, unter dem der Logger im Baum hängt */
    private static Object parentInTree(DistrictTree2 tree, AcousticLogger log) throws Exception
    {
        // A logger node sits directly below its location node, so the user object of the parent
        // path is the location.
        return ( (DefaultMutableTreeNode) treePath(tree, log).getParentPath().getLastPathComponent() ).getUserObject();
    }

    /** von der Tabelle zur Karte (mit Laden eines Bildes für den Bezirk) und zurück */
    @Test
    public void switchMapAndTableAndLoadPicture() throws Exception
    {
        // Starts in table view with no locations and checks that the district has no picture yet.
        final GuiSelectedDistrictPanel table = open(false, false);
        assertFalse(ProjectProperties.getInstance().hasPicture(DISTRICT));
        GuiDriver.click(table.getMapViewButton());
        // Agreeing to load a map opens the picture loader. A JPG is created in the test database
        // directory and chosen there, and OK confirms it.
        GuiDriver.clickInWindow(GuiDriver.waitForWindow(text("MapViewFrameText", "Karte lade?")),
                text("optionYes", "Ja"));
        Window loader = GuiDriver.waitForWindow(text("GuiJpgLoadPictureFrameTitel", "Bild Auswahl"));
        GuiDriver.clickInWindow(loader, "");
        GuiDriver.chooseFile(makeJpg(new File(TestDatabase.init(), "nord.jpg")));
        GuiDriver.clickInWindow(loader, text("OkButton", "Ok"));
        answerLocationQuestions(text("optionNo", "Nein"));

        // After loading, the window's panel is replaced by a JPG panel whose canvas holds the
        // picture, and its tree lists all three loggers.
        final GuiSelectedDistrictPanel mapPanel = GuiSelectedDistrict.getInstance().getPanel();
        assertTrue(mapPanel instanceof GuiJpgSelectedDistrictPanel);
        assertTrue(ProjectProperties.getInstance().hasPicture(DISTRICT));
        assertNotNull(find(mapPanel, JpgCanvas.class).getPicture());
        assertEquals(3, onEdt(() -> mapPanel.getDistrictTree().getSortedAcousticLogger().size()).intValue());

        GuiDriver.click(mapPanel.getTableViewButton());
        answerLocationQuestions(text("optionNo", "Nein"));
        GuiSelectedDistrictPanel back = GuiSelectedDistrict.getInstance().getPanel();
        assertTrue(back instanceof GuiTabelSelectedDistrictPanel);
        // The view mode is stored in the project properties under a key made from "District", the
        // district and "Viewing".
        assertEquals("TABLE_VIEWING", ProjectProperties.getInstance().getProperty("District" + DISTRICT + "Viewing"));
        assertEquals(3, find(back, SelectedDistrictTable.class).getRowCount());
    }

    /** vergrößern, verkleinern, verschieben, auf den Standort zoomen und alles zeigen */
    @Test
    public void zoomPanAndZoomToLocation() throws Exception
    {
        // The zoom factor starts at 100; one step in raises it and two steps out bring it below
        // 100.
        GuiSelectedDistrictPanel pan = open(true, true);
        final JpgCanvas canvas = find(pan, JpgCanvas.class);
        assertEquals(100, canvas.getZoomFactor());
        press(pan.getZoomButtonIn());
        assertTrue(canvas.getZoomFactor() > 100);
        press(pan.getZoomButtonOut());
        press(pan.getZoomButtonOut());
        assertTrue(canvas.getZoomFactor() < 100);
        // Zoom out to all brings the factor back to 100 here.
        press(pan.getZoomOutToAllButton());
        assertEquals(100, canvas.getZoomFactor());

        // Verschieben: Knopf "Karte verschieben", dann ziehen
        press(GuiDriver.buttonWithTip(pan, text("ToolTipMoveMap", "")));
        assertTrue(canvas.isMoveMapFlag());
        // The document point under screen pixel (200, 150) is taken before and after a drag of 60
        // by 40 pixels. A change of more than one document unit in x shows that the map moved.
        java.awt.geom.Point2D before = canvas.getDocumentCoordinates(new Point(200, 150));
        GuiDriver.mouse(canvas, MouseEvent.MOUSE_PRESSED, new Point(200, 150), MouseEvent.BUTTON1, 0, 1);
        GuiDriver.mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(260, 190), MouseEvent.BUTTON1, 0, 1);
        GuiDriver.mouse(canvas, MouseEvent.MOUSE_RELEASED, new Point(260, 190), MouseEvent.NOBUTTON, 0, 1);
        assertTrue(Math.abs(canvas.getDocumentCoordinates(new Point(200, 150)).getX() - before.getX()) > 1);
        press(GuiDriver.buttonWithTip(pan, text("ToolTipMoveMap", "")));
        assertFalse(canvas.isMoveMapFlag());

        // Standort setzen und darauf zoomen
        District dis = district();
        Location loc = logger(dis, 101).getLocation(dis);
        // placeOnMap gives the location a position at canvas point (300, 200), which
        // zoom-to-location needs.
        placeOnMap(pan.getDistrictTree(), canvas, loc, new Point(300, 200));
        assertTrue(loc.hasPosition());
        press(pan.getZoomOutToAllButton());
        press(pan.getZoomToLocationButton());
        // After zooming to the location the factor is above 100, and the canvas centre maps to
        // document point (300, 200) within 2 units.
        assertTrue(canvas.getZoomFactor() > 100);
        java.awt.geom.Point2D center = canvas.getDocumentCoordinates(
                new Point(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertEquals(300, center.getX(), 2);
        assertEquals(200, center.getY(), 2);
    }

    /** sortieren nach Leckzustand, Standortname, Empfangsdatum und Seriennummer */
    @Test
    public void sort() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(false, true);
        JTable table = find(pan, SelectedDistrictTable.class);
        // The expected orders follow from the levels and receive dates set up for the three
        // loggers.
        press(pan.getSortByLeakeStateButton());
        // rot (101), orange (103), grün (102)
        assertEquals(Arrays.asList(101, 103, 102), rowSerials(table));
        press(pan.getSortBySerialNumberButton());
        assertEquals(Arrays.asList(101, 102, 103), rowSerials(table));
        press(pan.getSortByRecivingDateButton());
        // 103 wurde zuerst empfangen
        assertEquals(Arrays.asList(103, 102, 101), rowSerials(table));
        press(pan.getSortByLocationNameButton());
        // Standort 0 (101), Standort 1 (102), Standort 2 (103)
        assertEquals(Arrays.asList(101, 102, 103), rowSerials(table));
    }

    /** Auswertempfindlichkeit 100% bis 50% im Kontextmenü */
    @Test
    public void evaluationSensitivity() throws Exception
    {
        // The table colours start as red, green and orange for 101, 102 and 103.
        JTable table = find(open(false, true), SelectedDistrictTable.class);
        assertEquals(Arrays.asList(Color.red, Color.green, Color.orange),
                Arrays.asList(colorOf(101), colorOf(102), colorOf(103)));
        // The sensitivity entries set the evaluation correction: 100% gives 0, 70% gives 12 and
        // 50% gives 20. These values fit 0.4 points per percent below 100, for example 30 × 0.4 =
        // 12.
        press(popupItem(table, "50%"));
        assertEquals(20, district().getEvaluationCorrection());
        // At 50% the correction turns every logger green; at 70% logger 101 is still red while 103
        // has turned green.
        assertEquals(Arrays.asList(Color.green, Color.green, Color.green),
                Arrays.asList(colorOf(101), colorOf(102), colorOf(103)));
        press(popupItem(table, "70%"));
        assertEquals(12, district().getEvaluationCorrection());
        assertEquals(Color.red, colorOf(101));
        assertEquals(Color.green, colorOf(103));
        press(popupItem(table, "100%"));
        assertEquals(0, district().getEvaluationCorrection());
        assertEquals(Color.orange, colorOf(103));
    }

    /** einen Standort für einen Logger anlegen (Kontextmenü des Baums) */
    @Test
    public void createLocationForLogger() throws Exception
    {
        // The district opens without locations, so logger 101 has none before the menu entry is
        // chosen.
        DistrictTree2 tree = open(true, false).getDistrictTree();
        District dis = district();
        AcousticLogger log = logger(dis, 101);
        assertFalse(log.hasLocation(dis));
        choose(rightClick(tree, log, false), text("DistrictTreeCreateLocation", "Standort anlegen"));

        Location loc = log.getLocation(dis);
        assertTrue(loc.getName().startsWith("Standort "));
        // The new location takes the logger's base level of 20 and its colour, red for 101.
        assertEquals(20, loc.getBaseLevel());
        assertEquals(Color.red, loc.getColor());
        // im Baum hängt der Logger unter dem Standort, auch nach dem Neuaufbau
        doOnEdt(() -> GuiSelectedDistrict.getInstance().repaintTree());
        assertEquals(loc, parentInTree(tree, log));
    }

    /** einen Standort ohne Logger löschen; die Detailkarte zeigt ihn nicht mehr */
    @Test
    public void deleteLocation() throws Exception
    {
        // With locations declined, creating one from the district node's menu gives the only
        // location in the district, with no logger.
        GuiSelectedDistrictPanel pan = open(true, false);
        DistrictTree2 tree = pan.getDistrictTree();
        District dis = district();
        choose(rightClick(tree, dis, false), text("DistrictTreeCreateLocation", "Standort anlegen"));
        assertEquals(1, dis.getLocations().size());
        Location loc = dis.getLocations().values().iterator().next();
        placeOnMap(tree, find(pan, JpgCanvas.class), loc, new Point(200, 150));
        // Once the location is placed on the map, the detail window has a location point to show.
        assertNotNull(GuiDetail.getInstance().getLocationPoint());

        // Deleting removes the node and clears the detail point. The district is refreshed from
        // the database to show that the deletion was saved.
        choose(rightClick(tree, loc, false), text("DistrictTreeDeleteLocation", "Standort löschen"));
        assertNull(treePath(tree, loc));
        assertNull(GuiDetail.getInstance().getLocationPoint());
        ProgramProperties.getInstance().getPersistenceManager().refresh(dis);
        assertEquals(0, dis.getLocations().size());
    }

    /** einen Logger aus dem Bezirk nehmen (Kontextmenü mit Strg auf seinem Standort) */
    @Test
    public void removeLoggerFromDistrict() throws Exception
    {
        DistrictTree2 tree = open(true, true).getDistrictTree();
        District dis = district();
        Location loc = logger(dis, 102).getLocation(dis);
        // ohne Strg ist der Eintrag gesperrt
        assertFalse(popupItem(rightClick(tree, loc, false), text("DistrictTreeDeleteLogger", "Logger löschen"))
                .isEnabled());
        // With Ctrl held the entry is enabled and removes logger 102 from the district map and
        // from its location, leaving two loggers.
        choose(rightClick(tree, loc, true), text("DistrictTreeDeleteLogger", "Logger löschen"));
        assertFalse(dis.getAcousticsLogger().containsKey(Integer.valueOf(102)));
        assertFalse(loc.hasAcousticLogger());
        assertEquals(2, dis.getAcousticsLogger().size());
    }

    /** einen Logger ohne Standort korrigieren (Strg + Kontextmenü, Fenster "Logger korrigieren") */
    @Test
    public void correctLoggerWithoutLocation() throws Exception
    {
        // Logger 103 has no location here; the correct-logger entry needs Ctrl and opens an
        // ErrorLocationFrame with one text field.
        DistrictTree2 tree = open(true, false).getDistrictTree();
        District dis = district();
        AcousticLogger log = logger(dis, 103);
        choose(rightClick(tree, log, true), text("DistrictTreeCorectLogger", "Logger korrigieren"));
        final ErrorLocationFrame frame = GuiDriver.waitForWindow(ErrorLocationFrame.class);
        // The typed value 35 becomes the base level of both the new location and the logger.
        doOnEdt(() -> find(frame, JTextField.class).setText("35"));
        GuiDriver.clickInWindow(frame, text("OkButton", "OK"));
        // Polls until the location exists, so the assertions do not run before the OK action has
        // finished.
        GuiDriver.waitFor("Standort für 103", () -> log.getLocation(dis) != null);
        Location loc = log.getLocation(dis);
        assertEquals(35, loc.getBaseLevel());
        assertEquals(35, log.getBaseLevel());
        // Pegel 30 liegt unter dem Grundpegel 35
        assertEquals(Color.green, loc.getColor());
    }

    /** Standort im Baum umbenennen und seinen Grundpegel ändern */
    @Test
    public void renameAndBaseLevelInTree() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(true, true);
        DistrictTree2 tree = pan.getDistrictTree();
        District dis = district();
        Location loc = logger(dis, 103).getLocation(dis);
        // mit Position, damit die Farbe auf der Karte neu berechnet wird
        placeOnMap(tree, find(pan, JpgCanvas.class), loc, new Point(100, 100));
        // Editing the location node renames it, and the district's location map gains the new name
        // as a key.
        TreePath lp = treePath(tree, loc);
        editInTree(tree, lp, "Hydrant 7");
        assertEquals("Hydrant 7", loc.getName());
        assertTrue(dis.getLocations().containsKey("Hydrant 7"));

        // Child 0 of the location node is the node that edits the base level.
        TreePath basePath = lp.pathByAddingChild(( (DefaultMutableTreeNode) lp.getLastPathComponent() ).getChildAt(0));
        assertEquals(Color.orange, loc.getColor());
        editInTree(tree, basePath, "10");
        assertEquals(10, loc.getBaseLevel());
        // Pegel 30 weit über 10, aber ungleichmäßig: bleibt orange; 40 macht grün
        assertEquals(Color.orange, loc.getColor());
        editInTree(tree, basePath, "40");
        assertEquals(40, loc.getBaseLevel());
        assertEquals(Color.green, loc.getColor());
    }

    /** Bearbeitet einen Knoten mit dem Editor des Baums (Doppelklick) und schließt mit der Eingabetaste ab */
    private static void editInTree(final DistrictTree2 tree, final TreePath p, final String value) throws Exception
    {
        // Dispatches a press and a release with click count 2 at the centre of the node, which is
        // the double click that starts the tree editor.
        doOnEdt(() -> {
            tree.makeVisible(p);
            tree.setSelectionPath(p);
            Rectangle r = tree.getPathBounds(p);
            for ( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED } )
            {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + r.width / 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
            }
        });
        waitIdle();
        // The editor's text field is then found inside the tree.
        assertTrue(tree.isEditing());
        doOnEdt(() -> {
            JTextField field = find(tree, JTextField.class);
            field.setText(value);
            // Eingabetaste wie getippt
            KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n');
            // The Enter event goes straight to the field's KeyListeners; key bindings in its
            // InputMap are not run, so the commit relies on a listener registered on the field.
            for ( java.awt.event.KeyListener l : field.getKeyListeners() )
            {
                l.keyPressed(enter);
            }
        });
        waitIdle();
    }

    /** Name und Grundpegel eines Standortes in der Tabellenzeile bearbeiten */
    @Test
    public void editLocationInTableRow() throws Exception
    {
        // Row 1 is logger 102. x = 300 opens the location part of the row, whose two visible
        // fields are name and base level.
        JTable table = find(open(false, true), SelectedDistrictTable.class);
        assertEquals(Color.green, colorOf(102));
        editRow(table, 1, 300, "Schieber 3", "10");
        District dis = district();
        Location loc = logger(dis, 102).getLocation(dis);
        assertEquals("Schieber 3", loc.getName());
        assertEquals(10, loc.getBaseLevel());
        // Pegel 15 über 10, Qualität 40: mögliches Leck
        assertEquals(Color.orange, colorOf(102));
        // ein leerer Name wird nicht übernommen
        editRow(table, 1, 300, "   ", "10");
        assertEquals("Schieber 3", logger(dis, 102).getLocation(dis).getName());
    }

    /**
     * Doppelklick in eine Zeile (x = 300: Standortteil, negativ: vom rechten Rand), die sichtbaren Felder
     * füllen, Eingabe abschließen
     */
    private static void editRow(final JTable table, final int row, final int x, final String... values)
            throws Exception
    {
        // x is measured from the left edge of the cell, or from the right edge when negative: with
        // width 800, x = -3 clicks at 797. The click is 50 pixels below the top of the cell.
        doOnEdt(() -> {
            table.changeSelection(row, 0, false, false);
            Rectangle cell = table.getCellRect(row, 0, true);
            // editCellAt must return true even when the click lands beside the editable parts; the
            // field count below shows what was offered.
            assertTrue(table.editCellAt(row, 0, new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + ( x < 0 ? cell.width : 0 ) + x,
                    cell.y + 50, 2, false, MouseEvent.BUTTON1)));
        });
        waitIdle();
        doOnEdt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            // Only visible text fields count, and their number must match the values given, so
            // passing no values checks that no field is shown.
            for ( JTextField f : GuiDriver.findAll(table.getEditorComponent(), JTextField.class) )
            {
                if ( f.isVisible() )
                {
                    fields.add(f);
                }
            }
            assertEquals(values.length, fields.size());
            for ( int i = 0; i < values.length; i++ )
            {
                fields.get(i).setText(values[i]);
            }
            // stopCellEditing commits the typed values, just as finishing the edit would.
            table.getCellEditor().stopCellEditing();
        });
        waitIdle();
    }

    /** Standort für einen Logger ohne Standort in der Zeile anlegen; Sortieren stellt Logger ohne Standort hinten an */
    @Test
    public void newLocationInTableRowAndSortWithoutLocations() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(false, false);
        JTable table = find(pan, SelectedDistrictTable.class);
        // Sorting by serial number makes row 1 logger 102 before it gets the only location.
        press(pan.getSortBySerialNumberButton());
        editRow(table, 1, 300, "Schieber 3", "10");
        District dis = district();
        // der eingegebene Grundpegel, nicht der des Loggers (20)
        assertEquals(10, logger(dis, 102).getLocation(dis).getBaseLevel());
        // Both sorts then put 102, the only logger with a location, at the top.
        press(pan.getSortByLocationNameButton());
        assertEquals(102, rowSerials(table).get(0).intValue());
        press(pan.getSortBySerialNumberButton());
        press(pan.getSortByLeakeStateButton());
        assertEquals(102, rowSerials(table).get(0).intValue());
    }

    /** ein Doppelklick neben Logger- und Standortteil einer Zeile bietet nichts zum Bearbeiten an */
    @Test
    public void doubleClickBesideLoggerAndLocation() throws Exception
    {
        // Clicks 3 pixels inside the right edge of row 0 with no values, which passes only if no
        // text field is shown.
        editRow(find(open(false, true), SelectedDistrictTable.class), 0, -3);
    }

    /** F2 im Baum startet keinen Editor (nur der Doppelklick) */
    @Test
    public void f2InTree() throws Exception
    {
        final DistrictTree2 tree = open(true, true).getDistrictTree();
        final TreePath p = treePath(tree, logger(district(), 101));
        doOnEdt(() -> {
            tree.setSelectionPath(p);
            // Calls the tree's startEditing action directly, which is the action a key binding
            // would run; the tree must stay out of editing mode.
            tree.getActionMap().get("startEditing").actionPerformed(new ActionEvent(tree, 0, "startEditing"));
        });
        assertFalse(tree.isEditing());
    }

    /** Sortieren des Baums lässt keine alten Zeilen stehen */
    @Test
    public void sortTree() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(true, true);
        final DistrictTree2 tree = pan.getDistrictTree();
        // The row count before sorting must match the count after the button sort and after
        // sort(1), so any node left over from before the sort would show up as extra rows.
        int rows = onEdt(() -> tree.getRowCount());
        press(pan.getSortByLocationNameButton());
        assertEquals(rows, onEdt(() -> tree.getRowCount()).intValue());
        doOnEdt(() -> tree.sort(1));
        assertEquals(rows, onEdt(() -> tree.getRowCount()).intValue());
    }

    /** eine Tabelle im Panel der Karte ersetzt Baum und Karte */
    @Test
    public void tableReplacesMapInPanel() throws Exception
    {
        final GuiSelectedDistrictPanel pan = open(true, true);
        // After addTable, find returns null for both the canvas and the tree.
        doOnEdt(() -> pan.addTable(new JTable()));
        assertNull(find(pan, JpgCanvas.class));
        assertNull(find(pan, DistrictTree2.class));
    }

    /** einen Logger mit der Maus auf einen anderen (freien) Standort ziehen */
    @Test
    public void dragLoggerOntoOtherLocation() throws Exception
    {
        final DistrictTree2 tree = open(true, true).getDistrictTree();
        District dis = district();
        // freier Standort über das Kontextmenü des Bezirks
        choose(rightClick(tree, dis, false), text("DistrictTreeCreateLocation", "Standort anlegen"));
        // The loop keeps the last location without a logger, which is the one just created.
        Location free = null;
        for ( Location l : dis.getLocations().values() )
        {
            free = l.hasAcousticLogger() ? free : l;
        }
        AcousticLogger log = logger(dis, 101);
        Location old = log.getLocation(dis);
        final TreePath from = treePath(tree, log);
        final TreePath to = treePath(tree, free);
        // Points 20 pixels into each node's bounds are turned into screen coordinates, because
        // Robot moves the real mouse on screen.
        Point[] pts = onEdt(() -> {
            Point[] p = new Point[2];
            int i = 0;
            for ( TreePath path : new TreePath[] { from, to } )
            {
                tree.makeVisible(path);
                Rectangle r = tree.getPathBounds(path);
                p[i] = new Point(r.x + 20, r.y + r.height / 2);
                SwingUtilities.convertPointToScreen(p[i++], tree);
            }
            return p;
        });
        // mit der Maus ziehen
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(pts[0].x, pts[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // der Druck wählt den Logger (Werteliste und Diagramm), erst danach ziehen
        waitIdle();
        // The drag moves in 20 steps; going from y 200 to y 260, step i is at 200 + 60 * i / 20,
        // so 203, 206 and so on up to 260.
        for ( int i = 1; i <= 20; i++ )
        {
            robot.mouseMove(pts[0].x + ( pts[1].x - pts[0].x ) * i / 20, pts[0].y + ( pts[1].y - pts[0].y ) * i / 20);
        }
        waitIdle();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        final Location target = free;
        // Polls until logger 101 has moved. The emptied old location then shows blue, and the
        // target shows 101's red.
        GuiDriver.waitFor("Logger am neuen Standort", () -> target.equals(log.getLocation(dis)));
        waitIdle();
        assertFalse(old.hasAcousticLogger());
        assertEquals(Color.blue, old.getColor());
        assertEquals(Color.red, free.getColor());
        assertEquals(free, parentInTree(tree, log));
    }

    /** Logger bzw. Standort wählen zeigt Werteliste, Diagramm und Detailkarte */
    @Test
    public void selectShowsValuesChartAndDetail() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(true, true);
        final DistrictTree2 tree = pan.getDistrictTree();
        District dis = district();
        Location loc101 = logger(dis, 101).getLocation(dis);
        // Only location 101 gets a map position, at (120, 80).
        placeOnMap(tree, find(pan, JpgCanvas.class), loc101, new Point(120, 80));
        // 103 hat keinen Platz auf der Karte: keine Detailkarte
        final TreePath p = treePath(tree, logger(dis, 103));
        doOnEdt(() -> tree.setSelectionPath(p));
        waitIdle();
        GuiValueListPanel vl = find(GuiValueList.getInstance().getContentPane(), GuiValueListPanel.class);
        // Selecting a logger fills the value list with one row per day of DAYS and shows that
        // logger's chart. Logger 103 has no map position, so the detail window has no point.
        assertEquals("103", vl.getLoggerNumber());
        assertEquals(DAYS, find(vl, JTable.class).getRowCount());
        assertEquals("103", find(GuiChart.getInstance().getContentPane(), LoggerChart.class).getLoggerNumber());
        assertTrue(GuiChart.getInstance().getTitle().endsWith("103"));
        assertNull(GuiDetail.getInstance().getLocationPoint());

        // Standort 101 wählen: Detailkarte mit dem Standort in der Mitte
        final TreePath lp = treePath(tree, loc101);
        doOnEdt(() -> tree.setSelectionPath(lp));
        waitIdle();
        // Selecting location 101 moves the detail point to its map position within half a unit and
        // shows the value list of its logger.
        assertEquals(120, GuiDetail.getInstance().getLocationPoint().getX(), 0.5);
        assertEquals(80, GuiDetail.getInstance().getLocationPoint().getY(), 0.5);
        assertEquals("101", find(GuiValueList.getInstance().getContentPane(), GuiValueListPanel.class)
                .getLoggerNumber());
    }

    /** Standorte "Standort n" für Logger ohne Standort anlegen lassen */
    @Test
    public void defaultLocations() throws Exception
    {
        DistrictTree2 tree = open(true, true).getDistrictTree();
        District dis = district();
        // Answering yes creates one location per logger, three in all, named "Standort 0" to
        // "Standort 2" and taking each logger's base level in SERIALS order.
        assertEquals(3, dis.getLocations().size());
        for ( int i = 0; i < SERIALS.length; i++ )
        {
            AcousticLogger log = logger(dis, SERIALS[i]);
            Location loc = log.getLocation(dis);
            assertTrue(loc.getName().matches("Standort [0-2]"));
            assertEquals(BASE_LEVELS[i], loc.getBaseLevel());
            // im Baum hängt jeder Logger unter seinem Standort
            assertEquals(loc, parentInTree(tree, log));
        }
        assertEquals(Arrays.asList(Color.red, Color.green, Color.orange),
                Arrays.asList(colorOf(101), colorOf(102), colorOf(103)));
    }
}
