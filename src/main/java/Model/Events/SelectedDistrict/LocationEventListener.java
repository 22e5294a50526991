package Model.Events.SelectedDistrict;

import java.util.EventListener;

/**
 * <b>Empfänger der Standortereignisse</b><br>
 * Wer Standorte eines Bezirks anzeigt (Karten, Detailansicht, Bezirksfenster),
 * meldet sich mit dieser Schnittstelle beim {@link LocationEventMulticaster} an.
 * Die Methoden werden immer im Event-Dispatch-Thread aufgerufen.
 */
public interface LocationEventListener extends EventListener
{
    /**
     * <b>Der Zustand (die Farbe) eines Standortes hat sich geändert</b><br>
     * @param e Ereignis mit dem Standort
     */
    void calculateLocationState(CalculateLocationStateEvent e);

    /**
     * <b>Ein Standort wurde ausgewählt</b><br>
     * @param e Ereignis mit dem Standort oder null, wenn kein Standort ausgewählt ist
     */
    void selectLocation(SelectLocationEvent e);

    /**
     * <b>Ein Standort wurde umbenannt</b><br>
     * @param e Ereignis mit dem Standort und seinem alten Namen
     */
    void renameLocation(RenameLocationEvent e);

    /**
     * <b>Ein Standort wurde gelöscht</b><br>
     * @param e Ereignis mit dem Positionsschlüssel "x:y" und dem Bezirksnamen
     */
    void deleteLocationSucceeded(DeleteLocationEvent e);
}
