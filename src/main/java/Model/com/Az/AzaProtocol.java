package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Utilities.ConverterUtilities;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.TimeoutException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>Bausteine des Empfängerprotokolls</b><br>
 * Befehle senden, Antworten einordnen und Datensätze zerlegen. Das Protokoll
 * ist am Anfang von {@link Aza100Connection} beschrieben.
 */
final class AzaProtocol
{
    /** erstes Byte jedes Befehls */
    static final byte HEADER1 = (byte) 0xB2;

    /** zweites Byte jedes Befehls */
    static final byte HEADER2 = (byte) 0xBC;

    /** Fehlerbyte des Empfängers */
    static final char ERROR = '\u00CC';

    /** Anfang eines Datenblocks */
    static final char BLOCK_START = '\u00C9';

    /** Ende eines Datenblocks und einer Kurzantwort */
    static final char BLOCK_END = '\u00CA';

    /** vor BLOCK_END: Ende einer Kurzantwort */
    static final char SHORT_END = '\u00C3';

    /** Ende einer Zustandsmeldung */
    static final char STATE_END = '\u00CB';

    /** Zustand: ausgeführt */
    static final char STATE_DONE = '\u00C1';

    /** Zustand: Infotext gespeichert */
    static final char STATE_INFO = '\u00C2';

    /** Zustand: keine (weiteren) Daten */
    static final char STATE_NO_DATA = '\u00C8';

    /** Zustand: Logger oder Zeiger unbekannt */
    static final char STATE_UNKNOWN = '\u00CE';

    /** Anfang eines Loggerdatensatzes des AZA 100 */
    static final char RECORD_START = '\u00D9';

    /** zweites Byte: 14- oder 21-Tage-Datensatz */
    static final char RECORD_DAYS = '\u00DD';

    /** zweites Byte: 1-Tage-Datensatz */
    static final char RECORD_ONE_DAY = '\u00DF';

    /** Ende eines Loggerdatensatzes des AZA 100 */
    static final char RECORD_END = '\u00DB';

    /** Anfang eines Loggerdatensatzes des AZA Local 200 */
    static final char LOCAL_RECORD_START = '\u00B1';

    /** Ende eines Loggerdatensatzes des AZA Local 200 */
    static final char LOCAL_RECORD_END = '\u00C8';

    /** Anfang einer Zustandszeile des AZA Local 200 */
    static final String STATUS_LINE_START = "$G";

    /** Ende einer Zustandszeile des AZA Local 200 */
    static final String STATUS_LINE_END = "\r\n";

    /** Zeitformat in den Datensätzen */
    static final String TIME_FORMAT = "yyyyMMddHHmm";

    /**
     * No instances; the class holds only constants and static helpers.
     */
    private AzaProtocol()
    {
    }

    /**
     * <b>Sendet einen Befehl und liest die Antwort</b><br>
     * 
     * @param con
     *            offene Verbindung
     * @param command
     *            Befehlszeichen
     * @param parameter
     *            Parameterbytes (ASCII)
     * @return Antwort, ein Zeichen je Byte
     * @throws TimeoutException
     *             wenn in der Wartezeit keine Antwort kam
     */
    static String request(SerialConnectionInterface con, char command,
            String parameter) throws TimeoutException
    {
        // ISO-8859-1 turns each char up to 0xFF into exactly one byte of the same value; higher
        // chars become '?'.
        byte[] bytes = parameter.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(HEADER1);
        frame.write(HEADER2);
        // Only the low 8 bits of the char are written, so command must not exceed 0xFF.
        frame.write(command);
        frame.write(bytes, 0, bytes.length);
        // Wartezeit für jede Antwort neu, der Lesethread verlängert sie je Block
        con.resetTimeout();
        con.write(frame.toByteArray());
        StringBuffer buf = new StringBuffer();
        // read returns -1 on timeout; a reply of length 0 is treated the same way.
        if ( con.read(buf) <= 0 )
        {
            throw new TimeoutException("No answer from the receiver to command "
                    + command);
        }
        return buf.toString();
    }

    /**
     * <b>Sendet einen Befehl und prüft die Antwort auf Fehler</b><br>
     * 
     * @param con
     *            offene Verbindung
     * @param command
     *            Befehlszeichen
     * @param parameter
     *            Parameterbytes (ein Zeichen je Byte)
     * @return Antwort, ein Zeichen je Byte
     * @throws TimeoutException
     *             wenn in der Wartezeit keine Antwort kam
     * @throws Aza100ConnectionException
     *             bei Fehlerbyte oder command CE CB
     */
    static String checkedRequest(SerialConnectionInterface con, char command,
            String parameter) throws TimeoutException, Aza100ConnectionException
    {
        String reply = request(con, command, parameter);
        checkError(reply, command);
        return reply;
    }

    /**
     * <b>Ein Befehl in einer eigenen Sitzung</b><br>
     * Öffnet die Schnittstelle, sendet den Befehl, schliesst sie wieder und
     * prüft die Antwort auf Fehler.
     * 
     * @param con
     *            geschlossene Verbindung
     * @param command
     *            Befehlszeichen
     * @param parameter
     *            Parameterbytes (ein Zeichen je Byte)
     * @return Antwort, ein Zeichen je Byte
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             bei Fehlerbyte oder command CE CB
     */
    static String exchange(SerialConnectionInterface con, char command,
            String parameter) throws TimeoutException, SerialConnectionException,
            Aza100ConnectionException
    {
        // If opening throws, the try is never entered and nothing is closed.
        con.openConnection();
        try
        {
            return checkedRequest(con, command, parameter);
        }
        finally
        {
            // Runs on every path, including timeouts and error replies from checkedRequest, which
            // are checked while the port is still open.
            con.closeConnection();
        }
    }

    /**
     * <b>Ein Befehl, der mit einer Zustandsmeldung beantwortet wird</b><br>
     * 
     * @param con
     *            geschlossene Verbindung
     * @param command
     *            Befehlszeichen
     * @param parameter
     *            Parameterbytes (ein Zeichen je Byte)
     * @param state
     *            erwartetes Zustandsbyte
     * @throws TimeoutException
     *             keine oder unvollständige Antwort
     * @throws SerialConnectionException
     *             Schnittstelle nicht zu öffnen
     * @throws Aza100ConnectionException
     *             Fehlerbyte, "unbekannt" oder eine andere Antwort
     */
    static void command(SerialConnectionInterface con, char command,
            String parameter, char state) throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException
    {
        String reply = exchange(con, command, parameter);
        // Error byte and "unknown" were already rejected by exchange, so a mismatch here is some
        // other reply.
        if ( !isState(reply, command, state) )
        {
            throw wrongAnswer(command, reply);
        }
    }

    /**
     * @param reply
     *            Antwort
     * @return true, wenn die Antwort das Fehlerbyte enthält
     */
    static boolean isError(String reply)
    {
        // The error byte counts wherever it appears in the reply, not only at its start.
        return reply.indexOf(ERROR) >= 0;
    }

    /**
     * @param reply
     *            Antwort
     * @param command
     *            Befehlszeichen
     * @param state
     *            Zustandsbyte
     * @return true, wenn die Antwort die Zustandsmeldung command state 0xCB ist
     */
    static boolean isState(String reply, char command, char state)
    {
        // Only the tail is compared, so bytes before the state message do not matter. Command 'L'
        // with STATE_DONE matches any reply ending in 'L', 0xC1, 0xCB.
        return reply.endsWith("" + command + state + STATE_END);
    }

    /**
     * <b>Inhalt eines Rahmens</b><br>
     * 
     * @param reply
     *            Antwort
     * @param start
     *            Anfangszeichen des Rahmens
     * @param end
     *            Endzeichen des Rahmens
     * @return Inhalt zwischen start und end oder null, wenn die Antwort nicht so
     *         beginnt oder endet
     */
    static String content(String reply, String start, String end)
    {
        // The length check stops start and end from overlapping. With start "ab", end "b" and
        // reply "ab", both tests pass, but substring(2, 1) would throw; the check returns null
        // instead.
        if ( reply.startsWith(start) && reply.endsWith(end)
                && reply.length() >= start.length() + end.length() )
        {
            return reply.substring(start.length(), reply.length() - end.length());
        }
        return null;
    }

    /**
     * <b>Zahl aus einem Feld</b><br>
     * 
     * @param field
     *            Feld
     * @return Zahl
     * @throws NumberFormatException
     *             wenn das Feld keine Zahl ist
     */
    static int number(String field)
    {
        // trim allows padded fields; an empty field throws.
        return Integer.parseInt(field.trim());
    }

    /**
     * <b>Zahl mit fester Stellenzahl als Parameter</b><br>
     * 
     * @param value
     *            Zahl
     * @param digits
     *            Stellen
     * @return Ziffern mit führenden Nullen
     * @throws IllegalArgumentException
     *             wenn die Zahl nicht passt
     */
    static String digits(int value, int digits)
    {
        String s = Integer.toString(value);
        // A negative value is rejected rather than padded, since its '-' is no digit. digits(7, 3)
        // gives "007", digits(1234, 3) throws.
        if ( value < 0 || s.length() > digits )
        {
            throw new IllegalArgumentException("Value " + value
                    + " does not fit into " + digits + " digits");
        }
        while ( s.length() < digits )
        {
            s = "0" + s;
        }
        return s;
    }

    /**
     * <b>Zeitpunkt aus einem Feld yyyyMMddHHmm</b><br>
     * 
     * @param field
     *            Feld
     * @return Zeitpunkt
     * @throws IllegalArgumentException
     *             wenn das Feld kein Zeitpunkt ist
     */
    static Date time(String field)
    {
        // A new instance per call, because SimpleDateFormat keeps state while parsing and must not
        // be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        // Strict parsing rejects a month 13 or minute 60 instead of rolling over. The time is read
        // in the JVM's default time zone.
        format.setLenient(false);
        try
        {
            return format.parse(field.trim());
        }
        catch ( ParseException ex )
        {
            throw new IllegalArgumentException("Wrong time " + field);
        }
    }

    /**
     * <b>Text aus Hex-Ziffern (ein Byte je zwei Ziffern, ISO-8859-1)</b><br>
     * 
     * @param hex
     *            Hex-Ziffern
     * @return Text
     */
    static String text(String hex)
    {
        // An odd digit count drops the last digit: five digits give two bytes. Non-hex digits
        // throw NumberFormatException.
        byte[] b = new byte[hex.length() / 2];
        for ( int i = 0; i < b.length; i++ )
        {
            // ISO-8859-1 maps each byte back to the char of the same value, so values 0x80 to 0xFF
            // survive the signed cast.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /**
     * <b>Zerlegt einen Loggerdatensatz</b><br>
     * 
     * @param record
     *            Datensatz
     * @param dayVersion
     *            1, 14 oder 21
     * @param values
     *            nimmt die Messwerte auf
     * @return Logger
     * @throws Aza100ConnectionException
     *             wenn der Datensatz nicht passt
     */
    static AcousticLogger parseRecord(String record, int dayVersion,
            MeasuredValuesMap values) throws Aza100ConnectionException
    {
        try
        {
            // Any dayVersion other than 1 goes to the multi-day parser, which then checks the day
            // count against it.
            return dayVersion == 1 ? parseOneDayRecord(record, values)
                    : parseDaysRecord(record, dayVersion, values);
        }
        catch ( IllegalArgumentException ex )
        {
            // NumberFormatException from number and text is an IllegalArgumentException too, so
            // bad digits anywhere in the record end up here.
            throw new Aza100ConnectionException("Wrong logger record from the receiver: "
                    + ex.getMessage());
        }
    }

    /**
     * <b>Zerlegt einen Datensatz eines 14- oder 21-Tage-Loggers</b><br>
     * Felder: Seriennummer;Zeit;Leckstatus;Verstärkung;Grundpegel;AL;AH;
     * Infotext (hex);Pegel/Qualität,... (jüngster Tag zuerst). Je Tag kommt ein
     * Messwert in values, auch für Tage ohne Messwert (Pegel 255).
     * 
     * @param record
     *            Datensatz
     * @param dayVersion
     *            14 oder 21
     * @param values
     *            nimmt die Messwerte auf
     * @return Logger
     * @throws IllegalArgumentException
     *             wenn der Datensatz nicht passt
     */
    private static AcousticLogger parseDaysRecord(String record, int dayVersion,
            MeasuredValuesMap values)
    {
        // Limit -1 keeps trailing empty fields, so an empty info text or value list still counts
        // toward the nine fields.
        String[] f = record.split(";", -1);
        if ( f.length != 9 )
        {
            throw new IllegalArgumentException("Wrong record " + record);
        }
        // This split has no limit, so trailing empty entries are dropped: "a,b," counts as two
        // days.
        String[] days = f[8].split(",");
        if ( days.length != dayVersion )
        {
            throw new IllegalArgumentException("Record with " + days.length
                    + " days, expected " + dayVersion);
        }
        AcousticLogger logger = new AcousticLogger(number(f[0]), dayVersion);
        Date time = time(f[1]);
        // The record carries a single time, used both as logger time and as receive time.
        logger.setTimeLogger(time);
        logger.setDateTimeReciver(time);
        logger.setStatusLeak(number(f[2]));
        logger.setStatusReinforcement(number(f[3]));
        logger.setBaseLevel(number(f[4]));
        logger.setCurrentLow(number(f[5]));
        logger.setCurrentHigh(number(f[6]));
        logger.setInfoText(text(f[7]));
        for ( int j = 0; j < days.length; j++ )
        {
            String[] v = days[j].split("/");
            if ( v.length != 2 )
            {
                throw new IllegalArgumentException("Wrong day value " + days[j]);
            }
            // The day list is youngest first, so entry j is filed under offset j from the record
            // time.
            Date d = ConverterUtilities.getDay(time, j);
            // Multi-day records have no history level, so the last value is 0.
            values.put(d, new MeasuredValue(logger, d, number(v[0]), number(v[1]), 0));
        }
        return logger;
    }

    /**
     * <b>Zerlegt einen Datensatz eines 1-Tage-Loggers</b><br>
     * Felder: Seriennummer;Zeit;Leckstatus;Infotext (hex);Pegel/Qualität/Pegel
     * der Vorgeschichte.
     * 
     * @param record
     *            Datensatz
     * @param values
     *            nimmt den Messwert auf
     * @return Logger
     * @throws IllegalArgumentException
     *             wenn der Datensatz nicht passt
     */
    private static AcousticLogger parseOneDayRecord(String record, MeasuredValuesMap values)
    {
        String[] f = record.split(";", -1);
        // A wrong field count yields an empty array, so one test covers both the five fields and
        // the three values.
        String[] v = f.length == 5 ? f[4].split("/") : new String[0];
        if ( v.length != 3 )
        {
            throw new IllegalArgumentException("Wrong record " + record);
        }
        AcousticLogger logger = new AcousticLogger(number(f[0]), 1);
        Date time = time(f[1]);
        logger.setTimeLogger(time);
        logger.setDateTimeReciver(time);
        logger.setStatusLeak(number(f[2]));
        logger.setInfoText(text(f[3]));
        // The only value of a one-day record is filed under offset 0 from the record time.
        Date d = ConverterUtilities.getDay(time, 0);
        values.put(d, new MeasuredValue(logger, d, number(v[0]), number(v[1]), number(v[2])));
        return logger;
    }

    /**
     * <b>Inhalt eines Datenblocks C9 command ... CA</b><br>
     * 
     * @param reply
     *            Antwort
     * @param command
     *            Befehlszeichen
     * @return Inhalt
     * @throws TimeoutException
     *             Block unvollständig
     * @throws Aza100ConnectionException
     *             kein Datenblock
     */
    static String block(String reply, char command) throws TimeoutException,
            Aza100ConnectionException
    {
        String start = "" + BLOCK_START + command;
        String data = content(reply, start, "" + BLOCK_END);
        if ( data == null )
        {
            // A reply that opens the block but lacks the end byte counts as not fully received and
            // is reported as a timeout. Any other mismatch is a wrong answer.
            if ( reply.startsWith(start) )
            {
                throw new TimeoutException("Incomplete answer from the receiver to command "
                        + command);
            }
            throw wrongAnswer(command, reply);
        }
        return data;
    }

    /**
     * <b>Prüft auf Fehlerbyte und "unbekannt"</b><br>
     * 
     * @param reply
     *            Antwort
     * @param command
     *            Befehlszeichen
     * @throws Aza100ConnectionException
     *             bei Fehlerbyte oder command CE CB
     */
    static void checkError(String reply, char command)
            throws Aza100ConnectionException
    {
        // The error byte is tested first, so a reply holding both is reported as an error byte.
        if ( isError(reply) )
        {
            throw new Aza100ConnectionException("The receiver answered command "
                    + command + " with the error byte 0xCC");
        }
        if ( isState(reply, command, STATE_UNKNOWN) )
        {
            throw new Aza100ConnectionException("The receiver does not know the logger or pointer of command "
                    + command);
        }
    }

    /**
     * @param command
     *            Befehlszeichen
     * @param reply
     *            Antwort
     * @return Exception für eine falsche Antwort
     */
    static Aza100ConnectionException wrongAnswer(char command, String reply)
    {
        StringBuilder hex = new StringBuilder();
        // At most 40 bytes go into the message; the mask prints each char as two hex digits, e.g.
        // 0xC9 as "C9".
        for ( int i = 0; i < reply.length() && i < 40; i++ )
        {
            hex.append(String.format("%02X ", (int) reply.charAt(i) & 0xff));
        }
        return new Aza100ConnectionException("Wrong answer from the receiver to command "
                + command + ": " + hex.toString().trim());
    }

    /**
     * @param value
     *            Zahl
     * @param digits
     *            Stellen
     * @param command
     *            Befehlszeichen
     * @return Ziffern
     * @throws Aza100ConnectionException
     *             wenn die Zahl nicht passt
     */
    static String digitsOrException(int value, int digits, char command)
            throws Aza100ConnectionException
    {
        try
        {
            // Turns the unchecked exception into the protocol exception and names the command.
            return digits(value, digits);
        }
        catch ( IllegalArgumentException ex )
        {
            throw new Aza100ConnectionException("Command " + command + ": "
                    + ex.getMessage());
        }
    }
}
