package pub.search;

import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

/**
 * Finds hits (a term found in an article) meeting every constraint added, including those put on
 * its article and term searchers; doSearch gives their accessions ("hit:5") by id.
 */
public class Hits extends ConstrainedSearcher {

    /** A choice of the hits' validation flag (is_valid 'y', 'n', 'm' or null). */
    public static class IsValidChoice {
        private String name;
        private String condition;

        private IsValidChoice(String name, String condition) {
            this.name = name;
            this.condition = condition;
        }

        public String toString() {
            return "is_valid " + name;
        }
    }

    public static final IsValidChoice IS_VALID_YES = new IsValidChoice("yes", "pub_hit.is_valid = 'y'");
    public static final IsValidChoice IS_VALID_NO = new IsValidChoice("no", "pub_hit.is_valid = 'n'");
    public static final IsValidChoice IS_VALID_MAYBE = new IsValidChoice("maybe", "pub_hit.is_valid = 'm'");
    /** Not validated yet. */
    public static final IsValidChoice IS_VALID_UNTOUCHED = new IsValidChoice("untouched", "pub_hit.is_valid is null");
    /** Not judged invalid: yes, maybe or not validated yet. */
    public static final IsValidChoice IS_VALID_VALID =
        new IsValidChoice("valid", "pub_hit.is_valid in ('y', 'm') or pub_hit.is_valid is null");
    /**
     * ANY has no condition, so choosing it adds nothing and hits of every validation state match.
     */
    public static final IsValidChoice IS_VALID_ANY = new IsValidChoice("any", null);

    private Articles articleSearcher;
    private Terms termSearcher;

    public Hits(PubConnection conn) {
        super(conn);
        articleSearcher = new Articles(conn);
        termSearcher = new Terms(conn);
    }

    /** The searcher whose constraints the hits' articles must meet. */
    public Articles getArticleSearcher() {
        return articleSearcher;
    }

    /** The searcher whose constraints the hits' terms must meet. */
    public Terms getTermSearcher() {
        return termSearcher;
    }

    public void addIsValidConstraint(IsValidChoice choice) {
        // These conditions have no ?s, hence the empty value array.
        if (choice.condition != null) addCondition(choice.condition, new Object[0]);
    }

    public void addObsoletionConstraint(boolean isObsolete) {
        addCondition("pub_hit.is_obsolete = ?", yesNo(isObsolete));
    }

    public List doSearch() {
        StringBuffer sql = new StringBuffer("select pub_hit.id from pub_hit where " + getWhere());
        // Values go in SQL order: the hit conditions first, then the article ones, then the term
        // ones.
        List values = new ArrayList(getValues());
        // The subselect is added only when there are article conditions; otherwise its "1 = 1"
        // would match every article anyway.
        if (articleSearcher.hasConditions()) {
            // The article searcher's where clause must use only pub_article columns, since
            // pub_article is the only table in this subselect.
            sql.append(" and pub_hit.pub_article_id in (select pub_article.id from pub_article where ")
               .append(articleSearcher.getWhere()).append(")");
            values.addAll(articleSearcher.getValues());
        }
        if (termSearcher.hasConditions()) {
            // Same for terms: the clause runs inside a select from pub_term alone.
            sql.append(" and pub_hit.pub_term_id in (select pub_term.id from pub_term where ")
               .append(termSearcher.getWhere()).append(")");
            values.addAll(termSearcher.getValues());
        }
        sql.append(" order by pub_hit.id");
        return select(conn, sql.toString(), values, "hit:");
    }
}
