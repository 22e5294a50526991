package Model.Events.SelectedDistrict;

import Model.Properties.ProgramProperties;

import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    public void calculateLocationState(final CalculateLocationStateEvent e)
    {
        dispatch(new Runnable()
        {
            public void run()
            {
                for ( LocationEventListener l : listeners )
                {
                    try
                    {
                        l.calculateLocationState(e);
                    }
                    catch ( Exception ex )
                    {
                        ProgramProperties.getInstance().loggException("LocationEventMulticaster calculateLocationState Methode", ex);
                    }
                }
            }
        });
    }

    /**
     * <b>Meldet die Auswahl eines Standortes</b><br>
     * @param e Ereignis
     */
    public void selectLocation(final SelectLocationEvent e)
    {
        dispatch(new Runnable()
        {
            public void run()
            {
                for ( LocationEventListener l : listeners )
                {
                    try
                    {
                        l.selectLocation(e);
                    }
                    catch ( Exception ex )
                    {
                        ProgramProperties.getInstance().loggException("LocationEventMulticaster selectLocation Methode", ex);
                    }
                }
            }
        });
    }

    /**
     * <b>Meldet die Umbenennung eines Standortes</b><br>
     * @param e Ereignis
     */
    public void renameLocation(final RenameLocationEvent e)
    {
        dispatch(new Runnable()
        {
            public void run()
            {
                for ( LocationEventListener l : listeners )
                {
                    try
                    {
                        l.renameLocation(e);
                    }
                    catch ( Exception ex )
                    {
                        ProgramProperties.getInstance().loggException("LocationEventMulticaster renameLocation Methode", ex);
                    }
                }
            }
        });
    }

    /**
     * <b>Meldet das Löschen eines Standortes</b><br>
     * @param e Ereignis
     */
    public void deleteLocationSucceeded(final DeleteLocationEvent e)
    {
        dispatch(new Runnable()
        {
            public void run()
            {
                for ( LocationEventListener l : listeners )
                {
                    try
                    {
                        l.deleteLocationSucceeded(e);
                    }
                    catch ( Exception ex )
                    {
                        ProgramProperties.getInstance().loggException("LocationEventMulticaster deleteLocationSucceeded Methode", ex);
                    }
                }
            }
        });
    }

    /**
     * <b>Führt die Verteilung im Event-Dispatch-Thread aus</b><br>
     * Im Event-Dispatch-Thread sofort, sonst danach (der Auslöser wartet nicht,
     * damit er seine Transaktion nicht offen hält).
     * @param r die Verteilung
     */
    private void dispatch(Runnable r)
    {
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
                    && e.getPositionKey().equals(shown.getX() + ":" + shown.getY()) )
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
