package pub.db;

import pub.servlets.ConstraintException;

/**
 * Thrown when a change would break a rule of the database's contents (an invalid id, a duplicate,
 * a link to an obsolete entry, SQL on a read-only connection).
 */
public class DatabaseConstraintException extends ConstraintException
{
    public DatabaseConstraintException()
    {
        // No presentation jsp and no reason.
        super(null, null);
    }

    public DatabaseConstraintException(String reason)
    {
        // A reason only; the presentation jsp is null.
        super(null, reason);
    }

    public DatabaseConstraintException(String presentationJsp, String reason)
    {
        super(presentationJsp, reason);
    }
}
