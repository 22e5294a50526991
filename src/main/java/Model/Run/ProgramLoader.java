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
     * <b>Lädt das Programm</b><br>
     */
    @Override
    public void run()
    {
        try
        {
            this.gui.setSteps(STEPS);

            // Einstellungen
            ProgramProperties.getInstance();
            this.gui.setLoadingState(1);

            // Sprache
            LocationTransform.getInstance();
            this.gui.setLoadingState(1);

            // Datenbank
            if ( !isDatabaseUsable() )
            {
                this.gui.setOpenDbDialogFlag(true);
            }
            this.gui.setLoadingState(1);

            // Hauptfenster
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    GuiDesktopFrame.getInstance();
                }
            });
            this.gui.setLoadingState(1);
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "ProgramLoader run Methode", ex);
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
                        "ProgramLoader run Methode", ex);
            }
        }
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
