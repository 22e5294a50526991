/*
 * Drives the running program through its workspace-view commands and checks that the second view
 * hides the detail pane, enlarges the selected-district pane, selects its menu item and stores its
 * command name as the remembered view, and that the first view restores both panes.
 */
package View;

import static TestSupport.GuiDriver.commandAndWait;
import static TestSupport.GuiDriver.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;

import TestSupport.GuiDriver;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Arbeitsplatz Ansicht 1 / Ansicht 2</b><br>
 * Ansicht 2 vergrößert den selektierten Bezirk und blendet das Detail aus,
 * Ansicht 1 stellt alles wieder her; die Wahl wird gemerkt.
 */
public class WorkspaceViewTest
{
    /**
     * Returning to the first view after each test keeps the second view from staying the
     * remembered choice for later runs.
     */
    @After
    public void backToView1() throws Exception
    {
        commandAndWait("WORKSPACE_VIEW_1");
    }

    @Test
    public void view2HidesDetailAndView1ShowsIt() throws Exception
    {
        GuiDriver.startProgram();
        // Switching explicitly first fixes the baseline height whatever view was remembered
        // before.
        commandAndWait("WORKSPACE_VIEW_1");
        int height1 = GuiSelectedDistrict.getInstance().getHeight();
        assertTrue(GuiDetail.getInstance().isVisible());

        commandAndWait("WORKSPACE_VIEW_2");
        assertFalse(GuiDetail.getInstance().isVisible());
        assertTrue(GuiSelectedDistrict.getInstance().getHeight() > height1);
        assertTrue(menuItem("WORKSPACE_VIEW_2").isSelected());
        assertEquals("WORKSPACE_VIEW_2",
                ProgramProperties.getInstance().getProperty(GuiDesktopFrame.WORKSPACE_VIEW_PROPERTY));

        commandAndWait("WORKSPACE_VIEW_1");
        assertTrue(GuiDetail.getInstance().isVisible());
        // Exact equality shows the layout is restored, not merely shrunk.
        assertEquals(height1, GuiSelectedDistrict.getInstance().getHeight());
        assertTrue(menuItem("WORKSPACE_VIEW_1").isSelected());
    }
}
