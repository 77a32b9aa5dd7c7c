/*
 * Holds one request's servlet request, response, connection and owning PubServlet, and answers
 * each RequestHandlerState call from them. Forwarding and including go through the parent's
 * forward, include and includeWithClear. Checked IOException or ServletException from dispatching,
 * the writer or redirects is rethrown wrapped in RuntimeException, so inside doIt such failures
 * take the RuntimeException path, which rolls back. Parameter reads fall back to a default for
 * empty values, and debug messages are appended to the list PubServlet stores on the request.
 */
package pub.servlets;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.UserBean;
import pub.db.PubConnection;
import pub.resource.ResourceManager;
import pub.utils.StringUtils;

public class RequestHandlerStateImpl implements RequestHandlerState
{
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final PubConnection conn;
    private final PubServlet parent;

    /**
     * References are stored as given, with no copies or null checks.
     */
    public RequestHandlerStateImpl(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parent)
    {
        this.request = request;
        this.response = response;
        this.conn = conn;
        this.parent = parent;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public PubConnection getConn()
    {
        return conn;
    }

    public PubServlet getParent()
    {
        return parent;
    }

    public UserBean getLoggedInUser()
    {
        // A bean whose isNull() is true is reported as no logged-in user, the same as a missing
        // bean.
        UserBean userBean = (UserBean)getRequest().getSession().getAttribute("userBean");
        if (userBean != null && userBean.isNull())
            return null;
        return userBean;
    }

    public ResourceManager getResourceManager()
    {
        return getParent().getResourceManager();
    }

    public String getBaseContextPath()
    {
        return StringUtils.getBaseContextPath(getRequest());
    }

    public String getSelfUrl()
    {
        return StringUtils.getSelfUrl2(getRequest());
    }

    public Writer getWriter()
    {
        try
        {
            return getResponse().getWriter();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public void forward(String jspName)
    {
        try
        {
            // Uses the parent's dispatcher helper, so the target runs with this same request and
            // response.
            getParent().forward(jspName, getRequest(), getResponse());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        catch (ServletException e)
        {
            throw new RuntimeException(e);
        }
    }

    public void sendRedirect(String url)
    {
        try
        {
            // Sent on the response given to the constructor, so the redirect is held or sent
            // exactly as that response handles it.
            getResponse().sendRedirect(url);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }


    public void include(String jspName)
    {
        try
        {
            getParent().include(jspName, getRequest(), getResponse());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        catch (ServletException e)
        {
            throw new RuntimeException(e);
        }
    }

    public void includeWithClear(String jspName)
    {
        try
        {
            getParent().includeWithClear(jspName, getRequest(), getResponse());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        catch (ServletException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getParameter(String name, String defaultValue)
    {
        String paramValue = getRequest().getParameter(name);
        // Any value StringUtils.isEmpty accepts is replaced by defaultValue, so callers cannot
        // tell it apart from a missing parameter.
        if (StringUtils.isEmpty(paramValue))
            return defaultValue;
        else
            return paramValue;
    }

    public List getParameterNames()
    {
        List result = new ArrayList();
        Enumeration e = getRequest().getParameterNames();
        while (e.hasMoreElements())
            result.add(e.nextElement());
        return result;
    }

    public String getParameter(String name)
    {
        return getParameter(name, null);
    }

    public String getStrippedParameter(String name, String defaultValue)
    {
        String value = getParameter(name, defaultValue);
        // Stripping also applies to a returned default, because the fallback happens first; a null
        // default stays null.
        if (value != null)
            return StringUtils.superStrip(value);
        else
            return value;
    }

    public String getStrippedParameter(String name)
    {
        return getStrippedParameter(name, null);
    }

    public Object getAttribute(String name)
    {
        return getRequest().getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        getRequest().setAttribute(name, value);
    }

    public void addDebugFooterMessage(String msg)
    {
        // Creates the list when the attribute is absent, so appending works whether or not doIt
        // has seeded it.
        if (getAttribute(PubServlet.DEBUG_FOOTER_MESSAGES) == null)
            setAttribute(PubServlet.DEBUG_FOOTER_MESSAGES, new ArrayList());
        ((List)getAttribute(PubServlet.DEBUG_FOOTER_MESSAGES)).add(msg);
    }
}
