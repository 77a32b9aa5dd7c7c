package pub.beans;

import pub.db.PubConnection;

/**
 * The history of a bean that does not exist: no entries.
 */
public class NullUpdateHistoryListBean implements UpdateHistoryListBean {
    public String getPubAccession() { return ""; }
    public String getName() { return ""; }
    public boolean isNull() { return true; }
    public void store(PubConnection conn) {}
    public int size() { return 0; }

    public UpdateHistoryBean get(int i) {
        // size() is 0, so every index is out of range; loop up to size() instead.
        throw new IndexOutOfBoundsException("No update history: " + i);
    }
}
