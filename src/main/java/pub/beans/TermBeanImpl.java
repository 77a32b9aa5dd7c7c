/*
 * Presents one pub_term row as a TermBean: column values come from a map given at construction,
 * while hits, annotations, aliases, related terms, the gene and the root term are queried on
 * demand through the held connection. Flag columns such as is_obsolete and is_temporary default to
 * "n" when absent. Related objects become beans through BeanFactory, and each query here wraps
 * SQLException in a RuntimeException. getId parses the id column and feeds the related-term
 * queries, equals and toString, so a non-numeric id fails in all of them.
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
import pub.db.RelationshipTypeTable;
import pub.db.Term2TermTable;
import pub.db.TermTable;
import pub.utils.ListUtils;
import pub.utils.StringUtils;

/**
 * Implementation of a term of the pub_term database table.
 */
public class TermBeanImpl implements TermBean {

	/**
	 * Holds the column values copied in by the constructor; no method here writes to it
	 * afterwards.
	 */
	private Map attributes = new HashMap();

	/**
	 * Cache for getHits; null means not loaded yet, and it is filled on the first call and reused
	 * for the life of this bean.
	 */
	private List hitIds;

	/**
	 * Used by every lazy query and BeanFactory lookup below, so it must stay open for as long as
	 * the bean is read.
	 */
	private PubConnection conn;

	public TermBeanImpl(Map attributes, PubConnection conn) {
		this.attributes.putAll(attributes);
		this.conn =conn;
		hitIds = null;
	}

	/**
	 * Does nothing, so calling it on this bean leaves the database unchanged.
	 */
	public void store(PubConnection conn) {
	}

	// Methods for getting values of each column from the pub_term table
	// ====================================================================

	public String getTerm_id() {
		return (String) attributes.get("id");
	}

	public String getTermId() {
		return (String) attributes.get("id");
	}


	public boolean isHitable() {
		return ! this.isObsolete();
	}

	public String getPublicComment() {
		return (String) attributes.get("public_comment");
	}

	public String getExternal_id() {
		return (String) attributes.get("go_external_id");
	}

	public String getExternalId() {
		return getExternal_id();
	}

	public boolean isGoId() {
		String external_id = getExternalId();
		if (external_id == null) {
			return false;
		}
		// Case-insensitive prefix test: "go:123" and "GO:123" both return true, and a null
		// external id already returned false above.
		return external_id.toUpperCase().startsWith("GO:");
	}

	public String getName() {
		return (String) attributes.get("name");
	}

	public String getPubAccession() {
		return "term:" + getTermId();
	}

	public boolean isNull() {
		return false;
	}

	public String getType() {
		return (String) attributes.get("type");
	}

	public String getDate_entered() {
		return (String) attributes.get("date_entered");
	}

	public String getEntered_by() {
		// A missing entered_by comes back as "" rather than null.
		if (attributes.get("entered_by") == null) {
			return "";
		}
		return (String) attributes.get("entered_by");
	}

	public String getParentage() {
		return (String) attributes.get("parentage");
	}

	public String getDefinition() {
		return (String) attributes.get("definition");
	}

	public String getReference() {
		return (String) attributes.get("reference");
	}

	public String getPub_gene_id() {
		return (String) attributes.get("pub_gene_id");
	}

	public String getPubGeneId() {
		return getPub_gene_id();
	}
	

	public String getGene_tair_obj_id(){
		// For a term that is not a gene, getGeneBean yields a NullGeneBean, so the value comes
		// from that null object.
		return getGeneBean().getGene_tair_obj_id();
	}
	
	public String getGene_summary(){
		return getGeneBean().getSummary();
	}
	
	public String getIs_temp() {
		String is_temp = (String) attributes.get("is_temporary");
		if( is_temp == null  )
		{
			is_temp = "n";
		}
		// Only an exact lowercase "y" maps to "y"; "Y" gives "n" here although isTemporary treats
		// it as true.
		return (is_temp.equals("y") ? "y" : "n");
	}

	public boolean isObsolete()	{
		String is_obsolete = (String) attributes.get("is_obsolete");
		if (is_obsolete == null) {
			is_obsolete = "n";
		}
		// Case-insensitive, unlike getIs_obsolete, which answers "y" only for a lowercase "y".
		return is_obsolete.equalsIgnoreCase("y") ? true : false;
	}

	public boolean isTemporary() {
		String is_temporary = (String) attributes.get("is_temporary");
		if (is_temporary == null) {
			is_temporary = "n";
		}
		return is_temporary.equalsIgnoreCase("y") ? true : false;
	}

	public String getIs_obsolete() {
		String is_obsolete = (String) attributes.get("is_obsolete");
		if (is_obsolete == null) {
			is_obsolete = "n";
		}
		return is_obsolete.equals("y") ? "y" : "n";
	}
	public String getReplacedBy() {
		return (String) attributes.get("replaced_by");
	}

	public String getDate_updated() {
		return (String) attributes.get("date_updated");
	}

	public String getUpdated_by() {
		if (attributes.get("updated_by") == null) {
			return "";
		}
		return (String) attributes.get("updated_by");
	}

	public String getGene_name() {
		return getGeneBean().getName();
	}

	//	 Methods for manipulating links to other tables (Ids)
	// ====================================================================

	public List getHits()
	{	
		// Loaded once per bean, so hits added or obsoleted after the first call are not seen by
		// later calls on the same instance.
		if( hitIds == null )
		{
			hitIds = new SqlCommands().getHitIds();
		}	
		return hitIds;
	}
	
	public List getHitBeans(){		
		// Built from getValidHits, not from the cached getHits list, so hits whose is_valid is
		// outside the valid set are left out.
		List newHitIds = getValidHits();	
		List hitBeans = new ArrayList( );
		for( int i=0; i< newHitIds.size(); i++ ){
			String hitId = (String) newHitIds.get( i );
			hitBeans.add( BeanFactory.getHitBean( conn, hitId ) );
		}
		return hitBeans;
	}
	
	public List getValidHits()
	{				
		try
		{
			 // A hit counts as valid when is_valid is 'm', 'y' or null and the hit is not
			 // obsolete; any other is_valid value excludes it.
			 final String query = "SELECT pub_hit.id  from pub_hit , pub_term  where pub_hit.pub_term_id=pub_term.id  and ( pub_hit.is_valid in ('m', 'y') or  pub_hit.is_valid is null )  and pub_hit.is_obsolete = 'n'  and pub_term.id = ?";
			 PreparedStatement stmt = conn.prepareStatement( query );
			 try
			 {
			      stmt.setString(1, getTerm_id() );
			      ResultSet rs = stmt.executeQuery();
			      return ListUtils.selectcol( rs );
			 }
			 finally
			 {
			      stmt.close();
			 }			
		}
		catch( SQLException e )
		{
			throw new RuntimeException( e );
		}
	}
		
	public List getSubjectAnnotationBeans(){
		List ids = getActiveSubjectAnnotationIds();
		List beans = new ArrayList();
		for(int i=0; i< ids.size(); i++ ){
			// The id is turned into a String by concatenation, which works whatever element type
			// the selected column list holds.
			beans.add( BeanFactory.getAnnotationBean( conn, ""+ids.get( i ) ) );
		}
		return beans;
	}	
	
	public List getObjectAnnotationBeans(){
		List ids = getActiveObjectAnnotationIds();
		List beans = new ArrayList();
		for(int i=0; i< ids.size(); i++ ){
			beans.add( BeanFactory.getAnnotationBean( conn, ""+ids.get( i ) ) );
		}
		return beans;
	}
	

	public List getRelatedTermBeansAsSubject( final String relationship_type){
		return getRelatedTermBeansHelper( relationship_type, "subject" );
	}
	
	public List getRelatedTermBeansAsObject( final String relationship_type ){
		return getRelatedTermBeansHelper( relationship_type , "object" );
	}
	
	private String[] allTerm2TermRelationships(){
		return 
			(String[])
			( new RelationshipTypeTable(conn) ).getRelationships( "term2term" )
				.keySet().toArray( new String[0]);
	}
	public String getRelationshipTo(TermBean child ) {
		// Tries each term2term relationship type in the order the key set yields them and returns
		// the first one under which child appears among the terms this term points to as subject;
		// null when no type links them. Each type costs one query plus a BeanFactory lookup per
		// related term.
		String[] relationship_types = allTerm2TermRelationships();
		for (int i = 0; i < relationship_types.length; i++) {
			List childBeans = getRelatedTermBeansAsSubject(relationship_types[i]);
			for (int j = 0; j < childBeans.size(); j++) {
				// Matching goes through equals, which compares the numeric ids only.
				if ( ((TermBean) childBeans.get(j)).equals(child)) {
					return relationship_types[i];
				}
			}
		}
		return null;
	}


		
	private List getRelatedTermBeansHelper( final String relationship_type, final String role ){
		// Keeps the choice below to exactly two SQL shapes; any other role string throws before a
		// statement is prepared.
		if( !( role.equals("subject") || role.equals("object") ) ){
			throw new IllegalArgumentException("role must be either 'subject' or 'object'");
		}
		try{
			PreparedStatement stmt;
			// As object this term is term2_id and the query returns term1_id; as subject it is
			// term1_id and the query returns term2_id. The relationship type is matched on its
			// description text, not on its id.
			if ( role.equals("object")) {
				stmt = conn.prepareStatement( "select term2term.term1_id from pub_term_term term2term,  pub_relationshiptype relationship_type  where term2term.term2_id = ? and relationship_type.description = ? and term2term.relationship_type_id = relationship_type.id ");
			}	
			else {
				stmt = conn.prepareStatement( "select term2term.term2_id from pub_term_term term2term,  pub_relationshiptype relationship_type  where term2term.term1_id = ? and relationship_type.description = ? and term2term.relationship_type_id = relationship_type.id ");
			}			
			try{
				// Binds the parsed integer id, so a non-numeric id throws NumberFormatException
				// here, which the SQLException handler below does not catch.
				stmt.setInt( 1, getId() );
				stmt.setString( 2, relationship_type );
				ResultSet rs = stmt.executeQuery();
				List relatedBeans = new ArrayList();
				while( rs.next() ){
					relatedBeans.add( 
						BeanFactory.getTermBean( conn, rs.getString(1) ) 
					);
				}			
				return relatedBeans;
			}
			finally{
				stmt.close();
			}
		}
		catch( SQLException e ){
			throw new RuntimeException( e );
		}
	}
	
	public List getActiveSubjectAnnotationIds() {
		try {
			PreparedStatement stmt = 
			conn.prepareStatement( "SELECT id from pub_termannotation   WHERE subject_term_id = ?  and (is_obsolete !='y' or is_obsolete is null ) " );
			try{
				stmt.setString( 1, getTermId() );
				return ListUtils.selectcol(  stmt.executeQuery()  );
			}
			finally{
				stmt.close();
			}
		}
		catch( SQLException e ){
			throw new RuntimeException( e );
		}
	}
	
	public List getActiveObjectAnnotationIds() {
		try {
			PreparedStatement stmt = 
			conn.prepareStatement( "SELECT id from pub_termannotation   WHERE object_term_id = ?  and (is_obsolete !='y' or is_obsolete is null ) " );
			try{
				stmt.setString( 1, getTermId() );
				return ListUtils.selectcol(  stmt.executeQuery()  );
			}
			finally{
				stmt.close();
			}
		}
		catch( SQLException e ){
			throw new RuntimeException( e );
		}
	}
	
	public List getObsoleteAnnotationIds() {
		try {
			PreparedStatement stmt = 
			conn.prepareStatement( "SELECT id from pub_termannotation   WHERE subject_term_id = ?  and is_obsolete ='y' " );
			try{
				stmt.setString( 1, getTermId() );
				return ListUtils.selectcol(  stmt.executeQuery()  );
			}
			finally{
				stmt.close();
			}
		}
		catch( SQLException e ){
			throw new RuntimeException( e );
		}
	}
	
	public List getAliasIds()
	{					
		try
		{
			PreparedStatement stmt = 
			conn.prepareStatement( "SELECT id FROM pub_termalias  where pub_term_id = ? and is_obsolete='n'" );					
			try
			{
				stmt.setString(1 , getTerm_id() );
				ResultSet rs = stmt.executeQuery();
				return ListUtils.selectcol( rs );
			}
			finally
			{
				stmt.close();
			}
		}
		catch( SQLException e )
		{
			throw new RuntimeException( e );
		}
	}
	
	public List getAliasNames(){
		// Gene terms take their aliases from the gene bean rather than from pub_termalias.
		if( isGene() ){
			return getGeneBean().getAliasNames();
		}
		try
		{
			PreparedStatement stmt = 
			conn.prepareStatement( "select pub_termalias.alias from pub_termalias  where pub_termalias.pub_term_id = ?  and pub_termalias.is_obsolete='n'" );					
			try
			{
				stmt.setString(1 , getTermId() );

				ResultSet rs = stmt.executeQuery();
				return ListUtils.selectcol( rs );
			}
			finally
			{
				stmt.close();
			}
		}
		catch( SQLException e )
		{
			throw new RuntimeException( e );
		}
	}
	
	public List getAllNames(){
		List l = new ArrayList();
		l.addAll( getAliasNames() );  
		// Aliases come first and the term name last, with duplicates kept; aliases [a, b] and name
		// "c" give [a, b, c].
		l.add( getName() );
		return l;
	}
	
	public boolean isGene(){
		// Both conditions must hold: type "gene" in any letter case and a non-empty pub_gene_id;
		// either one alone gives false.
		return getType().equalsIgnoreCase( "gene" ) && StringUtils.isNotEmpty( this.getPub_gene_id() );
	}
	
	public GeneBean getGeneBean(){
		if( !isGene() )
		{
			return new NullGeneBean();
		}
		return BeanFactory.getGeneBean( conn, getPub_gene_id() );
	}
		
	public int getId(){
		// Integer.parseInt throws NumberFormatException when the id is null or non-numeric.
		return Integer.parseInt( getTermId() );
	}
	

	
	public String toString(){
		return getName() + " [" + getId() + "]";
	}
	
	public boolean equals( Object other ){
		return ((TermBean)other).getId() == this.getId();
	}
	
	public int hashCode(){
		// Two beans built from the same id string get the same hash.
		return getPubAccession().hashCode();
	}
		
	/**
	 * Looks up the root term from the ontology prefix of the external id;
	 * if none is found there, the term graph is searched for the root term.
	 */
	public TermBean getRootTerm(){
		TermBean rootTerm = getRootTermFromOntologyPrefix();
		if( !rootTerm.isNull() ){
			return rootTerm;
		}
		return getRootTermFromGraph();
		
		
	}
	
	private TermBean getRootTermFromOntologyPrefix(){
		TermTable termTable = new TermTable( conn ); 
		String ontologyName = StringUtils.parseAccessionGetType( getExternalId() );
				
		return termTable.getRootTermFromOntologyPrefix( ontologyName );
	}
		
	
	private TermBean getRootTermFromGraph(){
		Term2TermTable t2t = new Term2TermTable( conn );
		// findRootId starts from this term's id; the id it returns is turned into a bean through
		// BeanFactory.
		String rootTermId = t2t.findRootId( getTerm_id() );
		return BeanFactory.getTermBean( conn, rootTermId );
	}

	// ------------------------------------------------
	// private methods for getting Ids
	// ------------------------------------------------
	private class SqlCommands {

		/**
		 * Unlike getValidHits, this keeps hits of any validity and filters only on is_obsolete =
		 * 'n'.
		 */
		public List getHitIds() {
			return selectcol( "SELECT pub_hit.id from pub_hit, pub_term  WHERE pub_hit.pub_term_id = pub_term.id  AND pub_term.id = ? AND pub_hit.is_obsolete = 'n'" );
		}

		private List selectcol(String query){
			try{
				// The single parameter is bound from getId(), so each query passed in must have
				// exactly one placeholder taking an integer term id.
				PreparedStatement stmt = conn.prepareStatement( query );
				try{
					stmt.setInt( 1, getId() );
					 ResultSet rs = stmt.executeQuery();
					 return ListUtils.selectcol( rs );
				}
				finally{
					stmt.close();
				}
			}
			catch( SQLException e ){
				throw new RuntimeException( e );
			}
		}
	}

	

}
