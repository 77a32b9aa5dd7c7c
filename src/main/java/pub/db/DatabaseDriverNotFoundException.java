package pub.db;

import pub.servlets.ConstraintException;

/**
 * This explicit exception is raised when the database driver is not properly configured.
 */
public class DatabaseDriverNotFoundException extends ConstraintException
{
    public DatabaseDriverNotFoundException(String driver)
    {
        // The driver name is passed with the error page path.
        super("/jsp/error/DatabaseDriverNotFound.jsp", driver);
    }
}
