/*
 * Groups numbered request parameters into TMQObject entries keyed by their number. Each parameter
 * whose name starts with t, m or q followed by digits sets the trimmed type, method or query of
 * the entry for those digits. Callers then iterate the entries and use only those reporting valid.
 */
package pub.servlets.search;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class TMQCollection {
  private Map indexToTmqs;

  public TMQCollection() {
    indexToTmqs = new HashMap();
  }
  
  public TMQCollection(HttpServletRequest request) {
    indexToTmqs = new HashMap();
    Enumeration names = request.getParameterNames();
    // parameters t<n>, m<n>, q<n> describe type, method and query of the n-th constraint
    Pattern pattern = Pattern.compile("^([tmq](\\d+))");
    while (names.hasMoreElements()) {
      // For a parameter t3, group 1 gives "t3" and group 2 gives the index "3".
      Matcher matcher = pattern.matcher((String)names.nextElement());
      if (matcher.find()) {
	String paramName = matcher.group(1);
	String index = matcher.group(2);
	TMQObject tmq = new TMQObject();
	// Reusing the stored entry lets t3, m3 and q3 fill one object, whatever order the names arrive
	// in.
	if (indexToTmqs.containsKey(index)) {
	  tmq = (TMQObject) indexToTmqs.get(index);
	} 
	if (paramName.startsWith("t")) {
	  tmq.setType(request.getParameter(paramName).trim());
	} else if (paramName.startsWith("m")) {
	  tmq.setMethod(request.getParameter(paramName).trim());
	} else if (paramName.startsWith("q")) {
	  tmq.setQuery(request.getParameter(paramName).trim());
	}
	// Keys are digit strings, so "1" and "01" are separate entries.
	indexToTmqs.put(index, tmq);
      }
    }
  }

  public int size() {
    return indexToTmqs.size();
  }

  /**
   * Entries come in HashMap order, not by number.
   */
  public Iterator iterator() {
    return indexToTmqs.values().iterator();
  }
  
  

  public String toString() {
    String returnString = "TMQCollection size " + size();

    Iterator iter = iterator();
    while (iter.hasNext()) {
      TMQObject tmq = (TMQObject)iter.next();
      if (tmq.isValid())
	returnString = returnString + "type: " + tmq.getType() +
	  "method: " + tmq.getMethod() + "query:" + tmq.getQuery() + "\n";
    }
    return returnString;
  }
}
