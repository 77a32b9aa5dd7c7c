package pub.servlets;

/**
 * Thrown by a handler step that has already answered the request (forwarded, included or
 * redirected): the handler stops and writes nothing more.
 */
public class ForceRedirectionException extends Exception
{
    public ForceRedirectionException()
    {
    }
}
