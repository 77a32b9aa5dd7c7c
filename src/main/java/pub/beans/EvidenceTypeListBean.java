/*
 * Builds a list of every evidence type bean, in evidence_code order. getBeanHelper reads all type
 * ids and passes them to the three-argument constructor. That constructor fetches one
 * EvidenceTypeBean per id through BeanFactory and keeps a copy of the ids, so index i refers to
 * the same type in both lists. Accessors read either list by index.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

public class EvidenceTypeListBean extends SimpleBeanSubfactory
	implements BeanMakerI, PubBeanI
{

    private List evidence_types = new ArrayList();
    private List evidence_type_ids = new ArrayList();
    /**
     * Only used in the accession, for example EVIDENCETYPELIST:7 for id 7; it is the id passed to
     * getBeanHelper, not a row id.
     */
    private String id;

    public EvidenceTypeListBean() {
	super();
    }

    public EvidenceTypeListBean(PubConnection conn, List evidence_type_ids, String id) {
        this();
	this.id = id;
	for (int i=0; i<evidence_type_ids.size(); i++){
	    String evidence_type_id = (String) evidence_type_ids.get(i);
	    evidence_types.add(BeanFactory.getEvidenceTypeBean(conn, evidence_type_id));
	}

	// Copied so the caller cannot later shift the ids out of step with the beans.
	this.evidence_type_ids = new ArrayList(evidence_type_ids);
    }

    public Class getBeanClass() { return EvidenceTypeListBean.class; }

    //////////////////////////////////////////////////////////////
    // Helper Method
    //////////////////////////////////////////////////////////////

    protected PubBeanI getBeanHelper
	( PubConnection conn, String id)
    {
	String query = " SELECT id FROM pub_evidencetype  order by evidence_code";
	try
	{
	    PreparedStatement cursor = conn.prepareStatement( query );

	    try
	    {
		ResultSet rs = cursor.executeQuery();
		List ids = new ArrayList();

		while( rs.next() ){
		   ids.add(rs.getString(1));
		}


		return new EvidenceTypeListBean(conn, ids, id);
	    }
	    finally { cursor.close(); }
	}
	 catch (Exception e) {throw new RuntimeException(e);}
    }

    public void store( PubConnection conn) {
    }

    /////////////////////////////
    // PubBeanI method
    /////////////////////////////

    public String getName() { return getPubAccession(); }
    public String getPubAccession() { return "EVIDENCETYPELIST:" + id; }
    public boolean isNull() { return false; }

    /////////////////////////////////////////////////////////////
    // Basic Methods
    /////////////////////////////////////////////////////////////

    public String getEvidence_code(int i) { return ((EvidenceTypeBean) evidence_types.get(i)).getEvidence_code(); }
    public EvidenceTypeBean getEvidence_type_bean(int i) { return (EvidenceTypeBean) evidence_types.get(i); }
    /**
     * Concatenation makes a String; a null element yields the text null.
     */
    public String getEvidenceTypeId(int i) { return (evidence_type_ids.get(i))+""; }

    public int getTotalTypes() { return evidence_types.size(); }

    /**
     * Returns the live list; changes made by the caller alter this bean.
     */
    public List getEvidence_types() { return evidence_types; }


}
