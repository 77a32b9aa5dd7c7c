/*
 * Bundles what a request handler needs: the servlet request and response, the shared database
 * connection, and the owning PubServlet. It also offers helpers for parameters, attributes,
 * dispatching and debug footer messages. Dispatch, redirect and writer methods declare no checked
 * exceptions. RequestHandlerStateImpl implements it directly, and WrappedRequestHandlerState
 * passes each call on to another instance.
 */
package pub.servlets;

import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.UserBean;
import pub.db.PubConnection;
import pub.resource.ResourceManager;

public interface RequestHandlerState
{
    public HttpServletRequest getRequest();
    public HttpServletResponse getResponse();
    public PubConnection getConn();
    public PubServlet getParent();
    /** Returns null if no user is logged in */
    public UserBean getLoggedInUser();
    public ResourceManager getResourceManager();
    public String getBaseContextPath();
    public String getSelfUrl();
    public Writer getWriter();
    public void forward(String jspName);
    public void sendRedirect(String url);
    public void include(String jspName);
    public void includeWithClear(String jspName);
    public List getParameterNames();
    public String getParameter(String name, String defaultValue);
    public String getParameter(String name);
    public String getStrippedParameter(String name, String defaultValue);
    public String getStrippedParameter(String name);
    public Object getAttribute(String s);
    public void setAttribute(String name, Object value);
    public void addDebugFooterMessage(String msg);

}
