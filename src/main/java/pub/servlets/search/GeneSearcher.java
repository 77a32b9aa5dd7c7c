/*
 * Runs a gene search directly in SQL and shows one page of results. _makeQuery builds a select
 * over pub_gene joined to pub_term from the NameMethodType rows of the request, turning each row
 * into one condition that is or-ed with the others. getResultStatement adds the obsoletion filter,
 * the ordering and the page window, and getMatchingHits reads the gene ids. getMaxRows rebuilds
 * the same conditions as a count, so the page and the total agree. The ids, the paging values and
 * the total are set as request attributes before the result JSP is included.
 */
package pub.servlets.search;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.oro.text.perl.Perl5Util;

import pub.db.GeneAliasTable;
import pub.db.GeneSequenceLinkingTable;
import pub.db.PubConnection;
import pub.db.SequenceTable;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class GeneSearcher implements RequestHandler {

    /**
     * Both fields are assigned by handleRequest at the start of each request, before any query
     * runs.
     */
    private PubConnection conn;
    private PubServlet parentServlet;

    /**
     * handleRequest() - Display search results
     */
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        this.handleRequest(
            state.getRequest(), 
            state.getResponse(), 
            state.getConn(), 
            state.getParent(), 
            state
        );
    }
    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection connection, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {

        this.parentServlet = parentServlet;
        this.conn = connection;

        try {
            // Sort out what page + mode we're displaying
            String presentation_jsp = getPresentationJsp();

            // Get the matching gene ids
            List rows = getMatchingHits(conn, request);

            // Set attributes to display the presentation jsp as soon as we can
            request.setAttribute("rows", rows);
            // current_row and limit are passed on as strings, defaulting to 1 and 25, and max_rows
            // is the full match count, which gives the JSP what it needs to draw paging.
            request.setAttribute("current_row", getCurrentRow(request));
            request.setAttribute("max_rows", getMaxRows(conn, request));
            request.setAttribute("limit", getLimit(request));
            this.redirectToJSP(request, response, presentation_jsp);
            return;
        } catch (SQLException e) {
            // On a database error, the message, SQL state and vendor code are written to the
            // response before the exception is rethrown wrapped in ServletException.
            PrintWriter out = response.getWriter();
            out.println("SQLException: " + e.getMessage());
            out.println("SQLState:     " + e.getSQLState());
            out.println("VendorError:  " + e.getErrorCode());
            throw new ServletException(e);
        }
    }

    private void redirectToJSP(HttpServletRequest request, HttpServletResponse response, String presentation_jsp) throws IOException, ServletException {
        // This is an include, not a redirect, so the attributes set on this request reach the JSP.
        this.parentServlet.include(presentation_jsp, request, response);
    }

    private String getPresentationJsp() {
        return "/jsp/search/search_gene_result.jsp";
    }

    private String getCurrentRow(HttpServletRequest request) {
        return StringUtils.safeGetParameter("current_row", request, "1");
    }

    private String getLimit(HttpServletRequest request) {
        return StringUtils.safeGetParameter("limit", request, "25");
    }

    private String getSort(HttpServletRequest request) {
        // The sort column is placed straight into the SQL, so only the four listed columns are
        // accepted; any other value falls back to pub_gene.id.
        String sort_by = StringUtils.safeGetParameter("sort", request, "pub_gene.id");
        String[] ok_sorters = {
                    "pub_gene.id", "pub_term.id", "pub_gene.name", "pub_term.name"
                };
        String default_sort = "pub_gene.id";
        for (int i = 0; i < ok_sorters.length; i++) {
            if (sort_by.equals(ok_sorters[i])) {
                return sort_by;
            }
        }
        return default_sort;
    }

    private String getDesc(HttpServletRequest request) {
        // The order is descending only when the descending parameter equals "descending";
        // otherwise the empty string keeps the default ascending order.
        return StringUtils.safeGetParameter("descending", request).equals("descending") ? " desc " : "";
    }

    private String getValid(HttpServletRequest request) {
        String valid = StringUtils.safeGetParameter("validation_status", request, "");
        // An empty status, or any value other than these two, adds no filter.
        if (valid.equals("obsolete")) {
            return "pub_gene.is_obsolete='y'";
        } else if (valid.equals("not_obsolete")) {
            return "pub_gene.is_obsolete = 'n' or pub_gene.is_obsolete is null";
        }

        return "";
    }

    // Escapes a value for use inside a quoted SQL string literal.
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are doubled, so a value such as it's becomes it''s
        // inside the quoted literal. A null value is returned as null.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    private List getMatchingHits(PubConnection conn, HttpServletRequest request) throws SQLException {
        PreparedStatement stmt = getResultStatement(conn, request);
        try {
            ResultSet rs = stmt.executeQuery();
            ArrayList hits = new ArrayList();
            // Each row contributes its gene id as a string, in the order and within the window set
            // by the query.
            while (rs != null && rs.next()) {
                hits.add(rs.getString("pub_gene.id"));
            }

            return hits;
        } finally {
            // The statement is closed even when executing or reading fails.
            stmt.close();
        }
    }

    private PreparedStatement getResultStatement(PubConnection conn, HttpServletRequest request) throws SQLException {
        String current_row = getCurrentRow(request);
        String limit = getLimit(request);
        String valid = getValid(request);
        LogFactory.getLogger(this.getClass()).debug(valid + "valid");
        String query = _makeQuery(conn, request);

        if (valid.length() > 0) {
            // The filter is wrapped in parentheses because the not_obsolete case contains its own
            // or, which would otherwise bind with the earlier conditions.
            query = query + "  and (  " + valid + " )";
        }

        query = query + " order by " + getSort(request) + " " + getDesc(request);

        // current_row counts from 1 and becomes a zero-based offset: current_row 26 with limit 25
        // gives "limit 25, 25", which is rows 26 to 50. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        query = query + " limit " + (Integer.parseInt(current_row) - 1) + ", " + Integer.parseInt(limit);
        LogFactory.getLogger(this.getClass()).debug(query);
        return conn.prepareStatement(query);
    }

    private String _makeQuery(PubConnection conn, HttpServletRequest request) {
        NameMethodType[] name_method_types = NameMethodType.getNameMethodTypes(request);

        //Title is the gene name (or genbank accession) or term
        List constraints = new ArrayList();
        // A row whose type is not listed below adds no condition. With no conditions at all, the
        // query returns every gene that has a term.
        for (int i = 0; i < name_method_types.length; i++) {
            String name = name_method_types[i].name;
            String method = name_method_types[i].method;
            String type = name_method_types[i].type;
            if (type.equalsIgnoreCase("gene")) {
                LogFactory.getLogger(this.getClass()).debug("will make query for gene name");
                constraints.add(_makeQueryForGeneName(conn, name, method));
            } else if (type.equalsIgnoreCase("genbank_accession")) {
                constraints.add(_makeQueryForGenbankAccession(conn, name));
            } else if (type.toLowerCase().equals("gene_ontology_id")) {
                // Only the part after the last colon is matched, and it may appear anywhere in
                // go_external_id.
                constraints.add("pub_term.go_external_id like '%" + escapeSql(getIdPortion(name)) + "%'");
            } else if (type.toLowerCase().equals("gene_id")) {
                constraints.add("pub_gene.id='" + escapeSql(name) + "'");
            } else if (type.toLowerCase().equals("term_id")) {
                constraints.add("pub_term.id='" + escapeSql(name) + "'");
            } else if (type.toLowerCase().equals("gene_description")) {
                // The text is matched as a substring of the lower-cased description.
                constraints.add(" lower(pub_gene.description) like '%" + escapeSql(name) + "%'");
            }
        }

        String query = "select distinct pub_gene.id "
                + " from pub_gene, pub_term "
                + " where pub_gene.id = pub_term.pub_gene_id ";
        if (constraints.size() > 0) {
            // Example: conditions A and B give "and (A or B)", so a gene that matches any one row
            // is returned.
            query = query + "and (" + StringUtils.join(" or ", constraints) + ")";
        }
        LogFactory.getLogger(this.getClass()).debug(query);
        return query;
    }

    private String _makeQueryForGeneName(PubConnection conn, String name, String method) {
        Vector terms = new Vector();
        List constraints = new ArrayList();
        Perl5Util util = new Perl5Util();
        // Several names can be given, separated by semicolons. Each one is trimmed and checked
        // both as the gene name, using the match method, and through the alias table, whose
        // matching gene ids are added as extra or-conditions.
        util.split(terms, "/;/", name);
        GeneAliasTable aliasdb = new GeneAliasTable(conn);

        for (int index = 0; index < terms.size(); index++) {
            String term = ((String) terms.elementAt(index)).trim();
            constraints.add("pub_gene.name" + StringUtils.sqlQualify(term, method));

            int[] alias_ids = aliasdb.findGeneIdsWithAliasName(term, method);

            for (int j = 0; j < alias_ids.length; j++) {
                constraints.add("pub_gene.id = " + alias_ids[j]);
            }
        }
        LogFactory.getLogger(this.getClass()).debug("query in gene name : " + StringUtils.join(" or ", constraints));
        return "(" + StringUtils.join(" or ", constraints) + ")";
    }

    private String _makeQueryForGenbankAccession(PubConnection conn, String name) {
        Vector dbaccessions = new Vector();
        List constraints = new ArrayList();

        Perl5Util util = new Perl5Util();
        util.split(dbaccessions, "/;/", name);

        SequenceTable sequence = new SequenceTable(conn);
        GeneSequenceLinkingTable linking = new GeneSequenceLinkingTable(conn);

        for (int index = 0; index < dbaccessions.size(); index++) {
            String accession = ((String) dbaccessions.elementAt(index)).trim();

            // Each semicolon-separated accession is looked up as a sequence, and the genes linked
            // to that sequence are or-ed in.
            String sequence_id = sequence.getIdForDBAccession(accession);

            int[] gene_ids = linking.getGeneIdsForSequence(sequence_id);
            if (gene_ids.length == 0) {
                // When a sequence has no linked genes, a condition on id 0 stands in its place, so
                // the group is not empty and the SQL stays well formed.
                constraints.add("pub_gene.id =0 ");
            }
            for (int j = 0; j < gene_ids.length; j++) {
                constraints.add("pub_gene.id = " + gene_ids[j]);
            }
        }

        return "(" + StringUtils.join(" or ", constraints) + ")";
    }

    private String getIdPortion(String go_id) {
        // Example: "ab:123 " gives "123". Without a colon, lastIndexOf returns -1 and the whole
        // trimmed value is used.
        return go_id.substring(go_id.lastIndexOf(':') + 1).trim();
    }

    private String getMaxRows(PubConnection conn, HttpServletRequest request) throws SQLException {
        // These conditions repeat those in _makeQuery, so the count covers the same genes as the
        // listed rows; a change to one must be made to the other.
        NameMethodType[] name_method_types = NameMethodType.getNameMethodTypes(request);

        //Title is the gene name (or genbank accession) or term
        List constraints = new ArrayList();
        for (int i = 0; i < name_method_types.length; i++) {
            String name = name_method_types[i].name;
            String method = name_method_types[i].method;
            String type = name_method_types[i].type;
            if (type.equalsIgnoreCase("gene")) {
                // the same condition as the rows', so genes found by an alias are counted too
                constraints.add(_makeQueryForGeneName(conn, name, method));
            } else if (type.equalsIgnoreCase("genbank_accession")) {
                constraints.add(_makeQueryForGenbankAccession(conn, name));
            } else if (type.toLowerCase().equals("gene_ontology_id")) {
                constraints.add("pub_term.go_external_id like '%" + escapeSql(getIdPortion(name)) + "%'");
            } else if (type.toLowerCase().equals("gene_id")) {
                constraints.add("pub_gene.id='" + escapeSql(name) + "'");
            } else if (type.toLowerCase().equals("term_id")) {
                constraints.add("pub_term.id='" + escapeSql(name) + "'");
            } else if (type.toLowerCase().equals("gene_description")) {
                constraints.add(" lower(pub_gene.description) like '%" + escapeSql(name) + "%'");
            }
        }

        String query = "select count(distinct pub_gene.id)"
                + " from pub_gene, pub_term "
                + " where pub_gene.id = pub_term.pub_gene_id ";
        if (constraints.size() > 0) {
            query = query + "and (" + StringUtils.join(" or ", constraints) + ")";
        }

        String valid = getValid(request);
        if (valid.length() > 0) {
            query = query + "  and (  " + valid + " )";
        }
        Statement s = conn.createStatement();
        try {
            ResultSet rs = s.executeQuery(query);
            // A count query without grouping returns exactly one row, and its value is returned as
            // a string for the max_rows attribute.
            rs.next();


            return rs.getString(1);
        } finally {
            s.close();
        }
    }
}
