/*
 * Carries one key-value entry from a source object to listeners, with an integer count that stays
 * zero unless the three-argument constructor supplies one.
 */
package View.Utilities.Language.Event;

import java.util.EventObject;
import java.util.Map;

public class PropertyChangeEvent extends EventObject {

    private Map.Entry<Object, Object> propertyEntry;
    private int clickCount;

    public PropertyChangeEvent(Object source, Map.Entry<Object,Object> propertyEntry){
        super(source);
        // The entry is stored by reference, not copied.
        this.propertyEntry = propertyEntry;
        clickCount = 0;
    }


    public PropertyChangeEvent(Object source, Map.Entry<Object,Object> propertyEntry, int count){
        super(source);
        this.propertyEntry = propertyEntry;
        // Any int is accepted here, including negatives.
        clickCount = count;
    }

    public Map.Entry<Object, Object> getPropertyEntry() { return propertyEntry; }
    public int getClickCount() { return clickCount; }
}
