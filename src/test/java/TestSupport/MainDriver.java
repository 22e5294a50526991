package TestSupport;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;

import javax.swing.JMenu;

/**
 * <b>Startet das Programm in einer eigenen JVM und bedient es</b><br>
 * Für Tests, die einen Neustart oder das Beenden brauchen. Argumente, der
 * Reihe nach: <i>cmd:Befehl</i> (Menübefehl an das Hauptfenster),
 * <i>set:Schlüssel=Wert</i> (Einstellung ohne Speichern), <i>print</i>
 * (schreibt MENU0=Text des ersten Menüs und LANGUAGE=Index). Endet das
 * Programm nicht durch einen Befehl, endet der Treiber mit Code 3.
 */
public final class MainDriver
{
    private MainDriver()
    {
    }

    /**
     * <b>Startet und bedient das Programm</b><br>
     * 
     * @param args Befehle
     * @exception Exception
     */
    public static void main(String[] args) throws Exception
    {
        // The program starts in this JVM, so its windows and settings are the ones the arguments
        // below act on.
        View.Run.Main.main(new String[0]);
        try
        {
            GuiDriver.waitForDesktop();
        }
        catch ( AssertionError ex )
        {
            // Exit code 2 means the main window never appeared; no argument is processed then.
            System.exit(2);
        }
        for ( String arg : args )
        {
            if ( arg.startsWith("cmd:") )
            {
                GuiDriver.commandAndWait(arg.substring(4));
            }
            else if ( arg.startsWith("set:") )
            {
                // The limit of 2 keeps any further '=' in the value. An argument with no '=' has
                // no kv[1] and throws.
                String[] kv = arg.substring(4).split("=", 2);
                ProgramProperties.getInstance().setProperty(kv[0], kv[1]);
            }
            else if ( arg.equals("print") )
            {
                // The menu bar is read on the event thread.
                System.out.println("MENU0=" + GuiDriver.onEdt(
                        () -> ( (JMenu) GuiDesktopFrame.getInstance().getJMenuBar().getMenu(0) ).getText()));
                System.out.println("LANGUAGE=" + LocationTransform.getInstance().getCurrentIndex());
                System.out.flush();
            }
        }
        // Only reached if no command ended the program, so code 3 tells the caller that none did.
        System.exit(3);
    }
}
