/*
 * Checks the statement trees that SqlParser builds for DDL scripts and for procedural scripts. The
 * DDL script yields one statement per semicolon-separated command. The procedural script, which
 * begins with DECLARE, comes back as a single SqlBlockStmt that holds the declarations and the
 * body. In that body, an OPEN, FETCH, WHILE and CLOSE sequence is folded into one
 * SqlCursorLoopStmt. Further cases confirm that each malformed input throws ParserException, and
 * that SQLFormater output parses back and formats to the same text.
 */
package kd.bos.ksql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCommentStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlDropViewStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlShowColumnsStmt;
import kd.bos.ksql.dom.stmt.SqlShowTablesStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.formater.SQLFormater;

import org.junit.Test;

public class DdlParserTest {
    /**
     * Nine commands: CREATE TABLE, CREATE INDEX, ALTER TABLE, DROP TABLE, DROP VIEW, two COMMENT
     * ON, SHOW TABLES and SHOW COLUMNS. The last has no trailing semicolon.
     */
    private static final String DDL = "CREATE TABLE #t_order (fid INT NOT NULL IDENTITY CONSTRAINT pk_order PRIMARY KEY CLUSTERED,"
            + " fname NVARCHAR(80) NULL, famount DECIMAL(18, 2) DEFAULT 0 NOT NULL CHECK (famount >= 0),"
            + " fcode VARCHAR(20) UNIQUE, fcustid INT,"
            + " CONSTRAINT uk_order UNIQUE (fname, fcode), CONSTRAINT fk_cust FOREIGN KEY (fcustid) REFERENCES t_cust (fid),"
            + " CHECK (fid > 0)) ON fs_data;\n"
            + "CREATE UNIQUE CLUSTERED INDEX ix_order ON t_order (fname, fcode DESC) ON fs_index;\n"
            + "ALTER TABLE t_order ADD fnote VARCHAR(255), fqty INT, CONSTRAINT pk_t PRIMARY KEY (fid),"
            + " DROP COLUMN fa, fb, CONSTRAINT ck_a, ALTER COLUMN fname NVARCHAR(100) NOT NULL,"
            + " ADD DEFAULT 'x' FOR fnote, DROP DEFAULT FOR fqty;\n"
            + "DROP TABLE t_order; DROP VIEW v_order; COMMENT ON TABLE t_order IS '订单';"
            + " COMMENT ON COLUMN dbo.t_order.fname IS 'name'; SHOW TABLES; SHOW COLUMNS FROM t_order";

    /**
     * Uses local variables, a cursor, IF/ELSE, WHILE with CONTINUE and BREAK, a cursor fetch loop,
     * a label and GOTO, so every procedural statement type the assertions check occurs at least
     * once.
     */
    private static final String BLOCK = "DECLARE @id INT = 0, @name NVARCHAR(80), @total DECIMAL(18, 2);\n"
            + "DECLARE c_order CURSOR FOR SELECT fid, fname FROM t_order;\n"
            + "SET @total = @total + 1;\n"
            + "IF @total > 10 BEGIN UPDATE t_order SET fname = @name; EXEC p_log @id, 'big'; END"
            + " ELSE SET @total = 0;\n"
            + "WHILE @id < 10 BEGIN SET @id = @id + 1; IF @id = 5 CONTINUE; IF @id = 8 BREAK; END;\n"
            + "OPEN c_order;\n"
            + "FETCH NEXT FROM c_order INTO @id, @name;\n"
            + "WHILE (@@FETCH_STATUS = 0) BEGIN DELETE FROM t_log WHERE fid = @id;"
            + " FETCH NEXT FROM c_order INTO @id, @name; END;\n"
            + "CLOSE c_order; DEALLOCATE c_order;\n"
            + "again:; GOTO again";

    private static List<SqlStmt> parse(String ksql) throws ParserException {
        return new SqlParser(new Lexer(ksql)).parseStmtList();
    }

    @Test
    public void parsesDdlScript() throws Exception {
        List<SqlStmt> stmts = parse(DDL);
        assertEquals(9, stmts.size());

        SqlCreateTableStmt table = (SqlCreateTableStmt) stmts.get(0);
        assertEquals("#t_order", table.name);
        assertEquals("fs_data", table.tableSpace);
        SqlColumnDef id = table.columnList.get(0);
        // allowNull is a Boolean with three states: FALSE for NOT NULL, TRUE for an explicit NULL,
        // and null when the column says neither, as fcustid shows further down.
        assertEquals(Boolean.FALSE, id.allowNull);
        // IDENTITY and the inline CONSTRAINT ... PRIMARY KEY CLUSTERED set flags on the column
        // itself.
        assertTrue(id.autoIncrement && id.isPrimaryKey && id.clustered);
        assertEquals("pk_order", id.containtName);
        assertEquals(Boolean.TRUE, table.columnList.get(1).allowNull);
        assertEquals(80, table.columnList.get(1).length);
        SqlColumnDef amount = table.columnList.get(2);
        assertEquals(18, amount.precision);
        assertEquals(2, amount.scale);
        // DEFAULT 0 is parsed into a SqlIntExpr even though NOT NULL follows it rather than
        // precedes it.
        assertEquals(0, ((SqlIntExpr) amount.defaultValueExpr).value);
        assertEquals(Boolean.FALSE, amount.allowNull);
        // A column-level CHECK goes to checkExpr and a column-level UNIQUE goes to isUnique.
        assertTrue(amount.checkExpr != null && table.columnList.get(3).isUnique);
        assertNull(table.columnList.get(4).allowNull);
        // Index 0 of constraintList is the table-level UNIQUE, so the inline primary key on fid is
        // not added to constraintList; table-level constraints follow in source order: unique,
        // foreign key, check.
        assertEquals("[fname, fcode]", ((SqlTableUnique) table.constraintList.get(0)).columnList.toString());
        SqlTableForeignKey foreignKey = (SqlTableForeignKey) table.constraintList.get(1);
        assertEquals("fk_cust", foreignKey.name);
        assertEquals("t_cust", foreignKey.refTableName);
        assertEquals("[fid]", foreignKey.refColumnList.toString());
        assertTrue(table.constraintList.get(2) instanceof SqlTableCheck);

        SqlCreateIndexStmt index = (SqlCreateIndexStmt) stmts.get(1);
        assertTrue(index.isUnique && index.isCluster);
        assertEquals("ix_order", index.indexName);
        assertEquals("t_order", index.tableName);
        // The second index column, fcode DESC, has mode 1.
        assertEquals(1, index.itemList.get(1).mode);
        // The trailing ON fs_index is stored as the index's tableSpace, the same field that ON
        // fs_data fills for the table.
        assertEquals("fs_index", index.tableSpace);

        SqlAlterTableStmt alter = (SqlAlterTableStmt) stmts.get(2);
        // A comma keeps adding to the current ADD or DROP until another keyword starts a new item,
        // giving five items: ADD, DROP, ALTER COLUMN, ADD DEFAULT and DROP DEFAULT.
        assertEquals(5, alter.items.size());
        // The single item field refers to the same object as the first element of items.
        assertTrue(alter.item == alter.items.get(0));
        SqlAlterTableAddItem add = (SqlAlterTableAddItem) alter.items.get(0);
        assertEquals(2, add.columnDefItemList.size());
        assertTrue(add.constraintItemList.get(0) instanceof SqlTablePrimaryKey);
        SqlAlterTableDropItem drop = (SqlAlterTableDropItem) alter.items.get(1);
        // DROP COLUMN fa, fb together with CONSTRAINT ck_a forms one drop item, which keeps column
        // names and constraint names in separate lists.
        assertEquals("[fa, fb]", drop.columnDefItemList.toString());
        assertEquals("[ck_a]", drop.constraintItemList.toString());
        assertEquals(100, ((SqlAlterTableAlterColumnItem) alter.items.get(2)).columnDef.length);
        assertEquals("fnote", ((SqlAlterTableAddDefaultItem) alter.items.get(3)).columnName);
        assertEquals("fqty", ((SqlAlterTableDropDefaultItem) alter.items.get(4)).columnName);

        assertEquals("t_order", ((SqlDropTableStmt) stmts.get(3)).tableName);
        assertEquals("v_order", ((SqlDropViewStmt) stmts.get(4)).viewName);
        SqlCommentStmt onTable = (SqlCommentStmt) stmts.get(5);
        // A table comment leaves the column name null.
        assertNull(onTable.getColumnName());
        assertEquals("订单", onTable.getComment());
        SqlCommentStmt onColumn = (SqlCommentStmt) stmts.get(6);
        // In dbo.t_order.fname, the last dotted part becomes the column name and the rest stays
        // together as the table name.
        assertEquals("dbo.t_order", onColumn.getTableName());
        assertEquals("fname", onColumn.getColumnName());
        assertTrue(stmts.get(7) instanceof SqlShowTablesStmt);
        assertEquals("t_order", ((SqlShowColumnsStmt) stmts.get(8)).tableName);
    }

    @Test
    public void parsesProceduralScriptIntoOneBlock() throws Exception {
        List<SqlStmt> stmts = parse(BLOCK);
        // A script that starts with DECLARE comes back as one block statement, not as a list of
        // top-level statements.
        assertEquals(1, stmts.size());
        SqlBlockStmt block = (SqlBlockStmt) stmts.get(0);
        // One DECLARE lists three variables, each becoming its own item; the cursor declaration
        // adds the fourth.
        assertEquals(4, block.declItemList.size());
        SqlBlockStmt.DeclVarItem id = (SqlBlockStmt.DeclVarItem) block.declItemList.get(0);
        assertEquals("@id", id.name);
        assertEquals("INT", id.dataType);
        // The = 0 initializer is stored as defaultValueExpr, as with a column DEFAULT.
        assertEquals(0, ((SqlIntExpr) id.defaultValueExpr).value);
        assertEquals(80, ((SqlBlockStmt.DeclVarItem) block.declItemList.get(1)).length);
        assertEquals(18, ((SqlBlockStmt.DeclVarItem) block.declItemList.get(2)).precision);
        assertEquals("c_order", ((SqlBlockStmt.DeclCurItem) block.declItemList.get(3)).name);

        List<SqlStmt> body = block.stmtList;
        // The source has ten body statements: SET, IF, WHILE, OPEN, FETCH, WHILE, CLOSE,
        // DEALLOCATE, the label and GOTO. Folding OPEN through CLOSE into one cursor loop leaves
        // seven.
        assertEquals(7, body.size());
        assertEquals("@total", ((SqlSetLocalVariantStmt) body.get(0)).variant.text);
        SqlIfStmt ifStmt = (SqlIfStmt) body.get(1);
        // The BEGIN ... END after IF contributes its two statements directly, while the ELSE
        // branch holds the single SET.
        assertEquals(2, ifStmt.trueStmtList.size());
        SqlExecStmt exec = (SqlExecStmt) ifStmt.trueStmtList.get(1);
        assertEquals("p_log", exec.processName);
        assertEquals(2, exec.paramList.size());
        assertTrue(ifStmt.falseStmtList.get(0) instanceof SqlSetLocalVariantStmt);
        SqlWhileStmt loop = (SqlWhileStmt) body.get(2);
        // Index 0 of the loop body is the SET, so the two IF statements sit at indexes 1 and 2.
        assertTrue(((SqlIfStmt) loop.stmtList.get(1)).trueStmtList.get(0) instanceof SqlContinueStmt);
        assertTrue(((SqlIfStmt) loop.stmtList.get(2)).trueStmtList.get(0) instanceof SqlBreakStmt);

        SqlCursorLoopStmt cursorLoop = (SqlCursorLoopStmt) body.get(3);
        assertEquals("c_order", cursorLoop.curName);
        // The INTO list comes from the first FETCH. The body keeps only the DELETE: the repeated
        // FETCH at the end of the WHILE body is absorbed into the loop rather than kept as a
        // statement.
        assertEquals(2, cursorLoop.intoList.size());
        assertEquals(1, cursorLoop.stmtList.size());
        assertEquals("c_order", ((SqlDeallocateStmt) body.get(4)).curName);
        // The label is written as "again:;", so the empty statement after the colon adds nothing
        // to the body.
        assertEquals("again", ((SqlLabelStmt) body.get(5)).name);
        assertEquals("again", ((SqlGotoStmt) body.get(6)).name);
    }

    @Test
    public void cursorStatementsStaySeparateUnlessTheyFormALoop() throws Exception {
        // Here the WHILE tests @@FETCH_STATUS = 1 and the first FETCH omits NEXT FROM. With this
        // shape the parser keeps OPEN, FETCH, WHILE and CLOSE as four separate statements.
        SqlBlockStmt block = (SqlBlockStmt) parse("BEGIN OPEN c; FETCH c INTO @a;"
                + " WHILE @@FETCH_STATUS = 1 BEGIN FETCH NEXT FROM c INTO @a; END; CLOSE c; END").get(0);
        List<SqlStmt> stmts = block.stmtList;
        assertEquals(4, stmts.size());
        assertTrue(stmts.get(0) instanceof SqlOpenStmt);
        // The short form FETCH c INTO @a is accepted, and the target is stored as a SqlVarRefExpr.
        assertEquals("@a", ((SqlVarRefExpr) ((SqlFetchStmt) stmts.get(1)).intoList.get(0)).text);
    }

    @Test
    public void rejectsMalformedStatements() {
        // Each input breaks the grammar once, for example an unclosed column list, a foreign key
        // without REFERENCES, DROP without COLUMN or CONSTRAINT, block statements missing
        // semicolons, SET on a name without @, or SHOW INDEXES and DROP INDEX.
        String[] bad = {"CREATE TABLE t (fid INT", "CREATE TABLE t (fid INT NOT 1)", "CREATE INDEX ON t (a)",
            "CREATE TABLE t (a INT, CONSTRAINT c FOREIGN KEY (a) t2 (b))", "ALTER TABLE t DROP fa",
            "COMMENT ON COLUMN t IS 'x'", "COMMENT ON TABLE t IS 1", "DECLARE 1 INT", "SET fa = 1",
            "BEGIN SET @a = 1 SET @b = 2 END", "BEGIN SET @a = 1;", "IF @a > 0 DECLARE @b INT",
            "FETCH NEXT FROM c INTO fa", "SHOW INDEXES", "DROP INDEX ix"};
        for (String sql : bad) {
            try {
                parse(sql);
                // Reached only if parsing returned normally; the offending input becomes the
                // failure message.
                fail(sql);
            } catch (ParserException expected) {
                // each is a syntax error
            }
        }
    }

    @Test
    public void ksqlWrittenBySqlFormaterParsesBackToTheSameText() throws Exception {
        for (String ksql : new String[] {DDL, BLOCK}) {
            // The whole statement list is formatted at once. The output must parse and format back
            // to identical text, which is the same fixed-point check as roundTrip in the formater
            // tests.
            String written = new SQLFormater().format(parse(ksql));
            assertEquals(written, new SQLFormater().format(parse(written)));
        }
    }
}
