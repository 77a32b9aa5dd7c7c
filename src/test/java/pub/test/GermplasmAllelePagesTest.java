/*
 * Checks the germplasm and allele pages by setting up rows directly, then reading the HTML through
 * /Display and writing through /Add and /Update. germplasm and link insert through the database
 * classes, and SampleData.addAllele supplies the alleles. Each write test first posts without a
 * login to see the redirect to /Login. It then logs in an editor and reuses one form array,
 * changing single values by index to turn a valid post into a failing one and checking that
 * nothing was written.
 */
package pub.test;

import java.util.HashMap;
import java.util.Map;

import pub.db.AlleleGermplasmLinkingTable;
import pub.db.command.AddGermplasm;

/**
 * The germplasm and allele pages (/Display), the add-germplasm form (/Add) and the germplasm and
 * allele updates (/Update), as a browser uses them.
 */
public class GermplasmAllelePagesTest extends WebTestCase
{
    /**
     * Adds a germplasm owned by user "1" and returns the id that the command holds after execute.
     */
    private String germplasm(String name)
    {
        AddGermplasm cmd = new AddGermplasm(conn);
        cmd.setName(name);
        cmd.setUserId("1");
        cmd.execute();
        return cmd.getPubGermplasmId();
    }

    /**
     * Stores an allele–germplasm link with genotype homozygous, passed as a map keyed by the two
     * ids and the genotype.
     */
    private void link(String allele, String germplasm) throws Exception
    {
        Map link = new HashMap();
        link.put("pub_allele_id", allele);
        link.put("pub_germplasm_id", germplasm);
        link.put("genotype", "homozygous");
        new AlleleGermplasmLinkingTable(conn).addEntry(link);
    }

    public void testPagesShowRecordsAndNullState() throws Exception
    {
        String g = germplasm("col-1"), a = SampleData.addAllele(conn, "abc1-1");
        link(a, g);
        Response r = get("/Display?acc=germplasm:" + g);
        // A visitor who has not logged in sees the allele link and the genotype, but no /Update
        // form.
        assertTrue(r.toString(), r.contains("col-1") && r.contains("key=" + a + "\">abc1-1</a>")
                   && r.contains("homozygous") && !r.contains("/Update"));
        r = get("/Display?type=allele&key=" + a);
        assertTrue(r.toString(), r.contains("abc1-1") && r.contains("acc=germplasm:" + g + "\">col-1</a>"));
        assertTrue(get("/Display?acc=germplasm:999").contains("no germplasm with id 999"));
        assertTrue(get("/Display?type=allele&key=999").contains("no allele with id 999"));
        // An allele display without a key reports a missing or bad parameter.
        assertTrue(get("/Display?type=allele").contains("Missing or bad parameter"));
    }

    public void testAddGermplasm() throws Exception
    {
        // While logged out, the form page asks the user to log in instead of showing the form.
        assertTrue(get("/Add?dispatch=germplasm").contains("log in"));
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        assertTrue(get("/Add?dispatch=germplasm").contains("name=\"add.germplasm\""));
        Response r = post("/Add", new String[] {"dispatch", "germplasm", "add.germplasm", "Add",
            "name", "ler-1", "description", "line 0", "species_variant_id", "217"});
        assertEquals(r.toString(), 302, r.status);
        // Takes the part of the redirect from /Display on, so the get goes to the new record's
        // page.
        r = get(r.location.substring(r.location.indexOf("/Display")));
        assertTrue(r.toString(), r.contains("ler-1") && r.contains("line 0") && r.contains("LANDSBERG"));
        // A name of one space counts as empty; the count of 1 afterward shows it was not stored.
        r = post("/Add", new String[] {"dispatch", "germplasm", "add.germplasm", "Add", "name", " "});
        assertTrue(r.toString(), r.contains("<b>name</b>: required"));
        assertEquals("1", query("select count(*) from pub_germplasm"));
    }

    public void testUpdateGermplasm() throws Exception
    {
        String g = germplasm("col-1"), a = SampleData.addAllele(conn, "abc1-1");
        addUser("ed", "pw", true);
        // Index 3 is return_url, 9 the description and 11 the allele name; the assignments below
        // change these.
        String[] form = {"dispatch", "germplasm", "return_url", "/pub/Display?acc=germplasm:" + g, "id", g,
            "name", "col-1", "description", "changed", "addAllele_name", "abc1-1", "addAllele_genotype", "unknown"};
        assertTrue(post("/Update", form).location.indexOf("/Login?return_url=") > 0);
        assertTrue(login("ed", "pw"));
        assertTrue(get("/Display?acc=germplasm:" + g).contains("name=\"addAllele_name\""));
        assertEquals(302, post("/Update", form).status);
        Response r = get("/Display?acc=germplasm:" + g);
        assertTrue(r.toString(), r.contains("value=\"changed\"") && r.contains("key=" + a + "\">abc1-1</a>"));
        // Description "unwritten" together with an unknown allele: the update fails as a whole and
        // the stored description stays "changed".
        form[9] = "unwritten";
        form[11] = "no-such-allele";
        assertTrue(post("/Update", form).contains("no-such-allele</b>: </font> is not existing"));
        assertEquals("changed", query("select description from pub_germplasm where id = " + g));
        // An external return_url with an empty allele name, so the only error left is return_url.
        form[3] = "http://example.org/";
        form[11] = "";
        assertTrue(post("/Update", form).contains("<b>return_url</b>"));
    }

    public void testAddAlleleFromGermplasmUpdate() throws Exception
    {
        String g = germplasm("col-1");
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
        // Naming an allele that does not exist yet makes the update answer with a page that links
        // to the add-allele form.
        String[] form = {"dispatch", "germplasm", "return_url", "/pub/Display?acc=germplasm:" + g, "id", g,
            "fromAccession", "germplasm:" + g, "addAllele_name", "abc1-9", "addAllele_genotype", "heterozygous"};
        Response r = post("/Update", form);
        // Cuts the single-quoted href after /pub out of the body and turns &amp; back into &,
        // giving a path such as /Add?dispatch=allele&... that get can request.
        String link = r.body.replaceAll("(?s).*href='[^']*/pub(/Add\\?dispatch=allele[^']*)'.*", "$1").replaceAll("&amp;", "&");
        assertTrue(r.toString(), get(link).contains("value=\"abc1-9\""));
        // Index 7 holds the allele name: empty at first, then abc1-9.
        String[] add = {"dispatch", "allele", "add.allele", "Add", "fromAccession", "germplasm:" + g, "name", "", "type", "deletion"};
        assertTrue(post("/Add", add).contains("name can not be empty"));
        // The rejected add wrote no allele.
        assertEquals("0", query("select count(*) from pub_allele"));
        add[7] = "abc1-9";
        // With fromAccession set, the add redirects back to the germplasm page, which then links
        // the allele with the genotype given in the update form, heterozygous.
        assertTrue(post("/Add", add).location.endsWith("/Display?acc=germplasm:" + g));
        r = get("/Display?acc=germplasm:" + g);
        assertTrue(r.toString(), r.contains(">abc1-9</a>") && r.contains("<option value=\"heterozygous\" selected>"));
    }

    public void testUpdateAllele() throws Exception
    {
        String a = SampleData.addAllele(conn, "abc1-1"), g2 = germplasm("ws-2");
        addUser("ed", "pw", true);
        // Index 3 is return_url and 7 the name; the update renames the allele and links germplasm
        // ws-2 as heterozygous.
        String[] form = {"dispatch", "allele", "return_url", "/pub/Display?type=allele&key=" + a,
            "pub_allele_id", a, "name", "abc1-2", "type", "deletion", "description", "renamed",
            "addGermplasm_id", g2, "addGermplasm_genotype", "heterozygous"};
        assertTrue(post("/Update", form).location.indexOf("/Login?return_url=") > 0);
        assertTrue(login("ed", "pw"));
        assertTrue(get("/Display?type=allele&key=" + a).contains("name=\"pub_allele_id\""));
        assertEquals(302, post("/Update", form).status);
        Response r = get("/Display?type=allele&key=" + a);
        assertTrue(r.toString(), r.contains("value=\"abc1-2\"") && r.contains("value=\"renamed\"")
                   && r.contains("acc=germplasm:" + g2 + "\">ws-2</a>"));
        form[7] = "";
        assertTrue(post("/Update", form).contains("name can not be empty"));
        // The empty-name post left the name from the previous update in place.
        assertEquals("abc1-2", query("select name from pub_allele where id = " + a));
        form[3] = "http://example.org/";
        form[7] = "abc1-3";
        assertTrue(post("/Update", form).contains("<b>return_url</b>"));
    }
}
