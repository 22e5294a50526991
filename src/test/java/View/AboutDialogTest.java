/*
 * Starts the program, runs the about command and checks that the info dialog shows the program
 * version; after each test the driver closes all windows.
 */
package View;

import static org.junit.Assert.assertTrue;

import TestSupport.GuiDriver;

import View.GuiProjekt.GuiProgrammInfoPanel;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Info über das Programm</b><br>
 * Hilfe / Info öffnet den Infodialog mit der Programmversion.
 */
public class AboutDialogTest
{
    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    @Test
    public void aboutShowsVersion() throws Exception
    {
        GuiDriver.startProgram();
        GuiDriver.command("abboutTheProgramm");
        final GuiProgrammInfoPanel dialog = GuiDriver.waitForWindow(GuiProgrammInfoPanel.class);
        // The labels are searched on the event dispatch thread, and the test passes if any one
        // label's text equals the version constant exactly.
        assertTrue(GuiDriver.onEdt(() -> GuiDriver.findAll(dialog, JLabel.class).stream().anyMatch(
                l -> GuiDesktopFrame.PROGRAM_VERSION.equals(l.getText()))));
    }
}
