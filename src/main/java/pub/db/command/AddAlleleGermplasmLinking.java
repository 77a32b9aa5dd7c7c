/*
 * Collects an allele, a germplasm, an optional segregation ratio and genotype, and the acting user
 * through setters. execute then builds a column-to-value map and hands it to
 * AlleleGermplasmLinkingTable.addEntry on the same connection. Setters can be called in any order
 * before execute.
 */
package pub.db.command;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.beans.AlleleBean;
import pub.beans.GermplasmBean;
import pub.beans.UserBean;
import pub.db.AlleleGermplasmLinkingTable;
import pub.db.PubConnection;

/**
 * Links an allele to a germplasm in pub_allele_germplasm. A live link between the same pair is
 * kept as it is; no second row is added.
 */
public class AddAlleleGermplasmLinking {
    private PubConnection conn;
    private AlleleBean allele;
    private GermplasmBean germplasm;
    /**
     * Optional and unchecked; null goes into the map as null.
     */
    private String segregation_ratio;
    private String genotype;
    /**
     * Its user id fills both entered_by and updated_by.
     */
    private UserBean updated_by;

    public AddAlleleGermplasmLinking(PubConnection conn) {
        this.conn = conn;
    }

    public void setAlleleBean(AlleleBean allele) {
        this.allele = allele;
    }

    public void setGermplasmBean(GermplasmBean germplasm) {
        this.germplasm = germplasm;
    }

    public void setSegregationRatio(String segregation_ratio) {
        this.segregation_ratio = segregation_ratio;
    }

    public void setGenotype(String genotype) {
        this.genotype = genotype;
    }

    public void setUpdatedBy(UserBean updated_by) {
        this.updated_by = updated_by;
    }

    public void execute() {
        // Only the three beans are required; segregation ratio and genotype may stay unset.
        if (allele == null || germplasm == null || updated_by == null) {
            throw new UninitializedCommandException("allele, germplasm and user are required");
        }
        // Keys are column names; the allele and germplasm ids come from the beans' own getters.
        Map values = new HashMap();
        values.put("pub_allele_id", allele.getPub_allele_id());
        values.put("pub_germplasm_id", germplasm.getPub_germplasm_id());
        values.put("segregation_ratio", segregation_ratio);
        values.put("genotype", genotype);
        // A link added here always starts live.
        values.put("is_obsolete", "n");
        values.put("entered_by", updated_by.getUser_id());
        values.put("updated_by", updated_by.getUser_id());
        try {
            new AlleleGermplasmLinkingTable(conn).addEntry(values);
        } catch (SQLException e) {
            // Wrapped unchecked, so execute declares no checked exception.
            throw new RuntimeException(e);
        }
    }
}
