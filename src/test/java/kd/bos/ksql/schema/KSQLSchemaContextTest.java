/*
 * Checks that the schema switch statement built by KSQLSchemaContext follows the database type set
 * on it, trims the schema name, and fails for a type it does not support.
 */
package kd.bos.ksql.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kd.bos.ksql.DbType;
import kd.bos.ksql.exception.NotSupportedException;

import org.junit.After;
import org.junit.Test;

public class KSQLSchemaContextTest {

    /**
     * Clears the context after each test, so a schema or type set here is not seen by later tests.
     */
    @After
    public void clear() {
        KSQLSchemaContext.clear();
    }

    @Test
    public void switchStatementFollowsTheDatabaseType() {
        KSQLSchemaContext context = KSQLSchemaContext.getOrCreate();
        context.setSchema(" tenant_a ");
        context.setDbType(DbType.TiDB);
        assertEquals("use tenant_a", context.getSQL());
        context.setDbType(DbType.PostgresSQL);
        // get() returns the context set up by getOrCreate, so the type change made through the
        // local reference shows up here.
        assertEquals("set search_path to tenant_a", KSQLSchemaContext.get().getSQL());
        context.setDbType(DbType.Oracle);
        assertThrows(NotSupportedException.class, context::getSQL);
    }
}
