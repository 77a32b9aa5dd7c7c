/*
 * Contract for pulling Lucene documents one at a time once a connection is set.
 */
package pub.db.search;

import org.apache.lucene.document.Document;

import pub.db.PubConnection;

public interface LuceneDocumentIterator {

  public abstract void setConnection(PubConnection conn);

  public abstract boolean hasNext();

  public abstract Document next();
}
