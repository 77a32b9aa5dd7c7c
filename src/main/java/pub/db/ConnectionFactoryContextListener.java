package pub.db;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import pub.utils.LogFactory;

/**
* Define the behavior of the application context at context initialization and destruction time
*/
public class ConnectionFactoryContextListener implements ServletContextListener {
  
  public ConnectionFactoryContextListener()
  {
    super();
  }
  
  /** 
  * Called by the servlet container at context start time
  */
  public void contextInitialized(ServletContextEvent e)
  {
    LogFactory.getLogger(this.getClass()).debug("ContextListenerForConnections initializing");
  }
  
  /** 
  * Called by the servlet container at context destruction time
  */  
  public void contextDestroyed(ServletContextEvent e)
  {
    LogFactory.getLogger(this.getClass()).debug("ContextListenerForConnections destroying");
    /* cleanup the connection factory */
    ConnectionFactoryManager.getInstance().getPooledFactory().shutdown();
  }
}
