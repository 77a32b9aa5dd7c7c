package pub.beans;

import java.util.HashMap;

/**
 * The gene-sequence linking bean of an id with no row; its columns are null.
 */
public class NullGeneSequenceLinkingBean extends GeneSequenceLinkingBean {
    public NullGeneSequenceLinkingBean() {
        // An empty column map and no connection, so every column reads null.
        super(new HashMap(), null);
    }

    public boolean isNull() {
        return true;
    }
}
