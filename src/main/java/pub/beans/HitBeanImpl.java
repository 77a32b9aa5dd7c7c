/*
 * Implements HitBean over a copy of a hit row's column map and the connection it was built with.
 * Term and article data are fetched lazily through BeanFactory and cached in two fields. setTermId
 * and setArticleId change the id column and clear the matching cache, so the next read fetches
 * again with the new id. The validity getters interpret the is_valid flag, and equality uses the
 * numeric hit id. store does nothing, so setter changes stay in memory.
 */
package pub.beans;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class HitBeanImpl implements HitBean {

    private Map attributes = new HashMap();
    /**
     * Null until getArticleBean first runs, and reset to null by setArticleId.
     */
    private ArticleBean _cachedArticleBean;
    private TermBean _cachedTermBean;
    private PubConnection conn;

    public HitBeanImpl(Map attributes, PubConnection conn) {
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    public int id() {
        // Parses the hit_id column, so a missing or non-numeric id throws NumberFormatException.
        return Integer.parseInt(getId());
    }

    public String getId() {
        return (String) attributes.get("hit_id");
    }

    public String getPubAccession() {
        return "hit:"+getId();
    }
    public String getName() {
        return getPubAccession();
    }
    public boolean isNull() {
        return false;
    }
    public String getHit_id() {
        return (String) attributes.get("hit_id");
    }
    public String getTerm_id() {
        return (String) attributes.get("pub_term_id");
    }
    public String getMatch_nr() {
        return (String) attributes.get("match_number");
    }
    public String getIn_title() {
        return (String) attributes.get("in_title");
    }
    public String getIn_abstract() {
        return (String) attributes.get("in_abstract");
    }
    public String getIs_valid() {
        return (String) attributes.get("is_valid");
    }
    public String getRelationshipTypeId() {
        return (String) attributes.get("relationship_type_id");
    }
    public boolean isValid() {
        // Compares the flag to "y" ignoring case, so it requires is_valid to be present.
        return getIs_valid().equalsIgnoreCase("y");
    }
    public String getIsValidVerbose() {
        String is_valid = getIs_valid();
        // Anything StringUtils.isEmpty accepts counts as not yet checked.
        if (StringUtils.isEmpty(is_valid)) {
            return "unverified";
        }
        // Uppercasing first makes the check case-insensitive. For example, "m" becomes "M" and
        // returns "maybe".
        is_valid = is_valid.toUpperCase();
        if (is_valid.equals("Y")) {
            return "yes";
        }
        if (is_valid.equals("N")) {
            return "no";
        }
        if (is_valid.equals("M")) {
            return "maybe";
        }

        // Any other flag, such as "x", is logged as a warning with the hit's accession and shown
        // as "???".
        LogFactory.getLogger(getClass()).warn("Invalid is_valid flag detected for hit "+getPubAccession());
        return "???";
    }
    public String getValidated_by() {
        return (String) attributes.get("validated_by");
    }
    public String getSearch_date() {
        return (String) attributes.get("search_date");
    }
    public String getDate_validated() {
        return (String) attributes.get("date_validated");
    }
    public String getDate_updated() {
        return (String) attributes.get("date_updated");
    }
    public String getUpdated_by() {
        return (String) attributes.get("updated_by");
    }
    public UserBean getUpdatedByUserBean() {
        return BeanFactory.getUserBean(conn,getUpdated_by());
    }
    /**
     * The term getters go through getTermBean, so they share one lookup until the term id changes.
     */
    public String getTerm_name() {
        return getTermBean().getName();
    }
    public String getTerm_type() {
        return getTermBean().getType();
    }
    public String getTerm_definition() {
        return getTermBean().getDefinition();
    }
    public String getArticle_id() {
        return (String) attributes.get("pub_article_id");
    }
    /**
     * The article getters, including getYear, share the cached article bean in the same way.
     */
    public String getArticle_title() {
        return getArticleBean().getTitle();
    }
    public String getArticle_abstract() {
        return getArticleBean().getAbstract();
    }
    public String getArticle_pub_reference_id() {
        return getArticleBean().getPub_reference_id();
    }
    public String getArticlePubAccession() {
        return getArticleBean().getPubAccession();
    }
    public String getArticle_is_local_hard() {
        return getArticleBean().getIs_local_hard();
    }
    public String getPdfLink(HttpServletRequest request) {
        return getArticleBean().getPdfLink(request);
    }
    public String getYear() {
        return getArticleBean().getYear();
    }
    /**
     * Cached until setTermId changes the term.
     */
    public TermBean getTermBean() {
        if (this._cachedTermBean==null) {
            this._cachedTermBean = BeanFactory.getTermBean(this.conn,this.getTerm_id());             
        }
        return _cachedTermBean;
    }
    /**
     * Likewise cached until setArticleId changes the article.
     */
    public ArticleBean getArticleBean() {
        if (this._cachedArticleBean==null) {
            this._cachedArticleBean = BeanFactory.getArticleBean(this.conn,this.getArticle_id());
        }
        return _cachedArticleBean;
    }
    public void setTermId(String termId, UserBean updatedBy) {
        // Clearing the cache forces the next getTermBean call to load the bean for the new id.
        this.attributes.put("pub_term_id",termId);
        this._cachedTermBean = null;
    }
    public void setArticleId(String articleId, UserBean updatedBy) {
        this.attributes.put("pub_article_id",articleId);
        this._cachedArticleBean = null;
    }
    public void setIsValid(String valid, UserBean updatedBy) {
        // No cached bean depends on is_valid, so there is nothing to clear here.
        this.attributes.put("is_valid",valid);
    }
    public void store(PubConnection conn) {
    };
    /**
     * Any HitBean with the same numeric id is equal, whatever its class. A non-HitBean argument
     * makes the cast throw ClassCastException, which is caught and turned into false.
     */
    public boolean equals(Object obj) {
        try {
            HitBean that = (HitBean)obj;
            return (that.id()==this.id());
        }
        catch (ClassCastException e) {
            return false;
        }
    };
    /**
     * Hashes the accession string, which is "hit:" followed by the raw hit_id string.
     */
    public int hashCode() { 
        return getPubAccession().hashCode();
    };
}
