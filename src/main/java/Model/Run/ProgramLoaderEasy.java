package Model.Run;

import View.Run.MainEasy;

/**
 * <b>Lädt beim Start des Empfangsprogramms (MainEasy) die Einstellungen</b><br>
 * Liest die Programmeinstellungen und lädt die gespeicherte Sprache.
 * Das Empfangsprogramm braucht weder Projekt noch Datenbank. Der Fortschritt
 * wird im Splash angezeigt; zum Schluss wird MainEasy immer mit
 * endofThread() benachrichtigt, damit das Empfangsfenster geöffnet wird.
 */
public class ProgramLoaderEasy extends ProgramLoader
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

    @Override
    void setSteps()
    {
        this.gui.setSteps(STEPS);
    }

    @Override
    void stepDone()
    {
        this.gui.setLoadingState(1);
    }

    @Override
    void endofThread() throws InterruptedException
    {
        this.gui.endofThread();
    }
}
