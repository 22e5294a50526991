/*
 * Ersatz (stub) für die Klasse SerInputStream der seriellen Bibliothek "Serialio":
 * ein InputStream auf einer geöffneten SerialPortLocal (Gerätedatei).
 * Nur die Methoden, die das Programm aufruft, sind vorhanden.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

/**
 * <b>Lesestrom einer seriellen Schnittstelle</b><br>
 * Liest die empfangenen Bytes der Schnittstelle.
 */
public class SerInputStream extends InputStream
{
    /** Schnittstelle */
    private SerialPortLocal port;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param port
     *            geöffnete Schnittstelle
     * @throws IOException
     *             wenn die Schnittstelle fehlt oder geschlossen ist
     */
    public SerInputStream(SerialPortLocal port) throws IOException
    {
        super();
        if ( port == null || !port.isOpen() )
        {
            throw new IOException("Serial port is not open");
        }
        this.port = port;
    }

    /**
     * <b>Anzahl empfangener, noch nicht gelesener Bytes</b><br>
     * 
     * Ist nichts da, kehrt die Methode erst nach 1 ms zurück.
     * 
     * @return Anzahl Bytes (0 bei geschlossener Schnittstelle)
     * @throws IOException
     *             beim Lesen
     */
    @Override
    public int available() throws IOException
    {
        int n = port.available();
        if ( n == 0 )
        {
            // kurz warten, damit ein Abfrage-Kreislauf die CPU nicht auslastet
            try
            {
                Thread.sleep(1);
            }
            catch ( InterruptedException ex )
            {
                Thread.currentThread().interrupt();
            }
        }
        return n;
    }

    /**
     * <b>Liest ein Byte</b><br>
     * 
     * @return Byte 0..255 oder -1, wenn innerhalb der Wartezeit nichts kam
     * @throws IOException
     *             beim Lesen
     */
    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        if ( port.read(b, 0, 1) <= 0 )
        {
            return -1;
        }
        return b[0] & 0xff;
    }

    /**
     * <b>Liest empfangene Bytes in den Puffer</b><br>
     * 
     * @param buf
     *            Puffer
     * @return Anzahl gelesener Bytes (0, wenn innerhalb der Wartezeit nichts kam)
     * @throws IOException
     *             beim Lesen
     */
    @Override
    public int read(byte[] buf) throws IOException
    {
        return port.read(buf, 0, buf.length);
    }
}
