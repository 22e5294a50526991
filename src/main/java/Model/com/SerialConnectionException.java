package Model.com;

/**
 * <b>Fehler der seriellen Schnittstelle</b><br>
 * Die Schnittstelle kann nicht geöffnet werden, es fehlen die Einstellungen
 * oder das Schnittstellenobjekt.
 */
public class SerialConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param message
     *            Fehlertext
     */
    public SerialConnectionException(String message)
    {
        super(message);
    }
}
