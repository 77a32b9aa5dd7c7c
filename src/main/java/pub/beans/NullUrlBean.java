package pub.beans;

/**
 * The url bean of an id with no row: empty url and name.
 */
public class NullUrlBean extends UrlBean {
    public String getId() { return ""; }
    public String getUrl() { return ""; }
    public String getName() { return ""; }
    public String getPubAccession() { return ""; }
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() { return true; }
}
