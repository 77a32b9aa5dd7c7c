/*
 * Checks that the translator maps the accession "gene:18" to table pub_gene and id "18", and maps
 * them back again.
 */
package pub.test;

import junit.framework.TestCase;

import pub.db.AccessionToTableId;

public class AccessionToTableIdTest extends TestCase {
  private AccessionToTableId translator;

  public void setUp(){
    // The translator comes from a static getter rather than a constructor; tearDown drops the
    // reference.
    translator = AccessionToTableId.getTranslator();
  }

  public void tearDown(){
    translator=null;
  }

  public void testSimpleCase(){
    String tableName = this.translator.tableNameFromAccession("gene:18");
    assertEquals("pub_gene", tableName);
    assertEquals("18", this.translator.tableIdFromAccession("gene:18"));
    assertEquals("gene:18", this.translator.accessionFromTableNameAndId("pub_gene","18"));
  }

}
