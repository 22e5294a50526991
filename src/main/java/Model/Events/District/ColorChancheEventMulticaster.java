package Model.Events.District;

import Model.Properties.ProgramProperties;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <b>Verteiler der Farbereignisse der Bezirke</b><br>
 * Leitet jedes {@link ColorChancheEvent} an alle registrierten
 * {@link ColorChancheListener} weiter (Farbauswahl, Übersichtskarten).
 */
public class ColorChancheEventMulticaster
{
    private static ColorChancheEventMulticaster instance = null;

    private final CopyOnWriteArrayList<ColorChancheListener> listeners = new CopyOnWriteArrayList<ColorChancheListener>();

    private ColorChancheEventMulticaster()
    {
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return ColorChancheEventMulticaster
     */
    public static synchronized ColorChancheEventMulticaster getInstance()
    {
        if ( instance == null )
        {
            instance = new ColorChancheEventMulticaster();
        }
        return instance;
    }

    /**
     * <b>Registriert einen Empfänger</b><br>
     * 
     * @param l Empfänger
     */
    public void addColorChancheListener(ColorChancheListener l)
    {
        if ( l != null )
        {
            listeners.addIfAbsent(l);
        }
    }

    /**
     * <b>Meldet einen Empfänger ab</b><br>
     * 
     * @param l Empfänger
     */
    public void removeColorChancheListener(ColorChancheListener l)
    {
        listeners.remove(l);
    }

    /**
     * <b>Verteilt ein Ereignis an alle Empfänger</b><br>
     * 
     * @param e das Ereignis
     */
    public void handelColorChancheEvent(ColorChancheEvent e)
    {
        for ( ColorChancheListener l : listeners )
        {
            try
            {
                l.colorChanched(e);
            }
            catch ( Exception ex )
            {
                ProgramProperties.getInstance().loggException(
                        "ColorChancheEventMulticaster handelColorChancheEvent Methode", ex);
            }
        }
    }
}
