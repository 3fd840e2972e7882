/*
 * Checks SqlParser on whole scripts. The script holds five statements separated by semicolons,
 * mixed with line and block comments and an optimizer hint. The test reads back each statement's
 * parsed fields, and other cases cover how an over-long alias is handled and which input is
 * rejected with a ParserException.
 */
package kd.bos.ksql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.exception.ParserException;

import org.junit.Test;

public class SqlParserTest {

    @Test
    public void parsesStatementsSeparatedBySemicolons() throws Exception {
        List<SqlStmt> stmts = new SqlParser(new Lexer(
                "insert into t_a (fid, fname) values (1, N'名');\n"
                        + "insert /*+ APPEND */ t_b select fid from t_a;\n"
                        + "update t_a a set fname = 'x', (fa, fb) = (select fa, fb from t_b where t_b.fid = a.fid)"
                        + " from t_c where a.fid = ?;\n"
                        + "-- a comment\n"
                        + "delete from t_a where fid = @id; delete t_b from t_a /* none */ where 1 = 1;")).parseStmtList();
        // Five statements come back, so neither comment produced a statement of its own.
        assertEquals(5, stmts.size());

        SqlInsert values = ((SqlInsertStmt) stmts.get(0)).insert;
        assertEquals("t_a", values.tableName);
        assertEquals("fname", ((SqlIdentifierExpr) values.columnList.get(1)).value);
        // The N prefix and the quotes are stripped, and the text keeps the non-ASCII character as
        // it was.
        assertEquals("名", ((SqlNCharExpr) values.valueList.get(1)).text);
        SqlInsert query = ((SqlInsertStmt) stmts.get(1)).insert;
        assertEquals("APPEND", query.getHints().get(0).name);
        assertTrue(query.subQuery instanceof SqlSelect);
        // An insert fed by a subquery has an empty value list, not a null one.
        assertTrue(query.valueList.isEmpty());

        SqlUpdate update = ((SqlUpdateStmt) stmts.get(2)).update;
        assertEquals("t_a", update.updateTable.name);
        assertEquals("a", update.updateTable.alias);
        SqlUpdateItem set = (SqlUpdateItem) update.updateList.get(0);
        assertEquals("fname", set.name);
        assertEquals("x", ((SqlCharExpr) set.expr).text);
        SubQueryUpdateItem pair = (SubQueryUpdateItem) update.updateList.get(1);
        // The tuple target keeps its columns in written order, checked through the list's
        // toString.
        assertEquals("[fa, fb]", pair.columnList.toString());
        assertEquals(2, pair.subQuery.selectList.size());
        assertEquals("t_c", ((kd.bos.ksql.dom.SqlTableSource) update.tableSource).name);
        // The placeholder is kept as a variable reference whose text is the bare ?.
        assertEquals("?", ((SqlVarRefExpr) ((SqlBinaryOpExpr) update.condition).right).text);

        SqlDelete delete = ((SqlDeleteStmt) stmts.get(3)).delete;
        assertEquals("t_a", delete.tableName);
        // A plain DELETE FROM has no separate table source.
        assertNull(delete.tableSource);
        assertEquals("@id", ((SqlVarRefExpr) ((SqlBinaryOpExpr) delete.condition).right).text);
        // In DELETE t_b FROM t_a the first name becomes the target table and the FROM table
        // becomes the table source.
        SqlDelete from = ((SqlDeleteStmt) stmts.get(4)).delete;
        assertEquals("t_b", from.tableName);
        assertEquals("t_a", ((kd.bos.ksql.dom.SqlTableSource) from.tableSource).name);
    }

    @Test
    public void aliasLongerThanIdLengthIsShortenedOrRejected() throws Exception {
        // The alias is 32 characters long, despite its wording.
        String sql = "select fid as a_name_of_thirty_one_characters_ from t";
        SqlParser parser = new SqlParser(new Lexer(sql));
        String alias = ((SqlSelect) ((SqlSelectStmt) parser.parseStmtList().get(0)).select).selectList.get(0).alias;
        // By default the alias is shortened to exactly IDLENGTH characters and still begins with
        // its first 21 characters.
        assertEquals(SqlParserBase.IDLENGTH, alias.length());
        assertTrue(alias.startsWith("a_name_of_thirty_one_"));

        parser = new SqlParser(new Lexer(sql));
        // With this flag set, the same input throws instead, and the message names the full alias.
        parser.setThrowExWhenNameTooLong(true);
        try {
            parser.parseStmtList();
            fail();
        } catch (ParserException expected) {
            assertTrue(expected.getMessage().contains("a_name_of_thirty_one_characters_"));
        }
    }

    @Test
    public void rejectsStatementsItDoesNotKnowAndTrailingTokens() throws Exception {
        // The three inputs are an unknown statement keyword, extra tokens after a table alias, and
        // a WHERE with no condition. The catch takes only ParserException, so the AssertionError
        // from fail(sql) escapes and names the input that parsed.
        for (String sql : new String[] {"truncate table t", "select a from t x y z", "delete from t where"}) {
            try {
                new SqlParser(new Lexer(sql)).parseStmtList();
                fail(sql);
            } catch (ParserException expected) {
                // as it should
            }
        }
    }
}
