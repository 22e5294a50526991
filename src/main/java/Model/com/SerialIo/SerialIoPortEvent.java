package Model.com.SerialIo;

import java.util.EventObject;

/**
 * <b>Ein empfangener Rahmen der seriellen Schnittstelle</b><br>
 */
public class SerialIoPortEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** empfangene Bytes oder null */
    private byte[] buffer;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param source
     *            Lesethread
     * @param length
     *            Anzahl Bytes (steht auch im Puffer)
     * @param buffer
     *            empfangene Bytes oder null
     */
    public SerialIoPortEvent(Object source, int length, byte[] buffer)
    {
        super(source);
        this.buffer = buffer;
    }

    /**
     * @return empfangene Bytes oder null
     */
    public byte[] getBuffer()
    {
        return buffer;
    }
}
