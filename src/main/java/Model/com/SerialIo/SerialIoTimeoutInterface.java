package Model.com.SerialIo;

/**
 * <b>Verlängert die Wartezeit der Verbindung, solange Daten kommen</b><br>
 */
public interface SerialIoTimeoutInterface
{
    /**
     * <b>Verlängert die Wartezeit beim Lesen</b><br>
     * 
     * @param milliSeconds
     *            zusätzliche ms
     */
    void extendTimeout(int milliSeconds);
}
