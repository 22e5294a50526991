package View.LoggerControl.InfoWriter;

import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

/**
 * <b>Rückmeldungen des Schreibthreads GuiInfoWriterThred</b><br>
 * Die Fehlermeldungen kommen im Swing-Eventthread, das Ende des Threads aus
 * dem Thread selbst.
 */
public interface ThradExceptionEvents
{
    /**
     * <b>Fehler im Protokoll des Empfängers</b><br>
     * 
     * @param ex Aza100ConnectionException
     */
    public void showAZAException(Aza100ConnectionException ex);

    /**
     * <b>Der Empfänger hat nicht geantwortet</b><br>
     * 
     * @param ex TimeoutException
     */
    public void showTimeOutException(TimeoutException ex);

    /**
     * <b>Die serielle Schnittstelle lässt sich nicht nutzen</b><br>
     * 
     * @param ex SerialConnectionException
     */
    public void showSerialException(SerialConnectionException ex);

    /**
     * <b>Der Schreibthread ist fertig</b><br>
     */
    public void ThreadFinishEvent();
}
