package pub.servlets.update;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.AnnotationBean;
import pub.beans.BeanFactory;
import pub.beans.UserBean;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.db.TermTable;
import pub.servlets.FormErrors;
import pub.servlets.Login;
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
       // The field is overwritten on every request, so validate, doUpdate and showUpdaterPage
       // always read this request's connection.
       this.conn = conn;
       // The id check runs before the login check, so a request without an id fails even when
       // nobody is logged in.
       checkParameters(request);
       if (Login.getUserId(request) == null) {
           Login.redirectToLoginServlet(request, response);
           return;
       }
       // A request without a "submit" parameter only shows the form and writes nothing.
       if (noUpdateRequested(request)) {
           showUpdaterPage(request, response, parentServlet);
       }else{
           String return_url = request.getParameter("return_url");
           // After saving, the redirect goes only to a non-empty return_url that
           // StringUtils.isLocalUrl accepts for this server name.
           if (StringUtils.isEmpty(return_url) || !StringUtils.isLocalUrl(return_url, request.getServerName()))
               throw new MissingOrBadParameterException("return_url");
           FormErrors errors = new FormErrors();
           validate(errors, request);
           // On any error the form is shown again with the errors under "pub.servlets.errors", and
           // no field is stored.
           if (errors.size() > 0) {
               request.setAttribute("pub.servlets.errors", errors);
               showUpdaterPage(request, response, parentServlet);
               return;
           }
           // This runs only after validation passed, so the four required fields are non-empty and
           // the object term id exists.
           doUpdate(request, state.getLoggedInUser());
           response.sendRedirect(return_url);
       }
   }


    /**
     * target id is the required parameter.
     * 
     * @param request
     * @throws MissingOrBadParameterException
     */
    private void checkParameters(HttpServletRequest request) {
       // An absent or empty id fails the whole request before any other parameter is read.
       if (StringUtils.isEmpty(request.getParameter("id")))
           throw new MissingOrBadParameterException("id");
    }
    /**
     * The relationship, object term, evidence type and reference must be given, and the object
     * term must exist.
     */
    private void validate(FormErrors errors, HttpServletRequest request) {
        String[] required = { "relationship_type_id", "object_term_id", "evidence_type_id", "pub_reference_id" };
        for (int i = 0; i < required.length; i++) {
            if (StringUtils.isEmpty(request.getParameter(required[i])))
                errors.add(required[i], "required");
        }
        String term_id = request.getParameter("object_term_id");
        // The term lookup is skipped for an empty id, so an empty term reports only "required",
        // not also "no such term".
        if (!StringUtils.isEmpty(term_id) && !new TermTable(conn).isValidId(term_id))
            errors.add("object_term_id", "no such term");
    }

    /**
     * handles updating an existing record in the database: the bean keeps an old version of
     * the annotation where a change needs one (see AnnotationBean.store).
     * 
     * @param request the HttpServletRequest object from http request.
     */
    private void doUpdate(HttpServletRequest request, UserBean user) {
        // The id is known to be non-empty here but may still name no annotation; isNull then
        // rejects it as a bad id.
        AnnotationBean bean = BeanFactory.getAnnotationBean(conn, request.getParameter("id"));
        if (bean.isNull())
            throw new MissingOrBadParameterException("id");
        bean.setRelationshipTypeId(request.getParameter("relationship_type_id"), user);
        bean.setObjectTerm(BeanFactory.getTermBean(conn, request.getParameter("object_term_id")), user);
        bean.setEvidenceTypeId(request.getParameter("evidence_type_id"), user);
        // Optional text goes through value(), so an empty submission leaves an already empty field
        // as it was.
        bean.setEvidenceDescription(value(request, "evidence_description", bean.getEvidenceDescription()), user);
        bean.setEvidenceWith(value(request, "evidence_with", bean.getEvidenceWith()), user);
        bean.setPubReferenceId(request.getParameter("pub_reference_id"), user);
        bean.setIsTemporary(StringUtils.isTrue(request.getParameter("is_temporary")), user);
        bean.setIsObsolete(StringUtils.isTrue(request.getParameter("is_obsolete")), user);
        bean.store(conn);
    }

    // the parameter, or the old value when both are empty, so that "" and null count as the same
    private static String value(HttpServletRequest request, String name, String old) {
        String value = request.getParameter(name);
        // Examples: old null and parameter "" give null; old "x" and parameter "" give "",
        // clearing it; old "" and parameter null give "".
        return StringUtils.isEmpty(value) && StringUtils.isEmpty(old) ? old : value;
    }


    /**
     * checks if an update is requested.
     * 
     * @param req the HttpServletRequest object from http request.
     * @return true if no update is requested otherwise false.
     */
    private boolean noUpdateRequested(HttpServletRequest req) {
        // Any non-empty "submit" value counts as an update, whatever the button label.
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
           // The bean is always loaded by id from the database, including on a redisplay after
           // errors.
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
