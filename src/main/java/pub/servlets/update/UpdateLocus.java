/*
 * Processes the locus form, either adding a new locus linked to a gene or editing an existing one,
 * and then redirects. handleRequest first stores the state, connection and logged-in user in
 * fields that every helper reads, then checks login and the return URL. prevalidate runs a
 * duplicate-name check only when an existing locus is being renamed. The method parameter picks
 * the path: "addnew" creates and attaches a locus, and anything else updates the fields and then
 * applies any change to the obsolete flag. Database errors surface as RollbackException.
 */
package pub.servlets.update;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;

import pub.beans.BeanFactory;
import pub.beans.LocusBean;
import pub.beans.UserBean;
import pub.db.LocusTable;
import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.db.command.AddLocus;
import pub.db.search.SearchAllLoci;
import pub.servlets.CheckNameDuplication;
import pub.servlets.ForceRedirectionException;
import pub.servlets.Login;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.StringUtils;

public class UpdateLocus implements RequestHandler
{
    private static final Logger logger = LogFactory.getLogger(UpdateLocus.class);

    private PubConnection conn;
    private RequestHandlerState state;
    private UserBean userBean;
    private String returnUrl;

    /**
     * Login and return-URL checks come before prevalidate, so unauthenticated or off-site requests
     * never reach the database checks.
     */
    public void handleRequest(RequestHandlerState state)
        throws IOException, ServletException
    {
        try
        {
            this.state = state;
            this.conn = state.getConn();
            this.userBean = state.getLoggedInUser();

            // Both a missing user and a user bean that reports isNull count as logged out.
            if (userBean == null || userBean.isNull())
            {
                Login.redirectToLoginServlet(
                    state.getRequest(),
                    state.getResponse());
                return;
            }

            this.returnUrl = state.getParameter("return_url");
            if (returnUrl == null || !StringUtils.isLocalUrl(returnUrl, state.getRequest().getServerName()))
            {
                throw new MissingOrBadParameterException("return_url");
            }

            prevalidate();

            // Any value other than "addnew", including an absent parameter, takes the update path.
            String method = state.getStrippedParameter("method", "");
            if (method.equals("addnew"))
            {
                doAddNewAndForwardToReturnUrl();
            }
            else
            {
                doUpdateAndForwardToReturnUrl();
            }
        }
        catch (ForceRedirectionException e)
        {
            // Already handled during prevalidate(); nothing more to do.
        }
    }

    private void doAddNewAndForwardToReturnUrl()
    {
        String gene_id = state.getStrippedParameter("gene_id", "");

        addNewLocusAndLinkToGene(gene_id);

        // The gene display path is appended to the caller's return URL. For example, "/app" and
        // gene 3 give "/app/Display?acc=gene:3".
        returnUrl = returnUrl + "/Display?acc=gene:" + gene_id;

        state.sendRedirect(returnUrl);
    }

    private void doUpdateAndForwardToReturnUrl()
    {
        updateLocusInfor();
        handleObsoletionOrUnobsoletion();
        state.sendRedirect(returnUrl);
    }

    /**
     * The duplicate check is given the new name and "locus:" plus the locus id. The anonymous
     * subclass supplies the candidate names through a SearchAllLoci search on that name.
     */
    private void prevalidate()
        throws IOException, ServletException, ForceRedirectionException
    {
        if (nameHasChanged())
        {
            new CheckNameDuplication ()
            {
                protected Set getPossibleDuplicates(String name)
                {
                    SearchAllLoci searcher = new SearchAllLoci(UpdateLocus.this.conn);
                    return new HashSet(searcher.getResults(name));
                }
            }.checkDuplication(getLocusName(), "locus:" + getLocusId(), state);
        }
    }

    /**
     * The short-circuit order means Integer.parseInt runs only on an id that looks like an integer
     * and that LocusTable accepts as valid. A new locus with no id therefore never counts as
     * renamed.
     */
    private boolean nameHasChanged()
    {
        String locusId = getLocusId();
        LocusTable locusTable = new LocusTable(conn);
        return StringUtils.looksLikeInt(locusId)
            && locusTable.isValidId(Integer.parseInt(locusId))
            && StringUtils.isDifferent(
                locusTable.getNameWithId(Integer.parseInt(locusId)),
                getLocusName());
    }

    /**
     * Only non-empty raw parameters are set on AddLocus. After execute, the new locus id and the
     * gene id are parsed as integers to attach the locus to the gene, so a non-numeric gene_id
     * throws NumberFormatException.
     */
    private String addNewLocusAndLinkToGene(String gene_id)
    {
        try
        {
            AddLocus add = new AddLocus(conn);

            if ( ! StringUtils.isEmpty(state.getParameter("name")))
            {
                add.setName(state.getParameter("name"));
            }

            if ( ! StringUtils.isEmpty(state.getParameter("tmp_name")))
            {
                add.setTempName(state.getParameter("tmp_name"));
            }

            if ( ! StringUtils.isEmpty(state.getParameter("tmp_full_name")))
            {
                add.setTempFullName(state.getParameter("tmp_full_name"));
            }

            if ( ! StringUtils.isEmpty(state.getParameter("tair_species_variant_id")))
            {
                add.setSpeciesVariantId(state.getParameter("tair_species_variant_id"));
            }

            if ( ! StringUtils.isEmpty(state.getParameter("chromosome")))
            {
                add.setChromosome(state.getParameter("chromosome"));
            }

            add.setUserId(userBean.getUser_id());

            add.execute();
            String locus_id = add.getLocusId();

            LocusTable locus_table = new LocusTable(conn);

            locus_table.attachLocusToGene(
                Integer.parseInt(locus_id),
                Integer.parseInt(gene_id),
                Integer.parseInt(userBean.getUser_id()));

            return locus_id;
        }
        catch (SQLException e)
        {
            logger.warn("SQL Exception:In add new  Locus" + e);
            throw new RollbackException(e);
        }
    }

    private String getLocusId()
    {
        return state.getStrippedParameter("locus_id", "");
    }

    private String getLocusName()
    {
        return state.getStrippedParameter("name", "");
    }

    /**
     * All five stripped fields are written on every update, so a field left blank on the form is
     * stored as "".
     */
    private void updateLocusInfor()
    {
        LocusTable  locusTable =
                       new LocusTable(conn);

        String locusId = getLocusId();

        String[] locus_params = {
            "name",
            "tmp_name",
            "tmp_full_name",
            "tair_species_variant_id",
            "chromosome",
        };

        for (int index = 0; index < locus_params.length; index++)
        {
            String value = state.getStrippedParameter(locus_params[index], "");

            locusTable.updateThisField(
                locusId,
                locus_params[index],
                value,
                userBean.getUser_id());
        }

        // keeps the raw value -- no trimming or stripping
        //
        locusTable.updateThisField(
            locusId,
            "rep_gene_model_id",
            state.getParameter("rep_gene_model_id"),
            userBean.getUser_id());
    }

    /**
     * Nothing happens when the requested flag equals the stored one, ignoring case. Otherwise "y"
     * obsoletes or replaces the locus, "n" revives it, and any other value is ignored.
     */
    private void handleObsoletionOrUnobsoletion()
    {
        try
        {
            String is_obsolete = state.getStrippedParameter("is_obsolete", "");

            String locusId = getLocusId();
            LocusBean locusBean = BeanFactory.getLocusBean(conn, locusId);
            if (locusBean.getIs_obsolete().equalsIgnoreCase(is_obsolete))
            {
                return;
            }

            if (is_obsolete.equalsIgnoreCase("y"))
            {
                obsoleteOrReplace();
            }
            else if (is_obsolete.equalsIgnoreCase("n"))
            {
                reviveLocus();
            }
        }
        catch (SQLException e)
        {
            throw new RollbackException(e);
        }
    }

    /**
     * A non-empty replaced_by, for example "15" on locus 7, calls replaceThisEntry(7, 15, user);
     * otherwise the locus is only marked obsolete.
     */
    private void obsoleteOrReplace() throws SQLException
    {
        String locusId = getLocusId();
        LocusTable locusTable = new LocusTable(conn);

        String replaced_by = state.getStrippedParameter("replaced_by", "");

        if (!replaced_by.equals(""))
        {
            locusTable.replaceThisEntry(Integer.parseInt(locusId),
                Integer.parseInt(replaced_by),
                Integer.parseInt(userBean.getUser_id()));
        }
        else
        {
            locusTable.obsoleteThisEntry(Integer.parseInt(locusId),
                Integer.parseInt(userBean.getUser_id()));
        }
    }

    private void reviveLocus() throws SQLException
    {
        String locusId = getLocusId();
        LocusTable locusTable = new LocusTable(conn);
        locusTable.reviveLocus(Integer.parseInt(locusId),
            Integer.parseInt(userBean.getUser_id()));
    }
}
