/*
 * Drives TransUtil.translate from KSQL text to each database's SQL. It covers the row limit and
 * functions per dialect, DML and DDL, backslash escaping, dialect pass-through and input checks,
 * reuse of a translation, caller extensions, and schema qualifying on shared connections. Settings
 * that must be in place when classes load are tested inside a fresh class loader, as in
 * KSqlLimiterTest.
 */
package kd.bos.ksql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.exception.SqlTranslateException;
import kd.bos.ksql.extension.KSQLExtension;
import kd.bos.ksql.extension.KSQLExtensionsRegister;
import kd.bos.ksql.formater.FormatOptions;
import kd.bos.ksql.schema.KSQLSchemaContext;

import org.junit.Test;

public class TransUtilTest {

    /**
     * One query whose TOP 10 each dialect writes in its own way; outputs are checked with
     * contains, so the rest of each output may differ.
     */
    private static final String QUERY = "select top 10 fid, fname from t_a where fname like 'a%' order by fid";

    @Test
    public void queryReachesEveryDatabaseInItsOwnForm() throws Exception {
        // Keys are output fragments and values are the codes that must produce them; a failure
        // message names the database and shows the SQL it got.
        Map<String, int[]> forms = new HashMap<String, int[]>();
        forms.put("FETCH FIRST 10 ROWS ONLY", new int[] {DbType.DB2_UDB, DbType.AS400});
        // Oracle-like targets turn TOP into a ROWNUM bound.
        forms.put("WHERE ROWNUM <= 10", new int[] {DbType.Oracle, DbType.Oracle9, DbType.Oracle10, DbType.DM,
            DbType.YasDB, DbType.OceanBase_Oracle, DbType.Oscar});
        forms.put("select top 10 fid", new int[] {DbType.Sybase, DbType.DRSQL});
        forms.put("SELECT TOP 10 fid", new int[] {DbType.MS_SQL_Server});
        // These targets wrap the query in a sub-query aliased L_JOBS before LIMIT, as
        // FormaterFactoryTest shows in full.
        forms.put("L_JOBS LIMIT 10", new int[] {DbType.GS, DbType.GS100, DbType.GaussDB, DbType.KingBase,
            DbType.Vastbase, DbType.GaussDB_Oracle});
        forms.put("ORDER BY fid ASC LIMIT 10", new int[] {DbType.PostgresSQL, DbType.Gbase, DbType.Gauss200,
            DbType.Greenplum, DbType.ClickHouse});
        forms.put("order by fid LIMIT 10", new int[] {DbType.MySQL, DbType.TDSQL, DbType.TiDB, DbType.GoldenDB,
            DbType.PolarDB, DbType.StarRocks, DbType.H2_MEM, DbType.HANA});
        for (Map.Entry<String, int[]> form : forms.entrySet()) {
            for (int type : form.getValue()) {
                String sql = TransUtil.translate(QUERY, type);
                assertTrue(DbType.getName(type) + ": " + sql, sql.contains(form.getKey()));
            }
        }
        // For DM, DMAggregateVisitor renames stdev to STDDEV and var to VARIANCE, and the whole
        // statement comes back upper-cased.
        assertEquals("SELECT STDDEV(fqty), VARIANCE(fqty) FROM t_a", TransUtil.translate("select stdev(fqty), var(fqty) from t_a", DbType.DM));
    }

    @Test
    public void dmlAndDdlReachTheMainDatabases() throws Exception {
        String script = "insert into t_a (fid, fname) values (1, 'a');update t_a set fname = 'b' where fid = 1;"
            + "delete from t_a where fid = 1;create table t_b (fid int not null, fname nvarchar(50), fdate datetime)";
        // For MySQL the whole script is compared: statements are joined by ";\n", NVARCHAR(50)
        // becomes VARCHAR(50), and keywords are upper-cased. The other targets are checked by one
        // telling fragment each.
        assertEquals("INSERT INTO t_a (fid, fname) VALUES (1, 'a');\nUPDATE t_a SET fname = 'b' WHERE fid = 1;\n"
            + "DELETE FROM t_a WHERE fid = 1;\nCREATE TABLE t_b (fid int NOT NULL, fname VARCHAR(50), fdate datetime)",
            TransUtil.translate(script, DbType.MySQL));
        assertTrue(TransUtil.translate(script, DbType.PostgresSQL).contains("fdate TIMESTAMP WITHOUT TIME ZONE"));
        assertTrue(TransUtil.translate(script, DbType.Oracle).contains("fname NVARCHAR2 (50)"));
        assertTrue(TransUtil.translate(script, DbType.MS_SQL_Server).contains("DELETE FROM t_a WHERE (fid = 1)"));
    }

    @Test
    public void backslashesAreDoubledForTheMySqlFamilyUnlessTheTextSaysNot() throws Exception {
        // The Java literal holds a single backslash. TiDB, like MySQL, gets it doubled, while the
        // NO_ESCAPE_SLASH prefix keeps it single and PostgreSQL leaves it as written.
        String ksql = "select fid from t_a where fname = 'a\\b'";
        assertEquals("select fid from t_a where fname = 'a\\\\b'", TransUtil.translate(ksql, DbType.TiDB));
        assertEquals("select fid from t_a where fname = 'a\\b'",
            TransUtil.translate(TransUtil.NO_ESCAPE_SLASH + ksql, DbType.MySQL));
        assertTrue(TransUtil.translate(ksql, DbType.PostgresSQL).contains("'a\\b'"));
    }

    @Test
    public void dialectTextPassesThroughAndEmptyTextIsRejected() throws Exception {
        // Text after the dialect prefix is not translated; given twice, both prefixes are removed
        // and the rest, LIMIT included, reaches Oracle as written.
        assertEquals("select 1 from dual limit 1",
            TransUtil.translate(TransUtil.Dialect_Prefix + TransUtil.Dialect_Prefix + "select 1 from dual limit 1", DbType.Oracle));
        // Null, empty, blank and prefix-only text are all refused with IllegalArgumentException.
        for (String empty : Arrays.asList(null, "", "   ", TransUtil.Dialect_Prefix)) {
            assertThrows(IllegalArgumentException.class, () -> TransUtil.translate(empty, DbType.MySQL));
        }
        // A text of 2 * 1024 * 1024 = 2,097,152 characters after "select " is refused.
        char[] tooLong = new char[2 * 1024 * 1024];
        Arrays.fill(tooLong, 'x');
        assertThrows(IllegalArgumentException.class, () -> TransUtil.translate("select " + new String(tooLong), DbType.MySQL));
    }

    @Test
    public void databaseWithoutFormatterIsRejected() {
        RuntimeException error = assertThrows(RuntimeException.class, () -> TransUtil.translate(QUERY, DbType.Derby));
        // Derby has no formatter, and the SqlTranslateException about it arrives wrapped twice, so
        // the test looks at the cause's cause.
        assertTrue(error.getCause().getCause() instanceof SqlTranslateException);
    }

    @Test
    public void limitIsPutOnQueriesOnly() throws Exception {
        // Only the SELECT gets TOP 5 and keeps its own text; the UPDATE after it is re-formatted,
        // and the two come back joined by ";" with no space.
        assertEquals("select TOP 5 fid from t_a order by fid;UPDATE t_a SET fname = 'x'",
            TransUtil.changeToKSqlLimit("select fid from t_a order by fid; update t_a set fname = 'x'", 5));
    }

    @Test
    public void cachedTranslationHandsItsContextOn() throws Exception {
        FormatOptions options = new FormatOptions();
        options.setSaveColumnName2Context(true);
        FormaterContext first = new FormaterContext();
        FormaterContext second = new FormaterContext();
        String ksql = "select fid, fname from t_cache";
        // Both calls use the same text and options but separate contexts. The second must give the
        // same SQL and find the same realColumnNames property in its own context, so a reused
        // translation still fills in the caller's context.
        String sql = TransUtil.translate(ksql, DbType.PostgresSQL, options, first, false);
        assertEquals(sql, TransUtil.translate(ksql, DbType.PostgresSQL, options, second, false));
        assertNotNull(first.getProperty("realColumnNames"));
        assertEquals(first.getProperty("realColumnNames"), second.getProperty("realColumnNames"));

        String create = "create table #t_cache (fid int)";
        FormatOptions other = new FormatOptions();
        other.setTempTableSpace("ts_other");
        // The first translation runs without options; the second, with a temp table space, must
        // still end in ON ts_other, so a different option set yields its own output.
        TransUtil.translate(create, DbType.MS_SQL_Server, null, null, false);
        assertEquals("CREATE TABLE #t_cache (fid INT) ON ts_other",
            TransUtil.translate(create, DbType.MS_SQL_Server, other, new FormaterContext(), false));
    }

    @Test
    public void callersExtensionChangesTheTextBeforeAndAfter() throws Exception {
        // beforeTrans rewrites the text before parsing, afterParser here keeps only the first
        // statement, and afterTrans appends to the SQL, which gives the single, renamed and tagged
        // statement expected below.
        KSQLExtensionsRegister.register(new KSQLExtension() {
            public String beforeTrans(String ksql) {
                return ksql.replace("t_old", "t_new");
            }

            public List<SqlStmt> afterParser(List<SqlStmt> stmts) {
                return stmts.subList(0, 1);
            }

            public String afterTrans(String sql) {
                return sql + " /*extended*/";
            }
        });
        try {
            assertEquals("select fid from t_new /*extended*/", TransUtil.translate("select fid from t_old; select 1", DbType.MySQL));
        } finally {
            // Registering null removes the extension so that later translations are unaffected.
            KSQLExtensionsRegister.register(null);
        }
    }

    /** Translates for a MySQL connection shared between schemas, in a class loader of its own. */
    public static class SharedTranslation implements Function<String, String> {
        /**
         * The schema context is set for tenant_a and MySQL, then cleared in finally, even when
         * translation fails.
         */
        public String apply(String ksql) {
            KSQLSchemaContext context = KSQLSchemaContext.getOrCreate();
            context.setSchema("tenant_a");
            context.setDbType(DbType.MySQL);
            try {
                return TransUtil.translate(ksql, DbType.MySQL);
            } catch (SqlTranslateException e) {
                throw new IllegalStateException(e);
            } finally {
                KSQLSchemaContext.clear();
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharedConnectionQualifiesTablesWithTheSchema() throws Exception {
        // The fresh loader finds classes only at these locations beyond the platform's, so log4j's
        // location is listed along with TransUtil's and the test's own.
        URL[] classes = {location(TransUtil.class), location(SharedTranslation.class), location(org.apache.log4j.Logger.class)};
        // Set before the fresh loader loads TransUtil, so the setting is in place from its first
        // use; it is cleared in finally.
        System.setProperty("datasource.connection.shared", "true");
        try (URLClassLoader fresh = new URLClassLoader(classes, ClassLoader.getSystemClassLoader().getParent())) {
            Function<String, String> translate = (Function<String, String>) fresh.loadClass(SharedTranslation.class.getName())
                .getDeclaredConstructor().newInstance();
            // Both the FROM table and the joined table gain the schema prefix, while aliases and
            // column references stay as written.
            assertEquals("select a.fid from tenant_a.t_a a join tenant_a.t_b b on a.fid = b.fid",
                translate.apply("select a.fid from t_a a join t_b b on a.fid = b.fid"));
        } finally {
            System.clearProperty("datasource.connection.shared");
        }
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
