package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Table access for pub_alias: aliases of a row of any table (alleles, germplasms, ...) named by
 * table_name and table_id.
 */
public class PubAliasTable extends GeneralDB {

    public PubAliasTable(PubConnection conn) {
        super(conn, "pub_alias", "id");
    }

    /**
     * The ids (Strings, in id order) of every alias of this row, obsolete ones included; empty when
     * the row has none.
     */
    public Set getIdsByTableNameAndId(String table_name, int table_id) {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select id from pub_alias where table_name = ? and table_id = ? order by id");
            try {
                stmt.setString(1, table_name);
                stmt.setInt(2, table_id);
                // LinkedHashSet keeps the query's id order and drops duplicate ids. The list is
                // built before the statement closes.
                return new LinkedHashSet(getColumnListFromResultSet(stmt.executeQuery()));
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** True when this row already has this alias and it is not obsolete. */
    public boolean isExists(String table_name, int table_id, String alias) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "select count(*) from pub_alias where table_name = ? and table_id = ? "
            + " and alias = ? and is_obsolete = 'n'");
        try {
            stmt.setString(1, table_name);
            stmt.setInt(2, table_id);
            stmt.setString(3, alias);
            ResultSet rs = stmt.executeQuery();
            // count(*) always yields exactly one row, so rs.next() needs no check.
            rs.next();
            return rs.getInt(1) > 0;
        } finally {
            stmt.close();
        }
    }
}
