/*
 * Drives the running program through the language menu. Only the German and English items are
 * enabled, and French and Turkish are not. Picking English relabels the first menu, the
 * open-project item and the district window title, selects the English item, sets the current
 * locale's country and writes the language code to the properties file. Switching back to German
 * restores the labels and the code. Each test starts the program first, and the teardown switches
 * back to German so later tests still find the German default texts.
 */
package View;

import static TestSupport.GuiDriver.commandAndWait;
import static TestSupport.GuiDriver.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import TestSupport.GuiDriver;

import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Sprache wechseln</b><br>
 * Deutsch und Englisch sind wählbar, die anderen Sprachen gesperrt; der
 * Wechsel beschriftet Menü und Fenster neu und wird gespeichert (dass der
 * Start die gespeicherte Sprache nimmt, prüft ProgramExitTest).
 */
public class LanguageSwitchTest
{
    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
    }

    /**
     * Runs even when an assertion fails, so the German labels that other tests look up by their
     * default text are restored.
     */
    @After
    public void backToGerman() throws Exception
    {
        commandAndWait("languageGermanAction");
    }

    @Test
    public void switchToEnglishAndBack() throws Exception
    {
        assertTrue(menuItem("languageGermanAction").isEnabled());
        assertTrue(menuItem("LanguageEnglishAction").isEnabled());
        assertFalse(menuItem("LanguageFrenchAction").isEnabled());
        assertFalse(menuItem("LanguageTurkishAction").isEnabled());

        commandAndWait("LanguageEnglishAction");
        assertEquals("File", firstMenu());
        assertEquals("Open project...", menuItem("openProject").getText());
        assertEquals("District", GuiDistrict.getInstance().getTitle());
        assertTrue(menuItem("LanguageEnglishAction").isSelected());
        assertEquals("GB", LocationTransform.getInstance().getCurrentLocal().getCountry());
        // The Language property is read back from the file on disk rather than from memory, so
        // this checks that the switch was persisted: 1 after English, 0 after German.
        assertEquals("1", savedSettings().getProperty("Language"));

        commandAndWait("languageGermanAction");
        assertEquals("Datei", firstMenu());
        assertEquals("Bezirk", GuiDistrict.getInstance().getTitle());
        assertEquals("0", savedSettings().getProperty("Language"));
    }

    private String firstMenu() throws Exception
    {
        // The lambda runs on the event dispatch thread and onEdt hands back its value; menu 0 is
        // the leftmost menu of the desktop frame.
        return GuiDriver.onEdt(
                () -> ( (JMenu) GuiDesktopFrame.getInstance().getJMenuBar().getMenu(0) ).getText());
    }

    private Properties savedSettings() throws Exception
    {
        // A fresh Properties per call means each check sees only what the file holds at that
        // moment.
        Properties saved = new Properties();
        try ( FileInputStream in = new FileInputStream(ProgramProperties.getInstance().getPropertiesFile()) )
        {
            saved.load(in);
        }
        return saved;
    }
}
