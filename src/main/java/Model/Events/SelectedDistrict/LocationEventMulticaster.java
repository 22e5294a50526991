package Model.Events.SelectedDistrict;

import Model.Project.DistrictMapActions;
import Model.Properties.ProgramProperties;

import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * <b>Verteiler der Standortereignisse</b><br>
 * Reicht jedes Ereignis an alle angemeldeten {@link LocationEventListener} weiter
 * (die Karten des geöffneten Bezirks melden sich selbst an). Die Auslöser rufen
 * aus beliebigen Threads und oft innerhalb offener JDO-Transaktionen; die
 * Empfänger werden deshalb immer im Event-Dispatch-Thread aufgerufen.<br>
 * Von Anfang an ist ein Empfänger für das Bezirksfenster und die Detailansicht
 * angemeldet: das Bezirksfenster zeichnet neu, wenn sich Farbe oder Name eines
 * Standortes ändern, und die Detailansicht wird geleert, wenn der dort gezeigte
 * Standort gelöscht wurde.
 */
public class LocationEventMulticaster
{
    /** die einzige Instanz */
    private static LocationEventMulticaster instance = null;

    /** die angemeldeten Empfänger */
    private final List<LocationEventListener> listeners = new CopyOnWriteArrayList<LocationEventListener>();

    /**
     * <b>Konstruktor</b><br>
     * Meldet den Empfänger für Bezirksfenster und Detailansicht an.
     */
    private LocationEventMulticaster()
    {
        listeners.add(new WindowUpdater());
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * @return der Verteiler
     */
    public static synchronized LocationEventMulticaster getInstance()
    {
        if ( instance == null )
        {
            instance = new LocationEventMulticaster();
        }
        return instance;
    }

    /**
     * <b>Meldet einen Empfänger an</b><br>
     * @param l Empfänger; null und doppelte Anmeldungen werden übergangen
     */
    public void addLocationEventListener(LocationEventListener l)
    {
        if ( l != null && !listeners.contains(l) )
        {
            listeners.add(l);
        }
    }

    /**
     * <b>Meldet einen Empfänger ab</b><br>
     * @param l Empfänger
     */
    public void removeLocationEventListener(LocationEventListener l)
    {
        listeners.remove(l);
    }

    /**
     * <b>Meldet die neue Farbe eines Standortes</b><br>
     * @param e Ereignis
     */
    public void calculateLocationState(CalculateLocationStateEvent e)
    {
        dispatch(l -> l.calculateLocationState(e), "calculateLocationState");
    }

    /**
     * <b>Meldet die Auswahl eines Standortes</b><br>
     * @param e Ereignis
     */
    public void selectLocation(SelectLocationEvent e)
    {
        dispatch(l -> l.selectLocation(e), "selectLocation");
    }

    /**
     * <b>Meldet die Umbenennung eines Standortes</b><br>
     * @param e Ereignis
     */
    public void renameLocation(RenameLocationEvent e)
    {
        dispatch(l -> l.renameLocation(e), "renameLocation");
    }

    /**
     * <b>Meldet das Löschen eines Standortes</b><br>
     * @param e Ereignis
     */
    public void deleteLocationSucceeded(DeleteLocationEvent e)
    {
        dispatch(l -> l.deleteLocationSucceeded(e), "deleteLocationSucceeded");
    }

    /**
     * <b>Verteilt ein Ereignis im Event-Dispatch-Thread an alle Empfänger</b><br>
     * Im Event-Dispatch-Thread sofort, sonst danach (der Auslöser wartet nicht,
     * damit er seine Transaktion nicht offen hält). Der Fehler eines Empfängers
     * wird protokolliert und hält die übrigen nicht auf.
     * @param call ruft die Methode des Empfängers
     * @param method Name der Methode für das Protokoll
     */
    private void dispatch(Consumer<LocationEventListener> call, String method)
    {
        Runnable r = () ->
        {
            for ( LocationEventListener l : listeners )
            {
                try
                {
                    call.accept(l);
                }
                catch ( Exception ex )
                {
                    ProgramProperties.getInstance().loggException("LocationEventMulticaster " + method + " Methode", ex);
                }
            }
        };
        if ( SwingUtilities.isEventDispatchThread() )
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * <b>Empfänger für das Bezirksfenster und die Detailansicht</b><br>
     * Die Tabelle des Bezirksfensters zeigt Namen und Farben der Standorte, die
     * Detailansicht den zuletzt ausgewählten Standort mit Position (von der Karte
     * gesetzt).
     */
    private static class WindowUpdater implements LocationEventListener
    {
        /**
         * Zeichnet das Bezirksfenster mit der neuen Farbe.
         * @param e Ereignis
         */
        public void calculateLocationState(CalculateLocationStateEvent e)
        {
            repaintSelectedDistrict();
        }

        /**
         * Nichts zu tun: die Karte des Bezirks versorgt die Detailansicht.
         * @param e Ereignis
         */
        public void selectLocation(SelectLocationEvent e)
        {
        }

        /**
         * Zeichnet das Bezirksfenster mit dem neuen Namen.
         * @param e Ereignis
         */
        public void renameLocation(RenameLocationEvent e)
        {
            repaintSelectedDistrict();
        }

        /**
         * Leert die Detailansicht, wenn sie den gelöschten Standort zeigt.
         * @param e Ereignis
         */
        public void deleteLocationSucceeded(DeleteLocationEvent e)
        {
            Point2D shown = GuiDetail.getInstance().getLocationPoint();
            if ( shown != null && e.getPositionKey() != null
                    && e.getPositionKey().equals(DistrictMapActions.getPositionKey(shown)) )
            {
                GuiDetail.getInstance().clearPanel();
            }
        }

        /**
         * Zeichnet das angezeigte Bezirksfenster neu.
         */
        private void repaintSelectedDistrict()
        {
            GuiSelectedDistrictPanel pan = GuiSelectedDistrict.getInstance().getPanel();
            if ( pan != null )
            {
                pan.repaint();
            }
        }
    }
}
