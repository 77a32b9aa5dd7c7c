package pub.servlets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;

import pub.utils.StringUtils;

/**
 * Stops a form that would give an object a name that another object already has: the subclass
 * finds the accessions of the objects named so, and if any is not the object being edited, the
 * form error page lists them and ForceRedirectionException ends the handler.
 */
public abstract class CheckNameDuplication
{
    /** The accessions ("gene:12", ...) of the objects that have this name. */
    protected abstract Set getPossibleDuplicates(String name);

    /**
     * @param selfAccession the accession of the object being edited, or null for a new one
     */
    public void checkDuplication(String name, String selfAccession, RequestHandlerState state)
        throws IOException, ServletException, ForceRedirectionException
    {
        // The set is copied to a list so it can be edited and sorted.
        List duplicates = new ArrayList(getPossibleDuplicates(name));
        // A null accession for a new object removes nothing, so every object with that name
        // counts.
        duplicates.remove(selfAccession);
        if (duplicates.isEmpty()) return;
        // Sorted, so the same clash is always listed in the same order.
        Collections.sort(duplicates);
        List links = new ArrayList();
        for (int i = 0; i < duplicates.size(); i++) {
            // The accession appears in both the href and the link text, so it is escaped once for
            // both.
            String acc = escapeHtml((String)duplicates.get(i));
            links.add("<a href=\"" + state.getBaseContextPath() + "/Display?acc=" + acc + "\">" + acc + "</a>");
        }
        FormErrors errors = new FormErrors();
        // FormErrors messages are HTML, so the user-typed name is escaped here.
        errors.add("name", "'" + escapeHtml(name) + "' is already the name of " + StringUtils.join(", ", links));
        state.setAttribute("pub.servlets.errors", errors);
        state.include("/jsp/form_error.jsp");
        // The error page has already been written; the exception stops the caller from writing
        // more.
        throw new ForceRedirectionException();
    }

    private static String escapeHtml(String s)
    {
        // "&" must go first, or the "&" of each entity put in later would be escaped again.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
            .replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
    }
}
