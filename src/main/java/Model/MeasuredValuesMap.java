package Model;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <b>Messwerte eines Loggers</b><br>
 * Nicht persistent. Schlüssel ist der Auswahltag (Date); LoggerChart legt
 * Texte als Schlüssel ab und liest nur values().
 */
public class MeasuredValuesMap
{

    private Map<Object, MeasuredValue> values = new LinkedHashMap<Object, MeasuredValue>();

    public MeasuredValue get(Object key)
    {
        return this.values.get(key);
    }

    public MeasuredValue put(Object key, MeasuredValue val)
    {
        return this.values.put(key, val);
    }

    /**
     * <b>Die Tage der Messwerte</b><br>
     * 
     * @return Set
     */
    @SuppressWarnings("unchecked")
    public Set<Date> keySet()
    {
        return (Set<Date>) (Set<?>) this.values.keySet();
    }

    public Collection<MeasuredValue> values()
    {
        return this.values.values();
    }

    public int size()
    {
        return this.values.size();
    }

    public boolean isEmpty()
    {
        return this.values.isEmpty();
    }
}
