package Model.Run;

import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.Run.Main;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.SwingUtilities;

/**
 * <b>Lädt das Programm hinter dem Startbild</b><br>
 * Einstellungen, Sprache, Prüfung der Datenbank und das Hauptfenster. Kann
 * die Datenbank nicht benutzt werden, wird nach dem Start der
 * Datenbankdialog geöffnet. Am Ende wird immer <i>endofThread()</i> gerufen.
 * Das Empfangsprogramm lädt nur Einstellungen und Sprache
 * ({@link ProgramLoaderEasy}).
 */
public class ProgramLoader extends Thread
{

    /** Anzahl der Ladeschritte */
    private static final int STEPS = 4;

    private Main gui;

    /**
     * <b>Konstruktor der Klasse ProgramLoader</b><br>
     * 
     * @param gui das Startbild
     */
    public ProgramLoader(Main gui)
    {
        super("ProgramLoader");
        this.gui = gui;
    }

    /**
     * <b>Konstruktor für ein Programm ohne Datenbank und Hauptfenster</b><br>
     * Die Unterklasse bedient ihr Startbild selbst.
     * 
     * @param name Name des Threads
     */
    ProgramLoader(String name)
    {
        super(name);
    }

    /**
     * <b>Lädt das Programm</b><br>
     */
    @Override
    public void run()
    {
        try
        {
            setSteps();

            // Einstellungen
            ProgramProperties.getInstance();
            stepDone();

            // Sprache (LocationTransform stellt die gespeicherte ein)
            LocationTransform.getInstance();
            stepDone();

            if ( gui != null )
            {
                // Datenbank
                if ( !isDatabaseUsable() )
                {
                    this.gui.setOpenDbDialogFlag(true);
                }
                stepDone();

                // Hauptfenster
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        GuiDesktopFrame.getInstance();
                    }
                });
                stepDone();
            }
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(getName() + " run Methode", ex);
        }
        finally
        {
            try
            {
                endofThread();
            }
            catch ( InterruptedException ex )
            {
                ProgramProperties.getInstance().loggException(getName() + " run Methode", ex);
            }
        }
    }

    /**
     * <b>Zeigt im Startbild die Anzahl der Ladeschritte</b><br>
     */
    void setSteps()
    {
        this.gui.setSteps(STEPS);
    }

    /**
     * <b>Meldet dem Startbild einen fertigen Ladeschritt</b><br>
     */
    void stepDone()
    {
        this.gui.setLoadingState(1);
    }

    /**
     * <b>Meldet dem Startbild das Ende des Ladens</b><br>
     * 
     * @throws InterruptedException beim Warten unterbrochen
     */
    void endofThread() throws InterruptedException
    {
        this.gui.endofThread();
    }

    /**
     * <b>Prüft die Datenbank mit einer kleinen Abfrage</b><br>
     * Schlägt sie fehl, wird der PersistenceManager wieder geschlossen.
     * 
     * @return true, wenn die Datenbank benutzt werden kann
     */
    public static boolean isDatabaseUsable()
    {
        try
        {
            PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            Query query = pm.newQuery(District.class);
            query.setRange(0, 1);
            query.execute();
            query.closeAll();
            return true;
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "ProgramLoader isDatabaseUsable Methode", ex);
            ProgramProperties.getInstance().closePersistenceManager();
            return false;
        }
    }
}
