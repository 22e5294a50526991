/*
 * Tests moving measured values between districts of different projects, into and out of the trash,
 * clearing the trash and shrinking a project's data before a date. setUp clears all tables, writes
 * three loggers with one value per day for ten days, then in one transaction creates districts A1,
 * A2 and B1, a location S1 in A1 holding logger 201, and assigns the values of 201 to A1 and of
 * 202 to B1, leaving 203 without a district. Tests open GuiMoveMeasurement directly or from a
 * menu, operate it through moveAll and check the database with count. count closes the persistence
 * manager, so objects fetched before it must be fetched again.
 */
package View.GuiMoveMeasurement;

import static TestSupport.GuiDriver.click;
import static TestSupport.GuiDriver.find;
import static TestSupport.GuiDriver.findButton;
import static TestSupport.GuiDriver.onEdt;
import static TestSupport.GuiDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.CreateProject.CreateNewProject;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;

import TestSupport.GuiDriver;
import TestSupport.SelectedDistrictFixture;
import TestSupport.TestDatabase;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiMoveMeasurement.SeletionTable.CompareTable;
import View.GuiMoveMeasurement.SeletionTable.MeasurementValueSortableTableModel;
import View.LoggerControl.GuiLoggerReader;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.jdo.PersistenceManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import kodo.query.KodoQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Messwerte verschieben, Papierkorb, Datenbasis verkleinern</b><br>
 * Zwei Projekte mit Messwerten der 14-Tage-Version vom 1. bis 10.3.2024:
 * Alpha (Bezirke A1 mit Standort S1 und Logger 201, A2 leer) und Beta (B1 mit
 * Logger 202 ohne Standort); Logger 203 hat nur Werte ohne Bezirk (frisch
 * ausgelesen).
 */
public class MoveMeasurementTest
{
    /**
     * Each logger gets values for days 1 to DAYS, so a full move of one logger always reports DAYS
     * rows.
     */
    private static final int DAYS = 10;

    /**
     * Months are zero-based in GregorianCalendar, so Calendar.MARCH is needed; day(3) is midnight,
     * local time, of 3 March 2024.
     */
    private static Date day(int i)
    {
        return new GregorianCalendar(2024, Calendar.MARCH, i).getTime();
    }

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
        // Windows opened at program start are closed before the tables are emptied; clearTables
        // also closes the persistence manager.
        GuiDriver.closeAll();
        TestDatabase.clearTables();
        // Auslesung wie vom Empfänger
        int[] serials = { 201, 202, 203 };
        AcousticLogger[] logs = new AcousticLogger[serials.length];
        MeasuredValuesMap[] maps = new MeasuredValuesMap[serials.length];
        for ( int i = 0; i < serials.length; i++ )
        {
            logs[i] = new AcousticLogger(serials[i], 14);
            logs[i].setBaseLevel(20);
            // The logger's time is set to the last day of the values.
            logs[i].setTimeLogger(day(DAYS));
            maps[i] = new MeasuredValuesMap();
            for ( int d = 1; d <= DAYS; d++ )
            {
                // The value grows with the day: day 1 gives 11, day 10 gives 20.
                maps[i].put(day(d), new MeasuredValue(logs[i], day(d), 10 + d, 50, 0));
            }
        }
        // Stores loggers and values as a reading would, without any district yet.
        DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(logs, maps), "FOURTEEN_DAY_VERSION");
        // Bezirke und Zuordnung wie das Auslesefenster
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // All districts, the location and the assignments are created in one transaction and
        // committed together.
        pm.currentTransaction().begin();
        District a1 = new District("Alpha", "A1", null, Color.red);
        District b1 = new District("Beta", "B1", null, Color.green);
        pm.makePersistent(a1);
        pm.makePersistent(new District("Alpha", "A2", null, Color.yellow));
        pm.makePersistent(b1);
        Location s1 = new Location("S1", a1, Color.blue);
        pm.makePersistent(s1);
        // The location is also put into the district's map, so both sides of the relation are set.
        a1.getLocations().put("S1", s1);
        s1.setAcousticLogger(logger(201));
        // At this point every value of 201 goes to A1 and every value of 202 to B1.
        logger(201).getMeasuredValuesMap(null, -1).values().forEach(val -> val.setDistrict(a1));
        logger(202).getMeasuredValuesMap(null, -1).values().forEach(val -> val.setDistrict(b1));
        pm.currentTransaction().commit();
    }

    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    private static AcousticLogger logger(int serial)
    {
        // A query on the serial number; setUnique makes execute return one logger instead of a
        // collection.
        KodoQuery query = (KodoQuery) ProgramProperties.getInstance().getPersistenceManager().newQuery(
                AcousticLogger.class, "serialNumber == :ser");
        query.setUnique(true);
        return (AcousticLogger) query.execute(Integer.valueOf(serial));
    }

    private static District district(String project, String name)
    {
        Collection<?> r = (Collection<?>) ProgramProperties.getInstance().getPersistenceManager().newQuery(
                District.class, "projectName == :projname && name == :disname").execute(project, name);
        // Returns null when no such district exists, for example the trash before anything was
        // moved there.
        return r.isEmpty() ? null : (District) r.iterator().next();
    }

    private static District trash()
    {
        // The trash is an ordinary district found by the project and district names that Trash
        // supplies.
        return district(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
    }

    /** Anzahl der Werte eines Loggers in einem Bezirk (null = Papierkorb), frisch aus der Datenbank */
    private static int count(int serial, String project, String name)
    {
        // A new persistence manager reads the committed state of the database instead of cached
        // objects; earlier fetched objects must be fetched again afterwards.
        ProgramProperties.getInstance().closePersistenceManager();
        District dis = project == null ? trash() : district(project, name);
        // A missing district counts as zero values.
        return dis == null ? 0 : logger(serial).getMeasuredValuesMap(dis, -1).size();
    }

    /** Öffnet den Dialog wie die Bezirksfenster (ohne Besitzer) */
    private static GuiMoveMeasurement open(AcousticLogger log, District dis, boolean showTrash) throws Exception
    {
        // The constructor runs on the event dispatch thread; the dialog is expected to be showing
        // when it returns.
        return onEdt(() -> new GuiMoveMeasurement(14, log, dis, showTrash));
    }

    /**
     * <b>Bedient den offenen Dialog "Messwerte verschieben"</b><br>
     * Hakt alle Zeilen an, "Weiter", wählt im Baum das Ziel (Projekt und
     * Bezirk oder, bei project null, den Papierkorb) und "Übernehmen".
     * 
     * @return Anzahl der angezeigten Messwerte
     */
    private static int moveAll(final GuiMoveMeasurement dialog, final String project, final String district)
            throws Exception
    {
        // All rows are ticked and counted on the event dispatch thread before "Weiter" changes the
        // page.
        int rows = onEdt(() -> {
            CompareTable table = find(dialog, CompareTable.class);
            table.checkAllRows();
            return table.getRowCount();
        });
        GuiDriver.press(findButton(dialog, text("GuiMoveMeasurementForwardButton", "Weiter >")));
        GuiDriver.doOnEdt(() -> {
            TreeAZA tree = find(dialog, TreeAZA.class);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            DefaultMutableTreeNode target = null;
            for ( int i = 0; i < root.getChildCount(); i++ )
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
                Object userObject = node.getUserObject();
                // Without a project the trash node becomes the target.
                target = project == null && userObject instanceof Trash ? node : target;
                if ( project != null && userObject instanceof Project && project.equals(( (Project) userObject ).getProjectName()) )
                {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    for ( int c = 0; c < node.getChildCount(); c++ )
                    {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(c);
                        // Among the project's children the node whose district name matches
                        // becomes the target; if none matches, target keeps its earlier value.
                        target = district.equals(( (District) child.getUserObject() ).getName()) ? child : target;
                    }
                }
            }
            // If neither the trash nor the district was found, target is null here and the call
            // fails the test.
            tree.setSelectionPath(new TreePath(target.getPath()));
        });
        AbstractButton accept = findButton(dialog, text("GuiMoveMeasurementAcceptButton", "Übernehmen"));
        // "Übernehmen" must be enabled once rows are ticked and a target is selected.
        assertTrue(accept.isEnabled());
        click(accept);
        GuiDriver.waitFor("Dialog zu", () -> !dialog.isShowing());
        GuiDriver.waitIdle();
        // The row count from before the move, which the tests compare with DAYS.
        return rows;
    }

    /** Die Werte eines Loggers in einen Bezirk eines anderen Projekts */
    @Test
    public void moveLoggerValuesToDistrictOfOtherProject() throws Exception
    {
        // Moves all ten values of 201 from A1 to B1 of the other project.
        assertEquals(DAYS, moveAll(open(logger(201), district("Alpha", "A1"), true), "Beta", "B1"));
        assertEquals(DAYS, count(201, "Beta", "B1"));
        assertEquals(0, count(201, "Alpha", "A1"));
        // Fetched again because count closed the persistence manager.
        District a1 = district("Alpha", "A1");
        District b1 = district("Beta", "B1");
        AcousticLogger log = logger(201);
        // The logger is removed from A1 and linked to B1 on both sides, and it is in exactly one
        // district.
        assertFalse(a1.getAcousticsLogger().containsValue(log));
        assertSame(log, b1.getAcousticsLogger().get(201));
        assertSame(b1, log.getDistricts().get("B1"));
        assertEquals(1, log.getDistrictCount());
        Location s1 = a1.getLocations().get("S1");
        // S1 loses its logger but keeps its colour.
        assertFalse(s1.hasAcousticLogger());
        assertEquals(Color.BLUE, s1.getColor());
        for ( MeasuredValue val : log.getMeasuredValuesMap(b1, -1).values() )
        {
            // 201 has no location in B1, so the moved values have none.
            assertNull(val.getLocation());
        }

    }

    /** In einen Bezirk, in dem der Logger einen Standort hat: die Werte kommen an den Standort */
    @Test
    public void moveLoggerValuesToDistrictWhereLoggerHasLocation() throws Exception
    {
        // Before moving, 202 gets location S2 in A2.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        District a2 = district("Alpha", "A2");
        Location s2 = new Location("S2", a2, Color.blue);
        pm.makePersistent(s2);
        a2.getLocations().put("S2", s2);
        s2.setAcousticLogger(logger(202));
        pm.currentTransaction().commit();
        moveAll(open(logger(202), district("Beta", "B1"), true), "Alpha", "A2");
        assertEquals(DAYS, count(202, "Alpha", "A2"));
        assertEquals(0, count(202, "Beta", "B1"));
        a2 = district("Alpha", "A2");
        AcousticLogger log = logger(202);
        for ( MeasuredValue val : log.getMeasuredValuesMap(a2, -1).values() )
        {
            // Every moved value ends at the logger's location S2 in A2.
            assertSame(a2.getLocations().get("S2"), val.getLocation());
        }
        assertFalse(district("Beta", "B1").getAcousticsLogger().containsValue(log));
        // B1 no longer lists the logger, nor the logger B1.
        assertFalse(log.getDistricts().containsKey("B1"));
    }

    /** Werte in den Papierkorb und zurück, für einen Logger und für den ganzen Papierkorb */
    @Test
    public void moveValuesToTrashAndBack() throws Exception
    {
        // null target means the trash.
        moveAll(open(logger(202), district("Beta", "B1"), true), null, null);
        assertEquals(DAYS, count(202, null, null));
        assertEquals(0, count(202, "Beta", "B1"));
        // zurück, wie "aus dem Papierkorb" der Bezirksfenster: die Werte des gewählten Loggers
        assertEquals(DAYS, moveAll(open(logger(202), trash(), false), "Alpha", "A2"));
        assertEquals(DAYS, count(202, "Alpha", "A2"));
        assertEquals(0, count(202, null, null));
        // Once its values have left, the logger is no longer linked with the trash district.
        assertFalse(trash().getAcousticsLogger().containsValue(logger(202)));
        assertFalse(logger(202).getDistricts().containsKey(Trash.getInstance().getTrashDistrict()));
        // kein Logger gewählt: der ganze Papierkorb
        moveAll(open(logger(201), district("Alpha", "A1"), true), null, null);
        assertEquals(DAYS, moveAll(open(null, trash(), false), "Alpha", "A2"));
        assertEquals(DAYS, count(201, "Alpha", "A2"));
        assertEquals(0, count(201, null, null));
    }

    /** Ohne Logger mit dem Papierkorb im Baum geöffnet: der Dialog steht, die Tabelle ist leer */
    @Test
    public void openWithTrashWithoutLogger() throws Exception
    {
        // No logger, but the trash is shown in the tree: the dialog must still open with an empty
        // table.
        final GuiMoveMeasurement dialog = open(null, district("Alpha", "A1"), true);
        assertTrue(dialog.isShowing());
        assertEquals(0, (int) onEdt(() -> find(dialog, CompareTable.class).getRowCount()));
    }

    /** "gesamten Inhalt des Papierkorbs" bei leerem Papierkorb, dann verschieben: der alte Standort wird frei */
    @Test
    public void moveAfterTickingEmptyTrash() throws Exception
    {
        // Opened without trash in the tree; ticking the box adds the trash content, which is empty
        // here.
        GuiMoveMeasurement dialog = open(logger(201), district("Alpha", "A1"), false);
        GuiDriver.press(findButton(dialog, text("GuiMoveMeasurementAllTrashCheckBox",
                "gesamten Inhalt des Papierkorbs anzeigen")));
        assertEquals(DAYS, moveAll(dialog, "Beta", "B1"));
        assertEquals(DAYS, count(201, "Beta", "B1"));
        // After the move S1 has no values of 201 left, so its logger is removed.
        assertFalse(district("Alpha", "A1").getLocations().get("S1").hasAcousticLogger());
    }

    /** Eine Zeile anhaken, nach dem Pegel sortieren: der Haken bleibt beim Messwert */
    @Test
    public void sortByHeaderKeepsTicks() throws Exception
    {
        final CompareTable table = find(open(logger(201), district("Alpha", "A1"), true), CompareTable.class);
        // The first row is ticked through the model, not by a mouse click.
        GuiDriver.doOnEdt(() -> table.getModel().setValueAt(Boolean.TRUE, 0, 0));
        // The top left corner of the third column's header; a single left click there sorts by
        // that column.
        Point p = table.getTableHeader().getHeaderRect(2).getLocation();
        GuiDriver.mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1, 0, 1);
        Collection<MeasuredValue> ticked = ( (MeasurementValueSortableTableModel) table.getModel() )
                .getSelectedItems();
        assertEquals(1, ticked.size());
        // Exactly one value is still ticked and it is the one of 10 March, so the tick followed
        // the value through sorting.
        assertEquals(day(DAYS), ticked.iterator().next().getSelectionDay());
    }

    /** Klick in den Tabellenkopf rechts neben der letzten Spalte und Projekt im Baum über den Namen */
    @Test
    public void clickHeaderRightOfColumnsAndFindProject() throws Exception
    {
        GuiMoveMeasurement dialog = open(logger(201), district("Alpha", "A1"), true);
        JTableHeader header = find(dialog, CompareTable.class).getTableHeader();
        // Two pixels from the right edge lies beyond the last column, which the -1 from
        // columnAtPoint confirms; clicking there must not throw.
        Point p = new Point(header.getWidth() - 2, 5);
        assertEquals(-1, header.columnAtPoint(p));
        GuiDriver.mouse(header, MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1, 0, 1);
        DefaultMutableTreeNode node = find(dialog, TreeAZA.class).getProject("Beta");
        assertEquals("Beta", ( (Project) node.getUserObject() ).getProjectName());
    }

    /** Aus dem Auslesefenster die Werte eines Loggers in den Papierkorb */
    @Test
    public void moveReadLoggerValuesToTrashFromLoggerReader() throws Exception
    {
        // The reader is opened for the fourteen-day version.
        ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", "FOURTEEN_DAY_VERSION");
        GuiDriver.click(GuiDriver.menuItem("startLoggerReceiving"));
        final GuiLoggerReader reader = GuiDriver.waitForWindow(GuiLoggerReader.class);
        // die Zeile des Loggers 203 (nur er hat Werte ohne Bezirk) in der festen ersten Spalte wählen
        final JTable[] tables = onEdt(() -> {
            JTable[] t = new JTable[2];
            for ( JTable table : GuiDriver.findAll(reader, JTable.class) )
            {
                if ( table.isShowing() )
                {
                    // The reader shows two tables: the fixed first column, with one column, goes
                    // to index 0, the table of levels to index 1.
                    t[table.getColumnCount() == 1 ? 0 : 1] = table;
                }
            }
            for ( int r = 0; r < t[0].getRowCount(); r++ )
            {
                // Compared as text because the cell may hold a number or a string.
                if ( "203".equals(String.valueOf(t[0].getValueAt(r, 0))) )
                {
                    t[0].setRowSelectionInterval(r, r);
                }
            }
            return t;
        });
        final int row = tables[0].getSelectedRow();
        assertTrue(row >= 0);
        // The row of 203 holds all ten levels before the move.
        assertEquals(DAYS, numbersInRow(tables[1], row));
        // The button with the Recycle image opens the move dialog for the selected logger.
        click(GuiDriver.buttonWithImage(reader, "Recycle.png"));
        assertEquals(DAYS, moveAll(GuiDriver.waitForWindow(GuiMoveMeasurement.class), null, null));
        // das Auslesefenster lädt neu: 203 hat keine Werte ohne Bezirk mehr
        GuiDriver.waitFor("Auslesefenster neu geladen", () -> {
            JTable t = tables[1];
            for ( JTable table : GuiDriver.findAll(reader, JTable.class) )
            {
                // After reloading, the table of levels is the last showing table other than the
                // fixed column.
                t = table != tables[0] && table.isShowing() ? table : t;
            }
            // Done when the table is hidden or the row no longer has any level.
            return !t.isShowing() || numbersInRow(t, row) == 0;
        });
        assertEquals(DAYS, count(203, null, null));
        // Logger 201 stays untouched in A1.
        assertEquals(DAYS, count(201, "Alpha", "A1"));
    }

    /** Anzahl der Pegel (Zahlen) in einer Zeile der Tabelle des Auslesefensters */
    private static int numbersInRow(JTable table, int row)
    {
        int n = 0;
        for ( int c = 0; c < table.getColumnCount(); c++ )
        {
            // Only Integer cells count as levels; other cells add nothing.
            n += table.getValueAt(row, c) instanceof Integer ? 1 : 0;
        }
        return n;
    }

    /** Papierkorb leeren */
    @Test
    public void clearTrashFromMainWindow() throws Exception
    {
        moveAll(open(logger(202), district("Beta", "B1"), true), null, null);
        GuiDriver.commandAndWait("clearTrash");
        ProgramProperties.getInstance().closePersistenceManager();
        // Clearing deletes the trash district itself, so it is no longer found.
        assertNull(trash());
        AcousticLogger log = logger(202);
        // 202's values were all in the trash, so none of them remain; 201 keeps all ten.
        assertEquals(0, log.getMeasuredValuesMap(null, -1).size());
        assertFalse(log.getDistricts().containsKey(Trash.getInstance().getTrashDistrict()));
        assertEquals(DAYS, logger(201).getMeasuredValuesMap(null, -1).size());
    }

    /** Verschieben, nachdem der Papierkorb mit Werten des Loggers geleert wurde */
    @Test
    public void moveAfterTrashWasCleared() throws Exception
    {
        // Moves Alpha's values before 3 March to the trash: days 1 and 2, which the eight values
        // counted in B1 confirm.
        Trash.getInstance().moveMeasureValuesInTrash("Alpha", day(3));
        GuiDriver.commandAndWait("clearTrash");
        moveAll(open(logger(201), district("Alpha", "A1"), true), "Beta", "B1");
        assertEquals(DAYS - 2, count(201, "Beta", "B1"));
        // After clearing and moving, B1 is the only district assigned to 201.
        assertEquals("[B1]", java.util.Arrays.toString(logger(201).getAssignedDistricts()));
    }

    /** Datenbasis des Projekts vor einem Datum verkleinern */
    @Test
    public void reduceDatabaseMovesOlderValuesOfProjectToTrash() throws Exception
    {
        // The reduce command works on the open project, so Alpha is opened first.
        SelectedDistrictFixture.openProject(new CreateNewProject(null, "Alpha", new ExtensionFileFilter("jpg",
                "JPG"), "FOURTEEN_DAY_VERSION").createProjectFiles());
        click(GuiDriver.menuItem("reduceDatabase"));
        final GuiCalendarDialog cal = GuiDriver.waitForWindow(GuiCalendarDialog.class);
        // 5.3.2024 wählen, wie ein Klick in den Kalender
        GuiDriver.doOnEdt(() -> {
            // The year box holds Integer items; the other box is the month, set by index, where
            // March is 2.
            for ( JComboBox<?> box : GuiDriver.findAll(cal, JComboBox.class) )
            {
                if ( box.getSelectedItem() instanceof Integer )
                {
                    box.setSelectedItem(2024);
                }
                else
                {
                    box.setSelectedIndex(Calendar.MARCH);
                }
            }
            // Selects day 5 the way a click in the calendar table would.
            cal.actionPreformedSelectTabel(0, 0, "5");
        });
        click(findButton(cal, text("GuiMoveMeasurementAcceptButton", "Übernehmen")));
        GuiDriver.waitFor("Kalender zu", () -> !cal.isShowing());
        GuiDriver.waitIdle();
        // Tage 1..5 des Projekts Alpha im Papierkorb, Beta unverändert
        assertEquals(5, count(201, null, null));
        assertEquals(DAYS - 5, count(201, "Alpha", "A1"));
        // Values of project Beta are not touched.
        assertEquals(DAYS, count(202, "Beta", "B1"));
        for ( MeasuredValue val : logger(201).getMeasuredValuesMap(trash(), -1).values() )
        {
            assertFalse(val.getSelectionDay().after(day(5)));
            // Values in the trash have no location.
            assertNull(val.getLocation());
        }
        // der Standort hat noch Werte: der Logger bleibt dort
        assertTrue(district("Alpha", "A1").getLocations().get("S1").hasAcousticLogger());
    }
}
