/*
 * Loads the locus for the key attribute and exposes itself to the hits JSP as "subServlet", so the
 * page can walk the locus's hit beans by index. The locus bean is kept in a field so that
 * getHitBean and getHitBeanSize, called from the JSP, answer for the current request's locus.
 */
package pub.servlets.summary;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.beans.HitBean;
import pub.beans.LocusBean;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class Locus_Hits implements RequestHandler {
    private PubServlet parentServlet;
    private PubConnection conn;
    private HttpServletRequest request;
    private LocusBean locusBean;

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
       handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }

    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        this.conn = conn;
        this.parentServlet = parentServlet;
        this.request = request;
        this.locusBean = BeanFactory.getLocusBean(conn, (String) request.getAttribute("key"));

        request.setAttribute("subServlet", this);
        parentServlet.include("/jsp/summary/Locus_Hits.jsp", request, response);
    }

    /**
     * Valid indexes run from 0 to getHitBeanSize() minus one, and the hit list is fetched from the
     * locus bean again on each call.
     */
    public HitBean getHitBean(int i) {
        return (HitBean) locusBean.getHitBeans().get(i);
    }

    public int getHitBeanSize() {
        return locusBean.getHitBeans().size();
    }
}
