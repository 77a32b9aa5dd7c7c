/*
 * Manages gene alias rows in pub_genealias, where each alias belongs to a gene id and rows are
 * flagged obsolete rather than deleted. Lookups return the ids of genes whose live aliases match a
 * name, either exactly or through a condition built by StringUtils.sqlQualify. Adding an alias
 * checks and tidies its fields, skips an identical live alias, inserts the row, and may then
 * record a hit linking the gene's term to an article. Migration copies each live alias of one gene
 * to another through addNewAlias and only afterwards obsoletes the old gene's aliases.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.utils.ArrayUtils;
import pub.utils.StringUtils;

public class GeneAliasTable extends GeneralDB
{
    public GeneAliasTable(PubConnection conn) 
    {
        super(conn, "pub_genealias","id");
    }  
    
    public int[] findGeneIdsWithAliasName(final String alias_name)
    {
        try {
            final String query = 
              "select pub_gene_id from pub_genealias "+
              " where alias=? and is_obsolete='n' ";
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, alias_name);
                ResultSet rs = stmt.executeQuery();
                // selectcol gives each pub_gene_id as a string, and each one is parsed to an int;
                // a non-numeric value would throw NumberFormatException, which is not caught here.
                String[] string_ids = ArrayUtils.selectcol(rs);
                int[] results = new int[string_ids.length];
                for (int i=0; i<results.length; i++) {
                    results[i] = Integer.parseInt(string_ids[i]);
                }
                return results;
            } finally {
                stmt.close();
            }
        } catch(SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    public int[] findGeneIdsWithAliasName(final String alias_name, final String method)
    {
        try {
            final String query = 
              "select pub_gene_id from pub_genealias "+
              " where alias "+StringUtils.sqlQualify(alias_name, method)+
              " and is_obsolete='n' ";
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                ResultSet rs = stmt.executeQuery();
                String[] string_ids = ArrayUtils.selectcol(rs);
                int[] results = new int[string_ids.length];
                for (int i=0; i<results.length; i++) {
                    results[i] = Integer.parseInt(string_ids[i]);
                } 
                return results;
            } finally {
                stmt.close();
            }
        } catch(SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    
     private boolean nullOrEmpty(String s)
    {
        // Whitespace-only strings count as empty, so "  " is handled like null.
        return s==null || s.trim().equals("");
    }
    
    
    // Migrates all aliases from gene_id to another gene indicated by the replacement id.  Used
    // to transfer the aliases in the gene being obsoleted to another gene.  Alias entries in the
    // pub_genealias table are not deleted, but set to 'obsolete'.
    public void migrateGeneAliasesToAnotherGene(int gene_id, int replaced_by, int updated_by)
    {
        try {
            PreparedStatement stmt_aliases = conn.prepareStatement(
                "select * from pub_genealias "+
                " where pub_gene_id = ? and is_obsolete='n'");
            try {
                stmt_aliases.setInt(1, gene_id);
                ResultSet aliases = stmt_aliases.executeQuery();
                
                while (aliases.next()) {
                    
                    // Ids become strings through ""+ because addNewAlias takes string ids. Each
                    // copy passes the same checks, so an alias the target gene already has is
                    // skipped, and a hit may be added for its reference.
                    this.addNewAlias(aliases.getString("original_alias"),   
                                     aliases.getString("alias_type"), 
                                     aliases.getString("tair_community_id"),
                                     aliases.getString("pub_reference_id"), 
                                     ""+replaced_by, 
                                     ""+updated_by);
                }
                // Runs after the loop, so the copies exist before the source rows are flagged; it
                // flags every alias row of gene_id, not only the ones copied.
                this.obsoleteAliasesToGene(gene_id,updated_by);
            } finally {
                stmt_aliases.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } 
    }

    // obsoletes aliases  
    public void obsoleteAliasesToGene(int gene_id, int updated_by)
    {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "update pub_genealias "+
                " set is_obsolete='y', updated_by=?, "+ 
                " date_updated=curdate() "+
                " where pub_gene_id=?");
            try {
                stmt.setInt(1,updated_by);
                stmt.setInt(2,gene_id);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch(SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    
    public void addNewAlias(String name, String type, 
                            String community,  String pub_reference,  
                            String pub_gene_id, String updated_by)
    {
        try {
            // Blank community or reference ids are passed on as null rather than as empty strings.
            if (nullOrEmpty(community)) community=null;
            if (nullOrEmpty(pub_reference)) pub_reference=null;
             
            // Required fields are checked after the optional ones are cleared; any blank one
            // aborts with an unchecked exception before a query runs.
            if (nullOrEmpty(name)) { throw new RuntimeException("name must be nonempty"); }
            if (nullOrEmpty(type)) { throw new RuntimeException("type must be nonempty"); }
            if (nullOrEmpty(pub_gene_id)) { throw new RuntimeException("pub_gene_id must be nonempty"); }
                       
            // If an identical live alias of the same type is already on this gene, the call
            // returns without inserting and without adding a hit.
            if (isAliasAlreadyAssociatedToGene(name, type, pub_gene_id)) return;
            
            String query = 
              "insert into pub_genealias"+
              "(original_alias,alias_type, alias, tair_community_id, pub_reference_id, is_obsolete, pub_gene_id, updated_by, date_updated) "+
              " values (?,?,?,?,?,'N',?, ?, CURDATE())";
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, name);
                stmt.setString(2, type);
                // Both forms of the name are stored: for example "abc1" is written as
                // original_alias "abc1" and alias "ABC1".
                stmt.setString(3, name.toUpperCase());
                stmt.setString(4, community);
                stmt.setString(5, pub_reference);
                stmt.setString(6, pub_gene_id);
                stmt.setString(7, updated_by);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // Runs only after the insert has succeeded and its statement is closed.
            addHitFromAlias(pub_gene_id, pub_reference, updated_by);
            
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } 
    }
    
    private void addHitFromAlias(String geneId, String pubReferenceId, String userId) throws SQLException
    {
        GeneTable geneTable = new GeneTable(conn); 
        HitTable hitTable = new HitTable(conn);
        PubReferenceTable pubRefTable = new PubReferenceTable(conn);
        
        // With no reference nothing is added, and a hit is recorded only when the reference points
        // at a row of pub_article.
        if (StringUtils.isNotEmpty(pubReferenceId)) {
            String tableName = pubRefTable.getTableName(pubReferenceId);
            if (tableName.equals("pub_article")){
                String articleId = pubRefTable.getTableId(pubReferenceId);
                String termId = geneTable.getTermIdUsingGeneId(geneId);
                // The gene id is turned into its term id, and the hit links that term to the
                // article id read from the reference.
                hitTable.addNewEntry(termId, articleId, userId);
            }   
        }  
    }
    
    // check if alias is already associated with pub_gene_id.  True if yes, false if no. 
    private boolean isAliasAlreadyAssociatedToGene(String alias, String type, String pub_gene_id)
        throws SQLException
    {
        String query = "select count(*) from pub_genealias where alias=? and alias_type = ? and pub_gene_id = ? and is_obsolete='n'";
        PreparedStatement stmt = conn.prepareStatement(query);
        
        try {
            stmt.setString(1, alias);
            stmt.setString(2, type);
            stmt.setString(3, pub_gene_id);
            ResultSet rs = stmt.executeQuery();
            // count(*) without grouping yields one row, so the answer is whether the count is
            // above 0.
            if (!rs.next()) return false;
            else return rs.getInt(1) > 0;
        }
        finally {
            stmt.close();
        }
    }
    
}
