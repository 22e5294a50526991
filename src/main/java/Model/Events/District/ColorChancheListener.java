package Model.Events.District;

import java.util.EventListener;

/**
 * <b>Empfänger der Farbereignisse der Bezirke</b><br>
 * Registriert sich bei {@link ColorChancheEventMulticaster}.
 */
public interface ColorChancheListener extends EventListener
{
    /**
     * <b>Eine Bezirksfarbe wurde frei oder geändert</b><br>
     * 
     * @param e das Ereignis
     */
    void colorChanched(ColorChancheEvent e);
}
