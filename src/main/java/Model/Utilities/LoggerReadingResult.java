package Model.Utilities;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;

/**
 * <b>Ergebnis einer Auslesung des Empfängers</b><br>
 * Zwei gleich lange Felder: zum Logger mit Index i gehören die Messwerte mit
 * Index i (Tag der Messung -> MeasuredValue).
 */
public class LoggerReadingResult
{
    /** gelesene Logger */
    private AcousticLogger[] acousticLoggerArray;

    /** Messwerte je Logger */
    private MeasuredValuesMap[] measuredValuesMapArray;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param loggers
     *            gelesene Logger
     * @param values
     *            Messwerte je Logger, gleicher Index wie loggers
     */
    public LoggerReadingResult(AcousticLogger[] loggers, MeasuredValuesMap[] values)
    {
        super();
        this.acousticLoggerArray = loggers;
        this.measuredValuesMapArray = values;
    }

    /**
     * @return gelesene Logger
     */
    public AcousticLogger[] getAcousticLoggerArray()
    {
        return acousticLoggerArray;
    }

    /**
     * @return Messwerte je Logger, gleicher Index wie die Logger
     */
    public MeasuredValuesMap[] getMeasuredValuesMapArray()
    {
        return measuredValuesMapArray;
    }
}
