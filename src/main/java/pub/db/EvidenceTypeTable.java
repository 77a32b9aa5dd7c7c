package pub.db;

import java.sql.SQLException;

/**
 * Manages database access to the pub_evidencetype table
 * Code and id lookups are cached in memory.  
 */
public class EvidenceTypeTable
{                               
    private GeneralDB db;
    private CachedLookupTable idToCode;
    private CachedLookupTable codeToId; 
     
    /**
     * Load the cached id/code lookups for the table. 
     */
    public EvidenceTypeTable(PubConnection conn)
    {
        //general db is used for id validation purposes
        db = new GeneralDB(conn, "pub_evidencetype","id");
        try {
            // Both lookups are loaded once at construction, so rows added later are not seen by
            // this instance. The two queries swap column order to map in opposite directions.
            idToCode = new CachedLookupTable(conn,
                "select id, evidence_code from pub_evidencetype");
            codeToId = new CachedLookupTable(conn,
                "select evidence_code, id from pub_evidencetype");
        } catch(SQLException e) {
        	// A failure to load either lookup aborts construction with a RollbackException.
        	throw new RollbackException(e);
        }
    }
    
    /**
     * Get the code corresponding to the input id.
     */
    public String lookupEvidenceCodeWithId(String id) { return idToCode.get(id); }
    
    /**
     * Get the id corresponding to the input code.
     */
    public String lookupEvidenceIdWithCode(String code) { return codeToId.get(code); }
     
    /**
     * Return true iff the id field is valid primary key 
     */
    public boolean isValidId(String id)
    {
        // Validation goes through GeneralDB, not through the cached lookups.
        return db.isValidId(id);
    }
}
