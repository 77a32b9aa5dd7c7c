/*
 * Prepares DisplayObjectTerm.jsp and then includes it. It sets the term bean for term_id, the
 * annotation relationships with a blank choice, and a type and vectorType pair. Unlike
 * DisplayGoTerm, the active case uses the subject annotation ids.
 */
package pub.servlets.annotation;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.db.PubConnection;
import pub.db.RelationshipTypeTable;
import pub.servlets.PubServlet;
import pub.utils.LogFactory;

/**
 * This servlet initializes request attributes then forwards the request
 * to the jsp to render the display of an object term.
 */
public class DisplayObjectTerm extends PubServlet {
   public void doService(HttpServletRequest request,
                        HttpServletResponse response,
                        PubConnection conn) throws IOException, ServletException {
      initializeRequestAttributes(request, conn);
      include("/jsp/display/DisplayObjectTerm.jsp", request, response);
   }

   private void initializeRequestAttributes(HttpServletRequest request, PubConnection conn) throws IOException, ServletException {
      request.setAttribute("term_bean", BeanFactory.getTermBean(conn,
                                                                request.getParameter("term_id")));
      Map relationShips = new RelationshipTypeTable(conn).getAnnotationRelationships();
      // The blank key gives the relationship list an empty first choice.
      relationShips.put("", "");
      request.setAttribute("relationShips", relationShips);
      // type:  "active" (the default); any other value
      //          selects the obsolete annotations
      String type = request.getParameter("type");
      LogFactory.getLogger(this.getClass()).debug("type == " + type);
      String vectorType;
      // The active test ignores case and selects activeSubjectAnnotationIds. For any other value,
      // type keeps exactly what was sent, while the obsolete list name is the same one
      // DisplayGoTerm uses.
      if (type != null) {
         if (type.equalsIgnoreCase("active")) {
            vectorType = "activeSubjectAnnotationIds";
         }
         else {
            vectorType = "obsoleteAnnotationIds";
         }
      }
      else {
         LogFactory.getLogger(this.getClass()).debug("default type active");
         type = "active";
         vectorType = "activeSubjectAnnotationIds";
      }
      request.setAttribute("type", type);
      request.setAttribute("vectorType", vectorType);

   }

}
