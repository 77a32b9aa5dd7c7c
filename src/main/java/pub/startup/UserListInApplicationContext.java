/*
 * Loads a UserListBean and keeps it in the servlet context under userList_attribute_name, so every
 * page shares one copy. init loads it when the servlet starts, and getUserListFromContext logs a
 * warning and loads it again if the attribute is missing. Each load borrows a read-only pooled
 * connection and frees it afterwards. doService writes nothing.
 */
package pub.startup;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.beans.UserListBean;
import pub.db.ConnectionFactoryManager;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.utils.LogFactory;

/**
 * purpose : PUB servlet that will add the UserListBean to the context of the web app at startup,
 * so that it is loaded once into context scope
 *
 */
public class UserListInApplicationContext extends PubServlet {

    public static final String userList_attribute_name = "application_userList";
                                              
    public UserListInApplicationContext() { super(); }

    public void doService(HttpServletRequest request,
                          HttpServletResponse res,
                          PubConnection conn)
        throws IOException, ServletException {}
    
    public void init(ServletConfig config)
        throws ServletException {
        super.init(config);
        // Loading during init puts the list in the context before requests read it, so
        // getUserListFromContext normally skips its reload path.
        addUserListToContext(config.getServletContext());
    }

    public static UserListBean getUserListFromContext(ServletContext context)
	throws ServletException {
	// Two callers that both find the attribute missing each load the list, and the later
	// setAttribute replaces the earlier value.
	if ( context.getAttribute(userList_attribute_name) == null ) {
	    LogFactory.getLogger(UserListInApplicationContext.class)
		.warn("userList object not in ServletContext");
	    addUserListToContext ( context );
	}
	return (UserListBean) context.getAttribute(userList_attribute_name);
    }

    private static void addUserListToContext(ServletContext context)
        throws ServletException {
        
        PubConnection conn = ConnectionFactoryManager.getInstance().getPooledFactory().getReadOnlyConnection();
        try {
            try {
                UserListBean userList = BeanFactory.getUserListBean(conn, "sentinel");
                context.setAttribute ( userList_attribute_name, userList);
            } finally {
                conn.freeConnection();
            }
        } catch (SQLException e) {
                throw new RuntimeException(e);
            }
    }
}
