package pub.db.choices;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;

/**
 * The gene model types of pub_genemodeltype: each type's name maps to its id, which is what a
 * gene stores (gene_model_type_id).
 */
public class GeneModelTypeChoices extends Choices {

    public GeneModelTypeChoices(PubConnection conn) {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select gene_model_type, id from pub_genemodeltype order by gene_model_type");
            try {
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    add(rs.getString(1), rs.getString(2));
                }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
