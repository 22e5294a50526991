/*
 * Geräte-Ersatz (stand-in) für die Empfänger AZA 100 und AZA Local 200.
 * Die echten Empfänger sind Geräte an der seriellen Schnittstelle; dieser Ersatz
 * spielt sie am anderen Ende eines Pseudo-Terminal-Paares:
 *
 *   socat -d -d pty,raw,echo=0,link=/tmp/aza/PC pty,raw,echo=0,link=/tmp/aza/DEV &
 *   java -cp <classes> Receiver.ReceiverStandIn /tmp/aza/DEV loggers.txt [baud]
 *
 * und im Programm SerialPort=/tmp/aza/PC. Mit baud 115200 spielt er einen AZA
 * Local 200, sonst (Vorgabe 9600) einen AZA 100. Er beantwortet die Befehle, die
 * Model.com.Az.Aza100Connection und AZALocal200Connection senden (Protokoll am
 * Anfang von Aza100Connection), aus der Loggerdatei. Geschriebene Infotexte
 * behält er: er gibt sie aus und schreibt sie in die Loggerdatei zurück.
 * Zeilen auf der Standardeingabe: "error" = jeden Befehl mit dem Fehlerbyte 0xCC
 * beantworten, "silent" = nicht antworten, "normal" = wieder normal, "quit".
 *
 * Loggerdatei (Text, UTF-8; '#' leitet Kommentare ein):
 *   VERSION=14                      Tagesversion des AZA 100: 1, 14 oder 21
 *                                   (Vorgabe 14; der Local 200 hat immer 14)
 *   MONITOR=Modus;Flags;Seriennummer;Batterie;Mindestpegel;Kalibrierzahl;HH:mm
 *                                   (wahlweise) laufende Programmiersitzung am
 *                                   Local 200
 *   dann je Logger eine Zeile
 *   Seriennummer;Zeit;Leckstatus;Verstärkung;Grundpegel;AL;AH;Infotext;Pegel
 *     Zeit:   yyyy-MM-dd HH:mm oder "now" (Zeitpunkt der Abfrage)
 *     Pegel:  14/21 Tage: Pegel/Qualität je Tag, jüngster Tag zuerst, durch
 *             Leerzeichen getrennt, "-" = kein Wert; fehlende Tage = kein Wert
 *             1 Tag: Pegel/Qualität/Pegel der Vorgeschichte
 *   Beispiel: 1201;2024-05-17 06:30;0;0;20;12;40;Am Markt;25/80 26/80 - 24/79
 */
package Receiver;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b>Ersatz der Empfänger AZA 100 / AZA Local 200 an einem Pseudo-Terminal</b><br>
 * Liest Befehle von der Gerätedatei und antwortet aus der Loggerdatei.
 */
public class ReceiverStandIn implements Runnable
{
    /** Betriebsart: normal antworten */
    public static final int NORMAL = 0;

    /** Betriebsart: jeden Befehl mit dem Fehlerbyte 0xCC beantworten */
    public static final int ERROR = 1;

    /** Betriebsart: nicht antworten */
    public static final int SILENT = 2;

    /** Baudrate, bei der der Ersatz einen AZA Local 200 spielt */
    public static final int LOCAL200_BAUDRATE = 115200;

    private static final int B2 = 0xB2, BC = 0xBC, C1 = 0xC1, C2 = 0xC2,
            C3 = 0xC3, C8 = 0xC8, C9 = 0xC9, CA = 0xCA, CB = 0xCB, CC = 0xCC,
            CE = 0xCE, D9 = 0xD9, DD = 0xDD, DF = 0xDF, DB = 0xDB, B1 = 0xB1;

    /** Gerätedatei (Ende des Pseudo-Terminal-Paares) */
    private String device;

    /** Loggerdatei */
    private File loggerFile;

    /** true = AZA Local 200, false = AZA 100 */
    private boolean local200;

    /** Zeilen der Loggerdatei (für das Zurückschreiben) */
    private List<String> lines = new ArrayList<String>();

    /** Zeilennummer je Logger */
    private List<Integer> loggerLines = new ArrayList<Integer>();

    /** Felder je Logger */
    private List<String[]> loggers = new ArrayList<String[]>();

    /** Tagesversion 1, 14 oder 21 */
    private int dayVersion = 14;

    /** Felder der Programmiersitzung oder null */
    private String[] monitor;

    /** Lesezeiger des AZA 100 */
    private int pointer;

    /** Betriebsart */
    private volatile int mode = NORMAL;

    private volatile boolean running;

    private Thread thread;

    private FileInputStream in;

    private FileOutputStream out;

    /** empfangene, noch nicht ausgewertete Bytes */
    private ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** Zeitpunkt des ersten noch nicht ausgewerteten Bytes */
    private long pendingSince;

    /**
     * <b>Konstruktor</b><br>
     * Liest die Loggerdatei.
     * 
     * @param device
     *            Gerätedatei
     * @param loggerFile
     *            Loggerdatei
     * @param baud
     *            Baudrate; 115200 = AZA Local 200, sonst AZA 100
     * @throws IOException
     *             wenn die Loggerdatei nicht zu lesen oder falsch ist
     */
    public ReceiverStandIn(String device, File loggerFile, int baud)
            throws IOException
    {
        this.device = device;
        this.loggerFile = loggerFile;
        this.local200 = baud == LOCAL200_BAUDRATE;
        readLoggerFile();
    }

    /**
     * Liest die Loggerdatei.
     * 
     * @throws IOException
     *             wenn sie nicht zu lesen oder falsch ist
     */
    private void readLoggerFile() throws IOException
    {
        lines = new ArrayList<String>(Files.readAllLines(loggerFile.toPath(),
                StandardCharsets.UTF_8));
        for ( int i = 0; i < lines.size(); i++ )
        {
            String line = lines.get(i).trim();
            if ( line.length() == 0 || line.startsWith("#") )
            {
                continue;
            }
            if ( line.toUpperCase().startsWith("VERSION=") )
            {
                dayVersion = Integer.parseInt(line.substring(8).trim());
                if ( dayVersion != 1 && dayVersion != 14 && dayVersion != 21 )
                {
                    throw new IOException("Line " + (i + 1) + ": VERSION must be 1, 14 or 21");
                }
                continue;
            }
            if ( line.toUpperCase().startsWith("MONITOR=") )
            {
                monitor = line.substring(8).split(";");
                if ( monitor.length != 7 )
                {
                    throw new IOException("Line " + (i + 1) + ": MONITOR needs 7 fields");
                }
                continue;
            }
            String[] f = line.split(";", -1);
            if ( f.length != 9 )
            {
                throw new IOException("Line " + (i + 1) + ": 9 fields expected: " + line);
            }
            for ( int k = 0; k < f.length; k++ )
            {
                f[k] = f[k].trim();
            }
            Integer.parseInt(f[0]);
            loggers.add(f);
            loggerLines.add(Integer.valueOf(i));
        }
        if ( local200 )
        {
            dayVersion = 14;
        }
    }

    /**
     * <b>Öffnet die Gerätedatei und beginnt zu antworten</b><br>
     * 
     * @throws IOException
     *             wenn die Gerätedatei nicht zu öffnen ist
     */
    public synchronized void start() throws IOException
    {
        File dev = new File(device);
        if ( !dev.exists() )
        {
            throw new IOException("Device " + device + " not found");
        }
        try
        {
            // roh und ohne Echo; bei einem Pseudo-Terminal von socat schon so
            new ProcessBuilder("stty", "-F", dev.getCanonicalPath(), "raw", "-echo")
                    .redirectErrorStream(true).start().waitFor();
        }
        catch ( InterruptedException ex )
        {
            Thread.currentThread().interrupt();
        }
        in = new FileInputStream(dev);
        out = new FileOutputStream(dev);
        // liegengebliebene Befehle verwerfen
        byte[] buf = new byte[256];
        while ( in.available() > 0 )
        {
            in.read(buf);
        }
        running = true;
        thread = new Thread(this, "ReceiverStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * <b>Hört auf zu antworten und schliesst die Gerätedatei</b><br>
     */
    public synchronized void stop()
    {
        running = false;
        if ( thread != null )
        {
            try
            {
                thread.join(1000);
            }
            catch ( InterruptedException ex )
            {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        try
        {
            if ( in != null )
            {
                in.close();
            }
            if ( out != null )
            {
                out.close();
            }
        }
        catch ( IOException ex )
        {
            System.err.println("ReceiverStandIn: " + ex);
        }
        in = null;
        out = null;
    }

    /**
     * <b>Setzt die Betriebsart</b><br>
     * 
     * @param mode
     *            NORMAL, ERROR oder SILENT
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * <b>Behaltener Infotext eines Loggers</b><br>
     * Die Bytes, wie sie mit dem Befehl 'I' geschrieben wurden (oder der Text der
     * Loggerdatei in ISO-8859-1).
     * 
     * @param serialNumber
     *            Seriennummer
     * @return Bytes des Infotextes oder null, wenn der Logger unbekannt ist
     */
    public synchronized byte[] getKeptInfo(int serialNumber)
    {
        int idx = findLogger(serialNumber);
        return idx < 0 ? null : loggers.get(idx)[7].getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Lesethread: Bytes sammeln und Befehle beantworten.
     */
    @Override
    public void run()
    {
        byte[] buf = new byte[1024];
        while ( running )
        {
            try
            {
                int n = in.available();
                if ( n > 0 )
                {
                    n = in.read(buf, 0, Math.min(n, buf.length));
                    if ( pending.size() == 0 )
                    {
                        pendingSince = System.currentTimeMillis();
                    }
                    pending.write(buf, 0, n);
                    handlePending();
                }
                else
                {
                    if ( pending.size() > 0
                            && System.currentTimeMillis() - pendingSince > 1000 )
                    {
                        // unvollständiger Befehl: verwerfen
                        pending.reset();
                    }
                    Thread.sleep(5);
                }
            }
            catch ( InterruptedException ex )
            {
                running = false;
            }
            catch ( IOException ex )
            {
                if ( running )
                {
                    // z.B. aufgelegtes Terminal: Gerätedatei neu öffnen
                    System.err.println("ReceiverStandIn: " + ex + ", reopening " + device);
                    reopen();
                }
            }
        }
    }

    /**
     * Öffnet die Gerätedatei nach einem Fehler neu.
     */
    private void reopen()
    {
        try
        {
            in.close();
            out.close();
            Thread.sleep(100);
            in = new FileInputStream(device);
            out = new FileOutputStream(device);
            pending.reset();
        }
        catch ( IOException ex )
        {
            System.err.println("ReceiverStandIn: " + ex);
            running = false;
        }
        catch ( InterruptedException ex )
        {
            running = false;
        }
    }

    /**
     * Wertet alle vollständigen Befehle im Eingangspuffer aus.
     * 
     * @throws IOException
     *             beim Schreiben
     */
    private void handlePending() throws IOException
    {
        byte[] b = pending.toByteArray();
        int pos = 0;
        while ( true )
        {
            // bis zum Befehlskopf B2 BC überspringen
            while ( pos + 1 < b.length
                    && !((b[pos] & 0xff) == B2 && (b[pos + 1] & 0xff) == BC) )
            {
                pos++;
            }
            if ( b.length - pos < 3 )
            {
                break;
            }
            char cmd = (char) (b[pos + 2] & 0xff);
            int len = paramLength(cmd, b, pos);
            if ( len < 0 )
            {
                break;
            }
            byte[] param = new byte[len];
            System.arraycopy(b, pos + 3, param, 0, len);
            pos += 3 + len;
            answer(cmd, param);
        }
        pending.reset();
        if ( pos < b.length )
        {
            pending.write(b, pos, b.length - pos);
        }
    }

    /**
     * Länge der Parameter eines Befehls.
     * 
     * @param cmd
     *            Befehl
     * @param b
     *            Puffer
     * @param pos
     *            Anfang des Befehls im Puffer
     * @return Länge oder -1, wenn sie noch nicht feststeht oder die Bytes noch
     *         fehlen
     */
    private int paramLength(char cmd, byte[] b, int pos)
    {
        int len = 0;
        if ( cmd == 'F' || cmd == 'R' )
        {
            len = 4;
        }
        else if ( cmd == 'I' )
        {
            if ( b.length - pos < 9 )
            {
                return -1;
            }
            String ll = new String(b, pos + 7, 2, StandardCharsets.ISO_8859_1);
            try
            {
                len = 6 + Integer.parseInt(ll);
            }
            catch ( NumberFormatException ex )
            {
                len = 6;
            }
        }
        return b.length - pos - 3 >= len ? len : -1;
    }

    /**
     * Beantwortet einen Befehl.
     * 
     * @param cmd
     *            Befehl
     * @param param
     *            Parameter
     * @throws IOException
     *             beim Schreiben
     */
    private synchronized void answer(char cmd, byte[] param) throws IOException
    {
        String p = new String(param, StandardCharsets.ISO_8859_1);
        System.out.println("ReceiverStandIn: command " + cmd + " "
                + p.replaceAll("[^\\x20-\\x7e]", "?"));
        if ( mode == SILENT )
        {
            return;
        }
        if ( mode == ERROR )
        {
            send(new byte[] { (byte) CC });
            return;
        }
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        if ( cmd == 'I' )
        {
            int idx = -1;
            try
            {
                idx = findLogger(Integer.parseInt(p.substring(0, 4)));
            }
            catch ( NumberFormatException ex )
            {
                idx = -1;
            }
            if ( idx < 0 )
            {
                state(a, cmd, CE);
            }
            else
            {
                setInfoText(idx, new String(param, 6, param.length - 6,
                        StandardCharsets.ISO_8859_1));
                state(a, cmd, C2);
            }
        }
        else if ( !local200 && cmd == 'V' )
        {
            ascii(a, "V" + (dayVersion == 1 ? "01" : "" + dayVersion));
            a.write(C3);
            a.write(CA);
        }
        else if ( !local200 && cmd == 'N' )
        {
            a.write(C9);
            ascii(a, "N0;" + loggers.size());
            a.write(CA);
        }
        else if ( !local200 && cmd == 'F' )
        {
            int ptr = parseNumber(p);
            if ( ptr >= 0 && ptr <= loggers.size() )
            {
                pointer = ptr;
                state(a, cmd, C1);
            }
            else
            {
                state(a, cmd, CE);
            }
        }
        else if ( !local200 && cmd == 'L' )
        {
            if ( pointer < loggers.size() )
            {
                a.write(D9);
                a.write(dayVersion == 1 ? DF : DD);
                ascii(a, record(loggers.get(pointer)));
                a.write(DB);
                pointer++;
            }
            else
            {
                state(a, cmd, C8);
            }
        }
        else if ( local200 && cmd == 'A' )
        {
            a.write(C9);
            ascii(a, "A" + loggers.size());
            a.write(CA);
        }
        else if ( local200 && cmd == 'R' )
        {
            int nr = parseNumber(p);
            if ( nr >= 0 && nr < loggers.size() )
            {
                a.write(B1);
                a.write(DD);
                ascii(a, record(loggers.get(nr)));
                a.write(C8);
            }
            else
            {
                state(a, cmd, CE);
            }
        }
        else if ( local200 && cmd == 'S' )
        {
            if ( monitor == null )
            {
                state(a, cmd, C8);
            }
            else
            {
                StringBuilder s = new StringBuilder("$G");
                for ( int i = 0; i < 6; i++ )
                {
                    s.append(monitor[i].trim()).append(';');
                }
                s.append(monitor[6].trim().replace(":", "")).append("\r\n");
                ascii(a, s.toString());
            }
        }
        else
        {
            // Befehl unbekannt oder bei diesem Gerät nicht vorhanden
            a.write(CC);
        }
        send(a.toByteArray());
    }

    /**
     * Datensatz eines Loggers im Format des Protokolls.
     * 
     * @param f
     *            Felder des Loggers aus der Loggerdatei
     * @return Datensatz (ASCII)
     * @throws IOException
     *             wenn die Zeit falsch ist
     */
    private String record(String[] f) throws IOException
    {
        Date time;
        if ( f[1].equalsIgnoreCase("now") )
        {
            time = new Date();
        }
        else
        {
            try
            {
                SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                fileTimeFormat.setLenient(false);
                time = fileTimeFormat.parse(f[1]);
            }
            catch ( ParseException ex )
            {
                throw new IOException("Wrong time of logger " + f[0] + ": " + f[1]);
            }
        }
        String t = new SimpleDateFormat("yyyyMMddHHmm").format(time);
        StringBuilder hex = new StringBuilder();
        for ( byte b : f[7].getBytes(StandardCharsets.ISO_8859_1) )
        {
            hex.append(String.format("%02X", b & 0xff));
        }
        String[] v = f[8].trim().length() == 0 ? new String[0] : f[8].trim().split("[\\s,]+");
        if ( dayVersion == 1 )
        {
            String val = v.length > 0 && !v[0].equals("-") ? v[0] : "255/0/0";
            return f[0] + ";" + t + ";" + f[2] + ";" + hex + ";" + val;
        }
        StringBuilder days = new StringBuilder();
        for ( int j = 0; j < dayVersion; j++ )
        {
            if ( j > 0 )
            {
                days.append(',');
            }
            days.append(j < v.length && !v[j].equals("-") ? v[j] : "255/0");
        }
        return f[0] + ";" + t + ";" + f[2] + ";" + f[3] + ";" + f[4] + ";"
                + f[5] + ";" + f[6] + ";" + hex + ";" + days;
    }

    /**
     * Setzt den Infotext, gibt ihn aus und schreibt die Loggerdatei zurück.
     * 
     * @param idx
     *            Index des Loggers
     * @param text
     *            Infotext
     */
    private void setInfoText(int idx, String text)
    {
        String[] f = loggers.get(idx);
        f[7] = text.replace(';', ',').replace('\n', ' ').replace('\r', ' ');
        System.out.println("ReceiverStandIn: info text of logger " + f[0] + ": " + f[7]);
        lines.set(loggerLines.get(idx).intValue(), String.join(";", f));
        try
        {
            Files.write(loggerFile.toPath(), lines, StandardCharsets.UTF_8);
        }
        catch ( IOException ex )
        {
            System.err.println("ReceiverStandIn: " + ex);
        }
    }

    /**
     * @param serialNumber
     *            Seriennummer
     * @return Index des Loggers oder -1
     */
    private int findLogger(int serialNumber)
    {
        for ( int i = 0; i < loggers.size(); i++ )
        {
            if ( Integer.parseInt(loggers.get(i)[0]) == serialNumber )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param p
     *            Ziffern
     * @return Zahl oder -1
     */
    private static int parseNumber(String p)
    {
        try
        {
            return Integer.parseInt(p);
        }
        catch ( NumberFormatException ex )
        {
            return -1;
        }
    }

    private static void state(ByteArrayOutputStream a, char cmd, int state)
    {
        a.write(cmd);
        a.write(state);
        a.write(CB);
    }

    private static void ascii(ByteArrayOutputStream a, String s)
    {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        a.write(b, 0, b.length);
    }

    private void send(byte[] b) throws IOException
    {
        out.write(b);
        out.flush();
    }

    /**
     * <b>Startet den Ersatz von der Kommandozeile</b><br>
     * 
     * @param args
     *            Gerätedatei, Loggerdatei, [Baudrate]
     * @throws Exception
     *             bei falschen Argumenten oder Dateien
     */
    public static void main(String[] args) throws Exception
    {
        if ( args.length < 2 )
        {
            System.err.println("Usage: java Receiver.ReceiverStandIn <device> <loggerfile> [baud]");
            System.exit(1);
        }
        int baud = args.length > 2 ? Integer.parseInt(args[2]) : 9600;
        ReceiverStandIn standIn = new ReceiverStandIn(args[0], new File(args[1]), baud);
        standIn.start();
        System.out.println("ReceiverStandIn: " + (standIn.local200 ? "AZA Local 200" : "AZA 100")
                + " with " + standIn.loggers.size() + " loggers on " + args[0]
                + " (type error, silent, normal or quit)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ( (line = console.readLine()) != null )
        {
            line = line.trim();
            if ( line.equals("error") )
            {
                standIn.setMode(ERROR);
            }
            else if ( line.equals("silent") )
            {
                standIn.setMode(SILENT);
            }
            else if ( line.equals("normal") )
            {
                standIn.setMode(NORMAL);
            }
            else if ( line.equals("quit") )
            {
                break;
            }
            else if ( line.length() > 0 )
            {
                System.out.println("ReceiverStandIn: unknown input " + line);
                continue;
            }
            else
            {
                continue;
            }
            System.out.println("ReceiverStandIn: " + line);
        }
        if ( line == null )
        {
            // Standardeingabe zu (Hintergrundbetrieb): weiter antworten
            while ( true )
            {
                Thread.sleep(60000);
            }
        }
        standIn.stop();
    }
}
