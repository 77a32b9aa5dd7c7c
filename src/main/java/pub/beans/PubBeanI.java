/*
 * Common contract for beans: accession, display name, null-object flag and store.
 */
package pub.beans;

import pub.db.PubConnection;

public interface PubBeanI {
    public String getPubAccession();
    public String getName();
    public boolean isNull();
    public void store(PubConnection conn);
}
