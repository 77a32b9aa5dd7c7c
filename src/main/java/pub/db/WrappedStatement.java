package pub.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class WrappedStatement implements Statement {

  protected Statement obj;

  public WrappedStatement(Statement obj) {
    this.obj = obj;
  }

  public void close() throws SQLException {
    obj.close();
  }

  public boolean execute(String param1) throws SQLException {
    return obj.execute(param1);
  }
  public boolean execute(String param1, int param2) throws SQLException {
    return obj.execute(param1, param2);
  }
  public boolean execute(String param1, int[] param2) throws SQLException {
    return obj.execute(param1, param2);
  }
  public boolean execute(String param1, String[] param2) throws SQLException {
    return obj.execute(param1, param2);
  }
  public ResultSet executeQuery(String param1) throws SQLException {
    return obj.executeQuery(param1);
  }

  public int executeUpdate(String param1) throws SQLException {
    return obj.executeUpdate(param1);
  }
  public int executeUpdate(String param1, int param2) throws SQLException {
    return obj.executeUpdate(param1, param2);
  }
  public int executeUpdate(String param1, int[] param2) throws SQLException {
    return obj.executeUpdate(param1, param2);
  }
  public int executeUpdate(String param1, String[] param2) throws SQLException {
    return obj.executeUpdate(param1, param2);
  }
  public int getMaxFieldSize() throws SQLException {
    return obj.getMaxFieldSize();
  }
  public void setMaxFieldSize(int param1) throws SQLException {
    obj.setMaxFieldSize(param1);
  }
  public int getMaxRows() throws SQLException {
    return obj.getMaxRows();
  }
  public void setMaxRows(int param1) throws SQLException {
    obj.setMaxRows(param1);
  }
  public void setEscapeProcessing(boolean param1) throws SQLException {
    obj.setEscapeProcessing(param1);
  }
  public int getQueryTimeout() throws SQLException {
    return obj.getQueryTimeout();
  }
  public void setQueryTimeout(int param1) throws SQLException {
    obj.setQueryTimeout(param1);
  }
  public void cancel() throws SQLException {
    obj.cancel();
  }
  public SQLWarning getWarnings() throws SQLException {
    return obj.getWarnings();
  }
  public void clearWarnings() throws SQLException {
    obj.clearWarnings();
  }
  public void setCursorName(String param1) throws SQLException {
    obj.setCursorName(param1);
  }
  public ResultSet getResultSet() throws SQLException {
    return obj.getResultSet();
  }
  public int getUpdateCount() throws SQLException {
    return obj.getUpdateCount();
  }
  public boolean getMoreResults() throws SQLException {
    return obj.getMoreResults();
  }
  public boolean getMoreResults(int param1) throws SQLException {
    return obj.getMoreResults(param1);
  }
  public void setFetchDirection(int param1) throws SQLException {
    obj.setFetchDirection(param1);
  }
  public int getFetchDirection() throws SQLException {
    return obj.getFetchDirection();
  }
  public void setFetchSize(int param1) throws SQLException {
    obj.setFetchSize(param1);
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

  public void addBatch(String param1) throws SQLException {
    obj.addBatch(param1);
  }
  public void clearBatch() throws SQLException {
    obj.clearBatch();
  }
  public int [] executeBatch() throws SQLException {
    return obj.executeBatch();
  }
  public Connection getConnection()throws SQLException { return obj.getConnection();}
  public ResultSet getGeneratedKeys()throws SQLException { return obj.getGeneratedKeys();}
  public int getResultSetHoldability()throws SQLException { return obj.getResultSetHoldability();}
  public boolean isClosed()throws SQLException { return obj.isClosed();}
  public void setPoolable(boolean poolable)throws SQLException { obj.setPoolable(poolable);}
  public boolean isPoolable()throws SQLException { return obj.isPoolable();}
  public void closeOnCompletion()throws SQLException { obj.closeOnCompletion();}
  public boolean isCloseOnCompletion()throws SQLException { return obj.isCloseOnCompletion();}
  public <T> T unwrap(Class<T> iface)throws SQLException { return obj.unwrap(iface);}
  public boolean isWrapperFor(Class<?> iface)throws SQLException { return obj.isWrapperFor(iface);}
}
