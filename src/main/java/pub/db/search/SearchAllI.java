package pub.db.search;

import java.util.List;

/**
 * Each implementation searches one or more kinds of record.
 */
public interface SearchAllI {

  //returns the matches as ids in "type:id" form
  List getResults(String query);

}
