package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.beans.BeanFactory;
import pub.beans.PubSourceBean;
import pub.utils.StringUtils;

/**
 * Table access for pub_sourcealias, keyed by "id"; every query goes through the shared connection
 * held by GeneralDB.
 */
public class PubSourceAliasTable extends GeneralDB {
    
    public PubSourceAliasTable(PubConnection conn) {
        super(conn,"pub_sourcealias","id");
    }

    // lookup the pubsource_id associated with the alias or accession number
    public String findPubSourceIdForAlias(String alias) {
        try{
            String query = "select pub_source_id from  pub_sourcealias  where alias=?  limit 1 ";
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1,alias);
                ResultSet rs = stmt.executeQuery();
                // An empty string, not null, means no alias matched, so callers must test for ""
                // rather than null.
                if(rs.next())
                    return rs.getString(1);
                else
                    return "";
            }
            finally{stmt.close();}
        }
        catch(SQLException e){throw new RuntimeException(e);}
    }

    public String lookup(String alias_name,String pub_source_id) {
        try{
            String query = "select id from  pub_sourcealias  where alias=? and pub_source_id =? limit 1 ";
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1,alias_name);
                // pub_source_id must be a decimal integer string; anything else, null included,
                // throws NumberFormatException before the query runs.
                stmt.setInt(2,Integer.parseInt(pub_source_id));
                ResultSet rs = stmt.executeQuery();
                // As with findPubSourceIdForAlias, a miss returns "" so alreadyAliasOfNewPubSource
                // can test it with StringUtils.isEmpty.
                if(rs.next())
                    return rs.getString(1);
                else
                    return "";
            }
            finally{stmt.close();}
        }
        catch(SQLException e){throw new RuntimeException(e);}
    }

    /**
     * Rethrows the SQLException from GeneralDB.addEntry unchecked, so the insert can be used
     * without a throws clause.
     */
    public String addEntry(Map map){
        try{
            return super.addEntry(map);
        }
        catch(SQLException e){throw new RuntimeException(e);}
    }

    /**
     * For all the aliases of the oldPubSource, we move the association to the newPubSource.
     * But if the alias is already associated with the newPubSource, we flag it obsolete.
     * We also make oldPubSource a new alias for newPubSource.
     *
     * The user doing the migration is recorded in updated_by.
     *
     * @param oldPubSourceId -- the pub-source id that is subsumed by the newPubSource
     * @param newPubSourceId -- the pub-source id picked to replace all of the old records.
     * */
    public void migrateAliasesOfPubSource(String oldPubSourceId,String newPubSourceId,String updatedBy) throws SQLException {
        // Only live aliases move; rows already flagged is_obsolete='y' stay pointing at the old
        // source.
        PreparedStatement stmt = conn.prepareStatement("select id, alias  from pub_sourcealias where pub_source_id = ? and is_obsolete='n'");
        try {
            stmt.setString(1,oldPubSourceId);

            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Checked row by row, so if the old source had the same alias twice, the first is
                // moved and the second then matches and is obsoleted.
                if(alreadyAliasOfNewPubSource(rs.getString("alias"),newPubSourceId)){
                    //Obsolete alias to newPubSourceId
                    obsoleteAlias(rs.getString("id"),updatedBy);
                }else {
                    //update alias to newPubSourceId and set updated_by field to display who did this.
                    updateAliasToNewPubSource(rs.getString("id"),newPubSourceId,updatedBy);
                }
            }
            //Add oldPubSource as alias for newPubSource
            addThisPubSourceAsAliasOfNewPubSource(oldPubSourceId,newPubSourceId,updatedBy);
        }
        finally{stmt.close();}
    }

    /**
     * If BeanFactory returns null for the old id, getName throws before anything is inserted.
     */
    private void addThisPubSourceAsAliasOfNewPubSource(String oldPubSourceId,String newPubSourceId,String updatedBy) throws SQLException {
        PubSourceBean pubsource = BeanFactory.getPubSourceBean(conn,oldPubSourceId);
        String old_pub_source_name = pubsource.getName();

        //need to check that old pub_source name isn't already an alias for the new pub source ,
        //(then we would get a unique constraint violation)
        if(!alreadyAliasOfNewPubSource(old_pub_source_name,newPubSourceId)){
            Map alias_entry = new HashMap();
            // The same date is stored in date_entered and date_updated.
            String curdate = getCurDate();
            alias_entry.put("alias",old_pub_source_name);
            alias_entry.put("pub_source_id",newPubSourceId);
            alias_entry.put("date_entered",curdate);
            alias_entry.put("updated_by",updatedBy);
            alias_entry.put("date_updated",curdate);
            addEntry(alias_entry);
        }
    }

    private boolean alreadyAliasOfNewPubSource(String alias, String pub_source_id) {
        String id = lookup(alias,pub_source_id);
        if(StringUtils.isEmpty(id))
            return false;
        else
            return true;
    }

    /** mark this alias as obsolete.
     *
     * @param aliasId -- id of the row in pub_sourcealias table. note: NOT the numeric code of the alias!
     * @param updatedBy -- name of the user doing the update
     */
    private void obsoleteAlias(String aliasId, String updatedBy) throws SQLException {
        // Keeps the row but hides it from migrateAliasesOfPubSource, which selects only
        // is_obsolete='n'.
        PreparedStatement stmt = conn.prepareStatement("update pub_sourcealias set is_obsolete='y', date_updated=curdate(), updated_by=?  where id = ?");
        try {
            stmt.setString(1, updatedBy);
            stmt.setString(2, aliasId);
            stmt.executeUpdate();
        }
        finally{stmt.close();}
    }

    private void updateAliasToNewPubSource(String alias_id, String newPubSourceId,String updatedBy) throws SQLException {
        // Re-points the row itself, so its id stays the same and references to it still hold.
        updateThisField(alias_id,"pub_source_id",newPubSourceId, updatedBy);
    }
}
