/*
 * Tests the annotation, reference, phenotype and term pages over HTTP on a small fixture that
 * setUp writes straight into the database: one gene term annotated to one process term, citing a
 * communication reference. Read-only tests request pages and check for substrings. Tests that
 * change data follow one pattern: an anonymous request must be redirected to Login, then a user is
 * added and logged in, a form is posted as flattened name/value pairs, and the result is checked
 * both in the database and on the rendered page. Several tests also check that a return_url
 * pointing to another host is refused.
 */
package pub.test;


/**
 * The annotation, reference, phenotype and term pages, and the forms that change annotations,
 * communications, comments and terms, through HTTP.
 */
public class AnnotationPagesTest extends WebTestCase
{
    /**
     * Ids of the rows made in setUp, kept as the strings insert returns, so they can be joined
     * straight into page paths and SQL.
     */
    private String gene, go, ref, annotation;

    protected void setUp() throws Exception
    {
        // Runs before the inserts, since the connection used by insert comes from the base class
        // set-up.
        super.setUp();
        gene = insert("insert into pub_term (name, type) values ('ABC1', 'gene')");
        go = insert("insert into pub_term (name, type, go_external_id) values ('leaf growth', 'proc', 'GO:0000007')");
        String comm = insert("insert into pub_communicationreference (name, author) values ('talk 7', 'Smith')");
        // The reference row points at the communication row through table_name and table_id, so
        // the communication must be inserted first and its id passed in.
        ref = insert("insert into pub_reference (table_name, table_id) values ('pub_communicationreference', " + comm + ")");
        // Relationship type 4 and evidence type 2 are the values that testAnnotationAndTermPages
        // expects to be shown as "involved in" and "IMP".
        annotation = insert("insert into pub_termannotation (subject_term_id, object_term_id, relationship_type_id, "
            + "pub_reference_id, evidence_type_id, evidence_with) values (" + gene + ", " + go + ", 4, " + ref + ", 2, 'AT1')");
    }

    public void testAnnotationAndTermPages() throws Exception
    {
        Response r = get("/DisplayAnnotation?term_id=" + gene);
        // One request checks four joins at once: the object term's name, the relationship label,
        // the evidence code and the reference name; r.toString() is the failure message so the
        // page can be read.
        assertTrue(r.toString(), r.contains("leaf growth") && r.contains("involved in") && r.contains("IMP") && r.contains("talk 7"));
        assertTrue(get("/DisplayGoTerm?term_id=" + go).contains(">ABC1</a>"));
        assertTrue(get("/DisplayObjectTerm?term_id=" + gene).contains(">leaf growth</a>"));
        // An unknown id and a missing parameter must produce different messages.
        assertTrue(get("/DisplayAnnotation?term_id=99999").contains("term with term_id 99999 does not exist in Pub database"));
        assertTrue(get("/DisplayAnnotation").contains("Missing term_id parameter!"));
        // A missing term_id is reported by printing the parameter name in bold, the same markup
        // the form validation errors use.
        assertTrue(get("/DisplayGoTerm").contains("<b>term_id</b>"));
    }

    public void testReferenceAndPhenotypePages() throws Exception
    {
        // The reference page picks its display by table_name, here showing the communication with
        // a "Communication:" prefix.
        assertTrue(get("/DisplayReference?id=" + ref).contains("Communication: talk 7"));
        String an = insert("insert into pub_analysisreference (name) values ('blast run')");
        String anRef = insert("insert into pub_reference (table_name, table_id) values ('pub_analysisreference', " + an + ")");
        // A reference to a different table_name must also reach its own display.
        assertTrue(get("/DisplayReference?id=" + anRef).contains("blast run"));
        assertTrue(get("/DisplayReference?id=99999").contains("Unknown reference"));
        String ph = insert("insert into pub_phenotype (phenotype) values ('dwarf plants')");
        assertTrue(get("/DisplayPhenotype?phenotype_id=" + ph).contains("dwarf plants"));
        // The generic Display servlet with acc "phenotype:<id>" must reach the same page as
        // DisplayPhenotype.
        assertTrue(get("/Display?acc=phenotype:" + ph).contains("dwarf plants"));
        assertTrue(get("/DisplayPhenotype?phenotype_id=99999").contains("No phenotype 99999"));
        assertTrue(get("/DisplayPhenotype").contains("<b>phenotype_id</b>"));
        // An empty key is handled like a missing phenotype_id.
        assertTrue(get("/Display?type=phenotype&key=").contains("<b>phenotype_id</b>"));
    }

    public void testUpdateAnnotation() throws Exception
    {
        String path = "/Update?dispatch=annotation&id=" + annotation;
        // Before login, the edit path redirects to Login carrying a return_url; the index must be
        // greater than zero because the location has a prefix before "/Login".
        assertTrue(get(path).location.indexOf("/Login?return_url=") > 0);
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        // The edit form is filled from the stored row, so the current evidence_with appears as a
        // field value.
        assertTrue(get(path).contains("name=\"evidence_with\" value=\"AT1\""));
        // Even indexes are field names and odd indexes their values: form[1] is
        // relationship_type_id and form[13] is return_url. Those two are changed later.
        String[] form = {"relationship_type_id", "", "object_term_id", go, "evidence_type_id", "2",
                         "evidence_description", "", "evidence_with", "AT2", "pub_reference_id", ref,
                         "return_url", "/pub/DisplayAnnotation?term_id=" + gene, "submit", "Save"};
        assertTrue(post(path, form).contains("<b>relationship_type_id</b>: required"));
        // A refused post must not leave an extra row behind; the single row from setUp is all
        // there is.
        assertEquals("1", query("select count(*) from pub_termannotation"));
        // Fills in the required relationship type; the test expects type 5 to show as "located
        // in".
        form[1] = "5";
        Response r = post(path, form);
        assertTrue(r.toString(), r.location.endsWith("/pub/DisplayAnnotation?term_id=" + gene));
        // The edit must leave a live row (is_obsolete 'n') carrying the new type.
        assertNotNull(query("select id from pub_termannotation where relationship_type_id = 5 and is_obsolete = 'n'"));
        r = get("/DisplayAnnotation?term_id=" + gene);
        // The old label must be gone, so the annotation is not shown twice.
        assertTrue(r.toString(), r.contains("located in") && r.contains("AT2") && !r.contains("involved in"));
        form[13] = "http://example.org/";
        // An absolute URL to another host in return_url is refused with an error on that field
        // instead of a redirect.
        assertTrue(post(path, form).contains("<b>return_url</b>"));
    }

    public void testUpdateCommunication() throws Exception
    {
        // query returns the only communication row, the one from setUp. Index 15 is the return_url
        // value that is replaced later.
        String[] form = {"dispatch", "communication", "pub_communication_id", query("select id from pub_communicationreference"),
                         "name", "talk 8", "author", "Jones", "communication", "said so", "is_obsolete", "n", "url", "",
                         "return_url", "/pub/DisplayReference?id=" + ref};
        // Without a login, the post is redirected before anything is changed.
        assertTrue(post("/Update", form).location.indexOf("/Login?") > 0);
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        // For a logged-in user the reference page offers the edit form for the communication.
        assertTrue(get("/DisplayReference?id=" + ref).contains("name=\"pub_communication_id\""));
        assertTrue(post("/Update", form).location.endsWith("/pub/DisplayReference?id=" + ref));
        assertNotNull(query("select id from pub_communicationreference where name = 'talk 8'"));
        Response r = get("/DisplayReference?id=" + ref);
        assertTrue(r.toString(), r.contains("talk 8") && r.contains("Jones") && r.contains("said so"));
        // The same host rule for return_url holds for communication updates.
        form[15] = "http://example.org/";
        assertTrue(post("/Update", form).contains("<b>return_url</b>"));
    }

    public void testAddUrlFromCommunicationUpdate() throws Exception
    {
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        // setUp does not keep the communication id, so it is read back through the reference's
        // table_id.
        String comm = query("select table_id from pub_reference where id = " + ref);
        String[] form = {"dispatch", "communication", "pub_communication_id", comm, "return_url", "/pub/DisplayReference?id=" + ref,
                         "name", "talk 7", "author", "Smith", "communication", "", "is_obsolete", "n", "url", "http://example.org/t7"};
        Response r = post("/Update", form);
        // (?s) lets .* cross line breaks, and the greedy leading .* makes the last matching href
        // win. The whole body is replaced by the path after "/pub". If nothing matches, replaceAll
        // returns the body unchanged and the get that follows fails the assertion.
        String link = r.body.replaceAll("(?s).*href=\\S*/pub(/Add\\?dispatch=url\\S*)>.*", "$1");
        // The add-url page is filled with the URL typed into the update form.
        assertTrue(r.toString(), get(link).contains("value=\"http://example.org/t7\""));
        String[] add = {"dispatch", "url", "add.url", "Add", "pub_communication_id", comm, "new_url", " "};
        // A new_url of a single space counts as missing, and no pub_url row is written.
        assertTrue(post("/Add", add).contains("<b>new_url</b>: required"));
        assertEquals("0", query("select count(*) from pub_url"));
        add[7] = "http://example.org/t7";
        // After the URL is stored, the redirect leads back to the communication's reference page.
        assertTrue(post("/Add", add).location.endsWith("/DisplayReference?id=" + ref));
        assertTrue(get("/DisplayReference?id=" + ref).contains("<a href=\"http://example.org/t7\">"));
    }

    public void testAddComment() throws Exception
    {
        // The ? and = inside return_url are percent-encoded (%3F, %3D) so they stay part of that
        // one parameter value and are not read as separate parameters.
        String path = "/AddComment?table_name=pub_termannotation&table_row_id=" + annotation + "&return_url=/pub/DisplayAnnotation%3Fterm_id%3D" + gene;
        // The comment form is shown without a login; only the post requires one.
        assertTrue(get(path).contains("<textarea name=\"comment\""));
        assertTrue(post(path, new String[] {"comment", "first"}).location.indexOf("/Login?") > 0);
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        assertTrue(post(path, new String[] {"comment", "seen twice"}).location.endsWith("/DisplayAnnotation?term_id=" + gene));
        // comment_type is optional; when it is given, the page expects it after the text in
        // parentheses.
        post(path, new String[] {"comment", "checked again", "comment_type", "note"});
        assertNotNull(query("select id from pub_comment where comment = 'checked again'"));
        Response r = get("/DisplayAnnotation?term_id=" + gene);
        assertTrue(r.toString(), r.contains("seen twice") && r.contains("checked again (note"));
    }

    /**
     * An empty comment is accepted and stored as an empty string. This differs from the blank
     * new_url, which is refused.
     */
    public void testEmptyCommentIsStored() throws Exception
    {
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        Response r = post("/AddComment", new String[] {"table_name", "pub_termannotation", "table_row_id", annotation,
            "return_url", "/pub/DisplayAnnotation?term_id=" + gene, "comment", ""});
        assertTrue(r.toString(), r.location.endsWith("/DisplayAnnotation?term_id=" + gene));
        // The stored value is looked up by the annotation's id as table_id.
        assertEquals("", query("select comment from pub_comment where table_id = " + annotation));
    }

    public void testAddTerm() throws Exception
    {
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        assertTrue(get("/Add?dispatch=term").contains("<option value=\"gene\">"));
        String[] form = {"name", "", "type", "proc", "definition", "", "add.term", "Add term"};
        // An empty name is refused; the count stays at the two terms from setUp.
        assertTrue(post("/Add?dispatch=term", form).contains("<b>name</b>: required"));
        assertEquals("2", query("select count(*) from pub_term"));
        form[1] = "root hair";
        Response r = post("/Add?dispatch=term", form);
        String id = query("select id from pub_term where name = 'root hair'");
        // On success the redirect goes to the generic term display, keyed by the new term's id.
        assertTrue(r.toString(), r.location.endsWith("/Display?acc=term:" + id));
    }
}
