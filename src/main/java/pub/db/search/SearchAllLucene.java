package pub.db.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

import pub.utils.LogFactory;
import pub.utils.PubProperties;

/**
 * Searches the full-text index that LuceneIndexGenerator builds in the directory of the setting
 * lucene_index_directory. Every constraint added must hold; results are accessions ("article:3",
 * "gene:5", "term:7"), best match first. Before the index is built nothing is found.
 */
public class SearchAllLucene implements SearchAllI {

  private String documentType;
  /**
   * Parsed and fuzzy queries; getResults() requires all of them.
   */
  private List constraints = new ArrayList();

  public SearchAllLucene() {
  }

  /** Only documents of this type: "article", "gene" or "term". */
  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }

  /** A query in Lucene's syntax on the documents' contents. */
  public void addParsedQueryString(String query) throws ParseException {
    // A bad query throws ParseException now, when it is added, not later during the search.
    this.constraints.add(parse(query));
  }

  /** Words similar in spelling to word. */
  public void addFuzzyConstraint(String word) {
    // Lowercased here because a FuzzyQuery term is not analyzed, while StandardAnalyzer lowercases
    // indexed words.
    this.constraints.add(new FuzzyQuery(new Term("contents", word.toLowerCase())));
  }

  public List getResults() {
    return search(this.constraints);
  }

  /**
   * The results of query, in Lucene's syntax, with the document type set but not the other
   * constraints added; a query Lucene cannot parse finds nothing.
   */
  public List getResults(String query) {
    List queries = new ArrayList();
    try {
      queries.add(parse(query));
    }
    catch (ParseException e) {
      LogFactory.getLogger(this.getClass()).info("unparsable query " + query + ": " + e.getMessage());
      return new ArrayList();
    }
    return search(queries);
  }

  private Query parse(String query) throws ParseException {
    // Words without a field name search the contents field.
    return QueryParser.parse(query, "contents", new StandardAnalyzer());
  }

  private List search(List queries) {
    List results = new ArrayList();
    String directory = PubProperties.getLuceneIndexDirectory();
    BooleanQuery query = new BooleanQuery();
    for (int i = 0; i < queries.size(); i++) {
      // a query of stop words only parses to null
      if (queries.get(i) != null) query.add((Query) queries.get(i), true, false);
    }
    // With no clause, nothing is searched, so an empty constraint list finds nothing rather than
    // everything. The document type alone never starts a search.
    if (query.getClauses().length == 0 || !IndexReader.indexExists(directory)) {
      return results;
    }
    if (this.documentType != null) {
      // Required like the other clauses. doctype is matched without analysis, so the value must
      // equal the indexed one exactly.
      query.add(new TermQuery(new Term("doctype", this.documentType)), true, false);
    }
    try {
      // A new searcher on each call sees whichever index was last moved into place.
      IndexSearcher searcher = new IndexSearcher(directory);
      try {
        Hits hits = searcher.search(query);
        // Hits come in score order, best match first.
        for (int i = 0; i < hits.length(); i++) {
          results.add(hits.doc(i).get("accession"));
        }
      }
      finally {
        searcher.close();
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    return results;
  }

}
