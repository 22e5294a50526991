/*
 * Starting the program builds the main window with a menu bar of four menus and five internal
 * frames shown inside it. Before any project is open, opening a database is enabled and deleting a
 * project is not. The second test sets the database port to 1, closes the persistence manager and
 * loads again, then expects the open-database flag and a modal create-database dialog. Its finally
 * block puts the old port back and closes the manager again, so the database is usable for later
 * tests.
 */
package View;

import static TestSupport.GuiDriver.doOnEdt;
import static TestSupport.GuiDriver.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;

import TestSupport.GuiDriver;

import View.GuiCreateDatabase.GuiCreateDatabase;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * <b>Start des Programms</b><br>
 * Startbild, dann das Hauptfenster mit Menü und den fünf inneren Fenstern;
 * der Datenbankdialog öffnet sich, wenn die Datenbank nicht benutzt werden
 * kann.
 */
public class ProgramStartTest
{
    @Test
    public void startShowsMainWindowWithMenuAndFrames() throws Exception
    {
        final GuiDesktopFrame frame = GuiDriver.startProgram();
        // Menu bar and frame state are read on the event dispatch thread, where Swing keeps them.
        doOnEdt(() -> {
            assertEquals(4, frame.getJMenuBar().getMenuCount());
            // Each of the five singleton frames must be showing and have the main frame as its
            // window ancestor, so none of them sits in a window of its own.
            for ( JInternalFrame f : new JInternalFrame[] { GuiDistrict.getInstance(),
                    GuiSelectedDistrict.getInstance(), GuiValueList.getInstance(), GuiChart.getInstance(),
                    GuiDetail.getInstance() } )
            {
                assertTrue(f.getTitle(), f.isShowing());
                assertSame(frame, SwingUtilities.getWindowAncestor(f));
            }
        });
        assertTrue(menuItem("openDatabase").isEnabled());
        assertFalse(menuItem("deleteProject").isEnabled());
    }

    @Test
    public void databaseDialogOpensWhenDatabaseCannotBeUsed() throws Exception
    {
        GuiDriver.startProgram();
        ProgramProperties props = ProgramProperties.getInstance();
        // The current port is kept so the finally block can restore it even when an assertion
        // fails.
        String port = props.getProperty("DatabasePort");
        props.setProperty("DatabasePort", "1");
        // Closing the manager after the change means the next load opens a connection with port 1
        // instead of reusing the existing one.
        props.closePersistenceManager();
        try
        {
            assertTrue(GuiDriver.loadAgain().isOpenDbDialogFlag());
            assertTrue(GuiDriver.waitForWindow(GuiCreateDatabase.class).isModal());
        }
        finally
        {
            // The port is restored and the manager closed again, so the next connection uses the
            // real port; closeAll also removes the database dialog.
            props.setProperty("DatabasePort", port);
            props.closePersistenceManager();
            GuiDriver.closeAll();
        }
        // Checked only after the cleanup, to prove the restored settings give a usable database
        // again.
        assertTrue(ProgramLoader.isDatabaseUsable());
    }
}
