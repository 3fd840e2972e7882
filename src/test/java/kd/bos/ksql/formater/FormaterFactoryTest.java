/*
 * Runs the formatters from FormaterFactory.getFormater on KSQL parsed by SqlParser, or on
 * statements built by hand, and compares the SQL with exact texts or telling fragments. The first
 * tests cover row limits, string concatenation, locking, procedural scripts and date functions per
 * dialect. The MariaDB, PostgreSQL and H2 tests then execute the output through JDBC with bound
 * parameters, so a real server accepts or rejects the SQL. Each table made there is dropped in
 * finally.
 */
package kd.bos.ksql.formater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import kd.bos.ksql.DbType;
import kd.bos.ksql.FormaterContext;
import kd.bos.ksql.TransUtil;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;

import org.junit.Test;

/**
 * The formatters that FormaterFactory creates. The MariaDB and PostgreSQL tests need the servers
 * that .ci/run starts, with the user ksql.
 */
public class FormaterFactoryTest {

    /**
     * Parses the whole text into a statement list, so several statements separated by ";" are
     * formatted together.
     */
    private static String format(int dbType, String ksql) throws Exception {
        return format(dbType, new SqlParser(new Lexer(ksql)).parseStmtList());
    }

    private static String format(int dbType, List<? extends SqlStmt> stmts) throws Exception {
        return FormaterFactory.getFormater(dbType).format(stmts);
    }

    @Test
    public void eachCodeWritesItsOwnForm() throws Exception {
        // TOP 10 becomes a ROWNUM bound around a sub-query for the Oracle family, FETCH FIRST for
        // DB2 and AS400, and LIMIT for MySQL and HANA. b + 'x' becomes || or CONCAT, except for
        // GS100, which keeps +. Oracle10 and YasDB add ROWNUM ASC to the inner ORDER BY while DM
        // does not, and Sybase and DRSQL get the KSQL back unchanged.
        String ksql = "SELECT TOP 10 a, b + 'x' FROM t WHERE c = ? ORDER BY a";
        String oracle = "SELECT * FROM (SELECT a, b || 'x' FROM t WHERE c = ? ORDER BY a ASC, ROWNUM ASC) WHERE ROWNUM <= 10";
        String db2 = "SELECT a, b || 'x' FROM t WHERE c = ? ORDER BY a FETCH FIRST 10 ROWS ONLY";
        String mysql = "SELECT a, CONCAT(b, 'x') FROM t WHERE c = ? ORDER BY a LIMIT 10";
        Object[][] expected = {{DbType.DB2_UDB, db2}, {DbType.AS400, db2}, {DbType.Oracle10, oracle},
            {DbType.YasDB, oracle}, {DbType.DM, "SELECT * FROM (SELECT a, b || 'x' FROM t WHERE c = ? ORDER BY a ASC) WHERE ROWNUM <= 10"},
            {DbType.GS100, "SELECT * FROM (SELECT a, b + 'x' FROM t WHERE c = ? ORDER BY a ASC) L_JOBS LIMIT 10"},
            {DbType.HANA, "SELECT a, b || 'x' FROM t WHERE c = ? ORDER BY a LIMIT 10"},
            {DbType.Sybase, ksql}, {DbType.DRSQL, ksql}, {DbType.MySQL, mysql}, {DbType.TDSQL, mysql},
            {DbType.TiDB, mysql}, {DbType.GoldenDB, mysql}, {DbType.StarRocks, mysql}};
        for (Object[] dialect : expected) {
            assertEquals("DbType " + dialect[0], dialect[1], format((Integer) dialect[0], ksql));
        }
        // The HOLDLOCK table hint turns into a trailing FOR UPDATE for Oracle, OceanBase_Oracle
        // and Oscar.
        for (int oracleFamily : new int[] {DbType.Oracle, DbType.OceanBase_Oracle, DbType.Oscar}) {
            assertEquals("SELECT a FROM t WHERE a = 1 ORDER BY a ASC FOR UPDATE",
                    format(oracleFamily, "SELECT a FROM t WITH (HOLDLOCK) WHERE a = 1 ORDER BY a"));
        }
    }

    @Test
    public void oracleProceduralScriptFetchesBeforeTheBody() throws Exception {
        // A T-SQL style cursor loop. Variables lose their @. The fetches become a fetch followed
        // by exit when c%notfound at the top of the loop. CONTINUE becomes a goto to the label
        // ksql_loop_0_end, which is written just before end loop and followed by a NULL;
        // statement.
        String script = "DECLARE @id INT; DECLARE c CURSOR FOR SELECT fid FROM t; OPEN c; FETCH NEXT FROM c INTO @id;"
                + " WHILE (@@FETCH_STATUS = 0) BEGIN IF @id = 5 CONTINUE; DELETE FROM t_log WHERE fid = @id;"
                + " FETCH NEXT FROM c INTO @id; END; CLOSE c;";
        String oracle = format(DbType.Oracle, script);
        assertTrue(oracle, oracle.contains("fetch c into id;\nexit when c%notfound;\nif id = 5"));
        assertTrue(oracle, oracle.contains("goto ksql_loop_0_end;") && oracle.contains("fid = id;\n<<ksql_loop_0_end>>\nNULL;\nend loop;"));
        assertTrue(format(DbType.DM, script).contains("fetch c into id;\nexit when c%notfound;\n"));
        // A loop body of one statement is wrapped in begin/end, and the label is written even
        // without a CONTINUE.
        assertEquals("while (i < 3) loop\nbegin\ni := (i + 1);\nend;\n<<ksql_loop_0_end>>\nNULL;\nend loop",
                format(DbType.Oracle, "WHILE @i < 3 SET @i = @i + 1"));
        // The CONTINUE belongs to the outer loop, which is followed in the text by two inner
        // loops, yet it still jumps to ksql_loop_0_end.
        assertTrue(format(DbType.Oracle, "DECLARE @i INT; WHILE @i < 3 BEGIN WHILE @i < 1 SET @i = 1;"
                + " WHILE @i < 2 SET @i = 2; IF @i = 2 CONTINUE; END").contains("goto ksql_loop_0_end"));
        // SHOW COLUMNS becomes a query whose first columns are COLUMN_NAME, DATA_TYPE, and
        // DATA_LENGTH as DEFAULT_LENGTH.
        assertTrue(format(DbType.Oracle, "SHOW COLUMNS FROM t").startsWith("SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH DEFAULT_LENGTH,"));
    }

    @Test
    public void functionsAndOffsetInEachDialect() throws Exception {
        // TOP 5, 10 means 5 rows after skipping 10, written as LIMIT 5 OFFSET 10 or as OFFSET 10
        // ROWS FETCH FIRST 5 ROWS ONLY. DAYS_BETWEEN(d, e) counts d minus e, so MySQL swaps the
        // operands into TIMESTAMPDIFF(DAY, e, d), and a quarter in DATEADD becomes 2 * 3 months.
        // DB2 builds hours from days and seconds after midnight: with e one day and three hours
        // after d, (1 * 86400 + 10800) / 3600 = 27.
        String ksql = "SELECT TOP 5, 10 ISNULL(a, 0), LEN(b), DAYS_BETWEEN(d, e), DATEADD(qq, 2, d), DATEDIFF(mm, d, e),"
                + " DATEDIFF(hh, d, e) FROM t";
        assertEquals("SELECT IFNULL(a, 0), CHAR_LENGTH(b), TIMESTAMPDIFF(DAY, e, d), TIMESTAMPADD(QUARTER, 2, d),"
                + " TIMESTAMPDIFF(MONTH, d, e), TIMESTAMPDIFF(HOUR, d, e) FROM t LIMIT 5 OFFSET 10", format(DbType.MySQL, ksql));
        assertEquals("SELECT COALESCE(a, 0), LENGTH(b), (DAYS(d) - DAYS(e)), (d + (2 * 3) MONTHS), (YEAR(e - d) * 12 + MONTH(e - d)),"
                + " ((BIGINT(DAYS(e) - DAYS(d)) * 86400 + MIDNIGHT_SECONDS(e) - MIDNIGHT_SECONDS(d)) / 3600)"
                + " FROM t OFFSET 10 ROWS FETCH FIRST 5 ROWS ONLY", format(DbType.DB2_UDB, ksql));
        assertEquals("SELECT IFNULL(a, 0), LENGTH(b), DAYS_BETWEEN(e, d), ADD_MONTHS(d, 2 * 3), MONTHS_BETWEEN(d, e),"
                + " ROUND(SECONDS_BETWEEN(d, e) / 3600, 0, ROUND_DOWN) FROM t LIMIT 5 OFFSET 10", format(DbType.HANA, ksql));
        // YasDB gets FROM DUAL for a query without FROM. Day counts compare dates truncated to the
        // day, and months are the year difference times 12 plus the month difference.
        assertEquals("SELECT ROUND((TRUNC( CAST(d AS DATE), 'DD') - TRUNC( CAST(e AS DATE), 'DD'))),"
                + " ((TO_NUMBER(TO_CHAR(TO_DATE(d,'YYYY-MM-DD'), 'YYYY')) - TO_NUMBER(TO_CHAR(TO_DATE(e,'YYYY-MM-DD'), 'YYYY'))) * 12"
                + " + TO_NUMBER(TO_CHAR(TO_DATE(d,'YYYY-MM-DD'), 'MM')) - TO_NUMBER(TO_CHAR(TO_DATE(e,'YYYY-MM-DD'), 'MM'))) FROM DUAL",
                format(DbType.YasDB, "SELECT DAYS_BETWEEN(d, e), MONTHS_BETWEEN(d, e)"));
        // SQL Server keeps DATEDIFF, with the operands swapped so that the sign matches
        // DAYS_BETWEEN.
        assertEquals("SELECT DATEDIFF(DD, e, d)", format(DbType.MS_SQL_Server, "SELECT DAYS_BETWEEN(d, e)"));
    }

    @Test
    public void mysqlStatementsRunOnMariaDB() throws Exception {
        // System.nanoTime in the name keeps repeated runs apart, and the finally drops the table
        // even when an assertion fails.
        String table = "t_fmt_" + System.nanoTime();
        try (Connection connection = mariaDB()) {
            try {
                run(connection, format(DbType.MySQL, Collections.singletonList(createTable(table))));
                // GETDATE() is translated, and run binds the two ? to 1 and "a".
                assertEquals(1, run(connection, format(DbType.MySQL, "INSERT INTO " + table
                        + " (fid, fname, fdate) VALUES (?, ?, GETDATE())"), 1, "a"));
                // On the row just inserted fprice is null, so ISNULL(fprice, 0) + 1 gives 1, and +
                // '!' concatenates, making fname "a!".
                assertEquals(1, run(connection, format(DbType.MySQL, "UPDATE " + table
                        + " SET fname = fname + '!', fprice = ISNULL(fprice, 0) + 1, fdate = {ts '2024-02-28 10:00:00'}"
                        + " WHERE fid = ?"), 1));
                // LEN("a!") is 2, and fprice 1 shows as 1.00 from DECIMAL(18, 2). ADD_DAYS moves
                // the timestamp set above by one day, onto the leap day. KSQL_USERTABLES filtered
                // by KSQL_TABNAME = ? yields this table's name, so the join gives one row.
                assertEquals("a! 2 1.00 2024-02-29 10:00:00 " + table, query(connection, format(DbType.MySQL, "SELECT TOP 1"
                        + " fname, LEN(fname), fprice, ADD_DAYS(fdate, 1), KSQL_TABNAME FROM " + table + ", KSQL_USERTABLES"
                        + " WHERE KSQL_TABNAME = ? ORDER BY fid"), table));
                assertEquals(1, run(connection, format(DbType.MySQL, "DELETE FROM " + table + " WHERE fid = ?"), 1));
                // ALTER TABLE with two items, a column and a UNIQUE constraint, then a DROP COLUMN
                // of two columns in one statement.
                run(connection, format(DbType.MySQL, "ALTER TABLE " + table + " ADD fextra INT, CONSTRAINT uq_fname UNIQUE (fname)"));
                run(connection, format(DbType.MySQL, "ALTER TABLE " + table + " DROP COLUMN fextra, fprice"));
            } finally {
                run(connection, "DROP TABLE IF EXISTS " + table);
            }
        }
    }

    @Test
    public void mysqlIfStatementRunsOnMariaDB() throws Exception {
        // The probe selects from KSQL_USERTABLES, so it tells whether t_new exists.
        String probe = " (select 1 from KSQL_USERTABLES where KSQL_TABNAME = 't_new') ";
        String exists = "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?";
        try (Connection connection = mariaDB()) {
            FormaterContext context = new FormaterContext();
            context.setProperty("conn", connection);
            try {
                String create = "if not exists" + probe + "create table t_new (fid int)";
                assertEquals("/*ignore*/", TransUtil.translate(create, DbType.MySQL, null, context, false));
                assertEquals("1", query(connection, exists, "t_new"));
                // Translating the same statement again must not fail although t_new now exists;
                // the IF EXISTS DROP then removes it.
                TransUtil.translate(create, DbType.MySQL, null, context, false);
                TransUtil.translate("if exists" + probe + "drop table t_new", DbType.MySQL, null, context, false);
                assertEquals("0", query(connection, exists, "t_new"));
            } finally {
                run(connection, "DROP TABLE IF EXISTS t_new");
            }
        }
    }

    @Test
    public void postgresStatementsRunOnPostgreSQL() throws Exception {
        String table = "t_fmt_" + System.nanoTime();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/ksql", "ksql", "ksql")) {
            try {
                run(connection, format(DbType.PostgresSQL, Collections.singletonList(createTable(table))));
                run(connection, format(DbType.PostgresSQL, "INSERT INTO " + table + " (fid, fname) VALUES (?, ?)"), 1, "abcb");
                run(connection, format(DbType.PostgresSQL, "ALTER TABLE " + table + " ADD fextra INT, CONSTRAINT uq_" + table + " UNIQUE (fname)"));
                run(connection, format(DbType.PostgresSQL, "ALTER TABLE " + table + " DROP COLUMN fextra, fprice"));
                // CHARINDEX('b', 'abcb', 3) finds the b at position 4, and CHARINDEX('a', 'abcb',
                // 2) finds no a from position 2 on, giving 0.
                assertEquals("4 0", query(connection, format(DbType.PostgresSQL,
                        "SELECT CHARINDEX('b', fname, 3), CHARINDEX('a', fname, 2) FROM " + table)));
                // A DELETE with a second FROM, joined to an alias of the same table, removes the
                // one row whose fname matches.
                assertEquals(1, run(connection, format(DbType.PostgresSQL, "DELETE FROM " + table + " FROM " + table
                        + " t2 WHERE " + table + ".fid = t2.fid AND t2.fname = ?"), "abcb"));
            } finally {
                run(connection, "DROP TABLE IF EXISTS " + table);
            }
        }
    }

    @Test
    public void h2MemStatementsRunOnH2() throws Exception {
        // An IF statement built from null and holding a CREATE of #t_tmp is written for H2 as
        // CREATE TEMPORARY TABLE IF NOT EXISTS with the # dropped, so running it twice below must
        // not fail.
        SqlIfStmt ifNotExists = new SqlIfStmt(null);
        ifNotExists.trueStmtList.add(createTable("#t_tmp"));
        String create = format(DbType.H2_MEM, Collections.singletonList(ifNotExists));
        assertTrue(create, create.startsWith("CREATE TEMPORARY TABLE  IF NOT EXISTS t_tmp ("));
        // In-memory H2 in MySQL mode; the database lasts as long as this connection.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:formater;MODE=MySQL")) {
            run(connection, create);
            run(connection, create);
            run(connection, format(DbType.H2_MEM, "INSERT INTO #t_tmp (fid, fname, fdate) VALUES (?, ?, {ts '2024-02-28 10:00:00'})"),
                    1, "a");
            // fprice was not inserted, so ISNULL(fprice, 1) gives 1; '!' is appended, and ADD_DAYS
            // moves the inserted timestamp onto the leap day.
            assertEquals("a! 1 2024-02-29 10:00:00", query(connection, format(DbType.H2_MEM,
                    "SELECT TOP 1 fname + '!', ISNULL(fprice, 1), ADD_DAYS(fdate, 1) FROM #t_tmp ORDER BY fid")));
        }
    }

    @Test
    public void wrongArgumentsAreRejected() {
        // Messages are compared by prefix only, since assertRejected uses startsWith.
        assertRejected(DbType.MySQL, "SELECT ISNULL(a) FROM t", "function ISNULL doesn't take 1 arguments");
        assertRejected(DbType.MySQL, "SELECT DATEADD(XX, 1, a) FROM t", "not support datepart: XX");
        assertRejected(DbType.YasDB, "SELECT DAYS_BETWEEN(a) FROM t", "Function daysBetween only support two parameters");
    }

    private static void assertRejected(int dbType, String ksql, String message) {
        FormaterException e = assertThrows(FormaterException.class, () -> format(dbType, ksql));
        assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }

    /** name (fid INT NOT NULL, fname NVARCHAR(50), fprice DECIMAL(18, 2), fdate DATETIME, PRIMARY KEY CLUSTERED (fid)). */
    private static SqlCreateTableStmt createTable(String name) {
        SqlCreateTableStmt stmt = new SqlCreateTableStmt(name);
        // Name and type pairs, hence the step of two; the lines after set NOT NULL, length and
        // precision by column index: 0 is fid, 1 is fname, 2 is fprice.
        String[] columns = {"fid", "INT", "fname", "NVARCHAR", "fprice", "DECIMAL", "fdate", "DATETIME"};
        for (int i = 0; i < columns.length; i += 2) {
            SqlColumnDef column = new SqlColumnDef();
            column.name = columns[i];
            column.dataType = columns[i + 1];
            stmt.columnList.add(column);
        }
        stmt.columnList.get(0).allowNull = false;
        stmt.columnList.get(1).length = 50;
        stmt.columnList.get(2).precision = 18;
        stmt.columnList.get(2).scale = 2;
        SqlTablePrimaryKey key = new SqlTablePrimaryKey();
        key.clustered = true;
        key.columnList.add("fid");
        stmt.constraintList.add(key);
        return stmt;
    }

    private static Connection mariaDB() throws SQLException {
        // MariaDB is reached through the MySQL JDBC URL, with public key retrieval allowed and SSL
        // off for the local server.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/ksql?allowPublicKeyRetrieval=true&useSSL=false", "ksql", "ksql");
    }

    private static int run(Connection connection, String sql, Object... values) throws SQLException {
        // Returns the update count, which the single-row DML above expects to be 1.
        try (PreparedStatement statement = prepare(connection, sql, values)) {
            return statement.executeUpdate();
        }
    }

    /** The first row's columns, joined by spaces. */
    private static String query(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, values); ResultSet rows = statement.executeQuery()) {
            // Fails with the SQL as message when there is no row; only the first row is read.
            assertTrue(sql, rows.next());
            StringBuilder row = new StringBuilder(rows.getString(1));
            for (int i = 2; i <= rows.getMetaData().getColumnCount(); i++) {
                row.append(' ').append(rows.getString(i));
            }
            return row.toString();
        }
    }

    /**
     * Values bind to the ? markers in order, from parameter index 1; the caller closes the
     * statement.
     */
    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
