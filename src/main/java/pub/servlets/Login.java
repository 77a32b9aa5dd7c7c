package pub.servlets;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pub.beans.UserBean;
import pub.beans.factories.UserBeanFactory;
import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * /Login: shows the login page; with "name" and "password" logs the user in (a pub_user row that
 * may log in, checked by UserBeanFactory.getLoginBean) and keeps the UserBean in the session as
 * "userBean", then goes to return_url (one on this site); with "logout" ends the session.
 */
public class Login extends PubServlet
{
    public static final String LOGIN_JSP = "/jsp/login.jsp";

    public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn)
        throws IOException, ServletException
    {
        // getSession(false) does not create a session just to log out of it.
        if (request.getParameter("logout") != null) {
            HttpSession session = request.getSession(false);
            if (session != null) session.invalidate();
            request.setAttribute("message", "You have logged out.");
        }
        else if (request.getParameter("name") != null) {
            UserBean user = new UserBeanFactory().getLoginBean(conn, request.getParameter("name"),
                StringUtils.nullToEmptyString(request.getParameter("password")));
            if (user.isNull() || !user.canLogin()) {
                request.setAttribute("message", "Wrong user name or password.");
            }
            else {
                // The old session is dropped and a new one made, so the session id used before
                // login is not the one that carries the user.
                HttpSession session = request.getSession(false);
                if (session != null) session.invalidate();
                request.getSession(true).setAttribute("userBean", user);
                // The response is a redirect now, so nothing more may be written.
                response.sendRedirect(getReturnUrl(request));
                return;
            }
        }
        // The login page passes return_url back, so a failed try still returns to where the user
        // came from.
        request.setAttribute("return_url", request.getParameter("return_url"));
        include(LOGIN_JSP, request, response);
    }

    /** return_url if it is on this site, else this page. */
    private String getReturnUrl(HttpServletRequest request)
    {
        String url = request.getParameter("return_url");
        // Only a URL local to the server name is followed, so a login cannot send the user to
        // another site. Anything else goes back to /Login.
        return StringUtils.isEmpty(url) || !StringUtils.isLocalUrl(url, request.getServerName())
            ? StringUtils.getBaseContextPath(request) + "/Login" : url;
    }

    /** The logged-in user's pub_user id, or null when nobody is logged in. */
    public static String getUserId(HttpServletRequest request)
    {
        // getSession(false) keeps a mere check from creating a session.
        HttpSession session = request.getSession(false);
        UserBean user = session == null ? null : (UserBean)session.getAttribute("userBean");
        // A UserBean whose isNull() is true means nobody is logged in, just as a missing one does.
        return user == null || user.isNull() ? null : user.getUser_id();
    }

    /** Sends the browser to the login page, which comes back to this request's URL. */
    public static void redirectToLoginServlet(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        // The return URL is encoded, so its own "?" and "&" stay inside the one return_url
        // parameter.
        response.sendRedirect(StringUtils.getBaseContextPath(request) + "/Login?return_url="
                              + URLEncoder.encode(StringUtils.getSelfUrl2(request), "UTF-8"));
    }

    public static void redirectToLoginServlet(RequestHandlerState state) throws IOException
    {
        redirectToLoginServlet(state.getRequest(), state.getResponse());
    }
}
