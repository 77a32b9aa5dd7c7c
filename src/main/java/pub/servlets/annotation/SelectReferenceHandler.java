/*
 * Turns a chosen source row into its pub_reference id and redirects back to the calling page with
 * that id. handleRequest checks the parameters and maps the source table name to its database
 * table. findReferenceId then looks up the table and id pair in pub_reference, and the id is
 * appended to return_url as a query parameter. Missing or rejected parameters, and a row with no
 * reference, end in MissingOrBadParameterException; a database failure becomes a
 * RollbackException.
 */
package pub.servlets.annotation;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;

import pub.db.RollbackException;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
 * Takes the reference chosen on the annotation page, a row of one of its source tables
 * (source_table "article", "pub_communicationreference" or "pub_analysisreference", and
 * source_id), and goes back to return_url with that row's pub_reference id as pub_reference_id.
 */
public class SelectReferenceHandler implements RequestHandler
{
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException
    {
        String table = state.getStrippedParameter("source_table");
        String id = state.getStrippedParameter("source_id");
        // return_url is read without stripping, unlike the two source parameters.
        String returnUrl = state.getParameter("return_url");
        if (table == null) throw new MissingOrBadParameterException("source_table");
        // The redirect target is used only when StringUtils.isLocalUrl accepts it for this
        // server's name.
        if (returnUrl == null || !StringUtils.isLocalUrl(returnUrl, state.getRequest().getServerName()))
            throw new MissingOrBadParameterException("return_url");
        // The form value "article" maps to the pub_article table; any other table name is looked
        // up exactly as given.
        String referenceId = findReferenceId(state, table.equals("article") ? "pub_article" : table, id);
        if (referenceId == null) throw new MissingOrBadParameterException("source_id");
        // Uses "?" when the URL has no query yet and "&" otherwise: "/edit" gives
        // "/edit?pub_reference_id=7", while "/edit?x=1" gives "/edit?x=1&pub_reference_id=7".
        state.sendRedirect(returnUrl + (returnUrl.indexOf('?') < 0 ? "?" : "&") + "pub_reference_id=" + referenceId);
    }

    private String findReferenceId(RequestHandlerState state, String table, String id)
    {
        try {
            PreparedStatement stmt = state.getConn().prepareStatement(
                "select id from pub_reference where table_name = ? and table_id = ?");
            try {
                stmt.setString(1, table);
                stmt.setString(2, id);
                ResultSet rs = stmt.executeQuery();
                // Only the first matching row is used; no match gives null, which the caller
                // reports as a bad source_id.
                return rs.next() ? rs.getString(1) : null;
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RollbackException(e);
        }
    }
}
