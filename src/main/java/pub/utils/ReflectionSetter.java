package pub.utils;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Calls an object's setters by name: the key "mixed_case" (or "mixedCase") calls
 * setMixedCase(String) with the key's value.
 */
public class ReflectionSetter
{
    public static class ReflectionSetterException extends Exception
    {
        public ReflectionSetterException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }

    /** Calls the setter of every key in values; fails on the first key that has none. */
    public void setAll(Object target, StringMap values) throws ReflectionSetterException
    {
        // Keys come in HashMap order, so which setters have already run when one fails is
        // unpredictable. Setters that ran stay applied.
        for (Iterator i = values.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String methodName = setterName(key);
            try {
                // Only public methods, and only those taking exactly one String.
                Method m = target.getClass().getMethod(methodName, new Class[] { String.class });
                m.invoke(target, new Object[] { values.get(key) });
            } catch (Exception e) {
                // Wraps a missing method, refused access, or an exception thrown by the setter
                // itself, keeping it as the cause.
                throw new ReflectionSetterException("cannot call " + methodName + " for " + key, e);
            }
        }
    }

    private String setterName(String key)
    {
        // Underscores are dropped and the next character is upper-cased; other characters are
        // kept. "pub_date" and "pubDate" both give "setPubDate", "__x" gives "setX", and "" gives
        // "set".
        StringBuffer name = new StringBuffer("set");
        boolean upper = true;
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '_') {
                upper = true;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }
}
