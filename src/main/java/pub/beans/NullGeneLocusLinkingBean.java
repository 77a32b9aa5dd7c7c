package pub.beans;

/**
 * The gene-locus linking bean of an id with no row.
 */
public class NullGeneLocusLinkingBean extends GeneLocusLinkingBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
