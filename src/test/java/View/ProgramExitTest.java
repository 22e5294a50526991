package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;

import TestSupport.GuiDriver;
import TestSupport.TestDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * <b>Beenden speichert die Einstellungen, der Start liest sie</b><br>
 * Das Programm läuft in einer eigenen JVM (View.Run.Main über MainDriver). Es
 * startet in der gespeicherten Sprache (Englisch); eine ungespeicherte
 * Einstellung steht nach "Beenden" in der Einstellungsdatei.
 */
public class ProgramExitTest
{
    @Test
    public void exitSavesTheSettingsAndTheStartReadsThem() throws Exception
    {
        TestDatabase.init();
        File home = Files.createTempDirectory("azaexit").toFile();
        File file = new File(home, ProgramProperties.PROPERTIES_FILE);
        // Language 1 is stored before the start; the English menu ("MENU0=File") shows that the
        // start reads it.
        Properties settings = TestDatabase.writeSettings(home);
        settings.setProperty("Language", "1");
        try ( FileOutputStream out = new FileOutputStream(file) )
        {
            settings.store(out, "Tests");
        }
        StringBuilder out = new StringBuilder();
        // set:SerialPort changes the setting only in the running program. Only cmd:closeProgramm
        // can write it to the file checked below. Exit code 0 is expected.
        assertEquals(out.toString(), 0, GuiDriver.runProgram(home, out, "print", "set:SerialPort=/dev/ttyExitTest",
                "cmd:closeProgramm"));
        assertTrue(out.toString(), out.toString().contains("MENU0=File"));
        assertTrue(out.toString(), out.toString().contains("LANGUAGE=1"));
        Properties saved = new Properties();
        try ( FileInputStream in = new FileInputStream(file) )
        {
            saved.load(in);
        }
        assertEquals("/dev/ttyExitTest", saved.getProperty("SerialPort"));
        assertEquals("1", saved.getProperty("Language"));
    }
}
