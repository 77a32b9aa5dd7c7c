package pub.utils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers for JDBC results.
 */
public class MapUtils
{
    /**
     * The result set's current row (the caller has already called next()) as a map from column
     * label to the column's value as a String (null for SQL NULL).
     */
    public static Map fetchRow(ResultSet rs) throws SQLException
    {
        Map row = new HashMap();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++)
            row.put(meta.getColumnLabel(i), rs.getString(i));
        return row;
    }
}
