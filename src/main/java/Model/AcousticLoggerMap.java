package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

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

    /**
     * <b>Nimmt einen Logger aus dem Bezirk</b><br>
     * Der Bezirk wird dabei auch aus der Bezirksliste des Loggers genommen.
     * 
     * @param key Seriennummer
     * @return AcousticLogger oder null
     */
    public AcousticLogger remove(Object key)
    {
        AcousticLogger log = this.values.remove(key);
        District dis = getDistrict();
        if ( log != null && dis != null && log.getDistricts() != null
                && log.getDistricts().get(dis.getName()) == dis )
        {
            log.getDistricts().remove(dis.getName());
        }
        return log;
    }

    /**
     * <b>Der Bezirk, dem diese Liste gehört</b><br>
     * 
     * @return District oder null, wenn die Liste nicht persistent ist
     */
    private District getDistrict()
    {
        PersistenceManager pm = JDOHelper.getPersistenceManager(this);
        if ( pm == null )
        {
            return null;
        }
        Query query = pm.newQuery(District.class, "acousticsLogger == :map");
        query.setUnique(true);
        District dis = (District) query.execute(this);
        query.closeAll();
        return dis;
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

    public void clear()
    {
        this.values.clear();
    }
}
