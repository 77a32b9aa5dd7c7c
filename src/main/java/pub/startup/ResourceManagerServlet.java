/*
 * On the first init in a web app, creates a ResourceManager on the long-running connection
 * factory, registers a ResourceGenerator for each resource named in ResourceManagerConfig, stores
 * the manager as a context attribute and starts a thread that flushes all resources every thirty
 * minutes. The attribute check turns init into a no-op when the manager already exists. destroy
 * ends the thread and removes the attribute. A GET lists each resource with its last generation
 * date and dirty flag as tab-separated plain text.
 */
package pub.startup;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.ResourceManagerConfig;
import pub.db.ConnectionFactoryManager;
import pub.resource.ResourceGenerator;
import pub.resource.ResourceManager;
import pub.utils.LogFactory;

public class ResourceManagerServlet extends HttpServlet {

    public static final String RESOURCE_MANAGER_NAME = "pub.resource.ResourceManager";
    /**
     * Pause between flush cycles in milliseconds: 1800000 ms is 30 minutes.
     */
    private long REFRESH_DELAY = 1800000;
    /** The refresh thread this servlet started; destroy clears it, which ends the thread. */
    private volatile Thread refreshThread;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        ServletContext context = config.getServletContext();
        // Only an instance that finds no manager in the context builds one and starts a thread;
        // any other leaves refreshThread null, so its destroy does nothing.
        if (isUninitialized(context)) {
            ResourceManager manager = createResourceManager();
            addHardcodedGenerators(manager);
            addResourcesFromConfiguration(manager);
            context.setAttribute(RESOURCE_MANAGER_NAME, manager);
            startPeriodicRefreshThread(manager);
        }
    }

    private boolean isUninitialized(ServletContext context) {
        return context.getAttribute(RESOURCE_MANAGER_NAME) == null;
    }

    private void addHardcodedGenerators(ResourceManager manager) {}

    private void addResourcesFromConfiguration(ResourceManager manager) {
        ResourceManagerConfig config = new ResourceManagerConfig();
        Set resourceNameSet = config.getResourceKeySet();
        for (Iterator nameIter = resourceNameSet.iterator(); nameIter.hasNext(); ) {
            String resourceName = (String) nameIter.next();
            try {
                // The class named for this resource is loaded and built through its no-argument
                // constructor. A class that cannot be found, created or accessed is logged and
                // that resource gets no generator while the others still register; a class that is
                // not a ResourceGenerator throws an uncaught ClassCastException that fails init.
                ResourceGenerator generator = (ResourceGenerator)
                        Class.forName(config.getResourceGeneratorClassName(resourceName)).newInstance();
                manager.setGenerator(resourceName, generator);
            } catch (InstantiationException e) {
                LogFactory.getLogger(getClass()).warn(e);
            } catch (IllegalAccessException e) {
                LogFactory.getLogger(getClass()).warn(e);
            } catch (ClassNotFoundException e) {
                LogFactory.getLogger(getClass()).warn(e);
            }
        }
    }

    private ResourceManager createResourceManager() {
        return new ResourceManager(ConnectionFactoryManager.getInstance().getLongRunningFactory());
    }

    private void startPeriodicRefreshThread(final ResourceManager manager) {
        refreshThread = new Thread() {
            public void run() {
                // Only destroy ends the thread; any other interrupt is logged and the flush cycle
                // starts again.
                while (refreshThread == this) {
                    try {
                        // Flushing comes before sleeping, so resources are flushed as soon as the
                        // thread starts and then once per REFRESH_DELAY.
                        while (refreshThread == this) {
                            // An unchecked exception from flushAll is not caught here and ends the
                            // thread.
                            manager.flushAll();
                            sleep(REFRESH_DELAY);
                        }
                    } catch (InterruptedException e) {
                        LogFactory.getLogger(ResourceManagerServlet.class).warn(e);
                    }
                }
            }
        };
        refreshThread.start();
    }

    /**
     * Stops the refresh thread and removes the manager, so that a later init in this context
     * makes both again.
     */
    public void destroy() {
        // Reading the volatile field once into a local makes the null check and the interrupt act
        // on the same thread.
        Thread thread = refreshThread;
        if (thread != null) {
            // Clearing the field before interrupting makes both loop conditions false, so the
            // woken thread exits instead of logging and starting a new cycle.
            refreshThread = null;
            thread.interrupt();
            getServletContext().removeAttribute(RESOURCE_MANAGER_NAME);
        }
        super.destroy();
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
            throws IOException, ServletException {
        ResourceManager manager = (ResourceManager)
                getServletConfig().getServletContext().getAttribute(RESOURCE_MANAGER_NAME);
        response.setContentType("text/plain");
        Writer out = response.getWriter();

        Set resourceNames = manager.getResourceNameSet();
        for (Iterator nameIter = resourceNames.iterator(); nameIter.hasNext(); ) {
            String resourceName = (String) nameIter.next();
            out.write(resourceName + "\t" + manager.lastDateGenerated(resourceName) + "\t"
                      + manager.isDirty(resourceName) + "\n");
        }
    }
}
