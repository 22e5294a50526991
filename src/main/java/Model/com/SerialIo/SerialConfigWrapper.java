package Model.com.SerialIo;

import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;

/**
 * <b>Übersetzt die Einstellungen des Programms in die der seriellen
 * Bibliothek</b><br>
 */
public class SerialConfigWrapper
{
    /** Einstellungen der Bibliothek, null ohne Parameter */
    private SerialConfig serialConfig;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param parameters
     *            Einstellungen des Programms oder null
     */
    public SerialConfigWrapper(SerialParameterInterface parameters)
    {
        super();
        if ( parameters != null && parameters.getPortName() != null )
        {
            serialConfig = new SerialConfig(parameters.getPortName());
            serialConfig.setBitRate(parameters.getBaudRate());
        }
    }

    /**
     * @return Einstellungen der Bibliothek oder null
     */
    public SerialConfig getSerialConfig()
    {
        return serialConfig;
    }
}
