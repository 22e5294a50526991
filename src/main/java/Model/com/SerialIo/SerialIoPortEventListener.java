package Model.com.SerialIo;

/**
 * <b>Empfänger der Rahmen des Lesethreads</b><br>
 */
public interface SerialIoPortEventListener
{
    /**
     * <b>Ein Rahmen ist angekommen</b><br>
     * 
     * @param serialPortEvent
     *            Rahmen
     */
    void serialEvent(SerialIoPortEvent serialPortEvent);
}
