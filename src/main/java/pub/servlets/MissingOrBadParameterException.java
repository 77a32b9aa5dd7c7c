package pub.servlets;

/**
 * A request parameter that the page needs is missing or has a value it cannot use; PubServlet
 * shows it on /jsp/error/MissingOrBadParameter.jsp.
 */
public class MissingOrBadParameterException extends ConstraintException
{
    private String parameterName;

    public MissingOrBadParameterException(String parameterName)
    {
        // The message names the parameter; the error page can also read it from getParameterName.
        super("/jsp/error/MissingOrBadParameter.jsp", "Missing or bad parameter: " + parameterName);
        this.parameterName = parameterName;
    }

    public String getParameterName() { return parameterName; }
}
