package pub.db;

/** 
 * This exception is returned if a pubmed identifier is used more than once in the system in violation of a UNIQUE constraint.
 */
public class DuplicatedPubMedIdConstraintException extends DatabaseConstraintException
{
    private String pubmed_id;
    private String article_id;
    
    public DuplicatedPubMedIdConstraintException(final String pubmed_id, final String article_id)
    {
        // No reason string is given. The details travel as the two ids exposed through the
        // getters.
        super("/jsp/error/DuplicatedPubMedId.jsp", null);
        this.pubmed_id=pubmed_id; this.article_id=article_id;
    }
    
    public String getPubMedId() { return pubmed_id; }
    public String getArticleId() { return article_id; }
}
