/*
 * All page logic lives in SelectReferenceHandler. This servlet only wraps the request, response,
 * connection and itself in a RequestHandlerStateImpl.
 */
package pub.servlets.annotation;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandlerStateImpl;

/**
 * This servlet passes the request on to a SelectReferenceHandler.
 */
public class SelectReference extends PubServlet {
   public void doService(HttpServletRequest req, HttpServletResponse res, PubConnection conn)
         throws IOException, ServletException {
       // A new handler is created for each request, so no handler state carries over between
       // requests.
       new SelectReferenceHandler().handleRequest(new RequestHandlerStateImpl(req, res, conn, this));
   }

}
