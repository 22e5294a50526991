package View.LoggerControl.LCD;

import static TestSupport.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdSpecialEventData14;

import TestSupport.GuiDriver;
import TestSupport.ReceiverPty;

import View.Lokal200.GuiAzProgramMonitor;
import View.Utilities.StateBar;

import de.java.print.PreviewDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * <b>Das Empfangsfenster GuiLCD am Empfänger-Ersatz</b><br>
 * Logger mit Werten und Diagramm, Drucken; Programmiermonitor des AZA
 * Local 200; Versand der 14-Tage-Logger an einen Webserver. Dazu die
 * Regeln der Tabellen: Haken bleiben beim Logger, Spalten je Tag.
 */
public class GuiLCDTest
{
    /**
     * Created by openWindow in the window tests and left null in the pure model tests, which is
     * why teardown checks it.
     */
    private ReceiverPty pty;

    private GuiLCD lcd;

    /**
     * Only set by the web-server test; teardown stops it with no delay.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
    }

    @After
    public void tearDown() throws Exception
    {
        // Blanks the post host set by the two posting tests, so the shared ProgramProperties
        // instance does not carry it into later tests.
        ProgramProperties.getInstance().setProperty("PhpPostHost", "");
        GuiDriver.closeAll();
        if ( server != null )
        {
            server.stop(0);
        }
        if ( pty != null )
        {
            pty.close();
        }
    }

    /** Öffnet das Empfangsfenster am Ersatz und wartet auf die Logger */
    private LcdInfoTableModel openWindow(String loggers, int baud, final int rows) throws Exception
    {
        pty = new ReceiverPty(loggers, baud);
        lcd = new GuiLCD("Logger empfangen", false);
        // The table is looked up again on every poll, and >= lets the wait end as soon as at least
        // rows loggers are listed.
        GuiDriver.waitFor(rows + " Logger", () -> GuiDriver.findTable(lcd, LcdInfoTableModel.class)
                .getRowCount() >= rows);
        return (LcdInfoTableModel) GuiDriver.findTable(lcd, LcdInfoTableModel.class).getModel();
    }

    @Test
    public void receiveWindowShowsLoggersValuesAndDiagram() throws Exception
    {
        final LcdInfoTableModel info = openWindow(ReceiverPty.THREE_LOGGERS, 9600, 3);
        Object[] row = onEdt(() -> {
            // The row is found by serial number because the test does not rely on table order; the
            // same index is then used in the value table, so the test assumes both tables list
            // loggers in the same order.
            int r = info.getRowForSerial(1202);
            JTable values = GuiDriver.findTable(lcd, LcdValueTableModel.class);
            return new Object[] { info.getValueAt(r, 2), info.getValueAt(r, 5), info.getValueAt(r, 6),
                    info.getValueAt(r, 7), values.getModel().getValueAt(r, 0), values.getModel().getValueAt(r, 2),
                    GuiDriver.find(lcd, LcdDiagramm.class).isChartSet() };
        });
        // Leckstatus, Grundpegel, AL, AH; Pegel am Empfangstag und zwei Tage davor; Diagramm
        assertEquals("[1, 30, 35, 60, 45, 40, true]", java.util.Arrays.toString(row));

        // Printing is checked only as far as the preview dialog opening.
        GuiDriver.click(GuiDriver.buttonWithTip(lcd, GuiDriver.text("GuiLCDToolTipPrint",
                "Empfangene Logger drucken")));
        GuiDriver.waitForWindow(PreviewDialog.class);
    }

    @Test
    public void local200ProgramMonitorShowsTheSessionOfTheReceiver() throws Exception
    {
        openWindow("MONITOR=5;72;1204;105;18;4711;09:45\n1201;now;0;0;20;12;40;Am Markt;25/80 26/80\n",
                115200, 1);
        // AtomicReference lets the polling lambda store the dialog it finds, since local variables
        // captured by a lambda must be effectively final.
        final AtomicReference<JDialog> monitor = new AtomicReference<JDialog>();
        GuiDriver.waitFor("Programmiermonitor", () -> {
            for ( java.awt.Window w : java.awt.Window.getWindows() )
            {
                // The monitor is recognised by containing a GuiAzProgramMonitor rather than by its
                // title, and isShowing skips hidden or disposed dialogs.
                if ( w.isShowing() && w instanceof JDialog && GuiDriver.find(w, GuiAzProgramMonitor.class) != null )
                {
                    monitor.set((JDialog) w);
                }
            }
            return monitor.get() != null;
        });
        // Waiting for the event queue to go idle lets the monitor fill its labels before they are
        // read.
        GuiDriver.waitIdle();
        // Logger, Batterie (105+80)*2/100 V, Mindestpegel, Kalibrierzahl, Uhrzeit
        List<String> labels = onEdt(() -> {
            List<String> l = new ArrayList<String>();
            GuiDriver.findAll(monitor.get(), JLabel.class).forEach(label -> l.add(label.getText()));
            return l;
        });
        // Battery worked through: (105 + 80) * 2 = 370, and 370 / 100 = 3.7. The time 09:45
        // appears as two labels, 09 and 45. containsAll ignores order and extra labels, and the
        // message lists every label on failure.
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("1204", "3.7", "18", "4711", "09",
                "45")));

        // Modus 12 beendet die Sitzung und schliesst den Monitor
        assertFalse(onEdt(() -> {
            // Delivery and the isDisplayable check run in one event-thread task, so the result
            // reflects the state right after the handler; a disposed dialog is no longer
            // displayable.
            lcd.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(this, new LcdSpecialEventData14((byte) 12, (byte) 0,
                    1204, 105, 18, 4711, new Date())));
            return monitor.get().isDisplayable();
        }));
    }

    @Test
    public void each14DayLoggerIsPostedOnceToTheWebServer() throws Exception
    {
        final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back below for PhpPostPort.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request is recorded as method, URI and body; the list is synchronized because
            // the handler runs on a server thread, not the test thread.
            posts.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The declared length 2 matches the two bytes of the OK body written next.
            ex.sendResponseHeaders(200, 2);
            try ( OutputStream out = ex.getResponseBody() )
            {
                out.write("OK".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        ProgramProperties prop = ProgramProperties.getInstance();
        // Host, port and path are set before openWindow, so the posts from the first query go to
        // this server.
        prop.setProperty("PhpPostHost", "127.0.0.1");
        prop.setProperty("PhpPostPort", "" + server.getAddress().getPort());
        prop.setProperty("PhpPostPath", "/aza/empfang.php");
        openWindow(ReceiverPty.THREE_LOGGERS, 9600, 3);
        GuiDriver.waitFor("drei Posts", () -> posts.size() >= 3);
        // eine weitere Abfrage schickt nichts noch einmal
        Thread.sleep(4000);
        assertEquals(posts.toString(), 3, posts.size());
        List<String> serials = new ArrayList<String>();
        for ( String post : posts )
        {
            assertTrue(post, post.startsWith("POST /aza/empfang.php IMSI=1000000000012"));
            // The regex keeps only the digits between &SERNUM= and the next &, so a post
            // containing &SERNUM=1202& yields 1202; sorting then makes the final check independent
            // of posting order.
            serials.add(post.replaceAll(".*&SERNUM=(\\d+)&.*", "$1"));
            if ( post.contains("&SERNUM=1202&") )
            {
                // These fields match what the window test reads for 1202: leak state 1, base level
                // 30, AL 35 and AH 60, with 45 and 40 among the day levels.
                assertTrue(post, post.contains("&LECKSTATUS=1&GRUNDPEGEL=30&VERSTAERKUNG=1&AL=35&AH=60"
                        + "&P1N=45-44-40-255-"));
            }
        }
        Collections.sort(serials);
        assertEquals("[1201, 1202, 1203]", serials.toString());
    }

    /** Webserver nicht erreichbar: der Fehler bleibt bis zur nächsten Abfrage in der Statuszeile */
    @Test
    public void postErrorStaysInTheStatusLineUntilTheNextQuery() throws Exception
    {
        int closedPort;
        // Opening and at once closing a ServerSocket yields a port that was free a moment ago and
        // has nothing listening on it now.
        try ( ServerSocket socket = new ServerSocket(0) )
        {
            closedPort = socket.getLocalPort();
        }
        ProgramProperties prop = ProgramProperties.getInstance();
        prop.setProperty("PhpPostHost", "127.0.0.1");
        prop.setProperty("PhpPostPort", "" + closedPort);
        openWindow(ReceiverPty.THREE_LOGGERS, 9600, 3);
        final JLabel status = GuiDriver.find(GuiDriver.find(lcd, StateBar.class), JLabel.class);
        final String error = GuiDriver.text("GuiLCDStatePostFailed", "Webserver-Fehler");
        // startsWith allows details to follow the error text.
        GuiDriver.waitFor("Webserver-Fehler", () -> status.getText().startsWith(error));
        // das Ende der Abfrage überschreibt ihn nicht
        Thread.sleep(1000);
        // Both the failure message and the condition are read on the event thread, and the message
        // shows the actual status text if the check fails.
        assertTrue(onEdt(() -> status.getText()), onEdt(() -> status.getText().startsWith(error)));
    }

    /** Logger mit Seriennummer und Pegeln ab dem Empfangstag */
    private static LcdEventData14 logger(int serial, Date time, int... levels)
    {
        // Level index 0 is the receive day and each later index one day earlier; every level gets
        // quality 80. For example, levels 11, 12 put 11 on the receive day and 12 on the day
        // before.
        LcdEventData14 d = new LcdEventData14();
        d.setSerialNumber(serial);
        d.setReciveTime(time);
        d.setDayVersion("FOURTEEN_DAY_VERSION");
        for ( int i = 0; i < levels.length; i++ )
        {
            d.setLevel(i, (short) levels[i]);
            d.setQuality(i, (short) 80);
        }
        return d;
    }

    @Test
    public void checkMarksAndRowsStayWithTheirLogger()
    {
        Date now = new Date();
        LcdInfoTableModel model = new LcdInfoTableModel();
        model.addLoggerValue(logger(1, now, 10));
        model.addLoggerValue(logger(2, now, 20));
        // Only logger 1 is checked, so after the insert and the sorts the check must still sit on
        // its row.
        model.setValueAt(Boolean.TRUE, model.getRowForSerial(1), 0);
        // ein neuer Logger oben, dann zweimal nach Seriennummer sortiert
        model.addLoggerValue(logger(3, now, 30));
        // Sorting the serial column twice makes the check survive both a first sort and a repeated
        // sort of the same column.
        model.sortRows(1);
        model.sortRows(1);
        for ( int serial = 1; serial <= 3; serial++ )
        {
            int row = model.getRowForSerial(serial);
            // serial == 1 is boxed to Boolean, so the cell must hold TRUE for logger 1 and FALSE,
            // not null, for loggers 2 and 3.
            assertEquals("logger " + serial, serial == 1, model.getValueAt(row, 0));
            assertEquals(serial, ( (LcdEventData14) model.getObjectForRow(row) ).getSerialNumber());
        }
        // Exactly one selected value shows that the check was neither copied nor lost by the
        // insert or the sorts.
        assertEquals(1, model.getSelectedValues().length);
    }

    /** Mit Rücksetzdaten sortiert die Spalte des Leckstatus nach dem angezeigten, neu berechneten Status */
    @Test
    public void leakStateColumnSortsByTheShownState()
    {
        Date now = new Date();
        LcdEventData14 reset = logger(1, now, 0, 50, 50);
        reset.setLeakState(2);
        LcdEventData14 loud = logger(2, now, 50);
        loud.setLeakState(1);
        LcdInfoTableModel model = new LcdInfoTableModel();
        model.addLoggerValue(reset);
        model.addLoggerValue(loud);
        model.addLoggerValue(logger(3, now, 0));
        // The reset date is one day back from now and applies to logger 1 only; loggers 2 and 3
        // get none.
        GregorianCalendar yesterday = new GregorianCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        HashMap<Integer, Date> resetDates = new HashMap<Integer, Date>();
        resetDates.put(1, yesterday.getTime());
        model.setResetDates(resetDates);
        model.sortRows(2);
        // The expected column is one 1 followed by two 0s, so after the reset date is set no row
        // shows the stored state 2 of logger 1.
        assertEquals("[1, 0, 0]", java.util.Arrays.asList(model.getValueAt(0, 2), model.getValueAt(1, 2),
                model.getValueAt(2, 2)).toString());
    }

    @Test
    public void valueColumnsAreDaysNewestFirst()
    {
        // Morning and evening of the same day compare as equal, so OnlyDateComparator ignores the
        // time of day. The newer day compares below the older one (< 0), which puts days in
        // newest-first order.
        GregorianCalendar cal = new GregorianCalendar(2024, Calendar.MAY, 17, 6, 30);
        Date morning = cal.getTime();
        cal.set(Calendar.HOUR_OF_DAY, 22);
        Date evening = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        OnlyDateComparator comp = new OnlyDateComparator();
        assertEquals(0, comp.compare(morning, evening));
        assertTrue(comp.compare(morning, cal.getTime()) < 0);

        Vector<Object> values = new Vector<Object>();
        values.add(logger(1, morning, 11, 12));
        values.add(logger(2, evening, 21, 22));
        LcdValueTableModel model = new LcdValueTableModel(values);
        // 14 Tage, beide Logger am selben Tag empfangen
        assertEquals(14, model.getColumnCount());
        // Column 0 is the receive day and column 1 the day before, named in dd.MM.yyyy form.
        assertEquals("17.05.2024", model.getColumnName(0));
        assertEquals("16.05.2024", model.getColumnName(1));
        // Row 0 holds logger 2 (21 on the receive day) although it was added second, so the model
        // does not keep insertion order here; cells come back as strings.
        assertEquals("21", model.getValueAt(0, 0));
        assertEquals("12", model.getValueAt(1, 1));
        // Logger 1 has no level for day index 2, which the model shows as ----.
        assertEquals("----", model.getValueAt(1, 2));
    }
}
