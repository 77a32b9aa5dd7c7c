/*
 * Runs one query through a fixed list of searchers and concatenates their result lists in
 * insertion order: genes, loci, terms, alleles, articles, then SearchAllLucene. Duplicates,
 * whether across searchers or within one, are kept.
 */
package pub.db.search;

import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

public class SearchAll implements SearchAllI {

  //implementation is composite of many scoped resolver classes
  private List searchers = new ArrayList();

  public SearchAll(PubConnection conn) {
    this.searchers.add(new SearchAllGenes(conn));
    this.searchers.add(new SearchAllLoci(conn));
    this.searchers.add(new SearchAllTerms(conn));
    this.searchers.add(new SearchAllAlleles(conn));
    this.searchers.add(new SearchAllArticles(conn));
    this.searchers.add(new SearchAllLucene());
  }


  public List getResults(String query) {
    List results = new ArrayList();
    for (int i=0; i<this.searchers.size(); i++) {
      // Each searcher returns a fresh list, which is appended in full. A searcher's
      // RuntimeException stops the loop and the results gathered so far are discarded.
      results.addAll( ((SearchAllI) this.searchers.get(i)).getResults(query));
    }
    return results;
  }


}
