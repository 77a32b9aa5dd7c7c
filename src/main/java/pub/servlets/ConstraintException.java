package pub.servlets;

/**
 * A failure to be shown to the user on an error page rather than as a server error: PubServlet
 * rolls the transaction back and includes getPresentationJsp(), with this exception in the
 * request attribute "error".
 */
public class ConstraintException extends RuntimeException
{
    /** The page that shows any exception's properties; used when no page is named. */
    public static final String DEFAULT_JSP = "/jsp/error/DatabaseAccessException.jsp";

    private String presentationJsp;

    public ConstraintException(Throwable cause)
    {
        super(cause);
        this.presentationJsp = DEFAULT_JSP;
    }

    public ConstraintException(String presentationJsp, String reason)
    {
        super(reason);
        // A null page falls back to DEFAULT_JSP, so getPresentationJsp never returns null.
        this.presentationJsp = presentationJsp == null ? DEFAULT_JSP : presentationJsp;
    }

    /** Path of the JSP that shows this error. */
    public String getPresentationJsp() { return presentationJsp; }
}
