package pub.beans;

/**
 * The publication source alias bean of an id with no row.
 */
public class NullPubSourceAliasBean extends PubSourceAliasBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
