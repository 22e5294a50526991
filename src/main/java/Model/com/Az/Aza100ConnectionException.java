package Model.com.Az;

/**
 * <b>Protokollfehler des Empfängers</b><br>
 * Der Empfänger hat mit dem Fehlerbyte 0xCC oder mit einer falschen Antwort
 * geantwortet, oder er kennt den angefragten Logger nicht.
 */
public class Aza100ConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param message
     *            Fehlertext
     */
    public Aza100ConnectionException(String message)
    {
        super(message);
    }
}
