package pub.beans;

/**
 * Stands for a missing pub_allele_germplasm row.
 */
public class NullAlleleGermplasmLinkingBean extends AlleleGermplasmLinkingBean {
    /**
     * Callers test this, not null, to detect the missing row.
     */
    public boolean isNull() {
        return true;
    }
}
