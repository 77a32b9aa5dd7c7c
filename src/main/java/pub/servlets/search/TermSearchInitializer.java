/*
 * Applies a request's search parameters to a term searcher. Complete t/m/q triples whose type
 * starts with the prefix become term constraints on the rest of the type. The prefixed term_type,
 * is_obsolete and is_temp parameters then add optional constraints.
 */
package pub.servlets.search;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import pub.utils.StringUtils;

public class TermSearchInitializer {
	
    private String param_prefix;
    
    public TermSearchInitializer() {
        param_prefix = "";
    }
    
    public TermSearchInitializer(String param_prefix) {
        this.param_prefix = param_prefix;
    }
    
    public void initializeSearcher(pub.search.Terms searcher, HttpServletRequest request) {
        TMQCollection tmqs = new TMQCollection(request);
        Iterator iter = tmqs.iterator();
        while (iter.hasNext()) {
            TMQObject tmq = (TMQObject) iter.next();
            // With prefix "term_", a type "term_name" becomes the field "name". Triples for other
            // prefixes are skipped.
            if (tmq.isValid() && tmq.getType().startsWith(param_prefix)){
                searcher.addTermConstraint(tmq.getType().substring(param_prefix.length()), tmq.getMethod(), tmq.getQuery());
            }
        }
        
        // With prefix "term_", the parameter read is "term_term_type". An empty value, such as the
        // "No restrictions" choice Hits offers, adds no constraint.
        if(StringUtils.isNotEmpty(request.getParameter(param_prefix+"term_type"))) {
            searcher.addTermTypeConstraint(request.getParameter(param_prefix+"term_type"));
        }
        
        // Only "yes" or "no" add an obsoletion constraint. A missing or different value adds none.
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
