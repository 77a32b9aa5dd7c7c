package pub.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * The part the database searchers share: conditions joined with "and", each with the values of
 * its ?s, run as one select whose first column gives accessions such as "gene:12".
 */
abstract class ConstrainedSearcher {
    protected PubConnection conn;
    /**
     * conditions and values stay in step: each condition's ?s are followed by their values, in the
     * order they appear in the joined where clause.
     */
    private List conditions = new ArrayList();
    private List values = new ArrayList();

    ConstrainedSearcher(PubConnection conn) {
        this.conn = conn;
    }

    protected void addCondition(String condition, Object[] conditionValues) {
        // Each condition is parenthesized, so an "or" inside it cannot leak past the "and" that
        // joins the conditions.
        conditions.add("(" + condition + ")");
        values.addAll(Arrays.asList(conditionValues));
    }

    protected void addCondition(String condition, String value) {
        addCondition(condition, new Object[] {value});
    }

    boolean hasConditions() {
        return !conditions.isEmpty();
    }

    String getWhere() {
        // With no conditions this gives "1 = 1", so "where " always has something after it and
        // every row matches.
        return conditions.isEmpty() ? "1 = 1" : StringUtils.join(" and ", conditions);
    }

    List getValues() {
        return values;
    }

    protected static String yesNo(boolean flag) {
        return flag ? "y" : "n";
    }

    /**
     * " like ?" for the methods "contains", "starts" and "ends" (as StringUtils.sqlQualify reads
     * them), " = ?" for any other.
     */
    protected static String operator(String method) {
        return "contains".equals(method) || "starts".equals(method) || "ends".equals(method)
            ? " like ?" : " = ?";
    }

    /** The value to bind for operator(method). */
    protected static String pattern(String value, String method) {
        // "abc" with "contains" gives "%abc%", with "starts" "abc%", and with "ends" "%abc".
        if ("contains".equals(method)) return "%" + value + "%";
        if ("starts".equals(method)) return value + "%";
        if ("ends".equals(method)) return "%" + value;
        return value;
    }

    /** Runs sql with the values bound in order; each row's first column, after prefix. */
    protected static List select(PubConnection conn, String sql, List sqlValues, String prefix) {
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                // JDBC parameters count from 1.
                for (int i = 0; i < sqlValues.size(); i++) stmt.setObject(i + 1, sqlValues.get(i));
                ResultSet rs = stmt.executeQuery();
                List results = new ArrayList();
                while (rs.next()) results.add(prefix + rs.getString(1));
                return results;
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            // A SQLException is rethrown unchecked, so search callers do not have to declare it.
            throw new RuntimeException(e);
        }
    }
}
