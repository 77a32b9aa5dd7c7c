package pub.beans;

import java.util.HashMap;

import pub.db.PubConnection;

/**
 * The user that a lookup or a login found no row for: nobody, who may do nothing.
 */
public class NullUserBean extends UserBean
{
    public NullUserBean()
    {
        // With no connection, conn is null.
        this(null);
    }

    public NullUserBean(PubConnection conn)
    {
        // User id 0 with no columns.
        super(0, new HashMap(), conn);
    }

    public boolean isNull() { return true; }
}
