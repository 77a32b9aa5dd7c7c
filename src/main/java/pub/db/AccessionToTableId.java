/*
 * Translates between accession type prefixes and database table names using the
 * pub.db.AccessionToTableIdMap resource bundle, loaded once into a shared instance. Two maps are
 * filled side by side: lowercased accession type to table name, and table name back to lowercased
 * type. Accessions are split by StringUtils helpers into a type, which selects the table name, and
 * a key, which serves as the row id.
 */
package pub.db;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * Maps accessions and table ids.
 *
 * In order to link some objects (e.g. notes, reference items, etc.) 
 * accessions and table ids need to be translated.
 *
 * NOTE: This class's dependency on translation is hardcoded in a property 
 * file pub.db.AccessionToTableIdMap.properties
 *
 */
public class AccessionToTableId {
 
  private Map accToTableIdMap;
  private Map tableIdToAccMap;

  private static AccessionToTableId singletonInstance = new AccessionToTableId();

  public static AccessionToTableId getTranslator(){
    return singletonInstance;
  }

  private AccessionToTableId(){
    initializeMaps();
  }

  private void initializeMaps(){
    accToTableIdMap = new HashMap();
    tableIdToAccMap = new HashMap();
    ResourceBundle handlers = ResourceBundle.getBundle("pub.db.AccessionToTableIdMap");
    try {
      Enumeration e = handlers.getKeys();
      while (e.hasMoreElements()){
	String accession_type = (String) e.nextElement();
	String table_name = handlers.getString(accession_type);
	accToTableIdMap.put(accession_type.toLowerCase(), table_name);
	// When several keys name the same table, the reverse map keeps whichever the enumeration
	// yields last.
	tableIdToAccMap.put(table_name, accession_type.toLowerCase());
	LogFactory.getLogger(getClass()).debug("registered "
					+accession_type.toLowerCase()
					+" and "
					+table_name);
      } 
    } catch (MissingResourceException e){
      // A MissingResourceException raised inside the loop stops registration; entries added before
      // it stay in both maps.
      LogFactory.getLogger(getClass()).warn(e);
      LogFactory.getLogger(getClass()).warn(StringUtils.getStackTrace(e));
    }
  }

  public String tableNameFromAccession(String accession){
    return (String) accToTableIdMap.get(StringUtils.parseAccessionGetType(accession).toLowerCase());
  }
  
  public String tableIdFromAccession(String accession){
    return StringUtils.parseAccessionGetKey(accession);
  }

  public String accessionFromTableNameAndId(String tableName, String tableId){
    // With a bundle key Foo mapped to foo_t, ("foo_t", "12") gives "foo:12"; an unregistered table
    // name concatenates as "null:12".
    return tableIdToAccMap.get(tableName)+":"+tableId;
  }
 
}
