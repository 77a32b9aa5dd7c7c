package pub.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils
{
    /** A test applied to each element by filter. */
    public interface FilterFunction
    {
        public boolean call(Object o);
    }

    /** The first column of the remaining rows, as Strings, in row order. */
    public static List selectcol(ResultSet rs) throws SQLException
    {
        List result = new ArrayList();
        // SQL NULL becomes a null element.
        while (rs.next())
            result.add(rs.getString(1));
        return result;
    }

    /** A new list of the elements for which f returns true, in their order. */
    public static List filter(FilterFunction f, List list)
    {
        // The list passed in is left unchanged.
        List result = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (f.call(o)) result.add(o);
        }
        return result;
    }

    /** The elements of a that are also in b, in a's order. */
    public static List intersect(List a, List b)
    {
        List result = new ArrayList(a);
        // retainAll compares with equals. Repeats in a that are also in b are kept.
        result.retainAll(b);
        return result;
    }

    /** The list without repeats, each element where it first appears. */
    public static List unique(List list)
    {
        // LinkedHashSet keeps the order of first appearance. Elements are compared by equals and
        // hashCode.
        return new ArrayList(new LinkedHashSet(list));
    }
}
