package pub.beans;

/**
 * The germplasm-phenotype linking bean of an id with no row.
 */
public class NullGermplasmPhenotypeLinkingBean extends GermplasmPhenotypeLinkingBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
