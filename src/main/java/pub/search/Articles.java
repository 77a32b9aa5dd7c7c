package pub.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pub.db.PubConnection;

/**
 * Finds articles meeting every constraint added; doSearch gives their accessions ("article:3")
 * in the chosen sort order. Fields for addArticleConstraint: id, title, authors, abstract,
 * pubmed_id, medline_id, agricola_id, biosis_id, ref_text, and source (the journal's name).
 * Methods: exactly, contains, starts, ends.
 */
public class Articles extends ConstrainedSearcher {
    /**
     * These names are joined into the SQL text, so only these columns are accepted as fields.
     */
    private static final List COLUMNS = Arrays.asList(new String[] {
        "id", "title", "authors", "abstract", "pubmed_id", "medline_id", "agricola_id", "biosis_id", "ref_text"});

    private String sortBy = "id";

    public Articles(PubConnection conn) {
        super(conn);
    }

    /** Label to sort type, a new map on each call; the sort types are pub_article columns. */
    public static Map getSortTypes() {
        Map m = new LinkedHashMap();
        m.put("Article id", "id");
        m.put("Title", "title");
        m.put("Authors", "authors");
        // year can be sorted on but, being absent from COLUMNS, not searched as text.
        m.put("Year", "year");
        return m;
    }

    /** The types of the publication sources (journal, book, ...), each mapped to itself. */
    public Map getArticlePublicationTypes() {
        // Empty types are left out, and NULL ones too, since <> never holds for NULL.
        return toMap(select(conn, "select distinct type from pub_source where type <> '' order by type",
                            new ArrayList(), ""));
    }

    /** The article types (research_article, review, ...), each mapped to itself. */
    public Map getArticleTypes() {
        return toMap(select(conn, "select distinct type from pub_article where type <> '' order by type",
                            new ArrayList(), ""));
    }

    private static Map toMap(List types) {
        Map m = new TreeMap();
        // A TreeMap keeps the types sorted and holds each one once.
        for (int i = 0; i < types.size(); i++) m.put(types.get(i), types.get(i));
        return m;
    }

    public void addArticleConstraint(String field, String method, String query) {
        // source matches on the journal's name through a subquery on pub_source.
        if ("source".equals(field)) {
            addCondition("pub_article.pub_source_id in (select id from pub_source where name" +
                         operator(method) + ")", pattern(query, method));
        } else if (COLUMNS.contains(field)) {
            addCondition("pub_article." + field + operator(method), pattern(query, method));
        }
    }

    /** Years from yearFrom to yearTo; "any" and "present" leave that end open. */
    public void addYearConstraint(String yearFrom, String yearTo) {
        // Only the literal "any" and "present" leave an end open. Any other value is bound as the
        // year; for example, ("1990", "present") gives year >= 1990.
        if (!"any".equals(yearFrom)) addCondition("pub_article.year >= ?", yearFrom);
        if (!"present".equals(yearTo)) addCondition("pub_article.year <= ?", yearTo);
    }

    /** The type of the article's publication source. */
    public void addPublicationTypeConstraint(String type) {
        addCondition("pub_article.pub_source_id in (select id from pub_source where type = ?)", type);
    }

    public void addArticleTypeConstraint(String type) {
        addCondition("pub_article.type = ?", type);
    }

    public void addObsoletionConstraint(boolean isObsolete) {
        addCondition("pub_article.is_obsolete = ?", yesNo(isObsolete));
    }

    /** Whether the article has a link (an URL) or not. */
    public void addHasLinkConstraint(boolean hasLink) {
        // No values to bind. A NULL link counts as no link; with hasLink true, NULL links are left
        // out because <> never holds for NULL.
        addCondition(hasLink ? "pub_article.link <> ''" : "pub_article.link is null or pub_article.link = ''",
                     new Object[0]);
    }

    public void addIssueConstraint(String issue) {
        addCondition("pub_article.issue = ?", issue);
    }

    public void addVolumeConstraint(String volume) {
        addCondition("pub_article.volume = ?", volume);
    }

    public void addPageStartConstraint(String pageStart) {
        addCondition("pub_article.page_start = ?", pageStart);
    }

    /** One of the values of getSortTypes. */
    public void setSortBy(String sortBy) {
        // sortBy is joined into the SQL text, so a value not in getSortTypes is ignored and the
        // previous order stays.
        if (getSortTypes().containsValue(sortBy)) this.sortBy = sortBy;
    }

    public List doSearch() {
        // id as the second key gives a fixed order among rows with equal sort values.
        return select(conn, "select pub_article.id from pub_article where " + getWhere() +
                      " order by pub_article." + sortBy + ", pub_article.id", getValues(), "article:");
    }
}
