/*
 * Checks both lookups of DbType: getValue turns a name, aliases such as MariaDB and Oracle10g
 * included, into its code, and getName turns a code back. An unknown name or code throws
 * IllegalArgumentException.
 */
package kd.bos.ksql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DbTypeTest {

    @Test
    public void namesAndCodesMapBothWays() {
        assertEquals(DbType.MySQL, DbType.getValue("MariaDB"));
        assertEquals(DbType.Oracle10, DbType.getValue("Oracle10g"));
        assertEquals(DbType.GS100, DbType.getValue("GS100"));
        assertEquals(DbType.GaussDB_Oracle, DbType.getValue("GaussDB_Oracle"));
        assertEquals(DbType.H2_MEM, DbType.getValue("h2_mem"));
        // The loop asserts nothing; it passes only if getName throws for none of the codes that
        // getAllTypes lists.
        for (int type : DbType.getAllTypes()) {
            DbType.getName(type);
        }
        assertEquals(DbType.PostgresSQL, DbType.getValue(DbType.getName(DbType.PostgresSQL)));
    }

    @Test
    public void unknownNameAndCodeAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> DbType.getValue("nosuchdb"));
        assertThrows(IllegalArgumentException.class, () -> DbType.getName(999));
    }
}
