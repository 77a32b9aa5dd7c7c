/*
 * Loads, once and in the constructor, the update history of the object behind a bean's accession.
 * AccessionToTableId turns that accession into a table name and a table id, and a join through
 * pub_object finds the history rows. Each row becomes an UpdateHistoryBeanImpl, which size and get
 * then index.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pub.db.AccessionToTableId;
import pub.db.PubConnection;

/**
 * The update history of one object: the pub_updatehistory rows whose pub_object_id is the
 * object's pub_object row, oldest first, read when the list is made.
 */
public class UpdateHistoryListBeanImpl implements UpdateHistoryListBean {

    /**
     * Filled only by the constructor; it stays empty when the object has no pub_object row or no
     * history.
     */
    private List entries = new ArrayList();
    private String subjectAcc;

    public UpdateHistoryListBeanImpl(PubBeanI subject, PubConnection conn) {
        this.subjectAcc = subject.getPubAccession();
        AccessionToTableId translator = AccessionToTableId.getTranslator();
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select pub_updatehistory.* from pub_updatehistory, pub_object"
                + " where pub_updatehistory.pub_object_id = pub_object.id"
                + " and pub_object.table_name = ? and pub_object.table_id = ?"
                + " order by pub_updatehistory.id");
            try {
                stmt.setString(1, translator.tableNameFromAccession(subjectAcc));
                // The table name and the table id both come from the same accession string.
                stmt.setString(2, translator.tableIdFromAccession(subjectAcc));
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // Each entry is given the result set while it is on the current row, before
                    // next moves it on.
                    entries.add(new UpdateHistoryBeanImpl(conn, rs));
                }
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int size() { return entries.size(); }
    /**
     * Indexes run from 0 to size() - 1; anything else throws IndexOutOfBoundsException.
     */
    public UpdateHistoryBean get(int i) { return (UpdateHistoryBean) entries.get(i); }

    public String getPubAccession() { return "UPDATEHISTORYLIST:" + subjectAcc; }
    public String getName() { return getPubAccession(); }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}
}
