/*
 * Processes a submitted germplasm edit form and redirects the browser back to the page it came
 * from. handleRequest checks that return_url is local and that a user is logged in. validate then
 * looks up an optional new allele name. If the name is not in the allele table, the form error
 * page is included and nothing is written. Otherwise doUpdate writes changes in a fixed order:
 * allele links, phenotype links, aliases, and finally the germplasm row itself. Request attributes
 * carry the allele and phenotype ids from validation to the later linking steps. The conn and
 * parentServlet fields are reassigned on every request.
 */
package pub.servlets.update;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.oro.text.perl.Perl5Util;

import pub.db.AlleleGermplasmLinkingTable;
import pub.db.AlleleTable;
import pub.db.GermplasmPhenotypeLinkingTable;
import pub.db.GermplasmTable;
import pub.db.PubAliasTable;
import pub.db.PubConnection;
import pub.db.command.AddPubAlias;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class UpdateGermplasm implements RequestHandler
{

    /**
     * Read only by redirectToErrorPage, which uses it to include the error JSP.
     */
    private PubServlet parentServlet;

    /**
     * Alias helpers read this field instead of taking the connection as an argument, so it must be
     * set before doUpdate runs.
     */
    private PubConnection conn;


    /**
     * Entry point from the dispatcher; it unpacks the state object into the request, response,
     * connection and parent servlet.
     */
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException
    {
        handleRequest(state.getRequest(),
                      state.getResponse(),
                      state.getConn(),
                      state.getParent(),
                      state);
    }


    /**
     * Order matters here: URL check, then login check, then validation, then either the error page
     * or the writes followed by a redirect.
     */
    private void handleRequest(HttpServletRequest request,
                               HttpServletResponse response,
                               PubConnection conn,
                               PubServlet parent,
                               RequestHandlerState state)
        throws IOException, ServletException
    {

        parentServlet = parent;
        this.conn = conn;

        // The redirect target must be present and must pass the local-URL check against this
        // request's server name. Both checks run before any login or database work.
        String return_url = request.getParameter("return_url");

        if (return_url == null)
        {
            throw new ServletException("return_url is a required parameter");
        }

        if (!StringUtils.isLocalUrl(return_url, request.getServerName()))
        {
            throw new MissingOrBadParameterException("return_url");
        }

        // Anonymous users are sent to login and the method returns at once, so no validation or
        // write happens for them.
        String user_id = Login.getUserId(request);

        if (user_id == null)
        {
            Login.redirectToLoginServlet(request, response);

            return;
        }

        FormErrors errors = new FormErrors();

        validate(errors, request);

        // Set whether or not validation fails. addPhenotypeToThisGermplasm reads this attribute
        // later, and an empty string means no phenotype link is added.
        request.setAttribute(
                     "phenotype_id",
                     StringUtils.safeGetParameter("addPhenotype", request, ""));

        // Any validation error skips every database write; the errors travel to the included JSP
        // as a request attribute.
        if (errors.size() > 0)
        {
            request.setAttribute("pub.servlets.errors", errors);

            redirectToErrorPage(request, response);
        }
        else
        {
            // The browser is redirected only after all writes have finished; a RuntimeException
            // from any write prevents the redirect.
            doUpdate(request, user_id);

            response.sendRedirect(return_url);
        }
    }


    /**
     * Checks only the optional new-allele name; an empty or absent addAllele_name adds no error. A
     * name that is found becomes the allele_id request attribute for addAlleleToThisGermplasm. A
     * name that is not found becomes a form error.
     */
    private void validate(FormErrors errors, HttpServletRequest request)
    {
        AlleleTable allele_table = new AlleleTable(conn);

        String allele_name = StringUtils.safeGetParameter(
                         "addAllele_name", request, "");

        if (allele_name.length() > 0)
        {
            String allele_id = allele_table.lookup("name", allele_name);

            // An empty id from lookup is treated as no allele with that name.
            if (allele_id.length() <= 0)
            {
                // Builds a link to the add-allele dispatcher carrying the name and the
                // fromAccession value, each URL-encoded. For example, name "ab 1" gives
                // "&name=ab+1".
                String url = StringUtils.getBaseContextPath(request)
                             + "/Add?dispatch=allele"
                             + "&name=" + encodeParameter(allele_name)
                             + "&fromAccession=" + 
                               encodeParameter(StringUtils.safeGetParameter("fromAccession", request, ""));

                // Both the name and the link are HTML-escaped because they are embedded in markup
                // that the error page shows.
                errors.add("Allele <font color=red>" + escapeHtml(allele_name),
                           "</font> is not existing in DB table, "
                           + "click <A href='" + escapeHtml(url) + "'>HERE</A> to add");

                // The genotype and segregation the user typed are kept in the existing session
                // under the addAllele_ keys, so they outlive this request.
                HttpSession session = request.getSession(false);

                session.setAttribute("addAllele_genotype",
                                     request.getParameter("addAllele_genotype"));

                session.setAttribute("addAllele_segregation",
                                     request.getParameter("addAllele_segregation"));
            }
            else
            {
                request.setAttribute("allele_id", allele_id);
            }
        }
    }


    /**
     * Form-encodes with UTF-8; every Java platform supports that charset, so the wrapped exception
     * is not expected in practice. For example, "a&b c" becomes "a%26b+c".
     */
    private static String encodeParameter(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }


    /**
     * Replaces the five characters that matter in HTML text and attribute values. For example, "<a
     * href='x'>" becomes "&lt;a href=&#39;x&#39;&gt;". All other characters, including non-ASCII
     * ones, are copied unchanged.
     */
    private static String escapeHtml(String value)
    {
        StringBuffer buf = new StringBuffer(value.length());

        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);

            switch (c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }

        return buf.toString();
    }


    /**
     * Form fields are read first, then the linking tables and aliases are updated, and the
     * germplasm row is written last. Each step throws a RuntimeException on a database error,
     * which stops the remaining steps.
     */
    private void doUpdate(HttpServletRequest request, String user_id)
    {
        HashMap params = readParamsFromRequest(request);

        processAlleleInfor(conn, request, user_id);

        processPhenotypeInfor(conn, request, user_id);

        processAliasInfor(request, user_id);

        updateGermplasmTable(conn, params, user_id);
    }


    /**
     * Builds the column-to-value map that updateGermplasmTable writes. Every key except
     * is_obsolete and replaced_by is written as a column name.
     */
    private HashMap readParamsFromRequest(HttpServletRequest request)
    {
        HashMap params = new HashMap();

        String species_variant_id = null;

        // A non-empty species_variant_id_box wins over species_variant_id. The chosen value is
        // stored under the column name tair_species_variant_id and can be null when neither
        // parameter is sent.
        if (! StringUtils.isEmpty(request.getParameter("species_variant_id_box")))
        {
            species_variant_id = request.getParameter("species_variant_id_box");
        }
        else
        {
            species_variant_id = request.getParameter("species_variant_id");
        }

        params.put("tair_species_variant_id",
                   species_variant_id);

        String[] form_names = {"id",
                  "name",
                  "description",
                  "sp_growth_conditions",
                  "ploidy",
                  "is_aneuploid",
                  "aneuploid_chromosome",
                  "is_obsolete",
                  "replaced_by"};

        // Absent form fields become "", so the map holds a non-null string for each of these nine
        // names.
        for (int i = 0; i < form_names.length; i++)
        {
            String name = form_names[i];

            String value =
                 StringUtils.safeGetParameter(name, request, "");

            params.put(name, value);
        }

        return params;
    }


    /**
     * Plain columns are written before the obsolete/replace handling. A SQLException is logged and
     * rethrown unchecked.
     */
    private void updateGermplasmTable(PubConnection conn, HashMap params, String user_id)
    {
        try
        {
            updateGermplasmRegularFields(conn, params, user_id);

            updateGermplasmNonregularFields(conn, params, user_id);

        }
        catch (SQLException e)
        {
            LogFactory.getLogger(getClass()).warn(e);

            throw new RuntimeException(e);
        }
    }


    /**
     * Handles the is_obsolete flag and replacement separately from the other columns. is_obsolete
     * is always a non-null string because readParamsFromRequest defaults it to "".
     */
    private void updateGermplasmNonregularFields(PubConnection conn,
        Map params, String user_id)
        throws SQLException
    {
        GermplasmTable table = new GermplasmTable(conn);

        String id = (String) params.get("id");

        String is_obsolete = (String) params.get("is_obsolete");

        // A value of "y" in any case marks the row obsolete. For example, is_obsolete "Y",
        // replaced_by "42" and id "7" (not yet obsolete) call replaceThisEntry(7, 42, user) and
        // then set the flag to "y".
        if (is_obsolete.equalsIgnoreCase("y"))
        {
            // Replacement happens only on the transition from live to obsolete and only when a
            // target id is given. The ids and user id must be numeric, or Integer.parseInt throws
            // NumberFormatException.
            if (! table.isObsolete(id)
                && ! ((String) params.get("replaced_by")).equals(""))
            {
// Replace;
                table.replaceThisEntry(
                              Integer.parseInt(id),
                              Integer.parseInt((String) params.get("replaced_by")),
                              Integer.parseInt(user_id));
            }

// For setting is_obsolete to 'y';
            table.updateThisField(id, "is_obsolete", "y", user_id);
        }
        else if (is_obsolete.equalsIgnoreCase("n"))
        {
            // Any value other than "y" or "n", including the default "", leaves the obsolete flag
            // as it is.
            table.updateThisField(id, "is_obsolete", "n", user_id);
        }
    }


    /**
     * Writes each map entry as a column on the germplasm row named by "id". HashMap iteration
     * order is unspecified, so the column writes happen in no fixed order. The keys "id" and
     * "tair_species_variant_id" pass the filter and are written as well.
     */
    private void updateGermplasmRegularFields(PubConnection conn,
        Map params, String user_id)
        throws SQLException
    {
        GermplasmTable table = new GermplasmTable(conn);

        String id = (String) params.get("id");

        Set set = params.entrySet();

        Iterator iter = set.iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();

            String key = (String) entry.getKey();

            String value = (String) entry.getValue();

            if (isGermplasmRegularFieldName(key))
            {
                table.updateThisField(
                              id,
                              key,
                              value,
                              user_id);
            }
        }
    }


    /**
     * Excludes only the two keys that updateGermplasmNonregularFields handles; every other name
     * counts as a plain column.
     */
    private boolean isGermplasmRegularFieldName(String fieldName)
    {
        if (fieldName.equals("is_obsolete"))
        {
            return false;
        }

        if (fieldName.equals("replaced_by"))
        {
            return false;
        }

        return true;
    }


    /**
     * Existing allele links are edited before the new link from validate is added.
     */
    private void processAlleleInfor(PubConnection conn,
                                    HttpServletRequest request,
                                    String user_id)
    {
        updateAllele(conn, request, user_id);

        addAlleleToThisGermplasm(conn, request, user_id);
    }


    /**
     * Existing phenotype links are edited before the new phenotype from addPhenotype is linked.
     */
    private void processPhenotypeInfor(PubConnection conn,
                                       HttpServletRequest request,
                                       String user_id)
    {
        updatePhenotype(conn, request, user_id);

        addPhenotypeToThisGermplasm(conn, request, user_id);
    }


    /**
     * Each link id comes from parameter names such as updateAlleleLink_12_genotype, which gives id
     * "12". The three values for that id are written to the genotype, segregation_ratio and
     * is_obsolete columns. A missing parameter is written as "".
     */
    private void updateAllele(PubConnection conn, 
                              HttpServletRequest request,
                              String user_id)
    {
        ArrayList ids = getUniqIds("updateAlleleLink", request);

        AlleleGermplasmLinkingTable link
                        = new AlleleGermplasmLinkingTable(conn);

        int index = 0;

        while (index < ids.size())
        {
            String id = (String) ids.get(index);

            String[] updateParams = {"updateAlleleLink_" + id + "_"  + "genotype",
                                     "updateAlleleLink_" + id + "_" + "segregation",
                                     "updateAlleleLink_" + id + "_" + "obsolete"};

            String[] paramsValues = new String[ updateParams.length];

            for (int thisParam = 0; thisParam < updateParams.length; 
                 thisParam++)
            {
                paramsValues[thisParam] = StringUtils.safeGetParameter(
                                                   updateParams[thisParam], 
                                                   request, 
                                                   "");

            }

            try
            {
                link.updateThisField(id, "genotype", paramsValues[0],
                                     user_id);

                link.updateThisField(id, "segregation_ratio",
                                     paramsValues[1], user_id);

                link.updateThisField(id, "is_obsolete",
                                     paramsValues[2], user_id);

                // The index advances only after all three writes succeed. A SQLException leaves
                // the loop by throwing, so later links are not updated.
                index++;
            }
            catch (SQLException e)
            {
                LogFactory.getLogger(getClass()).warn
                                    ("Update allele linking:" + e);

                throw new RuntimeException(e);
            }
        }
    }


    private void addAlleleToThisGermplasm(PubConnection conn,
                                 HttpServletRequest request,
                                 String user_id)
    {
        // Present only when validate found the allele by name. Because a missing allele produces a
        // form error, this method never sees an unknown name.
        String allele_id = (String) request.getAttribute("allele_id");

        // Links the allele to the germplasm named by the "id" parameter. Genotype and segregation
        // come from the same form, and entered_by and updated_by are both set to the current user.
        if (allele_id != null && allele_id.length() >= 1)
        {
            AlleleGermplasmLinkingTable link
                                = new AlleleGermplasmLinkingTable(conn);
 
            HashMap col_values = new HashMap();

            col_values.put("pub_allele_id", allele_id);

            col_values.put("pub_germplasm_id",
                           StringUtils.safeGetParameter("id", request, ""));

            col_values.put("genotype", StringUtils.safeGetParameter(
                                    "addAllele_genotype", request, ""));

            col_values.put("segregation_ratio",
                            StringUtils.safeGetParameter(
                                    "addAllele_segregation", request, ""));

            col_values.put("updated_by", user_id);

            col_values.put("entered_by", user_id);

            try
            {
                link.addEntry(col_values);
            }
            catch (SQLException e)
            {
                LogFactory.getLogger(getClass()).warn("Error:" + e);

                throw new RuntimeException(e);
            }
        }
    }


    private void updatePhenotype(PubConnection conn, 
                              HttpServletRequest request,
                              String user_id)
    {
        // Ids come from parameter names such as updatePhenotypeLink_3_obsolete. The obsolete and
        // refid values for each id go to the is_obsolete and pub_reference_id columns, with "" for
        // any missing value.
        ArrayList ids = getUniqIds("updatePhenotypeLink", request);

        GermplasmPhenotypeLinkingTable link
                        = new GermplasmPhenotypeLinkingTable(conn);

        int index = 0;

        while (index < ids.size())
        {
            String id = (String) ids.get(index);

            String[] updateParams = {"updatePhenotypeLink_" + id + "_"
                                              + "obsolete",
                                     "updatePhenotypeLink_" + id + "_"
                                              + "refid"};

            String[] paramsValues = new String[ updateParams.length];

            for (int thisParam = 0; thisParam < updateParams.length; 
                 thisParam++)
            {
                paramsValues[thisParam] = StringUtils.safeGetParameter(
                                                   updateParams[thisParam], 
                                                   request, 
                                                   "");

            }

            try
            {
                link.updateThisField(id, "is_obsolete", 
                                     paramsValues[0], user_id);

                link.updateThisField(id, "pub_reference_id",
                                     paramsValues[1], user_id);

                // As in updateAllele, the index advances only after both writes succeed; a failure
                // throws and ends the loop.
                index++;
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }

        }
    }


    private void addPhenotypeToThisGermplasm(PubConnection conn,
                                 HttpServletRequest request,
                                 String user_id)
    {
        // Copied from addPhenotype in handleRequest; an empty value means no new link is made.
        String phenotype_id = (String) request.getAttribute("phenotype_id");

        if (phenotype_id != null && phenotype_id.length() >= 1)
        {
            GermplasmPhenotypeLinkingTable link
                                = new GermplasmPhenotypeLinkingTable(conn);
 
            HashMap col_values = new HashMap();

            col_values.put("pub_phenotype_id", phenotype_id);

            col_values.put("pub_germplasm_id",
                           StringUtils.safeGetParameter("id", 
                                                        request, ""));

            // The new link's reference comes from the pub_ref parameter, and both the entered_by
            // and updated_by columns get the current user.
            col_values.put("pub_reference_id",
                           StringUtils.safeGetParameter("pub_ref", 
                                                        request, ""));

            col_values.put("updated_by", user_id);

            col_values.put("entered_by", user_id);

            try
            {
                link.addEntry(col_values);
            }
            catch (SQLException e)
            {
                LogFactory.getLogger(getClass()).warn("Error:" + e);

                throw new RuntimeException(e);
            }
        }
    }


    private void processAliasInfor(HttpServletRequest request, String user_id)
    {
        updateAlias(request, user_id);

        addAliasToThisGermplasm(request, user_id);
    }


    /**
     * Runs updateThisAlias once for each distinct id found in updateAlias_<id>_<field> parameter
     * names.
     */
    private void updateAlias(HttpServletRequest request, String user_id)
    {
        ArrayList alias_ids = getUniqIds("updateAlias", request);

        for (int index = 0; index < alias_ids.size(); index++)
        {
            String alias_id = (String) alias_ids.get(index);

            updateThisAlias(alias_id, request, user_id);
        }
    }


    /**
     * Each edited alias stores its name twice: as typed in original_alias and upper-cased in
     * alias. For example, "abc1" is stored as "abc1" and "ABC1". Type, obsolete flag and note
     * follow, with "" for any absent field.
     */
    private void updateThisAlias(String alias_id, 
                                 HttpServletRequest request,
                                 String user_id)
    {
        PubAliasTable  alias 
                    = new PubAliasTable(conn);

        String[] updateParams = {"updateAlias_" + alias_id + "_" 
                                           + "name",
                                 "updateAlias_" + alias_id + "_" 
                                           + "type",
                                 "updateAlias_" + alias_id + "_" 
                                           + "obsolete",
                                 "updateAlias_" + alias_id + "_" 
                                           + "note"};
        String[] paramsValues = new String[ updateParams.length];

        for (int thisParam = 0; thisParam < updateParams.length; thisParam++)
        {
            paramsValues[thisParam] = StringUtils.safeGetParameter(
                                                   updateParams[thisParam], 
                                                   request, 
                                                   "");
        }

        try
        {
            alias.updateThisField(alias_id, "original_alias", 
                                              paramsValues[0], user_id);

            alias.updateThisField(alias_id, "alias", 
                                 paramsValues[0].toUpperCase(), user_id);

            alias.updateThisField(alias_id, "type", 
                                              paramsValues[1], user_id);

            alias.updateThisField(alias_id, "is_obsolete", 
                                              paramsValues[2], user_id);

            alias.updateThisField(alias_id, "note", 
                                              paramsValues[3], user_id);
        }
        catch (SQLException e) 
        {
            LogFactory.getLogger(getClass()).warn("Update Alias  table:" + e);

            throw new RuntimeException(e);
        }
    }


    private void addAliasToThisGermplasm(HttpServletRequest request,
                                         String user_id)
    {
        // A blank or absent aliasAdd_name adds no alias. Type and note are passed as read, so they
        // may be null when their parameters are absent.
        if (StringUtils.isEmpty(request.getParameter("aliasAdd_name")))
        {
            return ;
        }

        AddPubAlias add = new AddPubAlias(conn);

        // Attaches the new alias to the pub_germplasm row identified by the "id" parameter.
        add.setTableName("pub_germplasm");

        add.setTableId(request.getParameter("id"));

        add.setOriginalAlias(request.getParameter("aliasAdd_name"));

        add.setType(request.getParameter("aliasAdd_type"));

        add.setNote(request.getParameter("aliasAdd_note"));

        add.setUserId(user_id);

        add.execute();
    }


    /**
     * Collects the distinct numeric ids from parameter names of the form <type>_<digits>_<word>,
     * in the order the container lists them. The Perl5 pattern is unanchored, so it matches
     * anywhere in the name. For example, updateAlias_5_name, updateAlias_5_type and
     * updateAlias_9_note give ["5", "9"].
     */
    private ArrayList getUniqIds(String type, HttpServletRequest request)
    {
        Perl5Util util = new Perl5Util();

        ArrayList ids = new ArrayList();

        Enumeration param = request.getParameterNames();

        while (param.hasMoreElements())
        {
            String paramName = (String) param.nextElement();

            if (util.match(
                       "/"
                       + type
                       + "_(\\d+)_(\\w+)/", paramName))
            {
                String this_id = util.group(1);

                if (! ids.contains(this_id))
                {
                    ids.add(util.group(1));
                }
            }
        }

        return ids;
    }


    /**
     * An include rather than a redirect, so the JSP still sees the errors stored as a request
     * attribute.
     */
    private void redirectToErrorPage(HttpServletRequest request,
                                     HttpServletResponse response)
        throws IOException, ServletException
    {
        parentServlet.include("/jsp/form_error.jsp", 
                              request, response);
    }
}
