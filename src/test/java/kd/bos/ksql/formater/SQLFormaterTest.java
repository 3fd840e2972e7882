/*
 * Checks that statements parsed from KSQL text print back as normalized KSQL, and that dialect
 * formaters reject DDL whose names or column count exceed their limits. The roundTrip helper
 * parses the text, prints the tree with toString, parses that output again and requires the second
 * print to match the first. Each expected string is therefore both the normalized form and a fixed
 * point of parse-then-print. The DDL cases build statement trees by hand through createTable and
 * hand them to OracleSQLFormater or MSTransactSQLFormater. Only the start of each
 * FormaterException message is checked.
 */
package kd.bos.ksql.formater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;

import org.junit.Test;

public class SQLFormaterTest {

    /** Parses one statement, writes it back, and checks that the text parses to the same KSQL. */
    private static String roundTrip(String ksql) throws Exception {
        // The written form uppercases keywords and function names, keeps aliases and hint text,
        // and parenthesizes operands of AND and OR, as the expected strings below show.
        String written = parse(ksql).toString();
        // If the printer emitted text that the parser reads into a different tree, this second
        // print would differ, even when the first print looked correct.
        assertEquals(written, parse(written).toString());
        return written;
    }

    private static SqlStmt parse(String ksql) throws Exception {
        // Only the first parsed statement is used, and every input here holds a single statement.
        return new SqlParser(new Lexer(ksql)).parseStmtList().get(0);
    }

    @Test
    public void writesParsedQueryBackAsKsql() throws Exception {
        // The hint written as INDEX(a, idx_a) prints without the comma; count, like, escape and is
        // not null come back uppercased; comparisons joined by AND or OR are wrapped in
        // parentheses.
        assertEquals("SELECT /*+ INDEX(a idx_a) */ DISTINCT TOP 10 a.fid AS id, n = a.fname, COUNT(*)"
                + " FROM t_a a WITH (NOLOCK) LEFT JOIN t_b b ON (a.fid = b.fid) AND (b.fx IS NOT NULL), t_c"
                + " WHERE (a.fname LIKE 'x%' ESCAPE '\\') OR (a.fid IN (1, 2) AND NOT EXISTS (SELECT 1 FROM t_d))"
                + " GROUP BY a.fid HAVING COUNT(*) > 1 ORDER BY a.fname PINYIN DESC, id OPTION MAXDOP 2",
                roundTrip("SELECT /*+ INDEX(a, idx_a) */ DISTINCT TOP 10 a.fid AS id, n = a.fname, count(*)"
                        + " FROM t_a a WITH (NOLOCK) LEFT JOIN t_b b ON a.fid = b.fid AND b.fx is not null, t_c"
                        + " WHERE a.fname like 'x%' escape '\\' or a.fid in (1, 2) and not exists (SELECT 1 FROM t_d)"
                        + " GROUP BY a.fid HAVING count(*) > 1 ORDER BY a.fname PINYIN DESC, id OPTION MAXDOP 2"));
        // The parenthesized first query, with its own ORDER BY, keeps its parentheses, and cast(fb
        // AS VARCHAR(20)) is printed as CONVERT(VARCHAR(20), fb).
        assertEquals("(SELECT fa FROM t_a ORDER BY fa) UNION ALL SELECT CONVERT(VARCHAR(20), fb) FROM t_b",
                roundTrip("(SELECT fa FROM t_a ORDER BY fa) union all SELECT cast(fb AS VARCHAR(20)) FROM t_b"));
    }

    @Test
    public void writesParsedDmlBackAsKsql() throws Exception {
        // The N'x' prefix, the tuple assignment from a subquery, the FROM clause and the ?
        // parameter all survive; only keyword case changes.
        assertEquals("UPDATE /*+ USE_NL(a b) */ t_a a SET fname = N'x', (fa, fb) = (SELECT fa, fb FROM t_b"
                + " WHERE t_b.fid = a.fid) FROM t_c WHERE a.fid = ?",
                roundTrip("update /*+ USE_NL(a b) */ t_a a set fname = N'x', (fa, fb) = (SELECT fa, fb FROM t_b"
                        + " WHERE t_b.fid = a.fid) from t_c where a.fid = ?"));
    }

    @Test
    public void writesDdlTreeAsKsql() throws Exception {
        // This tree is built directly rather than parsed; with extraColumns 1 the loop adds the
        // single column fprice, with no numeric suffix.
        assertEquals("CREATE TABLE t_a (fid INT NOT NULL, fprice DECIMAL(18, 2) DEFAULT 0,"
                + " CONSTRAINT pk_a PRIMARY KEY (fid))", createTable("t_a", 1, "fid", "pk_a").toString());
    }

    @Test
    public void rejectsNamesAndColumnCountPastTheDatabaseLimits() {
        // A 31-character name, one past the limit of 30 that the expected Oracle messages name.
        String longName = String.join("", Collections.nCopies(31, "x"));
        assertRejected(new OracleSQLFormater(), createTable(longName, 1, "fid", "pk_a"), "table name greater than 30");
        assertRejected(new OracleSQLFormater(), createTable("t_a", 1, longName, "pk_a"), "column name greater than 30");
        assertRejected(new OracleSQLFormater(), createTable("t_a", 1, "fid", longName), "constraint name greater than 30");
        // 1000 extra columns plus the first column give 1001 columns, one more than 1000.
        assertRejected(new OracleSQLFormater(), createTable("t_a", 1000, "fid", "pk_a"), "column count greater than 1000");
        SqlCreateIndexStmt index = new SqlCreateIndexStmt();
        // A 129-character name, one past the 128 that the MSTransactSQLFormater message names.
        index.indexName = String.join("", Collections.nCopies(129, "x"));
        index.tableName = "t_a";
        index.itemList.add(new SqlOrderByItem(new SqlIdentifierExpr("fid"), 0, -1));
        assertRejected(new MSTransactSQLFormater(), index, "index name greater than 128");
    }

    private static void assertRejected(SQLFormater formater, SqlStmt stmt, String message) {
        // format takes a list of statements, so the single statement is wrapped in a one-element
        // list.
        FormaterException e = assertThrows(FormaterException.class,
                () -> formater.format(Collections.singletonList(stmt)));
        // Only the prefix is compared, so the message may add details after it; the actual message
        // is passed as the failure text.
        assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }

    /** CREATE TABLE name (firstColumn INT NOT NULL, fprice DECIMAL(18, 2) DEFAULT 0, … ) with a primary key. */
    private static SqlCreateTableStmt createTable(String name, int extraColumns, String firstColumn, String keyName) {
        SqlCreateTableStmt stmt = new SqlCreateTableStmt(name);
        SqlColumnDef id = new SqlColumnDef();
        id.name = firstColumn;
        id.dataType = "INT";
        id.allowNull = false;
        stmt.columnList.add(id);
        for (int i = 0; i < extraColumns; i++) {
            SqlColumnDef price = new SqlColumnDef();
            // Suffixes start at the second column, giving fprice, fprice1, fprice2 and so on, so
            // no column name repeats.
            price.name = i == 0 ? "fprice" : "fprice" + i;
            price.dataType = "DECIMAL";
            price.precision = 18;
            price.scale = 2;
            price.defaultValueExpr = new SqlIntExpr(0);
            stmt.columnList.add(price);
        }
        SqlTablePrimaryKey key = new SqlTablePrimaryKey();
        key.name = keyName;
        // The key names the first column, so a long firstColumn appears both as a column name and
        // inside the constraint.
        key.columnList.add(firstColumn);
        stmt.constraintList.add(key);
        return stmt;
    }
}
