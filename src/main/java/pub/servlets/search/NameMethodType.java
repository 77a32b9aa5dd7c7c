/*
 * Reads numbered name/method/type rows of a search form into simple value objects. Rows are term1,
 * method1, type1, then term2 and so on. A missing method defaults to "exactly".
 */
package pub.servlets.search;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import pub.utils.StringUtils;

public class NameMethodType {
  public String name;
  public String method;
  public String type;

  public NameMethodType(String name, String method, String type) {
    this.name = name;
    this.method = method;
    this.type = type;
  }

  public static NameMethodType[] getNameMethodTypes(HttpServletRequest request) {
    ArrayList list = new ArrayList();
    // Scanning stops at the first index with no term parameter. With term1 and term3 but no term2,
    // only row 1 is read.
    for (int i = 1; request.getParameter("term" + i) != null; i++) {
      String name = StringUtils.safeGetParameter("term" + i, request);
      String method = StringUtils.safeGetParameter("method" + i, request, "exactly");
      String type = StringUtils.safeGetParameter("type" + i, request);
      // A row with an empty term (a blank field of the form) adds no constraint.
      if (name.length() > 0) list.add(new NameMethodType(name, method, type));
    }
    
    NameMethodType results[] = new NameMethodType[list.size()];
    for (int i = 0; i < list.size(); i++) {
      results[i] = (NameMethodType) list.get(i);
    }
    return results;
  }

}
