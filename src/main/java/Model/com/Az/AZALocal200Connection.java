package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.TimeoutException;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <b>Verbindung zum Empfänger AZA Local 200</b><br>
 * Liest die zuletzt empfangenen Logger (14-Tage-Datensätze) und den Zustand
 * einer Programmiersitzung. Das Protokoll steht am Anfang von
 * {@link Aza100Connection}.
 */
public class AZALocal200Connection
{
    /** serielle Verbindung zum Empfänger */
    private SerialConnectionInterface connection;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param connection
     *            serielle Verbindung (noch geschlossen)
     */
    public AZALocal200Connection(SerialConnectionInterface connection)
    {
        super();
        this.connection = connection;
    }

    /**
     * <b>Liest die zuletzt empfangenen Logger</b><br>
     * 
     * @return Logger mit ihren 14 Tageswerten
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte oder falsche Antwort
     */
    public LoggerReadingResult getLastLogger() throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        connection.openConnection();
        try
        {
            String reply = AzaProtocol.checkedRequest(connection, 'A', "");
            int count;
            try
            {
                count = AzaProtocol.number(AzaProtocol.block(reply, 'A'));
            }
            catch ( NumberFormatException ex )
            {
                throw AzaProtocol.wrongAnswer('A', reply);
            }
            AcousticLogger[] loggers = new AcousticLogger[count];
            MeasuredValuesMap[] values = new MeasuredValuesMap[count];
            for ( int i = 0; i < count; i++ )
            {
                reply = AzaProtocol.checkedRequest(connection, 'R',
                        AzaProtocol.digitsOrException(i, 4, 'R'));
                String record = AzaProtocol.content(reply, ""
                        + AzaProtocol.LOCAL_RECORD_START + AzaProtocol.RECORD_DAYS,
                        "" + AzaProtocol.LOCAL_RECORD_END);
                if ( record == null )
                {
                    throw AzaProtocol.wrongAnswer('R', reply);
                }
                values[i] = new MeasuredValuesMap();
                loggers[i] = AzaProtocol.parseRecord(record, 14, values[i]);
            }
            return new LoggerReadingResult(loggers, values);
        }
        finally
        {
            connection.closeConnection();
        }
    }

    /**
     * <b>Liest den Zustand der laufenden Programmiersitzung</b><br>
     * 
     * @return Zustand des Loggers oder null, wenn keine Sitzung läuft
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws TimeoutException
     *             keine, unvollständige oder falsche Antwort oder Fehlerbyte
     */
    public LcdSpecialEventData14 getSpecialData() throws SerialConnectionException,
            TimeoutException
    {
        connection.openConnection();
        try
        {
            String reply = AzaProtocol.request(connection, 'S', "");
            if ( AzaProtocol.isState(reply, 'S', AzaProtocol.STATE_NO_DATA) )
            {
                return null;
            }
            // bei mehreren Zeilen gilt die letzte
            int pos = reply.lastIndexOf(AzaProtocol.STATUS_LINE_START);
            String line = pos < 0 ? null : AzaProtocol.content(reply.substring(pos),
                    AzaProtocol.STATUS_LINE_START, AzaProtocol.STATUS_LINE_END);
            if ( AzaProtocol.isError(reply) || line == null )
            {
                throw new TimeoutException("No valid status line from the receiver");
            }
            String[] f = line.split(";");
            try
            {
                if ( f.length == 7 && f[6].length() == 4 )
                {
                    Calendar cal = new GregorianCalendar();
                    cal.set(Calendar.HOUR_OF_DAY, AzaProtocol.number(f[6].substring(0, 2)));
                    cal.set(Calendar.MINUTE, AzaProtocol.number(f[6].substring(2)));
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    return new LcdSpecialEventData14((byte) AzaProtocol.number(f[0]),
                            (byte) AzaProtocol.number(f[1]), AzaProtocol.number(f[2]),
                            AzaProtocol.number(f[3]), AzaProtocol.number(f[4]),
                            AzaProtocol.number(f[5]), cal.getTime());
                }
            }
            catch ( NumberFormatException ex )
            {
                // falsche Zeile, siehe unten
            }
            throw new TimeoutException("No valid status line from the receiver");
        }
        finally
        {
            connection.closeConnection();
        }
    }
}
