/*
 * Reads UTF-8 text line by line into a buffer and runs each finished statement through one
 * Statement from the given connection, closing the statement and reader afterwards, also on
 * failure.
 */
package pub.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs an SQL file statement by statement: a statement ends with a line ending in ';';
 * blank lines and lines starting with "--" are skipped.
 */
public class SqlFileEvaluator
{
    public void eval(InputStream in, Connection conn) throws IOException, SQLException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Statement stmt = conn.createStatement();
        try {
            StringBuffer sql = new StringBuffer();
            for (String line; (line = reader.readLine()) != null; ) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("--")) continue;
                if (trimmed.endsWith(";")) {
                    // The closing line is added trimmed, without its ';' and without a newline,
                    // while earlier lines keep their indentation.
                    sql.append(trimmed.substring(0, trimmed.length() - 1));
                    // An SQLException here stops the run, and statements already executed stay
                    // done.
                    stmt.execute(sql.toString());
                    sql.setLength(0);
                } else {
                    sql.append(line).append('\n');
                }
            }
            // Text after the last ';' still runs; e.g. a file ending "select 1" without a
            // semicolon executes it, while whitespace-only leftovers are skipped.
            if (sql.toString().trim().length() > 0) stmt.execute(sql.toString());
        } finally {
            stmt.close();
            reader.close();
        }
    }
}
