/*
 * Checks the list of recently opened projects in ProgramProperties. It keeps five entries, newest
 * first. Opening an entry again moves it to the front without making a copy, and removing by path
 * moves the later entries up and fills the end with "". Names and paths stay in the same order.
 * ExtensionFileFilter is checked for ignoring case and for accepting folders.
 */
package Model.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import TestSupport.TestDatabase;

import View.GuiCreateProject.ExtensionFileFilter;

import java.io.File;

import org.junit.Test;

/**
 * <b>Regeln der Liste der zuletzt geöffneten Projekte und des Dateifilters</b><br>
 */
public class ProjectSettingsTest
{
    @Test
    public void lastOpenedListKeepsFiveNewestFirst()
    {
        TestDatabase.init();
        ProgramProperties props = ProgramProperties.getInstance();
        for ( int i = 1; i <= 6; i++ )
        {
            props.addLastOpenedProject("P" + i, "/p/" + i);
        }
        // Six adds into five places: the oldest entry, P1, falls out.
        assertArrayEquals(new String[] { "P6", "P5", "P4", "P3", "P2" }, props.getLastProjectOpeningNames());
        props.addLastOpenedProject("P3", "/p/3");
        assertArrayEquals(new String[] { "P3", "P6", "P5", "P4", "P2" }, props.getLastProjectOpeningNames());
        props.removeLastOpenedProject("/p/5");
        assertArrayEquals(new String[] { "P3", "P6", "P4", "P2", "" }, props.getLastProjectOpeningNames());
        assertArrayEquals(new String[] { "/p/3", "/p/6", "/p/4", "/p/2", "" }, props.getLastProjectOpeningPaths());
        // Removes every entry this test added from the shared properties, so other tests start
        // with an empty list.
        for ( String path : props.getLastProjectOpeningPaths() )
        {
            props.removeLastOpenedProject(path);
        }
    }

    @Test
    public void extensionFilterIgnoresCaseAndShowsFolders()
    {
        ExtensionFileFilter filter = new ExtensionFileFilter("jpg", "JPG Images");
        assertTrue(filter.accept(new File("karte.JPG")));
        // Only the last extension counts, so ".jpg.svg" is rejected.
        assertFalse(filter.accept(new File("karte.jpg.svg")));
        // A folder is accepted so the user can still move through folders in the file dialog.
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    }
}
