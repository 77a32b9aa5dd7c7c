package pub.beans;

/**
 * The gene alias bean of an id with no row.
 */
public class NullGeneAliasBean extends GeneAliasBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
