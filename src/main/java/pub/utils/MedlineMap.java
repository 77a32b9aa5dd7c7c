package pub.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One record of MEDLINE-tagged text: the values of each tag ("TI", "AU", "PG", ...) in the order
 * they were read.
 */
public class MedlineMap
{
    private List tags = new ArrayList();
    private OneToManyMap values = new OneToManyMap();

    public void add(String tag, String value)
    {
        // tags keeps each tag's first position for toString. values holds the values in arrival
        // order.
        if (!tags.contains(tag)) tags.add(tag);
        values.add(tag, value);
    }

    /** Makes value the tag's only value. */
    public void set(String tag, String value)
    {
        // For an unknown tag, get returns a fresh unstored list, so clear changes nothing and add
        // stores the value. For a known tag the stored list is cleared and refilled.
        values.get(tag).clear();
        if (tags.contains(tag)) values.get(tag).add(value);
        else add(tag, value);
    }

    /** All values of the tag; an empty list when it has none. */
    public List get(String tag)
    {
        return values.get(tag);
    }

    /** The tag's first value, or "" when it has none. */
    public String getFirst(String tag)
    {
        List l = values.get(tag);
        return l.isEmpty() ? "" : (String) l.get(0);
    }

    public boolean isEmpty()
    {
        return tags.isEmpty();
    }

    /** The record as MEDLINE text, one "TAG - value" line per value. */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        for (Iterator i = tags.iterator(); i.hasNext(); ) {
            String tag = (String) i.next();
            for (Iterator v = values.get(tag).iterator(); v.hasNext(); )
                result.append((tag + "    ").substring(0, Math.max(4, tag.length())))
                    .append("- ").append(v.next()).append('\n');
        }
        return result.toString();
    }
}
