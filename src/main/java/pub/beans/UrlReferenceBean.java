package pub.beans;

/**
 * A reference that is a web page: its pub_reference id and the url it points at.
 */
public interface UrlReferenceBean extends PubBeanI {
    public String getPubReferenceId();
    /**
     * The pub_url row this reference points at.
     */
    public UrlBean getUrlBean();
}
