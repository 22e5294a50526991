/*
 * Ersatz (stub) für die Klasse SerialConfig der seriellen Bibliothek "Serialio".
 * Die Bibliothek selbst gehört nicht zum Projekt; dieser Ersatz hält nur die
 * Einstellungen, die SerialPortLocal zum Öffnen der Gerätedatei braucht.
 */
package Serialio;

/**
 * <b>Einstellungen einer seriellen Schnittstelle</b><br>
 * Name der Schnittstelle (Gerätedatei, z.B. /dev/ttyUSB0) und Baudrate. Die
 * Zeichenrahmen sind immer 8 Datenbits, keine Parität, 1 Stoppbit.
 */
public class SerialConfig
{
    /** Gerätedatei der Schnittstelle */
    private String portName;

    /** Baudrate */
    private int bitRate;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param portName
     *            Gerätedatei der Schnittstelle, z.B. /dev/ttyUSB0
     */
    public SerialConfig(String portName)
    {
        this.portName = portName;
        this.bitRate = 9600;
    }

    /**
     * <b>Liefert die Gerätedatei der Schnittstelle</b><br>
     * 
     * @return Pfad der Gerätedatei
     */
    public String getPortName()
    {
        return portName;
    }

    /**
     * <b>Setzt die Baudrate</b><br>
     * 
     * @param bitRate
     *            Baudrate, z.B. 9600 oder 115200
     */
    public void setBitRate(int bitRate)
    {
        this.bitRate = bitRate;
    }

    /**
     * <b>Liefert die Baudrate</b><br>
     * 
     * @return Baudrate
     */
    public int getBitRate()
    {
        return bitRate;
    }
}
