package pub.beans;

import java.util.ArrayList;

/**
 * The germplasm bean of an id with no row: no columns, no links, not obsolete.
 */
public class NullGermplasmBean extends GermplasmBean {
    public NullGermplasmBean() {
        // The link lists are set to empty so the getters return lists, not null.
        setLinking_ids_to_phenotype(new ArrayList());
        setLinking_ids_to_allele(new ArrayList());
    }

    public boolean isNull() {
        return true;
    }

    /**
     * A missing germplasm never counts as obsolete.
     */
    public boolean isObsolete() {
        return false;
    }
}
