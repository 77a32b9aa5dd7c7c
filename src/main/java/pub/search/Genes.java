package pub.search;

import java.util.Arrays;
import java.util.List;

import pub.db.PubConnection;

/**
 * Finds genes meeting every constraint added; doSearch gives their accessions ("gene:12") by id.
 * Fields for addGeneConstraint: name (name or a current alias), id, summary, description,
 * chromosome. Methods: exactly, contains, starts, ends.
 */
public class Genes extends ConstrainedSearcher {
    private static final List COLUMNS = Arrays.asList(new String[] {"id", "summary", "description", "chromosome"});

    public Genes(PubConnection conn) {
        super(conn);
    }

    /**
     * An unlisted field adds no condition. Only a name from COLUMNS is put into the SQL text; the
     * query itself is always bound.
     */
    public void addGeneConstraint(String field, String method, String query) {
        if ("name".equals(field)) {
            addGeneNameConstraint(method, query);
        } else if (COLUMNS.contains(field)) {
            addCondition("pub_gene." + field + operator(method), pattern(query, method));
        }
    }

    /** The gene's name, or one of its current aliases, matches name. */
    public void addGeneNameConstraint(String method, String name) {
        // Two ?s, one for the name and one for the alias, so the same pattern is bound twice.
        // Aliases marked obsolete do not match.
        addCondition("pub_gene.name" + operator(method) +
                     " or pub_gene.id in (select pub_gene_id from pub_genealias" +
                     " where alias" + operator(method) + " and is_obsolete = 'n')",
                     new Object[] {pattern(name, method), pattern(name, method)});
    }

    public void addObsoletionConstraint(boolean isObsolete) {
        addCondition("pub_gene.is_obsolete = ?", yesNo(isObsolete));
    }

    public void addIsTempConstraint(boolean isTemp) {
        addCondition("pub_gene.is_temporary = ?", yesNo(isTemp));
    }

    public List doSearch() {
        // Every condition must hold, and the result is ordered by id.
        return select(conn, "select pub_gene.id from pub_gene where " + getWhere() +
                      " order by pub_gene.id", getValues(), "gene:");
    }
}
