package pub.beans;

/**
 * The evidence type bean of an id with no row.
 */
public class NullEvidenceTypeBean extends EvidenceTypeBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
