/*
 * Turns the search parameters of an HTTP request into constraints on a pub.search.Articles
 * searcher. Every parameter name is read with param_prefix in front, so several search forms can
 * share one request; the default constructor uses an empty prefix, which reads the plain names.
 * Free-text rows come from TMQCollection and the rest from single parameters. A value of "any" or
 * an empty value adds no constraint.
 */
package pub.servlets.search;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import pub.utils.StringUtils;

public class ArticleSearchInitializer {
    /**
     * Put in front of every parameter name that is read, and stripped from TMQ types; it must not
     * be null, since startsWith and length() are called on it.
     */
    private String param_prefix;

    public ArticleSearchInitializer() {
        param_prefix = "";
    }

    public ArticleSearchInitializer(String param_prefix) {
        this.param_prefix = param_prefix;
    }

    public void initializeSearcher(pub.search.Articles searcher, HttpServletRequest request) {
        TMQCollection tmqs = new TMQCollection(request);
        Iterator iter = tmqs.iterator();
        while (iter.hasNext()) {
            TMQObject tmq = (TMQObject) iter.next();
            // Only valid rows belonging to this prefix count, and the prefix is removed: with
            // prefix "a_", a type of "a_title" is passed on as "title".
            if (tmq.isValid() && tmq.getType().startsWith(param_prefix)) {
                searcher.addArticleConstraint(
                    tmq.getType().substring(param_prefix.length()),
                    tmq.getMethod(), tmq.getQuery()
                );
            }
        }
       
        // The year range is added only when both ends are non-empty and are not the full default
        // range: from "any" with to "present" adds nothing, while from "any" with any other to
        // value is still passed on.
        if ((! "any".equals(request.getParameter(param_prefix + "year_from")) 
             || ! "present".equals(request.getParameter(param_prefix + "year_to"))) &&
            (StringUtils.isNotEmpty(request.getParameter(param_prefix + "year_from"))) &&
            (StringUtils.isNotEmpty(request.getParameter(param_prefix + "year_to"))))
           {
            searcher.addYearConstraint(
                request.getParameter(param_prefix + "year_from"), 
                request.getParameter(param_prefix + "year_to")
            );
        }

        // Set the publication type constraint if it was selected.
        if (! "any".equals(request.getParameter(param_prefix + "pt")) &&
           (StringUtils.isNotEmpty(request.getParameter(param_prefix + "pt"))))
        {
            searcher.addPublicationTypeConstraint(
                request.getParameter(param_prefix + "pt")
            );
        }

        // Set the article type constraint if it was selected.
        if (! "any".equals(request.getParameter(param_prefix + "at")) &&
           (StringUtils.isNotEmpty(request.getParameter(param_prefix + "at"))))
        {
            searcher.addArticleTypeConstraint(
                request.getParameter(param_prefix + "at")
            );
        }

        // Set the yes/no constraints
        if ("yes".equals(request.getParameter(param_prefix + "is_obsolete"))) {
            // Only "yes" and "no" add the obsoletion and link constraints; any other value, or a
            // missing one, leaves them open.
            searcher.addObsoletionConstraint(true);
        } else if ("no".equals(request.getParameter(param_prefix + "is_obsolete"))) {
            searcher.addObsoletionConstraint(false);
        }

        if ("yes".equals(request.getParameter(param_prefix + "has_link"))) {
            searcher.addHasLinkConstraint(true);
        } else if ("no".equals(request.getParameter(param_prefix + "has_link"))) {
            searcher.addHasLinkConstraint(false);
        }
        
        // Set the issue if it was entered.
        if (StringUtils.isNotEmpty(request.getParameter(param_prefix + "issue"))) {
            searcher.addIssueConstraint(request.getParameter(param_prefix + "issue"));
        }

        // Set the volume if it was entered.
        if (StringUtils.isNotEmpty(request.getParameter(param_prefix + "volume"))) {
            searcher.addVolumeConstraint(request.getParameter(param_prefix + "volume"));
        }

        // Set the page start if it was entered.
        if (StringUtils.isNotEmpty(request.getParameter(param_prefix + "page_start"))) {
            searcher.addPageStartConstraint(request.getParameter(param_prefix + "page_start"));
        }
        
        // Set the sort type to whatever they chose.
        if (StringUtils.isNotEmpty(request.getParameter(param_prefix + "sort_by")) && 
            pub.search.Articles.getSortTypes().containsValue(request.getParameter(param_prefix + "sort_by")))
        {
            // A choice is kept only if it is one of the values in the sort-type map, so an unknown
            // sort_by leaves the searcher's own ordering.
            searcher.setSortBy(request.getParameter(param_prefix + "sort_by"));
        }
    }
}
