package Model.com;

/**
 * <b>Serielle Verbindung mit blockierendem Lesen und Wartezeit</b><br>
 * Die Lesemethoden warten höchstens die eingestellte Wartezeit auf eine
 * Antwort.
 */
public interface SerialConnectionInterface
{
    /**
     * <b>Öffnet die Verbindung</b><br>
     * 
     * @throws SerialConnectionException
     *             wenn die Schnittstelle nicht geöffnet werden kann
     */
    void openConnection() throws SerialConnectionException;

    /**
     * <b>Schliesst die Verbindung</b><br>
     */
    void closeConnection();

    /**
     * @return true wenn die Verbindung offen ist
     */
    boolean isOpen();

    /**
     * <b>Sendet Bytes</b><br>
     * 
     * @param data
     *            Bytes
     */
    void write(byte[] data);

    /**
     * <b>Liest die nächste Antwort</b><br>
     * 
     * @param inputBuffer
     *            nimmt die Antwort auf (ein Zeichen je Byte)
     * @return Länge der Antwort oder -1, wenn innerhalb der Wartezeit nichts kam
     */
    int read(StringBuffer inputBuffer);

    /**
     * <b>Liest die nächste Antwort und sucht das Endzeichen</b><br>
     * 
     * @param endCommand
     *            erwartetes Endzeichen
     * @return endCommand, 204 (Fehlerbyte 0xCC) oder -1
     */
    int read(char endCommand);

    /**
     * <b>Liest die nächste Antwort und sucht Befehl und Endzeichen</b><br>
     * 
     * @param command
     *            Befehlszeichen der Antwort
     * @param endCommand
     *            Endzeichen bei Erfolg
     * @param errorEndCommand
     *            Endzeichen bei Fehler
     * @return endCommand, errorEndCommand oder -1
     */
    int read(char command, char endCommand, char errorEndCommand);

    /**
     * <b>Setzt die Wartezeit beim Lesen</b><br>
     * 
     * @param milliSeconds
     *            ms
     */
    void setTimeout(int milliSeconds);

    /**
     * <b>Setzt die Wartezeit auf die Vorgabe zurück</b><br>
     */
    void resetTimeout();

    /**
     * @return Wartezeit beim Lesen in ms
     */
    int getTimeout();
}
