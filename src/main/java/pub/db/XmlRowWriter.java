package pub.db;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** Send records to a java.io.Writer as a series of XML records.
  */
public class XmlRowWriter {

  /**
   * The caller owns this writer; it is never flushed or closed here.
   */
  private Writer writer;

  /** Create an XmlRowWriter which will send its output
    * to the specified output writer.
    */
  public XmlRowWriter(Writer writer) {
    this.writer = writer;
  }

  /** Send XML describing the rows in a row set
    * to output
    * @param rs The ResultSet from which records are to be written to the output Writer
    * @exception IOException Thrown if there is a problem sending the data to the output Writer
    * @exception SQLException Thrown if there is a problem accessing the data from the database
    */
  public void writeRows(ResultSet rs) throws IOException, SQLException {
    // Metadata is read before any output, so a failure here leaves nothing written.
    extractTypesFromMetadata(rs);

    writeHeader();

    // Reads the result set forward to its end; an empty set still produces "<rows></rows>".
    while(rs.next()) {
      writeRow(rs);
    }

    writeFooter();
  }

  //Walk the columns of the result set; no type information is recorded yet.
  private void extractTypesFromMetadata(ResultSet rs) throws SQLException {
    ResultSetMetaData metaData = rs.getMetaData();
    int columnCount = metaData.getColumnCount();
    for(int i=1; i<=columnCount; i++) {
    }
  }

  private void writeHeader() throws IOException {
    // Header and footer are always written as a pair around the rows.
    writer.write("<rows>");
  }

  private void writeRow(ResultSet rs) throws IOException, SQLException {
  }

  private void writeFooter() throws IOException {
    writer.write("</rows>");
  }
}
