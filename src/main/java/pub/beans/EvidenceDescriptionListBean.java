/*
 * Gathers every non-obsolete evidence description into one list bean, together with all evidence
 * type ids and, per type, the names of that type's non-obsolete descriptions. getBeanHelper reads
 * the description ids sorted by description and passes them to the three-argument constructor.
 * That constructor fetches one description bean per id through BeanFactory and then runs two more
 * query passes: initEvidenceCodes fills the type id list, and initEvidenceCodeDescriptions uses
 * that list to build a map from numeric type id to description names. Accessors read these
 * collections by index or by type id.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.db.PubConnection;

public class EvidenceDescriptionListBean extends SimpleBeanSubfactory
	implements BeanMakerI, PubBeanI
{

    /**
     * Kept parallel to evidence_description_ids: element i is the bean looked up for id i.
     */
    private List evidence_descriptions;
    private List evidence_description_ids = new ArrayList();
    /**
     * Type ids as Strings, in evidence_code order; this list must be filled before
     * evidence_type_descriptions is built.
     */
    private List evidence_types;
    /**
     * Maps an Integer type id to an ArrayList of description strings; every type in evidence_types
     * gets an entry, which is empty when the type has no non-obsolete descriptions.
     */
    private Map evidence_type_descriptions;
    /**
     * Not a row id: it is the value passed to getBeanHelper, and it only appears in the accession
     * and name.
     */
    private String id;

    public EvidenceDescriptionListBean() {
	super();
	evidence_descriptions = new ArrayList();
	evidence_types = new ArrayList();
	evidence_type_descriptions=new HashMap();
    }

    public EvidenceDescriptionListBean(PubConnection conn, List evidence_description_ids, String id) {
        this();
	this.id = id;

	// One BeanFactory lookup per id, so a list of n ids costs n lookups plus the type queries
	// below.
	for (int i=0; i<evidence_description_ids.size(); i++){
	    String evidence_description_id = (String) evidence_description_ids.get(i);
	    evidence_descriptions.add(BeanFactory.getEvidenceDescriptionBean(conn, evidence_description_id));
	  }

	// A copy, so later changes to the caller's list cannot shift the id indexes away from the bean
	// indexes.
	this.evidence_description_ids = new ArrayList(evidence_description_ids);
	// Order matters: initEvidenceCodeDescriptions iterates evidence_types, so running it first
	// would leave the map empty.
	initEvidenceCodes(conn);
	initEvidenceCodeDescriptions(conn);
    }

    public Class getBeanClass() { return EvidenceDescriptionListBean.class; }

    //////////////////////////////////////////////////////////////
    // Helper Method
    //////////////////////////////////////////////////////////////

    protected PubBeanI getBeanHelper
	( PubConnection conn, String id)
    {
	String query = " SELECT id FROM pub_evidencedescription  where is_obsolete='n' order by description ";
	ArrayList ids = new ArrayList();


	try
	{
	    PreparedStatement cursor = conn.prepareStatement( query );

	    try
	    {
		ResultSet rs = cursor.executeQuery();

		while( rs.next() ){
		  ids.add(rs.getString(1));
		}

		// The id parameter plays no part in the query; it is only carried into the new bean for
		// its accession.
		return new EvidenceDescriptionListBean(conn, ids, id);
	    }
	    finally { cursor.close(); }
	}
	catch (SQLException e) {throw new RuntimeException(e);}
    }

    public void initEvidenceCodes(PubConnection conn){
	   // Results are appended to evidence_types, so calling this twice on one bean lists every
	   // type id twice.
	   String query = "select distinct id from pub_evidencetype  order by evidence_code";
	   try{
		PreparedStatement cursor = conn.prepareStatement( query );

		try{
			ResultSet rs = cursor.executeQuery();

			while(rs.next()){
				evidence_types.add(rs.getString(1));
			}
		} finally {cursor.close();}
  	    } catch(Exception e) {throw new RuntimeException(e);}

    }

     public void initEvidenceCodeDescriptions(PubConnection conn){
	

	for(int i=0; i<evidence_types.size(); i++){

	ArrayList descriptions= new ArrayList();

	// Type ids must parse as integers: an id of "3" becomes key 3, while a non-numeric id throws
	// NumberFormatException here, outside the try, so it is not wrapped.
	int type = (Integer.valueOf((String) evidence_types.get(i))).intValue();

	String query = "select description from pub_evidencedescription  where evidence_type_id = ? and is_obsolete='n' order by description";
	   try{
		    PreparedStatement cursor = conn.prepareStatement( query );

		    try{
			    cursor.setInt(1, type);
			    ResultSet rs = cursor.executeQuery();

			    while(rs.next()){
				    descriptions.add(rs.getString(1));
			    }

		     } finally {cursor.close();}
  	    } catch(Exception e) {throw new RuntimeException(e);}
	// The entry is stored even when the query returned nothing, so a known type maps to an empty
	// list rather than null.
	evidence_type_descriptions.put(new Integer(type), descriptions);
      }

    }

    public void store( PubConnection conn) {
    }

    /////////////////////////////
    // PubBeanI method
    /////////////////////////////

    public String getEvidence_description(int i) { return ((EvidenceDescriptionBean) evidence_descriptions.get(i)).getEvidence_description(); }
    /**
     * Concatenation turns the element into a String; a null element becomes the text null.
     */
    public String getEvidenceDescriptionId(int i) { return (evidence_description_ids.get(i))+""; }
    public String getName() { return getPubAccession(); }
    /**
     * With id 7 this gives EVIDENCEDESCRIPTIONLIST:7.
     */
    public String getPubAccession() { return "EVIDENCEDESCRIPTIONLIST:" + id; }
    public boolean isNull() { return false; }

    /////////////////////////////////////////////////////////////
    // Basic Methods
    /////////////////////////////////////////////////////////////

    public EvidenceDescriptionBean getEvidence_description_bean(int i) { return (EvidenceDescriptionBean) evidence_descriptions.get(i); }

    public int getTotalDescriptions() { return evidence_descriptions.size(); }
    public int getTotalEvidenceTypes() { return evidence_types.size(); }

    /**
     * Returns the live list, so changes made by the caller alter this bean.
     */
    public List getEvidence_descriptions() { return evidence_descriptions; }
    public List getEvidence_types() { return evidence_types; }
    /**
     * Looks up by boxed int; a type id with no entry, such as one not read by initEvidenceCodes,
     * returns null.
     */
    public List getEvidence_descriptions(int type_id) { return (ArrayList) evidence_type_descriptions.get(new Integer(type_id)); }

}
