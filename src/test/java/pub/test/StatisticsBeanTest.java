/*
 * Checks that StatisticsBean reports gene, term and article counts as decimal strings, each "0"
 * before anything is loaded.
 */
package pub.test;

import java.io.FileReader;

import pub.beans.StatisticsBean;

public class StatisticsBeanTest extends DatabaseTestCase { 
    public StatisticsBeanTest() { }


    public void testConstruction() throws Exception { 
        StatisticsBean statsBean = new StatisticsBean(conn);
        assertEquals("0", statsBean.getCountGenes());
        assertEquals("0", statsBean.getCountTerms());
        assertEquals("0", statsBean.getCountArticles());
    }


    public void testConstructionAfterDatabaseChange() throws Exception { 
        pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader();
        loader.setConnection(conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();

        // The bean is built after the load, so its term count covers the four terms read from the
        // test data file.
        StatisticsBean statsBean = new StatisticsBean(conn);
        assertEquals("4", statsBean.getCountTerms());
    }


}
