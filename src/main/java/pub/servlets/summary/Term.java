/*
 * Shows the summary for the term named by the key attribute. A term that stands for a gene is not
 * shown here: the request is re-run through /Summary with the gene's accession using
 * includeWithClear, so the gene summary appears instead. Any other term is passed to the term JSP
 * as "termBean".
 */
package pub.servlets.summary;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

/**
 * Retrieves a named term summary
 * URL: ?type=term&key={named_key}
 */
public class Term implements RequestHandler {

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }

    private void handleRequest(HttpServletRequest req, HttpServletResponse res, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {

        TermBean termBean = BeanFactory.getTermBean(conn, "" + req.getAttribute("key"));
        if (termBean.isGene())
            parentServlet.includeWithClear("/Summary?acc=" + termBean.getGeneBean().getPubAccession(), req, res);
        else {
            req.setAttribute("termBean", termBean);
            parentServlet.include("/jsp/summary/Term.jsp", req, res);
        }
    }
}
