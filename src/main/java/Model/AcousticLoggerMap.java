package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <b>Die Logger eines Bezirks</b><br>
 * Persistent. Schlüssel ist die Seriennummer (AcousticLogger.getSerialNumber()),
 * die Map steht im Feld <i>values</i>.
 */
public class AcousticLoggerMap
{

    private Map<Integer, AcousticLogger> values = new HashMap<Integer, AcousticLogger>();

    public AcousticLogger get(Object key)
    {
        return this.values.get(key);
    }

    public AcousticLogger put(Integer key, AcousticLogger log)
    {
        return this.values.put(key, log);
    }

    public AcousticLogger remove(Object key)
    {
        return this.values.remove(key);
    }

    public boolean containsKey(Object key)
    {
        return this.values.containsKey(key);
    }

    public boolean containsValue(Object log)
    {
        return this.values.containsValue(log);
    }

    public Set<Integer> keySet()
    {
        return this.values.keySet();
    }

    public Collection<AcousticLogger> values()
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

    public void clear()
    {
        this.values.clear();
    }
}
