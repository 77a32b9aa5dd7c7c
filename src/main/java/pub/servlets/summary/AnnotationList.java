/*
 * Lists the annotation ids linked to the accession held in the key attribute and passes them, with
 * paging values, to the annotation list JSP. getAnnotationIds picks the lookup by the accession's
 * type. getMaxDisplaySize caps the shown count at one page unless display_all is true. getBaseUrl
 * gives the JSP the current URL without its display_all setting. The connection must be stored in
 * the conn field before getAnnotationIds runs, because that method builds its AnnotationTable from
 * the field.
 */
package pub.servlets.summary;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.AnnotationTable;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class  AnnotationList implements RequestHandler {
    private PubConnection conn;
    private PubServlet parentServlet;

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }

    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        this.parentServlet = parentServlet;
        this.conn = conn;
        String base_url = getBaseUrl(state);
        List annotation_ids = getAnnotationIds(state);
        // One page holds 30 annotations, and this value is also passed to the JSP.
        int page_size = 30;
        int max_display_size = getMaxDisplaySize(state,  annotation_ids, page_size);
        /// set attributes
        request.setAttribute("page_size", new Integer(page_size));
        request.setAttribute("annotation_ids", annotation_ids);
        request.setAttribute("max_display_size", new Integer(max_display_size));
        request.setAttribute("base_url", base_url);

        /// display
        parentServlet.include("/jsp/summary/AnnotationList.jsp", request, response);
    }

    private String getBaseUrl(RequestHandlerState state) {
        // get base url
        String base_url = StringUtils.getSelfUrl2(state.getRequest());
        // Removes "&display_all=" plus up to five following word characters, so a URL ending in
        // "&display_all=true" or "&display_all=false" loses that parameter entirely.
        base_url = base_url.replaceAll("&display_all=\\w{0,5}", "");
        return base_url;
    }

    private boolean isDisplayAll(RequestHandlerState state) {
        if (state.getParameter("display_all") == null) return false;
        // anything but true means false
        return state.getParameter("display_all").equals("true");
    }

    private int getMaxDisplaySize(RequestHandlerState state, List annotation_ids, int page_size) {
        // With 45 ids and no display_all=true this returns 30. With display_all=true it returns
        // 45. With 12 ids it returns 12 either way.
        if ((annotation_ids.size() > page_size) && (!isDisplayAll(state))) {
            return page_size;
        }
        return annotation_ids.size();
    }

    private List getAnnotationIds(RequestHandlerState state) throws ServletException {
        String acc = (String) state.getAttribute("key");
        if (StringUtils.isEmpty(acc)) {
            throw new ServletException("no key specified for annotationlist");
        }
        AnnotationTable table = new AnnotationTable(conn);
        String type = StringUtils.parseAccessionGetType(acc);
        String id = StringUtils.parseAccessionGetKey(acc);
        try {
            // Type prefixes are matched with startsWith: the "object" and "article" prefixes
            // select those lookups, and every other type, including an unrecognized one, falls
            // back to subject ids.
            if (type.startsWith("object")) {
                return table.getAnnotationIdsFromObjectId(id);
            } else if (type.startsWith("article")) {
                return table.getAnnotationIdsFromArticleId(id);
            } else return table.getAnnotationIdsFromSubjectId(id);

        } catch (SQLException e) {
            // SQL failures are rethrown unchecked with the exception's text in the message, not as
            // a ServletException.
            throw new RuntimeException("sql error:" + e);
        }


    }
}
