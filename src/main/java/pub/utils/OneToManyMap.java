package pub.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each key to the list of values added under it, in the order they were added.
 */
public class OneToManyMap
{
    private Map map = new HashMap();

    public void add(Object key, Object value)
    {
        List values = (List) map.get(key);
        if (values == null) {
            values = new ArrayList();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The values under key; an empty list when there are none. */
    public List get(Object key)
    {
        List values = (List) map.get(key);
        // The list for an unknown key is new and not stored, so adding to it is lost. For a known
        // key the stored list is returned, and changes to it change the map.
        return (values == null) ? new ArrayList() : values;
    }
}
