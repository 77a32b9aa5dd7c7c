package pub.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;

/**
 * A map from String names to String values.
 */
public class StringMap
{
    private Map map = new HashMap();

    /** The request's parameters; a parameter given several times has its values joined by ",". */
    public static StringMap fromServletRequest(ServletRequest request)
    {
        StringMap result = new StringMap();
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            // "a=1&a=2" gives "1,2". A value that itself holds a comma cannot be told apart from
            // two values.
            result.put(name, StringUtils.join(",", request.getParameterValues(name)));
        }
        return result;
    }

    public void put(String key, String value)
    {
        map.put(key, value);
    }

    /** The value, or null when the key is absent or holds null. */
    public String get(String key)
    {
        return (String) map.get(key);
    }

    public boolean containsKey(String key)
    {
        return map.containsKey(key);
    }

    public Set keySet()
    {
        // This is the map's own key set, so removing a key from it removes the entry.
        return map.keySet();
    }

    public String toString()
    {
        return map.toString();
    }
}
