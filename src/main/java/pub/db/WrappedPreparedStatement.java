/*
 * Decorates a JDBC PreparedStatement by forwarding every interface method to one wrapped instance.
 * Arguments pass through unchanged, and the delegate's results and exceptions come back as they
 * are. The wrapper keeps no state besides that delegate, so every setting, bound parameter, batch
 * and result lives on the wrapped statement. Calls made on the delegate directly are therefore
 * visible through the wrapper too. A subclass can override single methods to intercept them while
 * every other call still reaches the delegate through the protected field.
 */
package pub.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class WrappedPreparedStatement implements PreparedStatement {

  /**
   * The delegate that every method calls; it is protected so an overriding subclass can still
   * reach it. It is set once in the constructor and is not reassigned anywhere in this class.
   */
  protected PreparedStatement obj;

  /**
   * Stores the reference without a null check, so a null argument is accepted here and fails with
   * a NullPointerException only on the first forwarded call.
   */
  public WrappedPreparedStatement(PreparedStatement obj) {
    this.obj = obj;
  }

  /**
   * Setters pass the index through untouched, so the 1-based placeholder numbering of the wrapped
   * statement applies. For example, setBoolean(2, true) binds the second question mark in the
   * prepared SQL.
   */
  public void setBoolean(int parameterIndex, boolean x)throws SQLException {
    obj.setBoolean(parameterIndex, x);
  }
  public void setByte(int parameterIndex, byte x)throws SQLException {
    obj.setByte(parameterIndex, x);
  }
  public void setShort(int parameterIndex, short x)throws SQLException {
    obj.setShort(parameterIndex, x);
  }
  public void setInt(int parameterIndex, int x)throws SQLException {
    obj.setInt(parameterIndex, x);
  }
  public void setLong(int parameterIndex, long x)throws SQLException {
    obj.setLong(parameterIndex, x);
  }
  public void setFloat(int parameterIndex, float x)throws SQLException {
    obj.setFloat(parameterIndex, x);
  }
  public void setDouble(int parameterIndex, double x)throws SQLException {
    obj.setDouble(parameterIndex, x);
  }
  public void setURL(int parameterIndex, URL x)throws SQLException {
    obj.setURL(parameterIndex, x);
  }
  public void setTime(int parameterIndex, Time x)throws SQLException {
    obj.setTime(parameterIndex, x);
  }
  public void setTime(int parameterIndex, Time x, Calendar calendar) throws SQLException {
    obj.setTime(parameterIndex, x, calendar);
  }
  /**
   * Runs the prepared SQL with whatever parameters are currently bound on the delegate; the
   * boolean telling a result set from an update count comes straight from the delegate.
   */
  public boolean execute()throws SQLException {
    return obj.execute();
  }
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
    obj.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
  }
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    obj.setObject(parameterIndex, x, targetSqlType);
  }
  public void setObject(int parameterIndex, Object x)throws SQLException {
    obj.setObject(parameterIndex, x);
  }
  public void setString(int parameterIndex, String x)throws SQLException {
    obj.setString(parameterIndex, x);
  }
  /**
   * The ResultSet returned is the delegate's own object with no wrapper around it, so callers
   * navigate and close it directly.
   */
  public ResultSet executeQuery()throws SQLException {
    return obj.executeQuery();
  }
  public int executeUpdate()throws SQLException {
    return obj.executeUpdate();
  }
  /**
   * The SQL type code goes to the delegate unchanged; the three-argument form also passes the type
   * name along for user-defined and reference types.
   */
  public void setNull(int parameterIndex, int sqlType)throws SQLException {
    obj.setNull(parameterIndex, sqlType);
  }
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
    obj.setNull(parameterIndex, sqlType, typeName);
  }
  public void setBigDecimal(int parameterIndex, BigDecimal x)throws SQLException {
    obj.setBigDecimal(parameterIndex, x);
  }
  public void setBytes(int parameterIndex, byte x[])throws SQLException {
    obj.setBytes(parameterIndex, x);
  }
  public void setDate(int parameterIndex, Date x)throws SQLException {
    obj.setDate(parameterIndex, x);
  }
  public void setDate(int parameterIndex, Date x, Calendar calendar) throws SQLException {
    obj.setDate(parameterIndex, x, calendar);
  }
  public void setTimestamp(int parameterIndex, Timestamp x)throws SQLException {
    obj.setTimestamp(parameterIndex, x);
  }
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar calendar) throws SQLException {
    obj.setTimestamp(parameterIndex, x, calendar);
  }
  /**
   * The int-length stream setters map onto the delegate's int overloads, and the long-length forms
   * near the end map onto the long overloads, so no length is narrowed or widened here.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length)throws SQLException {
    obj.setAsciiStream(parameterIndex, x, length);
  }
  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
    obj.setUnicodeStream(parameterIndex, x, length);
  }
  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    obj.setBinaryStream(parameterIndex, x, length);
  }
  public void clearParameters() throws SQLException {
    obj.clearParameters();
  }


  /**
   * Adds the currently bound parameter set to the delegate's batch. The required order is to bind,
   * call addBatch and repeat, then call executeBatch, which returns the delegate's array of
   * per-command update counts.
   */
  public void addBatch()throws SQLException {
    obj.addBatch();
  }
  public void setCharacterStream(int parameterIndex, Reader reader, int length)throws SQLException {
    obj.setCharacterStream(parameterIndex, reader, length);
  }


  public void setRef(int parameterIndex, Ref x)throws SQLException
  {
    obj.setRef(parameterIndex, x);
  }
  public void setBlob(int parameterIndex, Blob x)throws SQLException {
    obj.setBlob(parameterIndex, x);
  }
  public void setClob(int parameterIndex, Clob x)throws SQLException
  {
    obj.setClob(parameterIndex, x);
  }
  public void setArray(int parameterIndex, Array x)throws SQLException
  {
    obj.setArray(parameterIndex, x);
  }
  public ResultSetMetaData getMetaData()throws SQLException {
    return obj.getMetaData();
  }
  public ParameterMetaData getParameterMetaData()throws SQLException {
    return obj.getParameterMetaData();
  }


  /**
   * Closing the wrapper closes the wrapped statement; there is no separate wrapper state to
   * release, and isClosed reports the delegate's own flag.
   */
  public void close() throws SQLException {
    obj.close();
  }

  /**
   * These Statement methods take an explicit SQL string and hand that text to the delegate instead
   * of the prepared SQL, with the key-generation arguments forwarded as given.
   */
  public boolean execute(String sql) throws SQLException {
    return obj.execute(sql);
  }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    return obj.execute(sql, autoGeneratedKeys);
  }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    return obj.execute(sql, columnIndexes);
  }
  public boolean execute(String sql, String[] columnNames) throws SQLException {
    return obj.execute(sql, columnNames);
  }
  public ResultSet executeQuery(String sql) throws SQLException {
    return obj.executeQuery(sql);
  }

  public int executeUpdate(String sql) throws SQLException {
    return obj.executeUpdate(sql);
  }
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    return obj.executeUpdate(sql, autoGeneratedKeys);
  }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    return obj.executeUpdate(sql, columnIndexes);
  }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    return obj.executeUpdate(sql, columnNames);
  }
  public void addBatch(String sql) throws SQLException {
    obj.addBatch(sql);
  }
  /**
   * Limits such as field size, max rows, query timeout and fetch size are stored only on the
   * delegate. Each getter reads the value back from it, so a value set on the delegate directly is
   * also visible here.
   */
  public int getMaxFieldSize() throws SQLException {
    return obj.getMaxFieldSize();
  }
  public void setMaxFieldSize(int max) throws SQLException {
    obj.setMaxFieldSize(max);
  }
  public int getMaxRows() throws SQLException {
    return obj.getMaxRows();
  }
  public void setMaxRows(int max) throws SQLException {
    obj.setMaxRows(max);
  }
  public void setEscapeProcessing(boolean enable) throws SQLException {
    obj.setEscapeProcessing(enable);
  }
  public int getQueryTimeout() throws SQLException {
    return obj.getQueryTimeout();
  }
  public void setQueryTimeout(int seconds) throws SQLException {
    obj.setQueryTimeout(seconds);
  }
  /**
   * Cancels whatever the delegate is executing; the wrapper runs nothing of its own that would
   * need stopping.
   */
  public void cancel() throws SQLException {
    obj.cancel();
  }
  public SQLWarning getWarnings() throws SQLException {
    return obj.getWarnings();
  }
  public void clearWarnings() throws SQLException {
    obj.clearWarnings();
  }
  public void setCursorName(String name) throws SQLException {
    obj.setCursorName(name);
  }
  public ResultSet getResultSet() throws SQLException {
    return obj.getResultSet();
  }
  public int getUpdateCount() throws SQLException {
    return obj.getUpdateCount();
  }
  /**
   * Advances the delegate to its next result; the int overload passes the flag for handling the
   * current result through unchanged.
   */
  public boolean getMoreResults() throws SQLException {
    return obj.getMoreResults();
  }
  public boolean getMoreResults(int current) throws SQLException {
    return obj.getMoreResults(current);
  }
  public void setFetchDirection(int direction) throws SQLException {
    obj.setFetchDirection(direction);
  }
  public int getFetchDirection() throws SQLException {
    return obj.getFetchDirection();
  }
  public void setFetchSize(int rows) throws SQLException {
    obj.setFetchSize(rows);
  }
  public int getFetchSize() throws SQLException {
    return obj.getFetchSize();
  }
  public int getResultSetConcurrency() throws SQLException {
    return obj.getResultSetConcurrency();
  }
  public int getResultSetType() throws SQLException {
    return obj.getResultSetType();
  }

  public void clearBatch() throws SQLException {
    obj.clearBatch();
  }
  public int [] executeBatch() throws SQLException {
    return obj.executeBatch();
  }
  /**
   * Reports the connection of the wrapped statement exactly as the delegate returns it; this class
   * puts no wrapping connection in its place.
   */
  public Connection getConnection()throws SQLException { return obj.getConnection();}
  public ResultSet getGeneratedKeys()throws SQLException { return obj.getGeneratedKeys();}
  public int getResultSetHoldability()throws SQLException { return obj.getResultSetHoldability();}
  public boolean isClosed()throws SQLException { return obj.isClosed();}
  public void setPoolable(boolean poolable)throws SQLException { obj.setPoolable(poolable);}
  public boolean isPoolable()throws SQLException { return obj.isPoolable();}
  public void closeOnCompletion()throws SQLException { obj.closeOnCompletion();}
  public boolean isCloseOnCompletion()throws SQLException { return obj.isCloseOnCompletion();}
  /**
   * unwrap and isWrapperFor are answered by the delegate alone, so this wrapper's own class is not
   * considered when matching iface.
   */
  public <T> T unwrap(Class<T> iface)throws SQLException { return obj.unwrap(iface);}
  public boolean isWrapperFor(Class<?> iface)throws SQLException { return obj.isWrapperFor(iface);}
  public void setRowId(int parameterIndex, RowId x)throws SQLException { obj.setRowId(parameterIndex, x);}
  public void setNString(int parameterIndex, String value)throws SQLException { obj.setNString(parameterIndex, value);}
  /**
   * The JDBC 4 setters from here on forward the same way. The reader and stream forms without a
   * length leave length handling entirely to the delegate.
   */
  public void setNCharacterStream(int parameterIndex, Reader value, long length)throws SQLException { obj.setNCharacterStream(parameterIndex, value, length);}
  public void setNCharacterStream(int parameterIndex, Reader value)throws SQLException { obj.setNCharacterStream(parameterIndex, value);}
  public void setNClob(int parameterIndex, NClob value)throws SQLException { obj.setNClob(parameterIndex, value);}
  public void setNClob(int parameterIndex, Reader reader, long length)throws SQLException { obj.setNClob(parameterIndex, reader, length);}
  public void setNClob(int parameterIndex, Reader reader)throws SQLException { obj.setNClob(parameterIndex, reader);}
  public void setClob(int parameterIndex, Reader reader, long length)throws SQLException { obj.setClob(parameterIndex, reader, length);}
  public void setClob(int parameterIndex, Reader reader)throws SQLException { obj.setClob(parameterIndex, reader);}
  public void setBlob(int parameterIndex, InputStream inputStream, long length)throws SQLException { obj.setBlob(parameterIndex, inputStream, length);}
  public void setBlob(int parameterIndex, InputStream inputStream)throws SQLException { obj.setBlob(parameterIndex, inputStream);}
  public void setSQLXML(int parameterIndex, SQLXML xmlObject)throws SQLException { obj.setSQLXML(parameterIndex, xmlObject);}
  public void setAsciiStream(int parameterIndex, InputStream x, long length)throws SQLException { obj.setAsciiStream(parameterIndex, x, length);}
  public void setAsciiStream(int parameterIndex, InputStream x)throws SQLException { obj.setAsciiStream(parameterIndex, x);}
  public void setBinaryStream(int parameterIndex, InputStream x, long length)throws SQLException { obj.setBinaryStream(parameterIndex, x, length);}
  public void setBinaryStream(int parameterIndex, InputStream x)throws SQLException { obj.setBinaryStream(parameterIndex, x);}
  public void setCharacterStream(int parameterIndex, Reader reader, long length)throws SQLException { obj.setCharacterStream(parameterIndex, reader, length);}
  public void setCharacterStream(int parameterIndex, Reader reader)throws SQLException { obj.setCharacterStream(parameterIndex, reader);}
 }
