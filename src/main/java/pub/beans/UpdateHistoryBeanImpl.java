/*
 * Builds one update-history record from the current row of a ResultSet, copying plain columns into
 * fields and turning the two pub object ids into accessions at construction. The subject, the
 * affected object and the updating user are then resolved through BeanFactory each time their
 * getters are called.
 */
package pub.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.AccessionToTableId;
import pub.db.PubConnection;
import pub.db.PubObjectTable;

class UpdateHistoryBeanImpl implements UpdateHistoryBean{

	private PubConnection conn;
	private String type;
	private String comment;
	private String id;
	private String subjectAcc;
	private String affectedAcc;
	private String previousData;
	private String updatedBy;
	private String dateUpdated;
	
	/**
	 * rs must already be positioned on a row; the constructor reads it but does not advance it.
	 */
	UpdateHistoryBeanImpl( PubConnection conn, ResultSet rs ) 
	throws SQLException
	{
		id 			= rs.getString("id");
		type 		= rs.getString("type");
		comment 	= rs.getString("comment");
		previousData= rs.getString("previous_data");
		dateUpdated = rs.getString("date_updated");
		updatedBy 	= rs.getString("updated_by");			
		this.conn 	= conn;
		initializeAccessions( conn, rs );
	}
	
	/**
	 * Each pub object id column is looked up twice through PubObjectTable, once for its table name
	 * and once for its table id, and the translator joins each name and id pair into an accession.
	 * All of this runs during construction.
	 */
	private void initializeAccessions( PubConnection conn, ResultSet rs ) 
	throws SQLException
	{
		AccessionToTableId translator = AccessionToTableId.getTranslator();
		PubObjectTable pubObjectTable = new PubObjectTable( conn );
		String tableName = 
		pubObjectTable.getTableName( rs.getString("pub_object_id") );
		String tableId = 
		pubObjectTable.getTableId( rs.getString("pub_object_id") );
		String affectedTableName = 
		pubObjectTable.getTableName( rs.getString("affected_pub_object_id") );
		String affectedTableId = 
		pubObjectTable.getTableId( rs.getString("affected_pub_object_id") );
		subjectAcc 		= translator.accessionFromTableNameAndId
							( tableName, tableId );
		affectedAcc 	= translator.accessionFromTableNameAndId
							( affectedTableName, affectedTableId ) ; 
	}
	
	// --------------------------------
	// pubbeanI methods
	// --------------------------------
	public boolean isNull(){ return false; }
	public void store(PubConnection conn){}
	public String getName(){ return getPubAccession(); }		
	public String getPubAccession(){ return "UPDATEHISTORY:"+id; }


	public PubBeanI getSubjectBean()
	{
		// Nothing is cached: each call does a fresh BeanFactory lookup from the stored accession.
		return BeanFactory.getBean(conn, subjectAcc);
	}
	public PubBeanI getAffectedBean(){
	    return BeanFactory.getBean(conn, affectedAcc);
	}
	public String getType(){ return type; }
	public String getComment(){ return comment; }
	public String getPreviousData(){ return previousData; }
	public String getDateUpdated(){ return dateUpdated; }			

	
	/**
	 * Always the empty string; no column is read for it.
	 */
	public String getDateLastSynchronized(){ return ""; }
	public UserBean getUpdatedBy(){
		return BeanFactory.getUserBean( conn, updatedBy );
	}

}
