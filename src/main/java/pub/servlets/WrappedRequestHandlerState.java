/*
 * Forwarding base for RequestHandlerState: each method returns, or carries out, the same call on
 * the inner state. Because the class is not final, a subclass can override only the methods it
 * wants to change and inherit the rest. Behaviour such as exception wrapping, empty-parameter
 * defaults and debug-message storage comes entirely from the inner state.
 */
package pub.servlets;

import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.UserBean;
import pub.db.PubConnection;
import pub.resource.ResourceManager;

/**
 * Delegates every call to the inner state given to the constructor.
 */
public class WrappedRequestHandlerState implements RequestHandlerState
{
    /**
     * Assigned only in the constructor; if it is null, every call throws NullPointerException.
     */
    private RequestHandlerState state;

    public WrappedRequestHandlerState(RequestHandlerState state)
    {
        this.state = state;
    }

    public HttpServletRequest getRequest()
    {
        return state.getRequest();
    }

    public HttpServletResponse getResponse()
    {
        return state.getResponse();
    }

    public PubConnection getConn()
    {
        return state.getConn();
    }

    public PubServlet getParent()
    {
        return state.getParent();
    }

    public UserBean getLoggedInUser()
    {
        // The inner state's rule of returning null when no user is logged in carries through
        // unchanged.
        return state.getLoggedInUser();
    }

    public ResourceManager getResourceManager()
    {
        return state.getResourceManager();
    }

    public String getBaseContextPath()
    {
        return state.getBaseContextPath();
    }

    public String getSelfUrl()
    {
        return state.getSelfUrl();
    }

    public Writer getWriter()
    {
        return state.getWriter();
    }

    public void forward(String jspName)
    {
        state.forward(jspName);
    }

    public void sendRedirect(String url)
    {
        // Goes to the inner state's response, so a redirect is held or sent just as it would be
        // without the wrapper.
        state.sendRedirect(url);
    }

    public void include(String jspName)
    {
        state.include(jspName);
    }

    public void includeWithClear(String jspName)
    {
        state.includeWithClear(jspName);
    }

    public List getParameterNames()
    {
        return state.getParameterNames();
    }

    public String getParameter(String name, String defaultValue)
    {
        return state.getParameter(name, defaultValue);
    }

    public String getParameter(String name)
    {
        return state.getParameter(name);
    }

    public String getStrippedParameter(String name, String defaultValue)
    {
        return state.getStrippedParameter(name, defaultValue);
    }

    public String getStrippedParameter(String name)
    {
        return state.getStrippedParameter(name);
    }

    public Object getAttribute(String name)
    {
        return state.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        // Attributes are read and written through the inner state, so they land on the same
        // request it sees.
        state.setAttribute(name, value);
    }

    public void addDebugFooterMessage(String msg)
    {
        // Appends to the inner state's list; the wrapper keeps nothing of its own.
        state.addDebugFooterMessage(msg);
    }

}
