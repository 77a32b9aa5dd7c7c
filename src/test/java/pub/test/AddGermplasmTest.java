/*
 * Inserts one named germplasm as user "1" and passes if neither execute nor reading the new id
 * throws.
 */
package pub.test;

import pub.db.command.AddGermplasm;

public class AddGermplasmTest extends DatabaseTestCase {

    public void testSimpleInsert() throws Exception{
        AddGermplasm cmd = new AddGermplasm(conn);
        cmd.setUserId("1");
        cmd.setName("somegermplasm");
        cmd.execute();
        cmd.getPubGermplasmId();
    }
}
