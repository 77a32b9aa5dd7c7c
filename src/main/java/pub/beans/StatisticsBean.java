package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;

/**
 * Counts of the rows of the main tables, as strings, read on each call. The key is not used: the
 * maker gives a bean over the connection for any key.
 */
public class StatisticsBean implements BeanMakerI, PubBeanI {

    private PubConnection conn;

    /**
     * The maker: conn stays null, so the count getters throw NullPointerException on it. Use
     * getBean.
     */
    public StatisticsBean() {}

    public StatisticsBean(PubConnection conn) {
        this.conn = conn;
    }

    public Class getBeanClass() { return StatisticsBean.class; }
    /**
     * The key is ignored; each call gives a new bean over the given connection.
     */
    public PubBeanI getBean(PubConnection conn, String key) { return new StatisticsBean(conn); }

    public String getPubAccession() { return "STATISTICS:"; }
    public String getName() { return "statistics"; }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}

    public String getCountGenes() { return count("pub_gene"); }
    public String getCountTerms() { return count("pub_term"); }
    public String getCountArticles() { return count("pub_article"); }

    /** table is one of the literal names above. */
    private String count(String table) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select count(*) from " + table);
            try {
                ResultSet rs = stmt.executeQuery();
                // count(*) always returns exactly one row, so next() is not checked.
                rs.next();
                // The count as text, for example "1523".
                return rs.getString(1);
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
