package Model.com.Az.Event;

/**
 * <b>Empfänger des Lesefortschritts</b><br>
 */
public interface StatebarEventInterface
{
    /**
     * <b>Neuer Stand des Lesens</b><br>
     * 
     * @param eventObject
     *            Fortschritt
     */
    void readingStateEvent(ReadingStateEvent eventObject);
}
