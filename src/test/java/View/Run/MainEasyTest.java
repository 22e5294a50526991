/*
 * Runs MainEasy.main in the test JVM after the main program is up. With ReceiverPty offering three
 * loggers at 9600 baud, it waits for the receive window: its title must end with the version and
 * its logger table must hold three rows. With the serial port set to a path that does not exist,
 * it waits for the serial settings window instead. tearDown closes the windows and, only when a
 * test made one, the pty.
 */
package View.Run;

import Model.Properties.ProgramProperties;

import TestSupport.GuiDriver;
import TestSupport.ReceiverPty;
import TestSupport.TestDatabase;

import View.GuiComm.GuiComm;
import View.LoggerControl.LCD.GuiLCD;
import View.LoggerControl.LCD.LcdInfoTableModel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Start des Empfangsprogramms MainEasy</b><br>
 * Mit dem Empfänger-Ersatz an der eingestellten Schnittstelle zeigt es das
 * Empfangsfenster mit den Loggern; ohne nutzbare Schnittstelle öffnet es die
 * Einstellungen der seriellen Schnittstelle.
 */
public class MainEasyTest
{
    /**
     * Set only by the first test; tearDown checks for null before closing it.
     */
    private ReceiverPty pty;

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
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

    @Test
    public void startShowsTheReceiveWindowWithTheReceivedLoggers() throws Exception
    {
        pty = new ReceiverPty(ReceiverPty.THREE_LOGGERS, 9600);
        MainEasy.main(new String[0]);
        final GuiLCD lcd = GuiDriver.waitForWindow(GuiLCD.class);
        // Title and row count are polled together until both hold, since the loggers show up in
        // the window after it opens.
        GuiDriver.waitFor("drei Logger im Empfangsfenster " + lcd.getTitle(), () -> lcd.getTitle().endsWith(
                " - 2.0.6.42") && GuiDriver.findTable(lcd, LcdInfoTableModel.class).getRowCount() == 3);
    }

    @Test
    public void startWithoutUsablePortOpensTheSerialSettings() throws Exception
    {
        // A file in the test database folder that the test never creates, so the port cannot be
        // opened.
        File none = new File(TestDatabase.init(), "no-such-port");
        ProgramProperties.getInstance().setProperty("SerialPort", none.getAbsolutePath());
        ProgramProperties.getInstance().setProperty("SerialBaudRate", "9600");
        MainEasy.main(new String[0]);
        GuiDriver.waitForWindow(GuiComm.class);
    }
}
