package pub.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The allele bean of an id with no row: no columns and no links.
 */
public class NullAlleleBean extends AlleleBean {
    public boolean isNull() {
        return true;
    }

    /**
     * Each call returns a new empty list, so callers cannot share state through it.
     */
    public List getGeneAlleleLinkingBeans() {
        return new ArrayList();
    }

    public List getAlleleGermplasmLinkingBeans() {
        return new ArrayList();
    }
}
