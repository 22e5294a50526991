/*
 * Protokoll der Empfänger AZA 100 und AZA Local 200
 * =================================================
 * Zeichenrahmen 8N1; AZA 100 mit der eingestellten Baudrate (Vorgabe 9600),
 * AZA Local 200 mit 115200 Baud. Jeder Befehl bekommt genau eine Antwort; der
 * Empfänger sendet nichts von sich aus. Alle Daten in den Rahmen sind ASCII
 * (0x20..0x7E), die Rahmenbytes liegen alle über 0xB0, so kommt ein Rahmenbyte
 * nie in den Daten vor. Infotexte stehen in den Antworten als Hex-Ziffern
 * (zwei je Byte, Zeichensatz des Empfängers = ISO-8859-1 oder die Bytes der
 * Zeichenwandler für Kyrillisch und Türkisch).
 *
 * Befehle (PC -> Empfänger): B2 BC <Befehl> [Parameter]
 *   'V'                    Tagesversion des Empfängers
 *   'N'                    Lesezeiger des ersten Loggers und Anzahl der Logger
 *   'F' pppp               Lesezeiger auf pppp setzen (4 Ziffern; 7 Bytes)
 *   'L'                    Logger am Lesezeiger lesen, Zeiger danach +1
 *   'I' ssss ll <Text>     Infotext des Loggers ssss (4 Ziffern) setzen;
 *                          ll = Länge des Textes in Bytes (2 Ziffern, höchstens 99)
 *   'A'                    (Local 200) Anzahl der zuletzt empfangenen Logger
 *   'R' nnnn               (Local 200) zuletzt empfangenen Logger Nr. nnnn lesen
 *   'S'                    (Local 200) Zustand der laufenden Programmiersitzung
 *
 * Antworten (Empfänger -> PC); jede passt auf ein Muster, das
 * SerialIoReaderThread als vollständigen Rahmen erkennt:
 *   <Befehl> vv C3 CA      Kurzantwort auf 'V': vv = 01, 14 oder 21
 *   C9 <Befehl> <Daten> CA Datenblock: auf 'N' "Zeiger;Anzahl", auf 'A' "Anzahl"
 *   <Befehl> C1 CB         ausgeführt ('F')
 *   <Befehl> C2 CB         Infotext gespeichert ('I')
 *   <Befehl> C8 CB         keine (weiteren) Daten ('L', 'R' hinter dem letzten
 *                          Logger; 'S' ohne Programmiersitzung)
 *   <Befehl> CE CB         unbekannt ('F' Zeiger ausserhalb des Speichers,
 *                          'I' Logger nicht im Empfänger, 'R' Nummer zu gross)
 *   D9 DD <Datensatz> DB   Logger mit 14 oder 21 Tageswerten ('L')
 *   D9 DF <Datensatz> DB   1-Tage-Logger ('L')
 *   B1 DD <Datensatz> C8   Logger des Local 200 ('R'), Datensatz wie 14 Tage
 *   $G<Zustand>\r\n        Zustandszeile der Programmiersitzung ('S')
 *   CC                     Fehlerbyte: Befehl nicht verstanden oder nicht
 *                          ausführbar
 * Bleibt die Antwort aus, meldet der Lesende nach der Wartezeit eine
 * TimeoutException, ebenso bei einem unvollständigen Rahmen. Das Fehlerbyte,
 * CE CB und ein Rahmen mit falschem Inhalt ergeben eine
 * Aza100ConnectionException.
 *
 * Datensätze (Felder durch ';', Zeit als yyyyMMddHHmm, Zeit des Empfangs):
 *   14/21 Tage: Seriennummer;Zeit;Leckstatus;Verstärkung;Grundpegel;AL;AH;
 *               Infotext-hex;p/q,p/q,...   (14 bzw. 21 Paare Pegel/Qualität,
 *               jüngster Tag zuerst; Pegel 0..100, 112 = vor dem Sensor-Reset,
 *               255 = kein Wert; Grundpegel beim 21-Tage-Logger 0)
 *   1 Tag:      Seriennummer;Zeit;Leckstatus;Infotext-hex;p/q/h
 *               (Pegel/Qualität/Pegel der Vorgeschichte)
 *   Zustand:    Modus;Flags;Seriennummer;Batterie;Mindestpegel;Kalibrierzahl;HHmm
 *
 * Ablauf beim Auslesen des AZA 100: 'V', 'N' -> (Zeiger, Anzahl), 'F' Zeiger,
 * dann Anzahl mal 'L'. Beim Local 200: 'A' -> Anzahl, dann 'R' 0000 ... .
 * Jede Methode öffnet die Schnittstelle selbst und schliesst sie wieder.
 */
package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.TimeoutException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * <b>Verbindung zum Empfänger AZA 100</b><br>
 * Liest Tagesversion, Anzahl und Datensätze der Logger und schreibt
 * Infotexte. Das Protokoll steht im Kommentar am Anfang dieser Datei.
 */
public class Aza100Connection
{
    /** serielle Verbindung zum Empfänger */
    private SerialConnectionInterface connection;

    /** Tagesversion der Logger (ONE_/FOURTEEN_/TWENTYONE_DAY_VERSION) */
    private String dayVersion;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param connection
     *            serielle Verbindung (noch geschlossen)
     * @param dayVersion
     *            Tagesversion der Logger
     */
    public Aza100Connection(SerialConnectionInterface connection, String dayVersion)
    {
        super();
        this.connection = connection;
        this.dayVersion = dayVersion;
    }

    /**
     * <b>Setzt die Tagesversion, nach der die Datensätze gelesen werden</b><br>
     * 
     * @param dayVersion
     *            ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder TWENTYONE_DAY_VERSION
     */
    public void setDayVersion(String dayVersion)
    {
        this.dayVersion = dayVersion;
    }

    /**
     * <b>Fragt die Tagesversion des Empfängers ab</b><br>
     * 
     * @return ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder TWENTYONE_DAY_VERSION
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte oder falsche Antwort
     */
    public String getReciverDayVersion() throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        String reply = AzaProtocol.exchange(connection, 'V', "");
        String code = AzaProtocol.content(reply, "V", ""
                + AzaProtocol.SHORT_END + AzaProtocol.BLOCK_END);
        if ( "01".equals(code) )
        {
            return "ONE_DAY_VERSION";
        }
        if ( "14".equals(code) )
        {
            return "FOURTEEN_DAY_VERSION";
        }
        if ( "21".equals(code) )
        {
            return "TWENTYONE_DAY_VERSION";
        }
        throw AzaProtocol.wrongAnswer('V', reply);
    }

    /**
     * <b>Fragt Lesezeiger und Anzahl der gespeicherten Logger ab</b><br>
     * 
     * @return [0] Lesezeiger des ersten Loggers, [1] Anzahl der Logger
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte oder falsche Antwort
     */
    public int[] getLoggerCount() throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        String reply = AzaProtocol.exchange(connection, 'N', "");
        String[] f = AzaProtocol.block(reply, 'N').split(";");
        try
        {
            if ( f.length == 2 )
            {
                return new int[] { AzaProtocol.number(f[0]),
                        AzaProtocol.number(f[1]) };
            }
        }
        catch ( NumberFormatException ex )
        {
            // falsche Antwort, siehe unten
        }
        throw AzaProtocol.wrongAnswer('N', reply);
    }

    /**
     * <b>Setzt den Lesezeiger des Empfängers</b><br>
     * 
     * @param pointer
     *            Lesezeiger (0..9999)
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte, Zeiger ausserhalb des Speichers oder falsche
     *             Antwort
     */
    public void setPointerToSerialnumber(int pointer) throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        AzaProtocol.command(connection, 'F', AzaProtocol.digitsOrException(pointer, 4, 'F'),
                AzaProtocol.STATE_DONE);
    }

    /**
     * <b>Liest Logger ab dem Lesezeiger</b><br>
     * Liest höchstens count Logger; meldet der Empfänger vorher das Ende des
     * Speichers, enthält das Ergebnis nur die gelesenen.
     * 
     * @param count
     *            Anzahl der zu lesenden Logger
     * @return Logger mit ihren Tageswerten
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte, falsche Antwort oder Datensatz passt nicht zur
     *             Tagesversion
     */
    public LoggerReadingResult getLoggerFromPointer(int count)
            throws TimeoutException, SerialConnectionException,
            Aza100ConnectionException
    {
        ArrayList<AcousticLogger> loggers = new ArrayList<AcousticLogger>();
        ArrayList<MeasuredValuesMap> values = new ArrayList<MeasuredValuesMap>();
        connection.openConnection();
        try
        {
            for ( int i = 0; i < count; i++ )
            {
                String reply = AzaProtocol.checkedRequest(connection, 'L', "");
                if ( AzaProtocol.isState(reply, 'L', AzaProtocol.STATE_NO_DATA) )
                {
                    break;
                }
                MeasuredValuesMap map = new MeasuredValuesMap();
                loggers.add(parseRecord(reply, map));
                values.add(map);
            }
        }
        finally
        {
            connection.closeConnection();
        }
        return new LoggerReadingResult(loggers.toArray(new AcousticLogger[loggers.size()]),
                values.toArray(new MeasuredValuesMap[values.size()]));
    }

    /**
     * <b>Setzt den Infotext eines Loggers im Empfänger</b><br>
     * 
     * @param serialNumber
     *            Seriennummer des Loggers
     * @param text
     *            Text (ISO-8859-1), höchstens 99 Zeichen werden übertragen
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte, Logger unbekannt oder falsche Antwort
     */
    public void setInfo(int serialNumber, String text) throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        if ( text == null )
        {
            text = "";
        }
        setInfo(serialNumber, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * <b>Setzt den Infotext eines Loggers im Empfänger</b><br>
     * 
     * @param serialNumber
     *            Seriennummer des Loggers
     * @param text
     *            Bytes des Textes im Zeichensatz des Empfängers, höchstens 99
     *            werden übertragen
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte, Logger unbekannt oder falsche Antwort
     */
    public void setInfo(int serialNumber, byte[] text) throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        int len = text == null ? 0 : Math.min(text.length, 99);
        String param = AzaProtocol.digitsOrException(serialNumber, 4, 'I')
                + AzaProtocol.digits(len, 2)
                + (len > 0 ? new String(text, 0, len, StandardCharsets.ISO_8859_1) : "");
        AzaProtocol.command(connection, 'I', param, AzaProtocol.STATE_INFO);
    }

    /**
     * <b>Zerlegt einen Loggerdatensatz nach der Tagesversion</b><br>
     * 
     * @param reply
     *            Antwort auf 'L'
     * @param map
     *            nimmt die Messwerte auf
     * @return Logger
     * @throws TimeoutException
     *             Datensatz unvollständig
     * @throws Aza100ConnectionException
     *             Datensatz falsch oder passt nicht zur Tagesversion
     */
    private AcousticLogger parseRecord(String reply, MeasuredValuesMap map)
            throws TimeoutException, Aza100ConnectionException
    {
        int days = DatabaseUtilities.getDayVersionNumber(dayVersion);
        String start = "" + AzaProtocol.RECORD_START
                + (days == 1 ? AzaProtocol.RECORD_ONE_DAY : AzaProtocol.RECORD_DAYS);
        if ( reply.startsWith(start)
                && reply.indexOf(AzaProtocol.RECORD_END) < 0 )
        {
            throw new TimeoutException("Incomplete logger record from the receiver");
        }
        String record = AzaProtocol.content(reply, start, ""
                + AzaProtocol.RECORD_END);
        if ( record == null )
        {
            throw AzaProtocol.wrongAnswer('L', reply);
        }
        return AzaProtocol.parseRecord(record, days, map);
    }
}
