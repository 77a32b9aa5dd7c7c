/*
 * Declares access to the JDBC connection that an implementing object holds.
 */
package pub.db;

import java.sql.Connection;

public interface ConnectionHolderI
{
    Connection getHeldConnection();
}
