package pub.servlets.update;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.AnnotationBean;
import pub.beans.BeanFactory;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
 * Implements RequestHandler interface to update an existing
 * annotation entry to PUB databases.
 * 
 * 
 */

public class Annotation implements RequestHandler {

    /**
     * connection to PUB DB
     */
    private PubConnection conn;
    
    /**
    *   Implements the RequestHandler's interface for detail request.
    * 
    * @param state RequestHandlerState
    * @throws IOException
    * @throws ServletException
    */
   public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
       handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
   }


   /**
    * Shows and handles the updating of an annotation. 
    *
    * @param request the <code>HttpServletRequest</code> object
    * @param response the <code>HttpServletResponse</code> object
    * @param conn an open connection to PUB databases
    * @throws IOException any I/O errors
    * @throws ServletException servlet errors here
    */
    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
       this.conn = conn;
       checkParameters(request);
       if (noUpdateRequested(request)) {
           showUpdaterPage(request, response, parentServlet);
       }else{
           doUpdate(request);
           showUpdaterPage(request, response, parentServlet);
       }
   }


    /**
     * target id is the required parameter.
     * 
     * @param request
     * @throws MissingOrBadParameterException
     */
    private void checkParameters(HttpServletRequest request) {
       if (StringUtils.isEmpty(request.getParameter("id")))
           throw new MissingOrBadParameterException("id");
    }
    /**
     * handles updating an existing record in the database.
     * 
     * @param request the HttpServletRequest object from http request.
     */
    private void doUpdate(HttpServletRequest request) {
    }


    /**
     * checks if an update is requested.
     * 
     * @param req the HttpServletRequest object from http request.
     * @return true if no update is requested otherwise false.
     */
    private boolean noUpdateRequested(HttpServletRequest req) {
        return StringUtils.isEmpty(req.getParameter("submit"));
    }


    /**
     * forewards to Annotation.jsp JSP page for data entry.
     * 
     * @param req the HttpServletRequest object from http request.
     * @param res the HttpServletResponse object for http response.
     * @param parentServlet
     * @throws IOException
     * @throws ServletException
     */
    private void showUpdaterPage(HttpServletRequest req, HttpServletResponse res, PubServlet parentServlet)
            throws IOException, ServletException {
           AnnotationBean annotationBean = BeanFactory.getAnnotationBean(conn, req
                              .getParameter("id"));
           req.setAttribute("annotationBean", annotationBean);
           setRelationships(req);
           parentServlet.include("/jsp/update/Annotation.jsp", req, res);
    }
    
    /**
     * Puts the annotation relationship types, plus an empty choice, into the request.
     */
    private void setRelationships(HttpServletRequest request) {
      Map relationShips = new RelationshipTypeTable(conn).getAnnotationRelationships();
      relationShips.put("","");
      request.setAttribute("relationships",relationShips);    
    }
    
}
