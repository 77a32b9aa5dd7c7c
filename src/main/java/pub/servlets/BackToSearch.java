package pub.servlets;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The handler for a request that names no known handler: it sends the browser back to the
 * article search page.
 */
public class BackToSearch implements RequestHandler
{
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException
    {
        // Built from the context path, so the redirect works wherever the application is mounted.
        state.sendRedirect(state.getBaseContextPath() + "/Search?middle_page=articles");
    }
}
