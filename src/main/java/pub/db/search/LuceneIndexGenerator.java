package pub.db.search;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;

import pub.db.PubConnection;
import pub.resource.ResourceGenerator;
import pub.utils.LogFactory;
import pub.utils.PubProperties;

/**
 * Builds the full-text index that SearchAllLucene reads, from the non-obsolete articles, genes
 * and terms, in the directory of the setting lucene_index_directory. The index is written beside
 * it (name ".new") and then put in its place, so searches meanwhile read the previous one. The
 * resource is the index directory.
 */
public class LuceneIndexGenerator implements ResourceGenerator {

  /**
   * An IOException becomes a RuntimeException, which ResourceManager.flushAll logs, keeping the
   * resource dirty.
   */
  public Object generate(PubConnection conn) {
    File directory = new File(PubProperties.getLuceneIndexDirectory());
    File fresh = new File(directory.getPath() + ".new");
    File old = new File(directory.getPath() + ".old");
    try {
      // true creates the index anew, discarding anything a failed earlier run left in .new.
      IndexWriter writer = new IndexWriter(fresh, new StandardAnalyzer(), true);
      try {
        LuceneDocumentIterator[] iterators = {
          new LuceneArticleIterator(), new LuceneGeneIterator(), new LuceneTermIterator()
        };
        for (int i = 0; i < iterators.length; i++) {
          iterators[i].setConnection(conn);
          while (iterators[i].hasNext()) {
            writer.addDocument(iterators[i].next());
          }
        }
        // Runs only after every document is added, before the index is moved into place.
        writer.optimize();
      }
      finally {
        writer.close();
      }
      // Clears a leftover .old so that the rename below can use that name.
      delete(old);
      // On the first build there is no index directory to move aside.
      if (directory.exists() && !directory.renameTo(old)) {
        throw new IOException("cannot move " + directory + " to " + old);
      }
      // Between the two renames no index sits at directory, so SearchAllLucene finds nothing
      // during that time.
      if (!fresh.renameTo(directory)) {
        throw new IOException("cannot move " + fresh + " to " + directory);
      }
      delete(old);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    LogFactory.getLogger(this.getClass()).info("full-text index built in " + directory);
    return directory;
  }

  /**
   * Deletes contents depth first; files that cannot be deleted are skipped without error.
   */
  private static void delete(File file) {
    File[] files = file.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      delete(files[i]);
    }
    file.delete();
  }

}
