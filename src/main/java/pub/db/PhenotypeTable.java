package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table access for pub_phenotype, keyed by "id".
 */
public class PhenotypeTable extends GeneralDB {

    public PhenotypeTable(PubConnection conn) {
        super(conn, "pub_phenotype", "id");
    }

    /**
     * The id of the non-obsolete phenotype with exactly this text, or 0 when there is none.
     */
    public int getPhenotypeId(String phenotype) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "select id from pub_phenotype where phenotype = ? and is_obsolete = 'n' limit 1");
        try {
            stmt.setString(1, phenotype);
            ResultSet rs = stmt.executeQuery();
            // No row gives 0. The id is read before the finally block closes the statement.
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            stmt.close();
        }
    }
}
