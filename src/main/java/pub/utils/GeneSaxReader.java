/*
 * Streams gene XML through a pull parser and writes each gene_data element to the database as soon
 * as it closes. readGenes keeps the current gene's simple fields in a map, and its aliases, loci
 * and external keys in lists, collecting element text between start and end events. When gene_data
 * ends, storeGene adds the gene, its aliases, its loci with their links to the gene, and its
 * external keys, then records the new id. All writes use the one connection and user id given at
 * construction. A parse or SQL failure is rethrown unchecked, and genes stored before it are not
 * undone here.
 */
package pub.utils;

import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pub.db.GeneAliasTable;
import pub.db.GeneModelTypeTable;
import pub.db.GeneTable;
import pub.db.PubConnection;
import pub.db.command.AddGene;
import pub.db.command.AddLocus;
import pub.xml.SaxPullParser;

/**
 * Loads genes from XML into the database:
 * <pre>
 * &lt;pub_data&gt;&lt;gene_data&gt;
 *   &lt;name&gt;AG&lt;/name&gt; &lt;gene_model_type&gt;protein_coding&lt;/gene_model_type&gt; &lt;summary&gt;...&lt;/summary&gt;
 *   &lt;gene_alias&gt;&lt;alias_name&gt;AGAMOUS&lt;/alias_name&gt;&lt;alias_type&gt;full_name&lt;/alias_type&gt;&lt;/gene_alias&gt;
 *   &lt;gene_locus&gt;&lt;locus_name&gt;AT4G18960&lt;/locus_name&gt;&lt;/gene_locus&gt;
 *   &lt;external_key field="daughters" value="2"/&gt;
 * &lt;/gene_data&gt;&lt;/pub_data&gt;
 * </pre>
 * Each gene_data becomes a gene (with its term), its aliases, its loci (made when missing) and
 * its external keys, entered by the given user. Elements it does not know are skipped.
 */
public class GeneSaxReader
{
    private PubConnection conn;
    private String userId;
    /**
     * Grows across calls to readGenes, so one reader can load several documents and report all
     * their ids.
     */
    private List genesLoaded = new ArrayList();

    public GeneSaxReader(PubConnection conn, String userId)
    {
        this.conn = conn;
        this.userId = userId;
    }

    /** The ids of the genes loaded so far, in document order. */
    public List getGenesLoaded()
    {
        return Collections.unmodifiableList(genesLoaded);
    }

    /** Loads the genes of source; a parse failure is thrown unchecked. */
    public void readGenes(Reader source)
    {
        Iterator events;
        try {
            SaxPullParser parser = new SaxPullParser(XmlUtils.constructSaxParser());
            events = new SaxPullParser.EventsWithoutWhitespaceIterator(parser.parse(new InputSource(source)));
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        // gene is null outside a gene_data element, and end events are ignored while it is null.
        Map gene = null;
        List aliases = null, loci = null, keys = null;
        // These are not reset between gene_alias elements, so an alias lacking alias_type reuses
        // the previous alias's type.
        String aliasName = null, aliasType = null;
        StringBuffer text = new StringBuffer();
        while (events.hasNext()) {
            SaxPullParser.Event event = (SaxPullParser.Event) events.next();
            String type = event.getType();
            String name = event.getName();
            if (type.equals(SaxPullParser.Event.ERROR)) {
                throw new RuntimeException("cannot read gene XML: " + event.getText());
            } else if (type.equals(SaxPullParser.Event.START_ELEMENT)) {
                // Text is reset at every start tag and after every end tag, so a parent element's
                // text holds only what follows its last child.
                text.setLength(0);
                if (name.equals("gene_data")) {
                    gene = new HashMap();
                    aliases = new ArrayList();
                    loci = new ArrayList();
                    keys = new ArrayList();
                } else if (gene != null && name.equals("external_key")) {
                    // external_key carries its data in attributes; a missing field or value
                    // attribute gives null in that slot of the pair.
                    keys.add(new String[] { event.getAttributes().getValue("field"),
                                            event.getAttributes().getValue("value") });
                }
            } else if (type.equals(SaxPullParser.Event.CHARACTERS)) {
                text.append(event.getText());
            } else if (type.equals(SaxPullParser.Event.END_ELEMENT) && gene != null) {
                String value = text.toString().trim();
                text.setLength(0);
                // Any other element ending inside gene_data, such as gene_locus, is put into the
                // gene map by name, where storeGene reads only name, gene_model_type and summary.
                if (name.equals("alias_name")) aliasName = value;
                else if (name.equals("alias_type")) aliasType = value;
                else if (name.equals("gene_alias")) aliases.add(new String[] { aliasName, aliasType });
                else if (name.equals("locus_name")) loci.add(value);
                else if (name.equals("gene_data")) {
                    // Storing here, on the closing tag, means each gene is written before the next
                    // one is parsed.
                    genesLoaded.add(storeGene(gene, aliases, loci, keys));
                    gene = null;
                } else gene.put(name, value);
            }
        }
    }

    private String storeGene(Map gene, List aliases, List loci, List keys)
    {
        AddGene cmd = new AddGene(conn);
        cmd.setGeneName((String) gene.get("name"));
        cmd.setGeneModelTypeId(getGeneModelTypeId((String) gene.get("gene_model_type")));
        cmd.setSummary((String) gene.get("summary"));
        cmd.setUserId(userId);
        // execute returns the new gene's id as a String; the locus link below parses it as an int.
        String geneId = cmd.execute();

        GeneAliasTable aliasTable = new GeneAliasTable(conn);
        for (Iterator i = aliases.iterator(); i.hasNext(); ) {
            String[] alias = (String[]) i.next();
            aliasTable.addNewAlias(alias[0], alias[1], null, null, geneId, userId);
        }
        try {
            for (Iterator i = loci.iterator(); i.hasNext(); ) {
                // A new AddLocus runs for each locus name, and after execute getLocusId gives the
                // id to link the gene to.
                AddLocus addLocus = new AddLocus(conn);
                addLocus.setName((String) i.next());
                addLocus.setUserId(userId);
                addLocus.execute();
                // Gene, locus and user ids are parsed as ints here, so a userId that is not
                // numeric throws NumberFormatException.
                new GeneTable(conn).assignToLocus(Integer.parseInt(geneId),
                    Integer.parseInt(addLocus.getLocusId()), Integer.parseInt(userId));
            }
            for (Iterator i = keys.iterator(); i.hasNext(); ) addExternalKey(geneId, (String[]) i.next());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        LogFactory.getLogger(getClass()).debug("loaded gene " + gene.get("name") + " as " + geneId);
        return geneId;
    }

    /** The id of the gene model type, added when it is new; "" for none. */
    private String getGeneModelTypeId(String geneModelType)
    {
        // Looks the type up by name and adds it when absent, so later genes with the same type
        // reuse its id.
        if (StringUtils.isEmpty(geneModelType)) return "";
        GeneModelTypeTable table = new GeneModelTypeTable(conn);
        String id = table.getGeneModelTypeId(geneModelType);
        return (id != null) ? id : table.addGeneModelType(geneModelType);
    }

    private void addExternalKey(String geneId, String[] key) throws SQLException
    {
        // The table name is fixed to 'pub_gene', and each key becomes one row holding the gene id
        // and the field/value pair.
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_externalkey (table_name, table_id, field_name, field_value) values ('pub_gene', ?, ?, ?)");
        try {
            stmt.setString(1, geneId);
            stmt.setString(2, key[0]);
            stmt.setString(3, key[1]);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }
}
