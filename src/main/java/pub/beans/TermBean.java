package pub.beans;

import java.util.List;

import pub.db.PubConnection;

/**
 * Interface for a term of the pub_term database table.
 */
public interface TermBean extends PubBeanI {

	/**
	 * Writes this object to the database.
	 */
	public void store(PubConnection conn);

	/**
	 * Returns an internal Id associated with this term (i.e., the Pub Id).
	 */
	public String getTermId();

	/**
	 * Returns an external Id associated with this term. This is the ID to be
	 * associated with this term when it is exported to external ontology
	 * files.
	 */
	public String getExternalId();

	/**
	 * Returns true if this Term object represents a term that is
	 * referenceable by a Gene Ontology ID.
	 * 
	 * @return true if the term is GoId'd
	 */
	public boolean isGoId();

	/**
	 * Returns true if this is a term for which we're gathering hits. Basically
	 * all non-obsolete terms are hitable.
	 * 
	 * @return true if terms can be hit for/have hits assigned to them.
	 */
	public boolean isHitable();

	public String getPublicComment();

	/**
	 * Returns the name representing the term. This is to be distinguished from
	 * any aliases that may be associated with it.
	 * 
	 * @return The name of the term
	 */
	public String getName();

	/**
	 * Returns a string representing the Pub Accession associated with this
	 * object, e.g. "term:2241"
	 */
	public String getPubAccession();

	/**
	 * Uses the external id prefix first and falls back to walking the term graph.
	 */
	public TermBean getRootTerm();

	public boolean isNull();

	public String getType();

	public String getDate_entered();

	public String getEntered_by();

	public String getParentage();

	public String getDefinition();

	public String getReference();


	public String getPub_gene_id();

	/**
	 * Gives the same value as getPub_gene_id(); getGene_tair_obj_id, getGene_summary and
	 * getGene_name come from the gene bean.
	 */
	public String getPubGeneId();
	
	public String getGene_tair_obj_id();

	public String getGene_summary();

	public String getIs_temp();

	public boolean isObsolete();

	public boolean isTemporary();

	public String getIs_obsolete();

	public String getReplacedBy();

	public String getDate_updated();

	public String getUpdated_by();

	public String getGene_name();

	/**
	 * getHits returns every non-obsolete hit id, while getValidHits also drops hits whose validity
	 * is not 'm', 'y' or null.
	 */
	public List getHits();
	public List getHitBeans();		
	public List getValidHits();
		
	public List getSubjectAnnotationBeans();
	public List getObjectAnnotationBeans();
		
	public List getRelatedTermBeansAsSubject( final String relationship_type);
	public List getRelatedTermBeansAsObject( final String relationship_type );
	public String getRelationshipTo( TermBean child );
	public List getActiveSubjectAnnotationIds();
	public List getActiveObjectAnnotationIds();
	public List getObsoleteAnnotationIds();	
	public List getAliasIds();			
	public List getAliasNames();
	public List getAllNames();

    public  boolean isGene();
	public GeneBean getGeneBean();
	
	/**
	 * The numeric form of getTermId(); it throws if the id is not an integer.
	 */
	public int getId();
}
