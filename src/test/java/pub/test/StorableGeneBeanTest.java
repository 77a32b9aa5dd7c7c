/*
 * Creates a gene with the AddGene command, renames it through GeneBean.store, and checks the name
 * from three places: the gene bean, its term bean and the pub_object row joined to pub_gene.
 * addGene returns the new id as a string, which the rename test uses both as a bean key and inside
 * SQL.
 */
package pub.test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.db.GeneTable;
import pub.db.command.AddGene;
import pub.utils.LogFactory;
import pub.utils.Logger;

public class StorableGeneBeanTest extends DatabaseTestCase {
    private static Logger logger = LogFactory.getLogger(StorableGeneBeanTest.class);

    private String addGene() { 
        AddGene cmd = new AddGene(conn);
        cmd.setGeneName("jdoe");
        cmd.setUserId("1");
        String newGeneId = cmd.execute();
        assertTrue(pub.utils.StringUtils.isNotEmpty(newGeneId));        
        GeneTable table = new GeneTable(conn);
        // GeneTable returns the id as a number, so it is prefixed with an empty string before
        // being compared with the string id from execute.
        assertEquals(newGeneId, "" + table.getGeneIdFromName("jdoe"));
        return newGeneId;
    }


    public void testRenamingGene() throws Exception { 
        String geneId = addGene();
        GeneBean geneBean = BeanFactory.getGeneBean(conn, geneId);
        assertEquals("jdoe", geneBean.getName());
        assertEquals("jdoe", geneBean.getTermBean().getName());
        assertEquals("jdoe", lookupThroughPubObject(geneId));
        
        // The rename is written with store(conn) before the three checks below, and the last of
        // those reads the database directly.
        geneBean.setName("robin",
                         BeanFactory.getUserBean(conn, "1"));
        geneBean.store(conn);

        assertEquals("robin", geneBean.getName());
        assertEquals("robin", geneBean.getTermBean().getName());
        assertEquals("robin", lookupThroughPubObject(geneId));
    }


    private String lookupThroughPubObject(String geneId) throws SQLException { 
        Statement stmt = this.conn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(
                "select pub_object.name from pub_gene, pub_object where pub_gene.pub_object_id = pub_object.id" +
                " and pub_gene.id = " + geneId);
            logger.debug(geneId);
            // Returns the name from the first matching row, or null when the gene id has no
            // pub_gene row.
            if (rs.next()) {
                logger.debug("returning name: " + rs.getString(1));
                return rs.getString(1);
            }
            return null;
        }
        finally {
            stmt.close();
        }
    }

}
