package Model.com;

/**
 * <b>Keine oder unvollständige Antwort des Empfängers</b><br>
 * Der Empfänger hat innerhalb der Wartezeit nicht oder nur teilweise
 * geantwortet.
 */
public class TimeoutException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param message
     *            Fehlertext
     */
    public TimeoutException(String message)
    {
        super(message);
    }
}
