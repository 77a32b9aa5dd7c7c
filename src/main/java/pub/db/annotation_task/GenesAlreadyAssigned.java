package pub.db.annotation_task;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import pub.beans.GeneBean;
import pub.db.PubConnection;

/**
 * The genes that already have an annotation task that was not dropped (unfinished or finished),
 * read once when constructed. A gene's task is kept on its term.
 */
public class GenesAlreadyAssigned {
    /**
     * Filled once in the constructor; tasks added later are not seen by this instance.
     */
    private Set term_ids = new HashSet();

    public GenesAlreadyAssigned(PubConnection conn) {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select distinct pub_term_id from pub_annotationtask where status != 'dropped'");
            try {
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    term_ids.add(rs.getString(1));
                }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isAssigned(GeneBean gene) {
        // Matched through the gene's term id, because tasks are stored per term.
        return term_ids.contains(gene.getTermId());
    }
}
