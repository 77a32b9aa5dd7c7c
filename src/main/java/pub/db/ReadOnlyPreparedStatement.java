package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Wraps a PreparedStatement; only execute and executeUpdate are overridden here.
 */
public class ReadOnlyPreparedStatement extends WrappedPreparedStatement implements PreparedStatement {

    public ReadOnlyPreparedStatement(PreparedStatement obj) {
	super(obj);
    }
    
    /**
     * Executes the SQL statement in this <code>PreparedStatement</code> object, 
	 * which may be any kind of SQL statement.  Some prepared statements return 
	 * multiple results; the <code>execute</code> method handles these complex 
	 * statements as well as the simpler form of statements handled by the methods
	 * <code>executeQuery</code> and <code>executeUpdate</code>.
	 * <P>The <code>execute</code> method returns a <code>boolean</code> to 
	 * indicate the form of the first result.  You must call either the method
	 * <code>getResultSet</code> or <code>getUpdateCount</code> 
	 * to retrieve the result; you must call <code>getMoreResults</code> to 
	 * move to any subsequent result(s).
	 *
	 * @return <code>true</code> if the first result is a <code>ResultSet</code> 
	 * object; <code>false</code> if the first result is an update count or there is 
	 * no result
	 * @exception SQLException if a database access error occurs; this method 
	 * is called on a closed <code>PreparedStatement</code> or an argument is
	 * supplied to this method
	 * @see java.sql.Statement#execute
	 * @see java.sql.Statement#getResultSet
	 * @see java.sql.Statement#getUpdateCount
	 * @see java.sql.Statement#getMoreResults
	 */

    public boolean execute() throws SQLException{
	// Passed straight to the wrapped statement, with no read-only check, unlike ReadOnlyStatement.
	return obj.execute();
    }

    /**
     * Executes the SQL statement in this <code>PreparedStatement</code> object, 
	 * which must be an SQL Data Manipulation Language (DML) statement, such as
	 * <code>INSERT</code>, <code>UPDATE</code> or <code>DELETE</code>; or an 
	 * SQL statement that returns nothing, such as a DDL statement.
	 *
	 * @return either (1) the row count for SQL Data Manipulation Language (DML) 
	 * statements or (2) 0 for SQL statements that return nothing
	 * @exception SQLException if a database access error occurs; this method is 
	 * called on a closed <code>PreparedStatement</code> or the SQL statement 
	 * returns a <code>ResultSet</code> object
	 */
    public int executeUpdate() throws SQLException{
	// Passed straight to the wrapped statement; no checkReadOnlyStatus call is made here.
	return obj.executeUpdate();
    }


}
