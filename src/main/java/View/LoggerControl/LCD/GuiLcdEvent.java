package View.LoggerControl.LCD;

import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

/**
 * <b>Rückmeldungen des Auslesethreads an die Oberfläche</b><br>
 * Der LcdReadThread ruft alle Methoden im Swing-Eventthread (EDT) auf.
 */
public interface GuiLcdEvent
{
    /**
     * <b>Ein Logger wurde empfangen</b><br>
     * 
     * @param eventObject AzaLcdEvent mit LcdEventData1/14/21 als Datenobjekt
     */
    public void reciveLcdEvent(AzaLcdEvent eventObject);

    /**
     * <b>Sonderdaten (Programmiermonitor des AZA Local 200) empfangen</b><br>
     * 
     * @param specialEventObject AzaLcdSpecialEvent mit LcdSpecialEventData14
     */
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent specialEventObject);

    /**
     * <b>Fehler im Protokoll des Empfängers</b><br>
     * 
     * @param ex Aza100ConnectionException
     */
    public void showAZAException(Aza100ConnectionException ex);

    /**
     * <b>Der Empfänger hat nicht oder unvollständig geantwortet</b><br>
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
     * <b>Sonstiger Fehler</b><br>
     * 
     * @param ex Exception
     */
    public void showOtherExceptions(Exception ex);

    /**
     * <b>Der Auslesethread ist fertig</b><br>
     */
    public void lcdReaderThreadFinishEvent();
}
