package pub.search;

import java.util.Arrays;
import java.util.List;

import pub.db.PubConnection;

/**
 * Finds terms meeting every constraint added; doSearch gives their accessions ("term:7") by id.
 * Fields for addTermConstraint: name (name or a current alias), id, definition, go_external_id.
 * Methods: exactly, contains, starts, ends.
 */
public class Terms extends ConstrainedSearcher {
    private static final List COLUMNS = Arrays.asList(new String[] {"id", "definition", "go_external_id"});

    public Terms(PubConnection conn) {
        super(conn);
    }

    public void addTermConstraint(String field, String method, String query) {
        if ("name".equals(field)) {
            // The pattern is bound twice, for the name and for the alias. Only aliases that are
            // not obsolete match.
            addCondition("pub_term.name" + operator(method) +
                         " or pub_term.id in (select pub_term_id from pub_termalias" +
                         " where alias" + operator(method) + " and is_obsolete = 'n')",
                         new Object[] {pattern(query, method), pattern(query, method)});
        } else if (COLUMNS.contains(field)) {
            // An unlisted field adds nothing. The field name goes into the SQL text only after it
            // is checked against COLUMNS.
            addCondition("pub_term." + field + operator(method), pattern(query, method));
        }
    }

    /** The term's GO accession, e.g. "GO:0004362". */
    public void addExternalIdConstraint(String externalId) {
        // An exact match, whatever method other constraints use.
        addCondition("pub_term.go_external_id = ?", externalId);
    }

    public void addTermTypeConstraint(String type) {
        addCondition("pub_term.type = ?", type);
    }

    public void addObsoletionConstraint(boolean isObsolete) {
        addCondition("pub_term.is_obsolete = ?", yesNo(isObsolete));
    }

    public void addIsTempConstraint(boolean isTemp) {
        addCondition("pub_term.is_temporary = ?", yesNo(isTemp));
    }

    public List doSearch() {
        return select(conn, "select pub_term.id from pub_term where " + getWhere() +
                      " order by pub_term.id", getValues(), "term:");
    }
}
