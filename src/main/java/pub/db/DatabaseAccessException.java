package pub.db;

import pub.servlets.ConstraintException;

/** 
 * This exception is returned whenever a database operation cannot be performed for any reason.
 * <p>
 * Report JDBC exceptions when they occur in a JSP page - by default all properties of the exception are shown
 */
public class DatabaseAccessException extends ConstraintException
{
    public DatabaseAccessException(Throwable e)
    {
        // Unlike the String constructor, this one passes only the cause and no error page path.
        super(e);
    }
    
    /**
     * The path below must match an existing error page.
     */
    public DatabaseAccessException(String reason)
    {
        /* this path needs to match exactly a page in the distribution */
        super("/jsp/error/DatabaseAccessException.jsp", reason);
    }
}
