package pub.beans;

import java.sql.SQLException;
import java.util.Map;

import pub.db.CommentTable;
import pub.db.HitTable;
import pub.db.PubConnection;
import pub.db.command.AddHit;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * Hit bean that records pending edits and writes them in store(): term or article changes insert a
 * new record, validity changes update the current one.
 */
public class StorableHitBeanImpl extends HitBeanImpl 
{	
	/**
	 * Set by setTermId or setArticleId; it takes precedence over isDirty in store(), so a validity
	 * change made alongside travels in the inserted record.
	 */
	private boolean shouldInsert;
	
	private boolean isDirty = false;
	
	/**
	 * User id of the most recent setter call; store() without any setter call passes null here.
	 */
	private String updatedBy;
	
	public StorableHitBeanImpl(Map attributes, PubConnection conn) {
		super(attributes, conn);	
	}	

	
	public void store( PubConnection conn )
	{
		org.apache.log4j.Logger out = LogFactory.getLogger( this.getClass() );			
		out.debug( "Storing hitBean." );
		
		final String newId;
		// The new record is inserted first so the comments have a target before the old record is
		// obsoleted.
		if (shouldInsert) 
		{
			newId = insertNewHitRecord(conn);
			// if a new hit was added, move the comments to it,
			// then obsolete the old record
			if (!newId.equals(getId())) 
			{	    
				moveCommentsOver(conn, newId);
			} 
			obsoleteOldRecord(conn, updatedBy);
		}
		else if( isDirty ) 
		{	
			applyMutations(conn);
		}		  	    
		shouldInsert = false;
		isDirty = false;
	}

	private void obsoleteOldRecord(PubConnection conn, String userId ) 
	{	
		HitTable hit = new HitTable( conn );
		hit.obsoleteHit( getId(), userId );	
	}
	
		
	private void applyMutations(PubConnection conn) 
	{
		try 
		{
			HitTable hit = new HitTable( conn );
			// Only the validity is written; other attribute changes made on this bean are not
			// stored on this path.
			hit.validateHit( getId(), getIs_valid(), updatedBy );
		}
		catch( SQLException e )
		{
			throw new RuntimeException( e );
		}
	}
	
	private String insertNewHitRecord( PubConnection conn ) 
	{
		 AddHit add = new AddHit( conn );
	     add.setTermId( getTerm_id() );
	     add.setArticleId( getArticle_id() );
	     add.setUserId( updatedBy );
	     add.setMatchNumber( getMatch_nr() );
	     add.setInTitle( StringUtils.isTrue( getIn_title() ) );
	     add.setInAbstract( StringUtils.isTrue( getIn_abstract() ) );
	     add.setIsValid( getIs_valid() );
	     add.setRelationshipTypeId( getRelationshipTypeId() );
	     add.setValidatedBy( getValidated_by() );
	     // initialize() must run after every setter and before execute().
	     add.initialize();
	     add.execute();
	     return add.getHitId();
		
	}
	
	/**
	 * Changes the term and marks the hit to be stored as a new record.
	 */
	public void setTermId(String termId, UserBean updatedBy ) 
	{
		org.apache.log4j.Logger out = LogFactory.getLogger(this.getClass());
		out.debug( "term id set to " + termId );
		super.setTermId( termId, updatedBy );
		// Passing a null updatedBy throws here, after the superclass has already changed the term.
		this.updatedBy = updatedBy.getUser_id();
		shouldInsert = true;
	}

	
	/**
	 * Changes the article and marks the hit to be stored as a new record.
	 */
	public void setArticleId(String articleId, UserBean updatedBy )
	{	
		super.setArticleId( articleId, updatedBy );
		this.updatedBy = updatedBy.getUser_id();
		shouldInsert = true;
	}

	/**
	 * Changes the validity and marks the hit dirty so that store() updates it.
	 */
	public void setIsValid(String valid, UserBean updatedBy )
	{
		super.setIsValid( valid, updatedBy );
		this.updatedBy = updatedBy.getUser_id();
		isDirty = true;
	}


	
	/**
	 * Moves the comments of this hit over to the newly inserted hit.
	 */
	private void moveCommentsOver( PubConnection conn, String newId )
	{
		 CommentTable commentTable = new CommentTable( conn );
	     commentTable.migrateComments("hit", this.getId(), "hit", newId, 
	    		 BeanFactory.getUserBean (conn, updatedBy) );
	}
	
}
