/*
 * Runs the district-window scenarios of DistrictWindowTestBase with a JPG map, because isSvg
 * returns false here and true in the SVG sibling. It also adds one test of the district table: it
 * draws one district on the map, switches to the table, creates two more districts from table rows
 * and checks their cells, and then checks that a header click sorts the model by name.
 */
package View.GuiProjekt.District;

import static TestSupport.GuiDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import TestSupport.GuiDriver;

import View.GuiProjekt.District.DistrictTable.DistrictTable;
import View.GuiProjekt.District.DistrictTable.DistrictTableModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * <b>Abläufe des Bezirksfensters mit einer JPG-Karte; die Bezirkstabelle</b><br>
 */
public class JpgDistrictWindowTest extends DistrictWindowTestBase
{
    /**
     * Answering false here is the only thing that separates this run from the SVG run of the same
     * base class.
     */
    @Override
    protected boolean isSvg()
    {
        return false;
    }

    /** Bezirkstabelle mit Name, Logger, Status, Position; sortierbar */
    @Test
    public void districtTableSortable() throws Exception
    {
        // Only Zentrum is drawn on the map, so it becomes row 0 and the only district with a
        // position.
        openNewProject("Tabelle", true);
        drawDistrict("Zentrum", LEFT);
        press(button("tableButton"));
        assertTrue(panel() instanceof GuiTablePanel);
        DistrictTable table = GuiDriver.find(panel(), DistrictTable.class);
        // The create button is pressed before the loop and again after it; each pass picks an
        // unused colour before naming the row at point (20, 5).
        press(button("createDistrict"));
        for ( String name : new String[] { "Nord", "Altstadt" } )
        {
            chooseFreeColor();
            nameDistrict(table, new Point(20, 5), name);
        }
        press(button("createDistrict"));
        DistrictTableModel model = (DistrictTableModel) table.getModel();
        // Before sorting, rows are in creation order: Zentrum 0, Nord 1, Altstadt 2. Column 3 is
        // "Y" only for the drawn district, and column 1 is 0 for Nord.
        assertEquals("Nord", model.getValueAt(1, 0));
        assertEquals("Altstadt", model.getValueAt(2, 0));
        assertEquals("Y", model.getValueAt(0, 3));
        assertEquals("N", model.getValueAt(1, 3));
        assertEquals(0, model.getValueAt(1, 1));
        // Klick auf den Kopf der Namensspalte sortiert
        Rectangle head = table.getTableHeader().getHeaderRect(0);
        // Clicks 5 pixels inside the header cell of column 0. The model itself is read afterwards,
        // so the sort reorders the model's rows and not only the view.
        GuiDriver.clickAt(table.getTableHeader(), new Point(head.x + 5, head.y + 5), MouseEvent.BUTTON1, 1);
        GuiDriver.waitIdle();
        assertEquals("Altstadt", model.getValueAt(0, 0));
        assertEquals("Nord", model.getValueAt(1, 0));
        assertEquals("Zentrum", model.getValueAt(2, 0));
        // Zentrum hat keine Standorte: 100 %
        assertEquals("100 %", model.getValueAt(2, 2));
        // Checks that the table edits stored Altstadt exactly once in the database.
        assertEquals(1, districtsInDb("Altstadt"));
    }
}
