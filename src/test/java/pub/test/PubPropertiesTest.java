/*
 * Smoke tests for PubProperties lookups and for reading a named DatabaseConfig entry. The first
 * two tests only check for a non-null result or print a value, so they pass as long as the lookups
 * do not throw. The database test pins the exact values stored under "unit_test_example".
 */
package pub.test;

import junit.framework.TestCase;

import pub.utils.DatabaseConfig;
import pub.utils.LogFactory;
import pub.utils.PubProperties;

/**
 * Test cases for the PubProperties class.
 *
 */
public class PubPropertiesTest extends TestCase {
    public PubPropertiesTest() {
    }
    
    public void testGettingConfig() throws Exception {
        // Only checks that a path comes back for this resource name; its contents are logged at
        // debug level, not checked.
        String configFile = PubProperties.getConfigurationFile("pub/config/RequestHandlers.conf");
        assertTrue(configFile != null);
        LogFactory.getLogger(this.getClass()).debug(configFile);
    }
    
    public void testPropertyFile() throws Exception {
        String data_dir = PubProperties.getTestDataDirectory();
        // No assertion: passes unless getTestDataDirectory throws, and prints the value to
        // standard output.
        System.out.println("data dir " + data_dir);
    }
    
    /** Tests that we can get a database config. */
    public void testGettingDatabaseConfig() throws Exception {
        // Each expected value must match the "unit_test_example" entry exactly.
        DatabaseConfig config = DatabaseConfig.getDatabaseConfig("unit_test_example");
        assertEquals("pubuser", config.getUsername());
        assertEquals("password", config.getPassword());
        assertEquals("com.mysql.jdbc.Driver", config.getDriver());
        assertEquals("jdbc:mysql://db.example/mydatabase",
                     config.getConnectionString());
    }
}
