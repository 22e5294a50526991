package View.LoggerControl;

import static TestSupport.GuiDriver.buttonWithImage;
import static TestSupport.GuiDriver.click;
import static TestSupport.GuiDriver.find;
import static TestSupport.GuiDriver.findButton;
import static TestSupport.GuiDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.MeasuredValue;
import Model.CreateProject.CreateNewProject;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;
import Model.com.SerialParametersAz;

import Receiver.ReceiverStandIn;

import TestSupport.GuiDriver;
import TestSupport.ReceiverPty;
import TestSupport.SelectedDistrictFixture;
import TestSupport.TestDatabase;

import View.GuiComm.GuiComm;
import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.Utilities.AzaMenueBar;

import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.jdo.PersistenceManager;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Auslesen des Empfängers aus dem Hauptfenster</b><br>
 * Der Empfänger ist der ReceiverStandIn an einem Pseudo-Terminal-Paar; das
 * Projekt hat die Bezirke Nord (rot) und Süd (blau).
 */
public class LoggerReaderJobsTest
{
    /**
     * Serves as the project name for the created files and as the project of each District, which
     * ties the districts to the project opened in setup.
     */
    private static final String PROJECT = "ReaderTest";

    /** drei 14-Tage-Logger, empfangen am 17.05.2024 */
    private static final String LOGGERS = "VERSION=14\n" + "1201;2024-05-17 06:30;0;0;20;12;40;Am Markt;"
            + days(20) + "\n1202;2024-05-17 06:31;2;1;22;13;41;Kirchweg;" + days(60)
            + "\n1203;2024-05-17 06:32;1;0;18;11;39;Schule;" + days(40) + "\n";

    /**
     * Replaced inside some tests; teardown closes whichever instance is current at that point.
     */
    private ReceiverPty pty;

    /** 14 Tageswerte first, first+1, ... (jüngster Tag zuerst) */
    private static String days(int first)
    {
        // Worked through: days(20) gives 20/80 21/80 ... 33/80, fourteen level/quality pairs, and
        // trim drops the trailing space.
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < 14; i++ )
        {
            sb.append(first + i).append("/80 ");
        }
        return sb.toString().trim();
    }

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
        TestDatabase.clearTables();
        // The project files exist before the districts are stored, and the project is opened only
        // after the commit, so both districts belong to it when it opens.
        File projectFile = new CreateNewProject(null, PROJECT, new ExtensionFileFilter("jpg", "JPG"),
                "FOURTEEN_DAY_VERSION").createProjectFiles();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // Both districts are stored in one transaction; Nord is added first and is later expected
        // as list entry 0.
        pm.currentTransaction().begin();
        pm.makePersistent(new District(PROJECT, "Nord", null, Color.red));
        pm.makePersistent(new District(PROJECT, "Sued", null, Color.blue));
        pm.currentTransaction().commit();
        SelectedDistrictFixture.openProject(projectFile);
        pty = new ReceiverPty(LOGGERS, 9600);
    }

    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
        if ( pty != null )
        {
            pty.close();
        }
    }

    /** "Logger auslesen" im Menü */
    private static GuiLoggerReader openReader() throws Exception
    {
        // Sent as a menu action command rather than a click; waitForWindow returns the reader once
        // it is shown.
        GuiDriver.command(AzaMenueBar.ACTION_COMMAND_START_LOGGER_RECEIVING);
        return GuiDriver.waitForWindow(GuiLoggerReader.class);
    }

    /** "Loggerdaten laden" */
    private static void clickLoad(GuiLoggerReader reader)
    {
        click(findButton(reader, text("GuiLoggerReaderLoadLoggerButton", "Loggerdaten laden")));
    }

    /** "Loggerdaten laden" und warten, bis die Tabelle neu geladen ist */
    private static LoggerTable load(GuiLoggerReader reader, final int rows) throws Exception
    {
        final LoggerTable table = find(reader, LoggerTable.class);
        // The old model is kept so the wait ends only after loading has replaced it, because the
        // row count alone could match an earlier load.
        final Object oldModel = table.getModel();
        clickLoad(reader);
        GuiDriver.waitFor(rows + " Zeilen", () -> table.getModel() != oldModel && table.isVisible()
                && table.getRowCount() == rows);
        return table;
    }

    /** eine Zeile markieren, einen Bezirk anklicken, "Auswahl übernehmen" */
    private static void markRow(final GuiLoggerReader reader, final LoggerTable table, final int row,
            final int district) throws Exception
    {
        // The reader's JList is the district list; in the default setup index 0 is Nord and 1 is
        // Sued.
        final JList<?> list = find(reader, JList.class);
        GuiDriver.doOnEdt(() -> {
            table.setRowSelectionInterval(row, row);
            // Selecting every column of the row marks all day values of that logger at once.
            table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
            list.setSelectedIndex(district);
            Rectangle cell = list.getCellBounds(district, district);
            // A synthetic click inside the cell is dispatched in addition to setSelectedIndex, the
            // same way a user picks the district with the mouse.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 1, false));
            // Selection, district click and button click all run in one event-thread task, so no
            // other event work comes between them and they happen in this order.
            findButton(reader, text("GuiLoggerReaderSetSelectionButton", "Auswahl übernehmen")).doClick();
        });
    }

    /** Lädt und markiert 1201 für Nord und 1202 für Süd */
    private static LoggerTable assignTwoLoggers(GuiLoggerReader reader) throws Exception
    {
        LoggerTable table = load(reader, 3);
        // Row 0 (1201) goes to district 0 (Nord) and row 1 (1202) to district 1 (Sued); row 2
        // (1203) stays unassigned.
        markRow(reader, table, 0, 0);
        markRow(reader, table, 1, 1);
        return table;
    }

    /** "Fertigstellen" und warten, bis das Fenster zu und die Zuordnung fertig ist */
    private static void finish(final GuiLoggerReader reader) throws Exception
    {
        click(findButton(reader, text("GuiLoggerReaderAcceptButton", "Fertigstellen")));
        // The window closing alone is not enough; the helper also waits for threads of
        // GuiLoggerReader before the database is read.
        GuiDriver.waitFor("Auslesefenster zu", () -> !reader.isShowing());
        GuiDriver.waitForThreadsOf(GuiLoggerReader.class);
    }

    /** Anzahl der Messwerte des Loggers im Bezirk, frisch aus der Datenbank */
    private static int valuesIn(int serial, String district)
    {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        int n = 0;
        // Every fourteen-day logger is visited, but only the one with the given serial
        // contributes; all others iterate an empty list.
        for ( AcousticLogger log : DatabaseUtilities.getLoggerFromDb("FOURTEEN_DAY_VERSION") )
        {
            for ( MeasuredValue val : log.getSerialNumber() == serial ? log.getMeasuredValuesMap(null, -1).values()
                    : new java.util.ArrayList<MeasuredValue>() )
            {
                // refresh reloads each value from the database, so the district written during
                // finish is seen instead of a cached state.
                pm.refresh(val);
                // Values without a district add 0, so an unassigned logger yields 0 for every
                // district.
                n += val.hasDistrict() && district.equals(val.getDistrict().getName()) ? 1 : 0;
            }
        }
        return n;
    }

    /** Anzahl sichtbarer Fortschrittsfenster (ProcessingBar) */
    private static int progressWindows() throws Exception
    {
        return GuiDriver.onEdt(() -> {
            int n = 0;
            for ( Frame f : Frame.getFrames() )
            {
                // Only frames of exactly class JFrame are counted, the kind ProcessingBar shows;
                // subclasses such as the main frame fail the class test.
                n += f.getClass() == JFrame.class && f.isShowing() && find(f, JProgressBar.class) != null ? 1 : 0;
            }
            return n;
        });
    }

    /** "Logger auslesen" öffnet das Auslesefenster mit den Bezirken des Projekts */
    @Test
    public void menuOpensLoggerReader() throws Exception
    {
        assertTrue(GuiDriver.menuItem(AzaMenueBar.ACTION_COMMAND_START_LOGGER_RECEIVING).isEnabled());
        GuiLoggerReader reader = openReader();
        assertEquals(text("GuiLoggerReaderFrameTitel", "Loggerzuordnung"), reader.getTitle());
        JList<?> list = find(reader, JList.class);
        // Exactly the two districts from setup are listed, with Nord first.
        assertEquals(2, list.getModel().getSize());
        assertEquals("Nord", ( (District) list.getModel().getElementAt(0) ).getName());
    }

    /** Empfänger lesen: Fortschritt, Speichern in der Datenbank, Tabelle und Auslesebericht */
    @Test
    public void readReceiverShowsAndStoresLoggers() throws Exception
    {
        GuiLoggerReader reader = openReader();
        LoggerTable table = load(reader, 3);
        assertEquals(14, table.getColumnCount());
        // The other JTable, not the LoggerTable, holds the serial numbers in row order 1201 to
        // 1203.
        JTable serials = GuiDriver.findAll(reader, JTable.class).stream().filter(t -> !( t instanceof LoggerTable ))
                .findFirst().get();
        assertEquals("1201", serials.getValueAt(0, 0));
        assertEquals("1203", serials.getValueAt(2, 0));
        // jüngster Tag ganz rechts: 17.05. = 20, 04.05. = 33
        assertEquals(20, table.getValueAt(0, 13));
        assertEquals(33, table.getValueAt(0, 0));
        assertEquals(60, table.getValueAt(1, 13));
        // The progress bar maximum equals the logger count, and no separate progress window
        // remains once loading has ended.
        assertEquals(3, find(reader, JProgressBar.class).getMaximum());
        assertEquals(0, progressWindows());

        for ( AcousticLogger log : DatabaseUtilities.getLoggerFromDb("FOURTEEN_DAY_VERSION") )
        {
            if ( log.getSerialNumber() == 1202 )
            {
                // All 14 days of 1202 were stored, along with leak status 2, base level 22 and
                // info text Kirchweg from its LOGGERS line.
                assertEquals(14, log.getMeasuredValuesMap(null, -1).size());
                assertEquals("2 22 Kirchweg", log.getStatusLeak() + " " + log.getBaseLevel() + " "
                        + log.getInfoText());
            }
        }
        // The last reading holds one entry per loaded logger in its first data list.
        assertEquals(3, DatabaseUtilities.getLastReadingFromDb("FOURTEEN_DAY_VERSION").getData()[0].size());
    }

    /** Empfänger lesen (Fehlerwege): leerer Empfänger, Fehlerbyte, Schweigen: Meldung, kein Fortschrittsfenster bleibt */
    @Test
    public void emptyFailingOrSilentReceiverEndsTheProgressWindow() throws Exception
    {
        pty.close();
        pty = new ReceiverPty("VERSION=14\n", 9600);
        GuiLoggerReader reader = openReader();
        clickLoad(reader);
        GuiDriver.waitIdle();
        // Waiting for the read thread and the ProcessingBar thread ensures the count below is
        // taken after both have ended.
        GuiDriver.waitForThreadsOf(View.LoggerControl.LCD.LcdReadThread.class);
        GuiDriver.waitForThreadsOf(View.Utilities.ProcessingBar.class);
        assertEquals(0, progressWindows());

        pty.getStandIn().setMode(ReceiverStandIn.ERROR);
        clickLoad(reader);
        assertEquals(JOptionPane.ERROR_MESSAGE, GuiDriver.waitForDialogWith(JOptionPane.class).getMessageType());
        assertEquals(text("LoggerReaderAza100AlertWarning", "Warnung ein Fehler ist aufgetreten !"),
                GuiDriver.answerOptionPane(null));
        assertEquals(0, progressWindows());

        pty.getStandIn().setMode(ReceiverStandIn.SILENT);
        long start = System.currentTimeMillis();
        clickLoad(reader);
        GuiDriver.waitForDialogWith(JOptionPane.class);
        // The silent case must end in a message within ten seconds, so the reader's timeout has to
        // stay below that.
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(text("LoggerReaderTimeoutAlertWarning", "Warnung ein Fehler ist aufgetreten !"),
                GuiDriver.answerOptionPane(null));
        assertEquals(0, progressWindows());
        // After the failed read the table stays hidden.
        assertTrue(!find(reader, LoggerTable.class).isVisible());
    }

    /** Werte markieren und einem Bezirk zuordnen; sie erscheinen im Fenster des Bezirks */
    @Test
    public void assignMarkedValuesToDistrict() throws Exception
    {
        GuiLoggerReader reader = openReader();
        LoggerTable table = assignTwoLoggers(reader);
        HashMap<String, Color> keys = table.getSelectionKey();
        // 28 keys are 14 marked days for each of two loggers; a key is row:column, so 0:5 is 1201
        // on column 5, in Nord's red.
        assertEquals(28, keys.size());
        assertEquals(Color.red, keys.get("0:5"));
        assertEquals(Color.blue, keys.get("1:5"));
        finish(reader);
        assertEquals(14, valuesIn(1201, "Nord"));
        assertEquals(14, valuesIn(1202, "Sued"));
        // 1203 was never marked, so none of its values got a district.
        assertEquals(0, valuesIn(1203, "Nord") + valuesIn(1203, "Sued"));

        SelectedDistrictTable disTable = find(SelectedDistrictFixture.openDistrict(text("optionNo", "Nein")),
                SelectedDistrictTable.class);
        assertEquals(1, disTable.getRowCount());
        assertEquals(1201, ( (AcousticLogger) disTable.getValueAt(0, 0) ).getSerialNumber());
    }

    /** ein Bezirk ohne Farbe in der Liste hält die Zuordnung zu den anderen Bezirken nicht auf */
    @Test
    public void districtWithoutColorLeavesTheOtherAssignments() throws Exception
    {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        // A third district with a null colour; reloading DistrictList on the event thread makes
        // the reader list it.
        pm.makePersistent(new District(PROJECT, "Alt", null, null));
        pm.currentTransaction().commit();
        GuiDriver.doOnEdt(() -> DistrictList.getInstance().loadDistricts(PROJECT));
        GuiLoggerReader reader = openReader();
        LoggerTable table = load(reader, 3);
        // With Alt at index 0, indices 1 and 2 are Nord and Sued, as the asserts after finish
        // confirm.
        markRow(reader, table, 0, 1);
        markRow(reader, table, 1, 2);
        finish(reader);
        assertEquals(14, valuesIn(1201, "Nord"));
        assertEquals(14, valuesIn(1202, "Sued"));
    }

    /** automatische Auswahl markiert die neuen Werte der Logger, die genau einem Bezirk angehören */
    @Test
    public void automaticSelection() throws Exception
    {
        GuiLoggerReader first = openReader();
        assignTwoLoggers(first);
        finish(first);
        pty.close();
        // dieselben Logger drei Tage später
        pty = new ReceiverPty("VERSION=14\n1201;2024-05-20 06:30;0;0;20;12;40;Am Markt;90/80 91/80 92/80\n"
                + "1202;2024-05-20 06:31;2;1;22;13;41;Kirchweg;93/80 94/80 95/80\n"
                + "1203;2024-05-20 06:32;1;0;18;11;39;Schule;96/80 97/80 98/80\n", 9600);

        GuiLoggerReader reader = openReader();
        LoggerTable table = load(reader, 3);
        // nur die Werte ohne Bezirk: 1201/1202 haben die drei neuen Tage, 1203 alle 17
        assertEquals(17, table.getColumnCount());
        // Automatic selection is started with press on the button found by its icon path.
        GuiDriver.press(buttonWithImage(reader, "images/TableAuto.gif"));
        HashMap<String, Color> keys = table.getSelectionKey();
        // 6 keys are the three new columns 14 to 16 for each of 1201 and 1202, in their districts'
        // colours; 1203 belongs to no district and stays unmarked.
        assertEquals(6, keys.size());
        for ( int c = 14; c < 17; c++ )
        {
            assertEquals(Color.red, keys.get("0:" + c));
            assertEquals(Color.blue, keys.get("1:" + c));
        }
        finish(reader);
        // Each assigned logger now has its 14 earlier values plus the 3 new ones in its district.
        assertEquals(17, valuesIn(1201, "Nord"));
        assertEquals(17, valuesIn(1202, "Sued"));
        assertEquals(0, valuesIn(1203, "Nord") + valuesIn(1203, "Sued"));
    }

    /** Schnittstelle im Menü "Kommunikation / Seriell" einstellen; das Auslesen nimmt sie */
    @Test
    public void serialSettingsAreUsedForReading() throws Exception
    {
        // The pty's PC-side port name is the value the dialog must store.
        final String port = pty.getPcPort();
        ProgramProperties.getInstance().setProperty("SerialPort", "/dev/ttyUSB0");
        ProgramProperties.getInstance().setProperty("SerialBaudRate", "115200");
        GuiDriver.command(AzaMenueBar.ACTION_COMMAND_KOMMUNICATION_SERIAL);
        final GuiComm comm = GuiDriver.waitForWindow(GuiComm.class);
        GuiDriver.doOnEdt(() -> {
            // The first combo box is the port and the second the baud rate; both are edited
            // through their editors as typed text.
            List<JComboBox> boxes = GuiDriver.findAll(comm, JComboBox.class);
            boxes.get(0).getEditor().setItem(port);
            boxes.get(1).getEditor().setItem("9600");
            findButton(comm, text("GuiCommSaveButton", "Übernehmen")).doClick();
        });
        // New SerialParametersAz instances must report the saved values, and the properties file
        // on disk must hold the port too.
        assertEquals(port, new SerialParametersAz().getPortName());
        assertEquals(9600, new SerialParametersAz().getBaudRate());
        Properties saved = new Properties();
        try ( FileInputStream in = new FileInputStream(ProgramProperties.getInstance().getPropertiesFile()) )
        {
            saved.load(in);
        }
        assertEquals(port, saved.getProperty("SerialPort"));
        // Loading all three loggers shows that the reader uses the saved port and baud.
        load(openReader(), 3);
    }

    /** alle Werte und den letzten Auslesebericht drucken (Vorschau) */
    @Test
    public void printAllValuesAndLastReading() throws Exception
    {
        GuiLoggerReader reader = openReader();
        load(reader, 3);
        // Both print buttons are found by their icons: all values first, then the last reading
        // report.
        for ( String image : new String[] { "images/GuiLcd/Print.png", "images/GuiLoggerReader/PrintReport.png" } )
        {
            click(buttonWithImage(reader, image));
            PreviewDialog preview = GuiDriver.waitForWindow(PreviewDialog.class);
            List<BufferedImage> pages = GuiDriver.previewPages(preview);
            for ( BufferedImage page : pages )
            {
                // Each preview page must have an inked share above 0.002, so a blank page fails
                // the check.
                assertTrue(image, GuiDriver.inked(page) > 0.002);
            }
            // The preview is disposed before the next button, so waitForWindow does not return the
            // old dialog.
            GuiDriver.doOnEdt(() -> preview.dispose());
        }
    }

    /** alle Werte und den letzten Auslesebericht exportieren */
    @Test
    public void exportAllValuesAndLastReading() throws Exception
    {
        GuiLoggerReader reader = openReader();
        load(reader, 3);
        List<String> lines = export(reader, "images/GuiLoggerReader/Export.png", "reader_all.csv");
        // One header line plus one line per logger.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith(text("GuiPrintDialogSeriennummer", "Seriennummer")
                + ";04.05.2024;"));
        // The export runs oldest day first, so 1201 goes from 33 down to 20, the reverse of
        // days(20).
        assertEquals("1201;33;32;31;30;29;28;27;26;25;24;23;22;21;20", lines.get(1));
        lines = export(reader, "images/GuiLoggerReader/ExportReport.png", "reader_last.csv");
        assertEquals(4, lines.size());
        assertTrue(lines.get(3), lines.get(3).startsWith("1203;"));
    }

    /** Klickt einen Exportknopf, wählt die Datei und liest sie */
    private static List<String> export(GuiLoggerReader reader, String image, String name) throws Exception
    {
        // The file lives in the test database directory; deleting it first makes the size check
        // wait for a fresh export.
        final File file = new File(TestDatabase.init(), name);
        file.delete();
        click(buttonWithImage(reader, image));
        GuiDriver.chooseFile(file);
        GuiDriver.waitFor(name, () -> file.isFile() && file.length() > 0);
        // The short pause lets the writer finish after the file has become non-empty, before all
        // lines are read.
        Thread.sleep(300);
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }
}
