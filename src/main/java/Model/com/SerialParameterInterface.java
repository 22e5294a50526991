package Model.com;

/**
 * <b>Einstellungen einer seriellen Schnittstelle</b><br>
 * Name der Schnittstelle und Baudrate; die Zeichenrahmen sind 8 Datenbits,
 * keine Parität, 1 Stoppbit.
 */
public interface SerialParameterInterface
{
    /**
     * <b>Name der Schnittstelle</b><br>
     * 
     * @return Gerätedatei, z.B. /dev/ttyUSB0
     */
    String getPortName();

    /**
     * <b>Baudrate</b><br>
     * 
     * @return Baudrate, z.B. 9600
     */
    int getBaudRate();
}
