package View.LoggerControl.InfoWriter;

import static TestSupport.GuiDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Model.District;

import TestSupport.GuiDriver;
import TestSupport.ReceiverPty;
import TestSupport.SelectedDistrictFixture;

import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Beschreibungen übertragen</b><br>
 * Aus dem Fenster des gewählten Bezirks (drei Logger mit automatisch
 * angelegten Standorten) gehen die Infotexte bzw. Standortnamen der angehakten
 * Logger an den Empfänger-Ersatz. Ist der Empfänger weg, erscheint die
 * Fehlermeldung und das Schreiben hört auf.
 */
public class GuiInfoWriterTest
{
    private ReceiverPty pty;

    private GuiInfoWriter writer;

    @Before
    public void setUp() throws Exception
    {
        SelectedDistrictFixture.openProject(SelectedDistrictFixture.createProject());
        final GuiSelectedDistrictPanel panel = SelectedDistrictFixture.openDistrict(text("optionYes", "Ja"));
        pty = new ReceiverPty("VERSION=14\n101;now;0;0;20;33;37;alt;35/80\n102;now;0;0;20;13;17;alt;15/40\n"
                + "103;now;0;0;25;28;32;alt;30/30\n", 9600);
        // wie der Knopf "Beschreibungen übertragen"; 103 wird abgehakt
        GuiDriver.later(() -> panel.actionPreformedWriteInfoButton());
        writer = GuiDriver.waitForWindow(GuiInfoWriter.class);
        GuiDriver.doOnEdt(() -> {
            JTable table = GuiDriver.find(writer, JTable.class);
            for ( int r = 0; r < table.getRowCount(); r++ )
            {
                // Column 1 holds the serial and column 0 the check mark; unchecked logger 103 is
                // the control that must keep "alt".
                if ( "103".equals(table.getModel().getValueAt(r, 1)) )
                {
                    table.getModel().setValueAt(Boolean.FALSE, r, 0);
                }
            }
        });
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

    /** Der Infotext, den der Ersatz für den Logger behalten hat */
    private String kept(int serial)
    {
        // ISO-8859-1 maps each byte to exactly one char, so the kept bytes compare one to one with
        // the expected text.
        return new String(pty.getStandIn().getKeptInfo(serial), StandardCharsets.ISO_8859_1);
    }

    /** Klickt einen Knopf des Dialogs und wartet, bis der Ersatz die Texte hat und das Schreiben endet */
    private void write(String key, String german, final int serial, final String expected) throws Exception
    {
        GuiDriver.clickInWindow(writer, text(key, german));
        GuiDriver.waitFor(serial + ": " + expected, () -> expected.equals(kept(serial)));
        // Waiting for the writer thread to end keeps the next click or the teardown from
        // overlapping a running write.
        GuiDriver.waitForThreadsOf(GuiInfoWriterThred.class);
    }

    @Test
    public void infoTextsAndLocationNamesOfTheCheckedLoggersReachTheReceiver() throws Exception
    {
        write("GuiInfoWriterTakeLogger", "Infofeld über.", 102, "Info 102");
        // Logger 101 is also checked, so the same run must have written its text.
        assertEquals("Info 101", kept(101));

        District dis = SelectedDistrictFixture.district();
        String location = SelectedDistrictFixture.logger(dis, 102).getLocation(dis).getName();
        write("GuiInfoWriterTakeLocation", "Standorte über.", 102, location);
        assertEquals(SelectedDistrictFixture.logger(dis, 101).getLocation(dis).getName(), kept(101));
        assertEquals("alt", kept(103));
    }

    /** Ein zweiter Klick, während das Schreiben noch läuft, startet keinen zweiten Schreib-Thread */
    @Test
    public void secondClickWhileWritingStartsNoSecondWriter() throws Exception
    {
        final AbstractButton button = GuiDriver.findButton(writer, text("GuiInfoWriterTakeLogger", "Infofeld über."));
        // Both clicks run in one event-thread task, so the first writer cannot finish between
        // them; exactly one GuiInfoWriterThred may exist afterwards.
        long writers = GuiDriver.onEdt(() -> {
            button.doClick();
            button.doClick();
            return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GuiInfoWriterThred).count();
        });
        assertEquals(1, writers);
        GuiDriver.waitFor("102: Info 102", () -> "Info 102".equals(kept(102)));
        GuiDriver.waitForThreadsOf(GuiInfoWriterThred.class);
    }

    /** Nach einem neuen Tabellenmodell schaltet ein Klick auf den Kopf der Hakenspalte die Haken einmal um */
    @Test
    public void headerClickAfterSetModelTogglesTheChecks() throws Exception
    {
        final JTable table = GuiDriver.find(writer, JTable.class);
        Object before = GuiDriver.onEdt(() -> {
            // Setting the model again stands for a new model; the header click must still toggle
            // the marks exactly once.
            table.setModel(table.getModel());
            return table.getModel().getValueAt(0, 0);
        });
        Rectangle head = GuiDriver.onEdt(() -> table.getTableHeader().getHeaderRect(0));
        GuiDriver.mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, new Point(head.x + 2, head.y + 2),
                MouseEvent.BUTTON1, 0, 1);
        // An even number of toggles would leave the value as it was, so this also catches a double
        // toggle.
        assertEquals(!( (Boolean) before ), GuiDriver.onEdt(() -> table.getModel().getValueAt(0, 0)));
    }

    @Test
    public void stoppedReceiverShowsTheErrorAndTheWriterStops() throws Exception
    {
        // Stopped before the click, so the very first write attempt fails.
        pty.getStandIn().stop();
        GuiDriver.clickInWindow(writer, text("GuiInfoWriterTakeLogger", "Infofeld über."));
        final String title = text("LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
        GuiDriver.clickInWindow(GuiDriver.waitForWindow(title), "OK");
        // kein zweiter Versuch: keine weitere Meldung, die Fortschrittsanzeige ist zu
        GuiDriver.waitForThreadsOf(GuiInfoWriterThred.class);
        // Null means no progress window and no error dialog with that title is still showing.
        assertNull(GuiDriver.onEdt(() -> {
            for ( Window w : Window.getWindows() )
            {
                if ( w.isShowing() && ( w instanceof GuiProcessWriting
                        || ( w instanceof Dialog && title.equals(( (Dialog) w ).getTitle()) ) ) )
                {
                    return w;
                }
            }
            return null;
        }));
        assertEquals("alt", kept(101));
    }
}
