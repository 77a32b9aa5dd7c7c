/*
 * Works out which of three term types (comp, proc, func) occur among the annotations of all genes
 * of a locus, then shows the annotation status JSP. The handler puts itself in the request as
 * "subServlet" so the JSP can read the three flags through the has...Annotations methods. The
 * flags live in fields, so they are cleared and recomputed on each request. The JSP sees correct
 * values only because initializeAnnotationStatus runs before the include.
 */
package pub.servlets.summary;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.AnnotationBean;
import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.LocusBean;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class Locus_AnnotationStatus implements RequestHandler {
    private PubServlet parentServlet;
    private HttpServletRequest request;
    private PubConnection conn;
    private boolean hasComp;
    private boolean hasFunc;
    private boolean hasProc;

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }

    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        this.parentServlet = parentServlet;
        this.conn = conn;
        this.request = request;
        // These are reset first so flags left over from an earlier request on this instance cannot
        // carry over.
        hasProc = false;
        hasFunc = false;
        hasComp = false;

        initializeAnnotationStatus();
        request.setAttribute("subServlet", this);
        parentServlet.include("/jsp/summary/Locus_AnnotationStatus.jsp", request, response);
    }

    private void initializeAnnotationStatus() {
        LocusBean locusBean = BeanFactory.getLocusBean(conn, (String) request.getAttribute("key"));
        List genes = locusBean.getGeneBeans();
        for (int i = 0; i < genes.size(); i++) {
            GeneBean gene = (GeneBean) genes.get(i);
            List annotations = gene.getAnnotationBeans();
            for (int j = 0; j < annotations.size(); j++) {
                AnnotationBean annotation = (AnnotationBean) annotations.get(j);
                // Each annotation is checked against all three types, and a flag stays true once
                // it is set. For example, a locus with a single comp annotation on any of its
                // genes reports component annotations.
                if (annotation.getTermType().equals("comp")) hasComp = true;
                if (annotation.getTermType().equals("proc")) hasProc = true;
                if (annotation.getTermType().equals("func")) hasFunc = true;
            }
        }
    }

    public boolean hasComponentAnnotations() {
        return hasComp;
    }

    public boolean hasProcessAnnotations() {
        return hasProc;
    }

    public boolean hasFunctionAnnotations() {
        return hasFunc;
    }
}
