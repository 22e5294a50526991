/*
 * Checks the free colours of ColorChooser. White, black, green, orange, red and blue are never
 * offered. A colour that a district in the shared DistrictList uses drops out of the free list,
 * and its choice is disabled.
 */
package Model.Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.District;
import Model.DistrictList;

import TestSupport.TestDatabase;

import java.awt.Color;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Regel der Bezirksfarben</b><br>
 * Die Farbe ist das Kennzeichen eines Bezirks: die Auswahl bietet nur Farben,
 * die kein Bezirk hat und die keine Farbe eines Leckzustands sind.
 */
public class ColorChooserTest
{
    @After
    public void tearDown()
    {
        // The list is emptied first and refreshColors runs after it, so the chooser works its
        // colours out again from an empty list for the next test.
        DistrictList.getInstance().clear();
        ColorChooser.getInstance().refreshColors();
    }

    @Test
    public void onlyColorsNoDistrictUsesAreFree()
    {
        TestDatabase.init();
        ColorChooser chooser = ColorChooser.getInstance();
        DistrictList.getInstance().clear();
        List<Color> free = chooser.getFreeColors();
        assertTrue(free.size() >= 12);
        for ( Color c : new Color[] { Color.white, Color.black, Color.green, Color.orange, Color.red, Color.blue } )
        {
            assertFalse(free.contains(c));
        }
        // Any free colour will do here; giving it to one district shrinks the free list by exactly
        // one.
        Color used = free.get(2);
        DistrictList.getInstance().add(new District("P", "A", null, used));
        assertFalse(chooser.getFreeColors().contains(used));
        assertFalse(chooser.getColorChoice(used).isEnable());
        assertEquals(free.size() - 1, chooser.getFreeColors().size());
    }
}
