/*
 * Tests the /Search pages by inserting rows with plain SQL and checking which record links the
 * results page holds. search requires status 200, and lists looks for a record's display link, so
 * each check states both that the match is listed and that the other row is not. Full-text and
 * fuzzy searches depend on the servlet context's ResourceManager; the tests show full text missing
 * a new row until flushAll is called. Empty queries are expected to return a page with a count
 * rather than an error.
 */
package pub.test;


import pub.resource.ResourceManager;

/**
 * The search pages as a user reaches them from the start page: each search finds the records
 * that match and not the others; empty and unmatched queries give a page.
 */
public class SearchPagesTest extends WebTestCase
{
    /**
     * Every search page must answer 200; otherwise the assertion message shows the whole response.
     */
    private Response search(String query) throws Exception
    {
        Response r = get("/Search?" + query);
        assertEquals(r.toString(), 200, r.status);
        return r;
    }

    /** r lists the record acc, linked to its page. */
    private boolean lists(Response r, String acc)
    {
        // The closing quote keeps acc gene:1 from matching a link to gene:12.
        return r.contains("/Display?acc=" + acc + "\"");
    }

    public void testStartPageLinksSearchForms() throws Exception
    {
        // The start page links to the article search form.
        assertTrue(get("/").contains("/Search?middle_page=articles\""));
        Response r = search("middle_page=genes");
        assertTrue(r.toString(), r.contains("name=\"t1\"") && r.contains("name=\"q1\"") && r.contains("name=\"submit\""));
        assertTrue(search("middle_page=searchallobjects").contains("name=\"q\""));
    }

    public void testGenes() throws Exception
    {
        // The id that insert gives back is used to build acc values such as gene:7.
        String g1 = insert("insert into pub_gene (name, description) values ('RHD1', 'root hair defective')");
        String g2 = insert("insert into pub_gene (name, description) values ('LCR', 'leaf curl')");
        // The alias belongs to RHD1 only, so the exact name search for ROOTY below finds g1
        // through its alias.
        insert("insert into pub_genealias (pub_gene_id, alias, is_obsolete) values (" + g1 + ", 'ROOTY', 'n')");
        Response r = search("middle_page=genes&t1=description&m1=contains&q1=root&submit=Search");
        assertTrue(r.toString(), lists(r, "gene:" + g1) && !lists(r, "gene:" + g2));
        r = search("middle_page=genes&t1=name&m1=exactly&q1=ROOTY&submit=Search");
        assertTrue(r.toString(), lists(r, "gene:" + g1) && !lists(r, "gene:" + g2));
        assertTrue(search("middle_page=genes&t1=name&m1=exactly&q1=NONE&submit=Search").contains("0 found"));
        // An empty query with no match type lists both genes.
        assertTrue(search("middle_page=genes&t1=name&q1=&submit=Search").contains("2 found"));

        // Only g1 has a term at this point, so the genesearcher queries below expect 1 found.
        String t = insert("insert into pub_term (name, pub_gene_id) values ('t', " + g1 + ")");
        r = search("middle_page=genesearcher&type1=gene&method1=exactly&term1=ROOTY");
        assertTrue(r.toString(), r.contains("1 found") && lists(r, "gene:" + g1));
        // An empty term still finds one gene, the only one that has a term.
        assertTrue(search("middle_page=genesearcher&type1=gene&term1=").contains("1 found"));
        insert("insert into pub_term (name, pub_gene_id, go_external_id) values ('u', " + g2 + ", 'GO:0000009')");
        // By term id t only g1 matches; by GO id only the term of g2 matches.
        r = search("middle_page=genesearcher&type1=term_id&term1=" + t);
        assertTrue(r.toString(), r.contains("1 found") && lists(r, "gene:" + g1) && !lists(r, "gene:" + g2));
        r = search("middle_page=genesearcher&type1=gene_ontology_id&term1=GO:0000009");
        assertTrue(r.toString(), r.contains("1 found") && lists(r, "gene:" + g2) && !lists(r, "gene:" + g1));
    }

    public void testArticlesAndFullText() throws Exception
    {
        String s = insert("insert into pub_source (name, type) values ('Root Journal', 'journal')");
        // Only a1 has the author Smith, the source Root Journal and the word etiolated in its
        // abstract.
        String a1 = insert("insert into pub_article (title, authors, abstract, pub_source_id, type) values"
                           + " ('Roots in the dark', 'Smith A', 'Seedlings show etiolated hypocotyls.', " + s + ", 'review')");
        String a2 = insert("insert into pub_article (title, authors, abstract) values ('Leaves', 'Brown C', 'Light.')");
        Response r = search("middle_page=articles&t1=authors&m1=contains&q1=Smith&pt=any&at=any&year_from=any&year_to=present&submit=Search");
        assertTrue(r.toString(), lists(r, "article:" + a1) && !lists(r, "article:" + a2));
        assertTrue(lists(search("middle_page=articles&t1=source&m1=contains&q1=Root&submit=Search"), "article:" + a1));
        // The full-text search finds nothing here, even though a1 matches, until the resource
        // manager is flushed below.
        assertTrue(search("middle_page=articles&full_text=etiolated&submit=Search").contains("0 found"));

        ((ResourceManager)getServletContext().getAttribute("pub.resource.ResourceManager")).flushAll();
        // After flushAll the same query finds a1, and the object-wide search finds it by a word in
        // its abstract.
        r = search("middle_page=articles&full_text=etiolated&submit=Search");
        assertTrue(r.toString(), lists(r, "article:" + a1) && !lists(r, "article:" + a2));
        r = search("middle_page=searchallobjects&q=hypocotyls");
        assertTrue(r.toString(), lists(r, "article:" + a1) && !lists(r, "article:" + a2));
        // An empty object-wide query gives a page with 0 found.
        assertTrue(search("middle_page=searchallobjects&q=").contains("0 found"));
    }

    public void testTermsAndFuzzy() throws Exception
    {
        String t1 = insert("insert into pub_term (name, type) values ('leaf morphogenesis', 'proc')");
        String t2 = insert("insert into pub_term (name, type) values ('chloroplast', 'comp')");
        // An empty term_type does not filter the results; a type given alone, with no query,
        // filters by that type.
        Response r = search("middle_page=terms&t1=name&m1=contains&q1=leaf&term_type=&submit=Search");
        assertTrue(r.toString(), lists(r, "term:" + t1) && !lists(r, "term:" + t2));
        r = search("middle_page=terms&term_type=comp&submit=Search");
        assertTrue(r.toString(), lists(r, "term:" + t2) && !lists(r, "term:" + t1));

        ((ResourceManager)getServletContext().getAttribute("pub.resource.ResourceManager")).flushAll();
        // After the flush, the misspelt morphogenisis still finds t1 and not t2.
        r = search("middle_page=terms&fuzzy_query=morphogenisis&submit=Fuzzy");
        assertTrue(r.toString(), lists(r, "term:" + t1) && !lists(r, "term:" + t2));
        assertTrue(search("middle_page=terms&fuzzy_query=&submit=Fuzzy").contains("0 found"));
    }

    public void testHits() throws Exception
    {
        String a1 = insert("insert into pub_article (title) values ('Roots')");
        String a2 = insert("insert into pub_article (title) values ('Leaves')");
        String t = insert("insert into pub_term (name) values ('hair')");
        // Only h1 is marked valid; h2 has no is_valid, which is what the untouched filter selects.
        String h1 = insert("insert into pub_hit (pub_article_id, pub_term_id, is_valid) values (" + a1 + ", " + t + ", 'y')");
        String h2 = insert("insert into pub_hit (pub_article_id, pub_term_id) values (" + a2 + ", " + t + ")");
        Response r = search("middle_page=hits&t1=article_title&m1=exactly&q1=Roots&hit_is_valid=any&hit_output=hit&submit=Search");
        assertTrue(r.toString(), lists(r, "hit:" + h1) && !lists(r, "hit:" + h2));
        // With hit_output=article the results list articles, here only a2, the article of the
        // untouched hit.
        r = search("middle_page=hits&hit_is_valid=untouched&hit_output=article&submit=Search");
        assertTrue(r.toString(), lists(r, "article:" + a2) && !lists(r, "article:" + a1));
    }

    public void testQuerySearches() throws Exception
    {
        String al = insert("insert into pub_allele (name, is_obsolete) values ('rhd1-1', 'n')");
        insert("insert into pub_allele (name, is_obsolete) values ('lcr-5', 'n')");
        String gp = insert("insert into pub_germplasm (name, is_obsolete) values ('CS1001', 'n')");
        insert("insert into pub_germplasm (name, is_obsolete) values ('CS1002', 'n')");
        String ph = insert("insert into pub_phenotype (phenotype, is_obsolete) values ('short root hairs', 'n')");
        insert("insert into pub_phenotype (phenotype, is_obsolete) values ('curled leaves', 'n')");
        String ps = insert("insert into pub_source (name, is_obsolete) values ('Plant Letters', 'n')");
        insert("insert into pub_source (name, is_obsolete) values ('Root Journal', 'n')");
        // Each row holds the middle_page, a query that matches one of the two rows inserted above,
        // and the acc expected in the results.
        String[][] cases = {{"alleles", "rhd1", "allele:" + al}, {"searchgermplasm", "CS1001", "germplasm:" + gp},
                            {"searchphenotype", "root", "phenotype:" + ph}, {"searchpubsource", "Plant", "pubsource:" + ps}};
        for (int i = 0; i < cases.length; i++) {
            Response r = search("middle_page=" + cases[i][0] + "&q=" + cases[i][1]);
            assertTrue(r.toString(), r.contains("1 found") && lists(r, cases[i][2]));
            // On each page, a query that matches nothing gives 0 found.
            assertTrue(search("middle_page=" + cases[i][0] + "&q=zzz").contains("0 found"));
        }
    }
}
