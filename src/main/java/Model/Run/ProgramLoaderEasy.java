package Model.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.Run.MainEasy;

/**
 * <b>Lädt beim Start des Empfangsprogramms (MainEasy) die Einstellungen</b><br>
 * Liest die Programmeinstellungen und lädt die gespeicherte Sprache.
 * Das Empfangsprogramm braucht weder Projekt noch Datenbank. Der Fortschritt
 * wird im Splash angezeigt; zum Schluss wird MainEasy immer mit
 * endofThread() benachrichtigt, damit das Empfangsfenster geöffnet wird.
 */
public class ProgramLoaderEasy extends Thread
{
    /** Anzahl der Ladeschritte */
    private static final int STEPS = 2;

    private MainEasy gui;

    /**
     * <b>Konstruktor der Klasse ProgramLoaderEasy</b><br>
     * 
     * @param gui MainEasy der Splash, der den Fortschritt zeigt
     */
    public ProgramLoaderEasy(MainEasy gui)
    {
        super("ProgramLoaderEasy");
        this.gui = gui;
    }

    /**
     * <b>Lädt Einstellungen und Sprache</b><br>
     */
    public void run()
    {
        try
        {
            this.gui.setSteps(STEPS);

            // Einstellungen aus dem Benutzerverzeichnis
            ProgramProperties.getInstance();
            this.gui.setLoadingState(1);

            // Sprache (LocationTransform stellt die gespeicherte ein)
            LocationTransform.getInstance();
            this.gui.setLoadingState(1);
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "ProgramLoaderEasy run Methode", ex);
        }
        finally
        {
            try
            {
                this.gui.endofThread();
            }
            catch ( InterruptedException ex )
            {
                ProgramProperties.getInstance().loggException(
                        "ProgramLoaderEasy run Methode", ex);
            }
        }
    }
}
