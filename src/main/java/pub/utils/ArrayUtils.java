package pub.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers for JDBC results.
 */
public class ArrayUtils
{
    /** The first column of the remaining rows, as Strings, in row order. */
    public static String[] selectcol(ResultSet rs) throws SQLException
    {
        List values = ListUtils.selectcol(rs);
        // Passing a typed array makes toArray return a String[], which is needed for the cast to
        // work.
        return (String[]) values.toArray(new String[values.size()]);
    }

    /** The first column of the remaining rows, as ints (SQL NULL gives 0). */
    public static int[] selectcolAsInt(ResultSet rs) throws SQLException
    {
        List values = new ArrayList();
        while (rs.next())
            values.add(new Integer(rs.getInt(1)));
        // The row count is known only after every row has been read, so the values are collected
        // in a list first.
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer) values.get(i)).intValue();
        return result;
    }
}
