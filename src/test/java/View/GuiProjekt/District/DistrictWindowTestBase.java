/*
 * Runs the district window of a map project through real GUI events, with each subclass choosing
 * SVG or JPG through isSvg(). setUp starts the program, empties the test tables, points the
 * projects folder at a new temporary directory and writes a map picture there. Each test then
 * creates and opens a project and works through buttons read by reflection from GuiDistrictPanel
 * fields, mouse events at fractional canvas positions, and dialogs answered with the OK label.
 * Results are checked in three places: the in-memory DistrictList, the DISTRICT table over JDBC,
 * and a freshly opened PersistenceManager. tearDown closes every window so the next test starts
 * without open frames.
 */
package View.GuiProjekt.District;

import static TestSupport.GuiDriver.clickAt;
import static TestSupport.GuiDriver.onEdt;
import static TestSupport.GuiDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;

import TestSupport.GuiDriver;
import TestSupport.SelectedDistrictFixture;
import TestSupport.TestDatabase;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiProjekt.District.DistrictTable.DistrictTable;
import View.GuiProjekt.GuiPictureLoader;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.jdo.PersistenceManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Die Abläufe des Bezirksfensters mit einer Karte</b><br>
 * Jeder Test öffnet ein Projekt wie der Benutzer (Projekt anlegen, öffnen)
 * und bedient das Bezirksfenster über seine Knöpfe, die Karte und die
 * Tabelle. Die Unterklassen führen die Tests mit einer SVG- und einer
 * JPG-Karte aus (zwei Paare aus Panel und Zeichenfläche).
 */
public abstract class DistrictWindowTestBase
{
    /** Punkte (Anteile der Zeichenfläche) eines Bezirks links oben */
    protected static final double[][] LEFT = { { 0.15, 0.15 }, { 0.45, 0.15 }, { 0.45, 0.45 }, { 0.15, 0.45 } };

    /** Punkte eines Bezirks rechts unten */
    protected static final double[][] RIGHT = { { 0.55, 0.55 }, { 0.85, 0.55 }, { 0.85, 0.85 }, { 0.55, 0.85 } };

    /**
     * Map picture written by setUp into the "pictures" subfolder of the temporary projects folder;
     * its format follows isSvg().
     */
    protected File mapFile;

    /**
     * Text of the OK button from GuiDriver.text, with "OK" as the fallback; it answers the naming
     * dialog and the delete confirmations.
     */
    protected String ok;

    /** true für SVG, false für JPG */
    protected abstract boolean isSvg();

    /**
     * Runs before each test, so every test gets empty tables and its own temporary projects folder
     * and no project or district is carried over from an earlier test.
     */
    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
        TestDatabase.clearTables();
        File workDir = Files.createTempDirectory("mapsproject").toFile();
        ProgramProperties.getInstance().setProperty(ProjectProperties.PROJECTS_FOLDER_PROPERTY,
                workDir.getAbsolutePath());
        File pictures = new File(workDir, "pictures");
        pictures.mkdirs();
        // The fixture writes the map in the format isSvg() selects; projectMapLoadedFirst later
        // expects this file name as the project picture.
        mapFile = isSvg() ? SelectedDistrictFixture.makeSvg(new File(pictures, "stadt.svg"))
                : SelectedDistrictFixture.makeJpg(new File(pictures, "stadt.jpg"));
        ok = GuiDriver.text("OkButton", "OK");
    }

    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    /** Legt das Projekt an und öffnet es (mit oder ohne Karte). */
    protected void openNewProject(String name, boolean withMap) throws Exception
    {
        // Without a map the path is null and the project opens as a table (projectMapLoadedFirst
        // asserts GuiTablePanel); the file filter extension follows the map format.
        final File projectFile = new CreateNewProject(withMap ? mapFile.getAbsolutePath() : null, name,
                new ExtensionFileFilter(isSvg() ? "svg" : "jpg", "Karte"), "FOURTEEN_DAY_VERSION")
                .createProjectFiles();
        SelectedDistrictFixture.openProject(projectFile);
        if ( withMap )
        {
            // Only a project with a map has a canvas to wait for, so waiting here without one
            // would end in a timeout.
            waitForMap();
        }
    }

    protected GuiDistrictPanel panel()
    {
        // Read on every call and never cached, because the panel object is replaced when the view
        // changes, for example from GuiTablePanel to GuiSvgDistrictPanel or GuiJPGDistrictPanel.
        return GuiDistrict.getInstance().getPanel();
    }

    /** Knopf des Bezirksfensters (Feld ohne Zugriffsmethode) */
    protected JButton button(String name) throws Exception
    {
        // The name must match a field of GuiDistrictPanel exactly as it is written, e.g.
        // "createDistrict", "moveMape", "kartButton" or "tableButton".
        return (JButton) GuiDriver.field(panel(), GuiDistrictPanel.class, name);
    }

    /** Klasse der Zeichenfläche */
    protected Class<? extends Component> canvasType()
    {
        return isSvg() ? SvgCanvas.class : JpgCanvas.class;
    }

    /** Die Karte im Bezirksfenster */
    protected Component canvas()
    {
        return GuiDriver.find(panel(), canvasType());
    }

    /** Wartet, bis die Karte gezeichnet ist */
    protected void waitForMap() throws Exception
    {
        // The panel can still be null while the project opens. An SVG canvas counts as drawn once
        // initPrinting() returns true; a JPG canvas needs a width above zero and a loaded picture.
        GuiDriver.waitFor("Karte", () -> {
            Component c = panel() == null ? null : canvas();
            return c instanceof SvgCanvas ? ( (SvgCanvas) c ).initPrinting()
                    : c instanceof JpgCanvas && c.getWidth() > 0 && ( (JpgCanvas) c ).getPicture() != null;
        });
        // Lets events queued during drawing finish before the test starts clicking.
        GuiDriver.waitIdle();
    }

    /** Punkt der Zeichenfläche aus Anteilen ihrer Größe */
    protected Point at(double fx, double fy)
    {
        Component c = canvas();
        // Fractions are multiplied by the current size and truncated by the int cast; on a 400 x
        // 300 canvas, (0.15, 0.45) becomes pixel (60, 135).
        return new Point((int) ( c.getWidth() * fx ), (int) ( c.getHeight() * fy ));
    }

    protected Point2D documentPoint(final Point p) throws Exception
    {
        // Runs on the EDT and turns a pixel point into map document coordinates; the two canvas
        // classes are cast separately because each declares its own getDocumentCoordinates.
        return onEdt(() -> canvas() instanceof SvgCanvas ? ( (SvgCanvas) canvas() ).getDocumentCoordinates(p)
                : ( (JpgCanvas) canvas() ).getDocumentCoordinates(p));
    }

    /** Wählt die erste freie Farbe der Farbauswahl */
    protected Color chooseFreeColor() throws Exception
    {
        // Colors already used by a district are disabled (createDistricts asserts this), so
        // clicking the first enabled choice gives each new district a different color; null comes
        // back when every choice is disabled.
        return onEdt(() -> {
            for ( ColorChoice choice : GuiDriver.findAll(ColorChooser.getInstance(), ColorChoice.class) )
            {
                if ( choice.isEnable() )
                {
                    choice.doClick();
                    return choice.getColor();
                }
            }
            return null;
        });
    }

    /** Beantwortet den Namensdialog eines neuen Bezirks, den ein Klick öffnet */
    protected void nameDistrict(Component c, Point p, final String name) throws Exception
    {
        // A right click (BUTTON3) opens the naming dialog; the dialog is found as the window that
        // holds the text field.
        clickAt(c, p, MouseEvent.BUTTON3, 1);
        final JTextField field = GuiDriver.waitForDialogWith(JTextField.class);
        GuiDriver.doOnEdt(() -> {
            JDialog d = (JDialog) javax.swing.SwingUtilities.getWindowAncestor(field);
            JComboBox<?> box = GuiDriver.find(d, JComboBox.class);
            // If the dialog offers a combo box the name is selected there, otherwise it is typed
            // into the text field.
            if ( box != null )
            {
                box.setSelectedItem(name);
            }
            else
            {
                field.setText(name);
            }
        });
        GuiDriver.clickInWindow(javax.swing.SwingUtilities.getWindowAncestor(field), ok);
        // Returns only once DistrictList holds the name, so the calling code can look the district
        // up right away.
        GuiDriver.waitFor("Bezirk " + name, () -> DistrictList.getInstance().getDistrictByName(name) != null);
    }

    /** Zeichnet einen Bezirk auf der Karte ein und benennt ihn */
    protected Color drawDistrict(String name, double[][] points) throws Exception
    {
        // The first press starts district creation and must show the ColorChooser; the second
        // press after naming ends it and hides the chooser again.
        press(button("createDistrict"));
        assertTrue(ColorChooser.getInstance().isVisible());
        Color color = chooseFreeColor();
        // Each left click adds one corner, in the order of the array; LEFT and RIGHT each give
        // four corners.
        for ( double[] p : points )
        {
            clickAt(canvas(), at(p[0], p[1]), MouseEvent.BUTTON1, 1);
        }
        // All corner clicks must be handled before the right click on the first corner opens the
        // naming dialog.
        GuiDriver.waitIdle();
        nameDistrict(canvas(), at(points[0][0], points[0][1]), name);
        press(button("createDistrict"));
        assertFalse(ColorChooser.getInstance().isVisible());
        return color;
    }

    /** Anzahl der Bezirke mit dem Namen in der Datenbank */
    protected int districtsInDb(String name) throws Exception
    {
        // Reads the table directly over JDBC, past the JDO objects in memory, so the count shows
        // what was actually written.
        try ( Connection con = TestDatabase.connect(TestDatabase.DATABASE) )
        {
            PreparedStatement st = con.prepareStatement("SELECT COUNT(*) FROM DISTRICT WHERE NAME = ?");
            st.setString(1, name);
            ResultSet rs = st.executeQuery();
            // COUNT(*) always yields exactly one row, so next() is called without checking its
            // result.
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Der Bezirk aus der Datenbank, mit frischem PersistenceManager gelesen */
    protected District reloadDistrict(String name) throws Exception
    {
        // Closing the shared PersistenceManager first makes the new one read from the database
        // rather than hand back the objects already held in memory.
        ProgramProperties.getInstance().closePersistenceManager();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        java.util.Collection<?> res = (java.util.Collection<?>) pm.newQuery(District.class, "name == :n").execute(
                name);
        // Returns the first match of the name query, or null when nothing matches.
        return res.isEmpty() ? null : (District) res.iterator().next();
    }

    protected String statusText() throws Exception
    {
        StringBuilder text = new StringBuilder();
        // Joins the texts of every JLabel in the panel's statusBar field, each followed by a
        // space, so tests can search for "Zoom: 200%" or coordinates without knowing which label
        // holds them.
        for ( JLabel l : GuiDriver.findAll((StatusBar) GuiDriver.field(panel(), GuiDistrictPanel.class, "statusBar"),
                JLabel.class) )
        {
            text.append(l.getText()).append(' ');
        }
        return text.toString();
    }

    /** Karte des Projekts, vorher eine Karte laden, wenn es keine gibt */
    @Test
    public void projectMapLoadedFirst() throws Exception
    {
        openNewProject("OhneKarte", false);
        assertTrue(panel() instanceof GuiTablePanel);
        // A project without a map first asks whether to load one; answering yes opens
        // GuiPictureLoader.
        GuiDriver.click(button("kartButton"));
        GuiDriver.answerOptionPane(GuiDriver.text("optionYes", "Ja"));
        JDialog loader = GuiDriver.waitForWindow(GuiPictureLoader.class);
        GuiDriver.click((JButton) GuiDriver.field(loader, GuiPictureLoader.class, "fileLoader"));
        GuiDriver.chooseFile(mapFile);
        final JButton okButton = (JButton) GuiDriver.field(loader, GuiPictureLoader.class, "okButton");
        // The OK button becomes enabled only after the chosen file is loaded, so pressing it
        // earlier would do nothing.
        GuiDriver.waitFor("OK frei", () -> okButton.isEnabled());
        GuiDriver.click(okButton);
        waitForMap();
        // Once the map is loaded the window swaps the table panel for the map panel that matches
        // the format.
        assertTrue(isSvg() ? panel() instanceof GuiSvgDistrictPanel : panel() instanceof GuiJPGDistrictPanel);
        // The project properties record the picture name, the project path that now holds a copy
        // of the picture, and the viewing mode.
        String pic = ProjectProperties.getInstance().getProperty("PojectPic");
        assertEquals(mapFile.getName(), pic);
        assertTrue(new File(ProjectProperties.getInstance().getProperty("Pojectpath"), pic).isFile());
        assertEquals("MAP_VIEWING", ProjectProperties.getInstance().getProperty("DistrictViewing"));
    }

    /** Zoom und Verschieben, die Statuszeile zeigt Koordinaten und Zoom */
    @Test
    public void zoomAndPanWithStatusBar() throws Exception
    {
        openNewProject("Zoom", true);
        Point center = at(0.5, 0.5);
        Point2D before = documentPoint(center);
        // Zooming in once gives 200% and keeps the document point under the canvas center, within
        // 1 unit on x.
        press(panel().getZoomButtonIn());
        assertTrue(statusText(), statusText().contains("Zoom: 200%"));
        assertEquals(before.getX(), documentPoint(center).getX(), 1.0);
        // Two steps out from 200% give 50%, and one step in brings the zoom back to 100% before
        // panning.
        press(panel().getZoomButtonOut());
        press(panel().getZoomButtonOut());
        assertTrue(statusText(), statusText().contains("Zoom: 50%"));
        press(panel().getZoomButtonIn());
        // Verschieben mit dem Hand-Knopf
        press(button("moveMape"));
        // In move mode the map is dragged by (40, 20) pixels; afterwards the point under the
        // target must be the document point that was under the center, within 1.5.
        Point to = new Point(center.x + 40, center.y + 20);
        GuiDriver.mouse(canvas(), MouseEvent.MOUSE_PRESSED, center, MouseEvent.BUTTON1, 0, 1);
        GuiDriver.mouse(canvas(), MouseEvent.MOUSE_DRAGGED, to, MouseEvent.BUTTON1, 0, 0);
        GuiDriver.mouse(canvas(), MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0, 1);
        press(button("moveMape"));
        Point2D moved = documentPoint(to);
        assertEquals(before.getX(), moved.getX(), 1.5);
        assertEquals(before.getY(), moved.getY(), 1.5);
        // Koordinaten in der Statuszeile
        GuiDriver.mouse(canvas(), MouseEvent.MOUSE_MOVED, to, MouseEvent.NOBUTTON, 0, 0);
        assertTrue(statusText(), statusText().contains("x: " + (int) moved.getX() + " y: " + (int) moved.getY()));
    }

    /** Bezirk anlegen: Farbe, dann Polygon auf der Karte oder Name in der Tabelle */
    @Test
    public void createDistricts() throws Exception
    {
        openNewProject("Anlegen", true);
        Color left = drawDistrict("Links", LEFT);
        Color right = drawDistrict("Rechts", RIGHT);
        // chooseFreeColor skips colors in use, so the two districts must differ.
        assertFalse(left.equals(right));
        District dis = DistrictList.getInstance().getDistrictByName("Links");
        assertTrue(dis.getPosition() instanceof PolyInWork);
        assertEquals(4, dis.getPosition().npoints);
        // (0.3, 0.3) lies inside the LEFT square, which spans 0.15 to 0.45; (0.7, 0.7) lies in
        // RIGHT, outside it.
        assertTrue(dis.getPosition().contains(documentPoint(at(0.3, 0.3))));
        assertFalse(dis.getPosition().contains(documentPoint(at(0.7, 0.7))));
        assertFalse(ColorChooser.getInstance().getColorChoice(left).isEnable());
        // ein Bezirk in der Tabelle, ohne Fläche
        press(button("tableButton"));
        press(button("createDistrict"));
        Color third = chooseFreeColor();
        nameDistrict(GuiDriver.find(panel(), DistrictTable.class), new Point(20, 5), "Tabelle");
        press(button("createDistrict"));
        // A district named in the table view is never drawn, so it has no polygon.
        assertNull(DistrictList.getInstance().getDistrictByName("Tabelle").getPosition());
        // gespeichert?
        District stored = reloadDistrict("Rechts");
        assertEquals(right, stored.getColor());
        assertTrue(stored.getPosition() instanceof PolyInWork);
        assertEquals(third, reloadDistrict("Tabelle").getColor());
    }

    /** Bezirk löschen (mit Rückfrage), auf der Karte und in der Tabelle */
    @Test
    public void removeDistrict() throws Exception
    {
        openNewProject("Loeschen", true);
        Color color = drawDistrict("Weg", LEFT);
        drawDistrict("Bleibt", RIGHT);
        assertEquals(1, districtsInDb("Weg"));
        press(button("removeDistrict"));
        // In delete mode a click inside the district asks for confirmation; answering OK removes
        // it from the list and the database and frees its color.
        clickAt(canvas(), at(0.3, 0.3), MouseEvent.BUTTON1, 1);
        GuiDriver.answerOptionPane(ok);
        press(button("removeDistrict"));
        assertNull(DistrictList.getInstance().getDistrictByName("Weg"));
        assertNotNull(DistrictList.getInstance().getDistrictByName("Bleibt"));
        assertEquals(0, districtsInDb("Weg"));
        assertEquals(1, districtsInDb("Bleibt"));
        assertTrue(ColorChooser.getInstance().getColorChoice(color).isEnable());
        // in der Tabelle
        press(button("tableButton"));
        press(button("removeDistrict"));
        // With only "Bleibt" left, the first row at (20, 5) holds it, and a double click there
        // deletes it after confirmation.
        clickAt(GuiDriver.find(panel(), DistrictTable.class), new Point(20, 5), MouseEvent.BUTTON1, 2);
        GuiDriver.answerOptionPane(ok);
        press(button("removeDistrict"));
        assertEquals(0, districtsInDb("Bleibt"));
        assertTrue(DistrictList.getInstance().isEmpty());
    }

    /** Farbe eines Bezirks ändern (Kontextmenü der Karte) */
    @Test
    public void changeDistrictColor() throws Exception
    {
        openNewProject("Farbe", true);
        Color old = drawDistrict("Bunt", LEFT);
        clickAt(canvas(), at(0.3, 0.3), MouseEvent.BUTTON3, 1);
        final JMenuItem[] item = new JMenuItem[1];
        // The context menu can belong to any window, so every visible popup is searched and the
        // first JMenuItem found is kept; the single-element array lets the lambda write the
        // result.
        GuiDriver.waitFor("Kontextmenü", () -> {
            for ( java.awt.Window w : java.awt.Window.getWindows() )
            {
                for ( JPopupMenu p : GuiDriver.findAll(w, JPopupMenu.class) )
                {
                    for ( MenuElement e : p.isShowing() ? p.getSubElements() : new MenuElement[0] )
                    {
                        item[0] = item[0] == null && e instanceof JMenuItem ? (JMenuItem) e : item[0];
                    }
                }
            }
            return item[0] != null;
        });
        press(item[0]);
        Color now = DistrictList.getInstance().getDistrictByName("Bunt").getColor();
        assertFalse(old.equals(now));
        // After the change the old color is free again and the new one is taken, and the new color
        // is also stored in the database.
        assertTrue(ColorChooser.getInstance().getColorChoice(old).isEnable());
        assertFalse(ColorChooser.getInstance().getColorChoice(now).isEnable());
        assertEquals(now, reloadDistrict("Bunt").getColor());
    }

    /** Bezirk im Fenster des ausgewählten Bezirks öffnen (Karte, Tabelle); Standort platzieren */
    @Test
    public void openDistrictInSelectedWindow() throws Exception
    {
        openNewProject("Oeffnen", true);
        drawDistrict("Mitte", LEFT);
        District dis = DistrictList.getInstance().getDistrictByName("Mitte");
        // For a JPG map each district has its own picture, which must be loaded before the
        // district window can show it.
        if ( !isSvg() )
        {
            // die JPG-Karte eines Bezirks ist ein eigenes Bild
            Model.Utilities.ConverterUtilities.loadPictureForSlectedDistrict(mapFile.getAbsolutePath(), "Mitte");
        }
        // ein Standort ohne Position
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // The location is stored in a transaction and also put into the district's location map,
        // so the district tree can list it.
        pm.currentTransaction().begin();
        Location loc = new Location("Hydrant", dis, Color.blue);
        pm.makePersistent(loc);
        dis.getLocations().put("Hydrant", loc);
        pm.currentTransaction().commit();

        // A click inside the district opens it in the window of the selected district.
        clickAt(canvas(), at(0.3, 0.3), MouseEvent.BUTTON1, 1);
        GuiSelectedDistrictPanel sel = selectedMap("Mitte");
        final Component map = GuiDriver.find(sel, canvasType());
        GuiDriver.waitFor("Bezirkskarte", () -> map.getWidth() > 0
                && ( !( map instanceof SvgCanvas ) || ( (SvgCanvas) map ).initPrinting() ));
        GuiDriver.waitIdle();
        // Standort im Baum wählen und in die Karte setzen
        final javax.swing.tree.TreePath path = SelectedDistrictFixture.treePath(sel.getDistrictTree(), loc);
        // With the location selected in the tree, a click at the map center gives it a position,
        // which the detail window then shows.
        GuiDriver.doOnEdt(() -> sel.getDistrictTree().setSelectionPath(path));
        GuiDriver.mouse(map, MouseEvent.MOUSE_CLICKED, new Point(map.getWidth() / 2, map.getHeight() / 2),
                MouseEvent.BUTTON1, 0, 1);
        assertTrue(loc.hasPosition());
        GuiDriver.waitFor("Detailkarte", () -> GuiDetail.getInstance().getLocationPoint() != null);
        assertEquals(loc.getPosition().getX(), GuiDetail.getInstance().getLocationPoint().getX(), 0.01);
        // Emptying the window first means the double click in the table below has to open the
        // district again for the wait to succeed.
        GuiDriver.doOnEdt(() -> GuiSelectedDistrict.getInstance().clearPanel());
        // aus der Tabelle (Doppelklick) öffnet sich der Bezirk ebenso als Karte
        press(button("tableButton"));
        clickAt(GuiDriver.find(panel(), DistrictTable.class), new Point(20, 5), MouseEvent.BUTTON1, 2);
        selectedMap("Mitte");
    }

    /** Wartet auf den Bezirk als Karte im Fenster des gewählten Bezirks */
    private GuiSelectedDistrictPanel selectedMap(final String name) throws Exception
    {
        // Waits until the panel shows this district name and is the map panel of the current
        // format; a table panel with the same name does not count.
        GuiDriver.waitFor("Bezirk " + name + " als Karte", () -> {
            GuiSelectedDistrictPanel p = GuiSelectedDistrict.getInstance().getPanel();
            return p != null && name.equals(p.getDistrictName()) && ( isSvg()
                    ? p instanceof GuiSvgSelectedDistrictPanel : p instanceof GuiJpgSelectedDistrictPanel );
        });
        return GuiSelectedDistrict.getInstance().getPanel();
    }
}
