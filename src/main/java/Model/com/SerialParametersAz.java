package Model.com;

import Model.Properties.ProgramProperties;

/**
 * <b>Gespeicherte Einstellungen der Schnittstelle zum Empfänger</b><br>
 * Liest die Programmeinstellungen <i>SerialPort</i> und <i>SerialBaudRate</i>.
 * Die Baudrate 115200 bedeutet einen AZA Local 200, jede andere einen AZA 100.
 */
public class SerialParametersAz implements SerialParameterInterface
{
    /** Vorgabe der Schnittstelle */
    public static final String DEFAULT_PORT = "/dev/ttyUSB0";

    /** Vorgabe der Baudrate (AZA 100) */
    public static final int DEFAULT_BAUDRATE = 9600;

    /** Gerätedatei der Schnittstelle */
    private String portName;

    /** Baudrate */
    private int baudRate;

    /**
     * <b>Konstruktor</b><br>
     * Liest die Einstellungen aus den Programmeinstellungen.
     */
    public SerialParametersAz()
    {
        super();
        ProgramProperties prop = ProgramProperties.getInstance();
        // A missing setting falls back to DEFAULT_PORT; surrounding blanks are removed.
        portName = prop.getProperty("SerialPort", DEFAULT_PORT).trim();
        baudRate = DEFAULT_BAUDRATE;
        String baudText = prop.getProperty("SerialBaudRate");
        // A missing, empty or blank SerialBaudRate keeps 9600, and so does an unparsable value,
        // which is only logged.
        if ( baudText != null && baudText.trim().length() > 0 )
        {
            try
            {
                // Any parsed number is taken as is; only 115200 means the AZA Local 200.
                baudRate = Integer.parseInt(baudText.trim());
            }
            catch ( NumberFormatException ex )
            {
                ProgramProperties.getInstance().loggException(
                        "SerialParametersAz SerialParametersAz Methode", ex);
            }
        }
    }

    /**
     * @return Gerätedatei der Schnittstelle
     */
    @Override
    public String getPortName()
    {
        return portName;
    }

    /**
     * @return Baudrate
     */
    @Override
    public int getBaudRate()
    {
        return baudRate;
    }
}
