/*
 * Keeps a district's locations in a HashMap keyed by name and passes each lookup, insert, removal
 * and size query straight to it.
 */
package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>Die Standorte eines Bezirks</b><br>
 * Persistent. Schlüssel ist der Standortname, die Map steht im Feld
 * <i>values</i>.
 */
public class LocationMap
{

    /**
     * The key is whatever put receives, and Location.setName does not touch this map, so a renamed
     * location stays under its old key.
     */
    private Map<String, Location> values = new HashMap<String, Location>();

    public Location get(Object key)
    {
        return this.values.get(key);
    }

    public Location put(String key, Location loc)
    {
        return this.values.put(key, loc);
    }

    public Location remove(Object key)
    {
        return this.values.remove(key);
    }

    public boolean containsKey(Object key)
    {
        return this.values.containsKey(key);
    }

    /**
     * Returns the HashMap's live view in no fixed order; removing from it also removes the entry
     * here.
     */
    public Collection<Location> values()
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
