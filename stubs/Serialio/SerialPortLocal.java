/*
 * Ersatz (stub) für die Klasse SerialPortLocal der seriellen Bibliothek "Serialio".
 * Linux bietet jede serielle Schnittstelle als Gerätedatei an (/dev/ttyS0,
 * /dev/ttyUSB0, ein Pseudo-Terminal /dev/pts/N). Dieser Ersatz liest und schreibt
 * die in der SerialConfig genannte Gerätedatei. Beim Öffnen stellt er die
 * Schnittstelle mit "stty -F <dev> raw -echo ... <baud>" roh und auf die Baudrate;
 * schlägt das bei einem Pseudo-Terminal fehl, wird das übergangen.
 * Nur die Methoden, die das Programm aufruft, sind vorhanden.
 */
package Serialio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>Serielle Schnittstelle über eine Gerätedatei</b><br>
 * Öffnet die Gerätedatei einmal zum Lesen und einmal zum Schreiben. Die
 * Modemleitungen (DTR) setzt der Treiber beim Öffnen selbst.
 */
public class SerialPortLocal
{
    /** Einstellungen (Gerätedatei, Baudrate) */
    private SerialConfig config;

    /** Lesestrom der Gerätedatei, null wenn geschlossen */
    private FileInputStream in;

    /** Schreibstrom der Gerätedatei, null wenn geschlossen */
    private FileOutputStream out;

    /** Wartezeit beim Lesen in ms */
    private int timeoutRx;

    /** Wartezeit beim Schreiben in ms */
    private int timeoutTx;

    /** Zustand der DTR-Leitung */
    private boolean dtr;

    /**
     * <b>Konstruktor</b><br>
     * Die Schnittstelle ist danach noch geschlossen.
     */
    public SerialPortLocal()
    {
        super();
    }

    /**
     * <b>Setzt die Einstellungen für das nächste Öffnen</b><br>
     * 
     * @param config
     *            Einstellungen der Schnittstelle
     */
    public void setConfig(SerialConfig config)
    {
        this.config = config;
    }

    /**
     * <b>Öffnet die Gerätedatei</b><br>
     * Stellt die Schnittstelle vorher mit stty roh und auf die Baudrate.
     * 
     * @throws IOException
     *             wenn keine Einstellungen da sind, die Gerätedatei fehlt oder
     *             stty bei einer echten Schnittstelle scheitert
     */
    public synchronized void open() throws IOException
    {
        if ( config == null || config.getPortName() == null
                || config.getPortName().trim().length() == 0 )
        {
            throw new IOException("No serial port configured");
        }
        if ( isOpen() )
        {
            close();
        }
        File dev = new File(config.getPortName().trim());
        if ( !dev.exists() )
        {
            throw new IOException("Serial port " + dev.getPath() + " not found");
        }
        setTerminalMode(dev);
        in = new FileInputStream(dev);
        try
        {
            out = new FileOutputStream(dev);
        }
        catch ( IOException ex )
        {
            in.close();
            in = null;
            throw ex;
        }
    }

    /**
     * <b>Stellt die Schnittstelle roh und auf die Baudrate</b><br>
     * Bei einem Pseudo-Terminal (/dev/pts/...) wird ein Fehler übergangen.
     * 
     * @param dev
     *            Gerätedatei
     * @throws IOException
     *             wenn stty bei einer echten Schnittstelle scheitert
     */
    private void setTerminalMode(File dev) throws IOException
    {
        String realPath = dev.getCanonicalPath();
        boolean pty = realPath.startsWith("/dev/pts/");
        String message;
        try
        {
            ProcessBuilder pb = new ProcessBuilder("stty", "-F", realPath,
                    "raw", "-echo", "cs8", "-parenb", "-cstopb", "clocal",
                    "" + config.getBitRate());
            pb.redirectErrorStream(true);
            Process p = pb.start();
            InputStream pin = p.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ( (n = pin.read(buf)) > 0 )
            {
                text.write(buf, 0, n);
            }
            if ( p.waitFor() == 0 )
            {
                return;
            }
            message = text.toString().trim();
        }
        catch ( InterruptedException ex )
        {
            message = ex.toString();
        }
        catch ( IOException ex )
        {
            message = ex.toString();
        }
        if ( !pty )
        {
            throw new IOException("stty failed on " + realPath + ": " + message);
        }
    }

    /**
     * <b>Ist die Schnittstelle offen?</b><br>
     * 
     * @return true wenn offen
     */
    public boolean isOpen()
    {
        return in != null && out != null;
    }

    /**
     * <b>Schliesst die Gerätedatei</b><br>
     * 
     * @throws IOException
     *             beim Schliessen
     */
    public synchronized void close() throws IOException
    {
        FileInputStream tmpIn = in;
        FileOutputStream tmpOut = out;
        in = null;
        out = null;
        try
        {
            if ( tmpOut != null )
            {
                tmpOut.close();
            }
        }
        finally
        {
            if ( tmpIn != null )
            {
                tmpIn.close();
            }
        }
    }

    /**
     * <b>Setzt die DTR-Leitung</b><br>
     * Über die Gerätedatei gibt es keinen Zugriff auf die Modemleitungen; der
     * Treiber setzt DTR beim Öffnen. Der Wert wird nur gemerkt.
     * 
     * @param dtr
     *            gewünschter Zustand
     */
    public void setDTR(boolean dtr)
    {
        this.dtr = dtr;
    }

    /**
     * <b>Setzt die Wartezeit beim Lesen</b><br>
     * 
     * @param timeoutRx
     *            ms
     */
    public void setTimeoutRx(int timeoutRx)
    {
        this.timeoutRx = timeoutRx;
    }

    /**
     * <b>Setzt die Wartezeit beim Schreiben</b><br>
     * 
     * @param timeoutTx
     *            ms
     */
    public void setTimeoutTx(int timeoutTx)
    {
        this.timeoutTx = timeoutTx;
    }

    /**
     * <b>Wartet, bis alles Geschriebene abgegeben ist</b><br>
     * 
     * @throws IOException
     *             wenn die Schnittstelle geschlossen ist
     */
    public void txDrain() throws IOException
    {
        getOut().flush();
    }

    /**
     * <b>Verwirft alle empfangenen, noch nicht gelesenen Bytes</b><br>
     * 
     * @throws IOException
     *             wenn die Schnittstelle geschlossen ist
     */
    public void rxFlush() throws IOException
    {
        FileInputStream tmp = getIn();
        byte[] buf = new byte[256];
        int n = tmp.available();
        while ( n > 0 )
        {
            // skip() geht bei einer Gerätedatei nicht (kein lseek)
            tmp.read(buf, 0, Math.min(n, buf.length));
            n = tmp.available();
        }
    }

    /**
     * <b>Verwirft noch nicht gesendete Bytes</b><br>
     * Geschriebene Bytes gehen sofort an den Treiber, es bleibt nichts zu
     * verwerfen.
     * 
     * @throws IOException
     *             wenn die Schnittstelle geschlossen ist
     */
    public void txFlush() throws IOException
    {
        getOut();
    }

    /**
     * <b>Sendet ein Byte</b><br>
     * 
     * @param b
     *            Byte
     * @throws IOException
     *             beim Schreiben
     */
    public void putByte(byte b) throws IOException
    {
        getOut().write(b & 0xff);
    }

    /**
     * <b>Sendet Bytes</b><br>
     * 
     * @param data
     *            Bytes
     * @throws IOException
     *             beim Schreiben
     */
    public void putData(byte[] data) throws IOException
    {
        getOut().write(data);
    }

    /**
     * <b>Anzahl empfangener, noch nicht gelesener Bytes</b><br>
     * Für SerInputStream; bei geschlossener Schnittstelle 0.
     * 
     * @return Anzahl Bytes
     * @throws IOException
     *             beim Lesen
     */
    int available() throws IOException
    {
        FileInputStream tmp = in;
        if ( tmp == null )
        {
            return 0;
        }
        try
        {
            return tmp.available();
        }
        catch ( IOException ex )
        {
            if ( in == null )
            {
                // inzwischen geschlossen
                return 0;
            }
            throw ex;
        }
    }

    /**
     * <b>Liest empfangene Bytes</b><br>
     * Für SerInputStream; wartet höchstens timeoutRx ms auf das erste Byte.
     * 
     * @param buf
     *            Puffer
     * @param off
     *            Anfang im Puffer
     * @param len
     *            höchstens zu lesende Bytes
     * @return Anzahl gelesener Bytes, 0 wenn nichts kam
     * @throws IOException
     *             beim Lesen oder bei geschlossener Schnittstelle
     */
    int read(byte[] buf, int off, int len) throws IOException
    {
        FileInputStream tmp = getIn();
        long end = System.currentTimeMillis() + Math.max(timeoutRx, 0);
        int n = tmp.available();
        while ( n <= 0 && System.currentTimeMillis() < end )
        {
            try
            {
                Thread.sleep(5);
            }
            catch ( InterruptedException ex )
            {
                break;
            }
            n = available();
        }
        if ( n <= 0 )
        {
            return 0;
        }
        return tmp.read(buf, off, Math.min(n, len));
    }

    /**
     * @return Lesestrom
     * @throws IOException
     *             wenn geschlossen
     */
    private FileInputStream getIn() throws IOException
    {
        FileInputStream tmp = in;
        if ( tmp == null )
        {
            throw new IOException("Serial port is closed");
        }
        return tmp;
    }

    /**
     * @return Schreibstrom
     * @throws IOException
     *             wenn geschlossen
     */
    private FileOutputStream getOut() throws IOException
    {
        FileOutputStream tmp = out;
        if ( tmp == null )
        {
            throw new IOException("Serial port is closed");
        }
        return tmp;
    }
}
