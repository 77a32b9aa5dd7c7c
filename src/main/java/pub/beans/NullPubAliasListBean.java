package pub.beans;

import java.util.ArrayList;

/**
 * The alias list of a key that is not "table:id": no aliases.
 */
public class NullPubAliasListBean extends PubAliasListBean {
    public NullPubAliasListBean() {
        // No aliases and an empty key.
        super(new ArrayList(), "");
    }

    public boolean isNull() {
        return true;
    }
}
