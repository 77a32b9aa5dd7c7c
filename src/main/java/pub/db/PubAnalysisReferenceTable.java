package pub.db;

/**
 * Table access for pub_analysisreference, keyed by "id".
 */
public class PubAnalysisReferenceTable extends GeneralDB {

    public PubAnalysisReferenceTable(PubConnection conn) {
        // Adds no methods; every read and write uses GeneralDB on pub_analysisreference.
        super(conn, "pub_analysisreference", "id");
    }
}
