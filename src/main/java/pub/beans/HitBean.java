/*
 * Declares the view of a search hit, a match between a term and an article. It offers raw column
 * getters and derived getters that reach into the linked TermBean and ArticleBean. Its setters
 * change the term, the article or the validity flag, and each takes the user making the change.
 * id() gives the numeric form of the string returned by getId(). Listing equals here makes it part
 * of the contract that implementations define.
 */
package pub.beans;

import javax.servlet.http.HttpServletRequest;

import pub.db.PubConnection;

public interface HitBean extends PubBeanI {
    void store(PubConnection conn);
    public int id();
    public String getId();
    public String getPubAccession();
    public String getName();
    public boolean isNull();
    public String getHit_id() ;
    public String getTerm_id(); 
    public String getArticle_id();
    public String getYear();
    public String getMatch_nr(); 
    public String getIn_title();
    public String getIn_abstract() ;
    public String getIs_valid();
    public boolean isValid();
    public String getValidated_by();
    public String getSearch_date();
    public String getDate_validated() ;
    public String getDate_updated();
    public String getUpdated_by();
    public String getIsValidVerbose();
    public UserBean getUpdatedByUserBean();
    public String getTerm_name();
    public String getTerm_type();
    public TermBean getTermBean();
    public ArticleBean getArticleBean();
    public String getArticle_title();
    public String getArticle_abstract();
    public String getArticle_pub_reference_id();
    public String getArticlePubAccession();
    public String getArticle_is_local_hard();
    public String getRelationshipTypeId();
    public String getPdfLink(HttpServletRequest request);
    public void setTermId(String termId, UserBean updatedBy);
    public void setArticleId(String articleId, UserBean updatedBy);
    public void setIsValid(String valid, UserBean updatedBy);
    public boolean equals(Object obj);
}
