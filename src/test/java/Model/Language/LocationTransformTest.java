/*
 * Checks the translation service LocationTransform. Language 0 gives the German texts and language
 * 1 the English ones. A key with no entry falls back to the given default text. The HTML variant
 * wraps the text in html tags and turns each newline into a br tag. Objects registered with
 * addItem or addToolTipItem get new labels when the language is switched.
 */
package Model.Language;

import static org.junit.Assert.assertEquals;

import TestSupport.TestDatabase;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Regeln des Übersetzungsdienstes</b><br>
 * Vorgabetexte, HTML-Texte und das Neubeschriften der registrierten Elemente.
 */
public class LocationTransformTest
{
    @After
    public void german()
    {
        // LocationTransform is a shared singleton, so each test ends by setting it back to German;
        // otherwise the next test would start in English.
        LocationTransform.getInstance().setCurrentLocal(0);
    }

    @Test
    public void missingKeyGivesTheDefaultTextAndHtmlBreaksLines()
    {
        TestDatabase.init();
        LocationTransform lt = LocationTransform.getInstance();
        lt.setCurrentLocal(0);
        assertEquals("Weiter >", lt.getLangValue("GuiCreateProjectForward", "Weiter >"));
        assertEquals("Datei", lt.getLangValue("Datei", null));
        lt.setCurrentLocal(1);
        // Once the language is 1, the English entry wins over the German default passed in.
        assertEquals("Next >", lt.getLangValue("GuiCreateProjectForward", "Weiter >"));
        // A key with no entry returns the default unchanged.
        assertEquals("gibt es nicht", lt.getLangValue("KeinSolcherSchluessel", "gibt es nicht"));
        assertEquals("<html>Receiving and processing data of %I loggers.</html>",
                lt.getLangValueAsHTML("GuiLoggerReaderProcessBar2", ""));
        // Default "a\nb": the newline becomes a br tag inside the html wrapper.
        assertEquals("<html>a<br>b</html>", lt.getLangValueAsHTML("KeinSolcherSchluessel", "a\nb"));
    }

    @Test
    public void switchingRelabelsRegisteredObjectsAndKeepsFrameSuffix()
    {
        TestDatabase.init();
        LocationTransform lt = LocationTransform.getInstance();
        lt.setCurrentLocal(0);
        JMenuItem item = new JMenuItem();
        lt.addItem(item, "Oeffnen");
        // updateLastObject gives the object just added its text in the current language, which is
        // why the item and the button already read German below.
        lt.updateLastObject();
        JButton button = new JButton();
        lt.addToolTipItem(button, "ToolTipZoomIn");
        lt.updateLastObject();
        TitledBorder border = new TitledBorder("x");
        lt.addItem(border, "GuiSelectedDistrictPanelRightBorder");
        JInternalFrame frame = new JInternalFrame("Bezirk");
        lt.addItem(frame, "Bezirk");
        // The title gets a suffix after registration; after the switch only the translated part
        // changes, so "Bezirk - Nord" becomes "District - Nord".
        frame.setTitle("Bezirk - Nord");
        assertEquals("Projekt öffnen...", item.getText());
        assertEquals("Vergrößern", button.getToolTipText());

        // This single call relabels all four registered objects, including the border and the
        // frame, which were never updated by hand.
        lt.setCurrentLocal(1);
        assertEquals("Open project...", item.getText());
        assertEquals("Zoom in", button.getToolTipText());
        assertEquals("Map", border.getTitle());
        assertEquals("District - Nord", frame.getTitle());
    }
}
