package pub.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.beans.BeanFactory;

/**
 * Table access for pub_communicationreference (personal communications cited as references),
 * keyed by "id".
 */
public class PubCommunicationTable extends GeneralDB {

    public PubCommunicationTable(PubConnection conn) {
        super(conn, "pub_communicationreference", "id");
    }

    /**
     * Inserts a row from column name/value pairs and returns its id. Any SQL failure, such as an
     * unknown column, is rethrown as RollbackException.
     */
    public String addEntry(Map values) {
        try {
            return super.addEntry(values);
        } catch (SQLException e) {
            // RollbackException must be unchecked, since this method declares no throws.
            throw new RollbackException(e);
        }
    }

    /** One CommunicationBean for every row, obsolete ones included. */
    public List getAllBeans() {
        List ids = getAllIds();
        List beans = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            // One bean lookup per id, so the cost grows with the table. Ids come back as Strings.
            beans.add(BeanFactory.getCommunicationBean(conn, (String) ids.get(i)));
        }
        return beans;
    }
}
