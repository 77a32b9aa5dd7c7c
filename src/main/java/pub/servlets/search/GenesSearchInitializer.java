/*
 * Turns one request's search parameters into constraints on a gene searcher. TMQCollection gathers
 * the numbered type/method/query triples, and only complete ones whose type starts with the prefix
 * are passed on. The prefixed is_obsolete and is_temp flags are read after that.
 */
package pub.servlets.search;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class GenesSearchInitializer {
  private String param_prefix;
  
  public GenesSearchInitializer() {
    param_prefix = "";
  }

  public GenesSearchInitializer(String param_prefix) {
    this.param_prefix = param_prefix;
  }

  public void initializeSearcher(pub.search.Genes searcher, HttpServletRequest request) {
    TMQCollection tmqs = new TMQCollection(request);
    Iterator iter = tmqs.iterator();
    while (iter.hasNext()) {
      TMQObject tmq = (TMQObject) iter.next();
      // With prefix "gene_", a type "gene_name" becomes the field "name". The empty default prefix
      // matches every type and strips nothing.
      if (tmq.isValid() && tmq.getType().startsWith(param_prefix)){
	searcher.addGeneConstraint(tmq.getType().substring(param_prefix.length()), tmq.getMethod(), tmq.getQuery());
      }
    }

    // Only the exact values "yes" and "no" add a constraint. A missing or different value leaves
    // obsoletion unconstrained.
    if ("yes".equals(request.getParameter(param_prefix + "is_obsolete"))) {
      searcher.addObsoletionConstraint(true);
    } else if ("no".equals(request.getParameter(param_prefix + "is_obsolete"))) {
      searcher.addObsoletionConstraint(false);
    }

    if ("yes".equals(request.getParameter(param_prefix + "is_temp"))) {
      searcher.addIsTempConstraint(true);
    } else if ("no".equals(request.getParameter(param_prefix + "is_temp"))) {
      searcher.addIsTempConstraint(false);
    }    
  }
  
}
