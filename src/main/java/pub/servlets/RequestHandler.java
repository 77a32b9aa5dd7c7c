/*
 * Contract for code that handles one request through a RequestHandlerState.
 */
package pub.servlets;

import java.io.IOException;

import javax.servlet.ServletException;

public interface RequestHandler
{
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException;

}
