/*
 * Checks the trees that SelectParser builds for a query using every clause, and for a union of
 * hierarchical queries. The checks walk join nesting, select items, operator codes, ORDER BY modes
 * and OPTION hints. The local parse helper wraps a Lexer in a TokenList and also requires the next
 * token to be EOF, so text the parser silently skipped would fail. Separate cases confirm that
 * ungrammatical queries throw ParserException, and that the exception reports the line and column
 * where parsing stopped.
 */
package kd.bos.ksql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.exception.ParserException;

import org.junit.Test;

public class SelectParserTest {

    @Test
    public void parsesAQueryWithEveryClause() throws Exception {
        SqlSelect select = (SqlSelect) parse(
                "select /*+ INDEX(a idx_a) USE_NL(a b) */ distinct top 10, 5 percent a.fid, b.FName as name,"
                        + " cnt = count(distinct a.fx), 'x' lbl\n"
                        + "from t_f f cross join t_a a with (nolock) inner join t_b b on a.fid = b.fid"
                        + " left outer join t_c c on c.fid = a.fid and c.fy >= 1 right join t_d d on d.fid = a.fid"
                        + " full join t_e e on e.fid = a.fid, t_g g\n"
                        + "where a.fid in (select fid from t_h where fz is not null) and b.fname like 'a%' escape '\\'"
                        + " and exists (select 1 from t_i)\n"
                        + "group by a.fid, b.fname with rollup having count(*) > 1\n"
                        + "order by b.fname pinyin desc, a.fid stroke, a.fx radical asc\n"
                        + "option hash join expand views concat union order group fast 10");

        assertEquals("INDEX", select.getHints().get(0).name);
        // The hint parameters in USE_NL(a b) are separated by a space and come back as a list of
        // names.
        assertEquals(Arrays.asList("a", "b"), select.getHints().get(1).parameters);
        assertEquals(1, select.distinct);
        // "top 10, 5 percent" fills rowCount with 10, offset with 5 and type with 1.
        assertEquals(10, select.limit.rowCount);
        assertEquals(5, select.limit.offset);
        assertEquals(1, select.limit.type);

        SqlSelectItem first = select.selectList.get(0);
        // The qualified name a.fid is held as a SqlBinaryOpExpr with operator code 20 and the
        // column identifier as its right operand.
        assertEquals(20, ((SqlBinaryOpExpr) first.expr).operator);
        assertEquals("fid", ((SqlIdentifierExpr) ((SqlBinaryOpExpr) first.expr).right).value);
        // Identifier case is kept as written (FName), unlike keywords.
        assertEquals("FName", ((SqlIdentifierExpr) ((SqlBinaryOpExpr) select.selectList.get(1).expr).right).value);
        assertEquals("name", select.selectList.get(1).alias);
        SqlSelectItem count = select.selectList.get(2);
        // The "cnt = count(...)" form sets isMark and takes cnt as the alias, whereas the AS form
        // above only sets the alias.
        assertTrue(count.isMark);
        assertEquals("cnt", count.alias);
        assertTrue(((SqlAggregateExpr) count.expr).distinct);
        assertEquals("COUNT", ((SqlAggregateExpr) count.expr).methodName);
        // A bare word after a literal, here lbl, becomes its alias without AS.
        assertEquals("x", ((SqlCharExpr) select.selectList.get(3).expr).text);
        assertEquals("lbl", select.selectList.get(3).alias);

        // f CROSS ((((((a INNER b) LEFT c) RIGHT d) FULL e), g)
        SqlJoinedTableSource cross = (SqlJoinedTableSource) select.tableSource;
        // getJoinWord returns the join keywords in lowercase, exactly as they were written in the
        // query.
        assertEquals("cross join", cross.getJoinWord());
        SqlJoinedTableSource comma = (SqlJoinedTableSource) cross.right;
        assertEquals(",", comma.getJoinWord());
        SqlJoinedTableSource full = (SqlJoinedTableSource) comma.left;
        SqlJoinedTableSource right = (SqlJoinedTableSource) full.left;
        SqlJoinedTableSource left = (SqlJoinedTableSource) right.left;
        SqlJoinedTableSource inner = (SqlJoinedTableSource) left.left;
        // full, right, left and inner joins carry join types 3, 2, 1 and 0 respectively.
        assertEquals(Arrays.asList(3, 2, 1, 0), Arrays.asList(full.joinType, right.joinType, left.joinType, inner.joinType));
        assertEquals("left outer join", left.getJoinWord());
        // The ON condition combines its two comparisons with operator 7, and its right operand,
        // c.fy >= 1, has operator 12.
        assertEquals(7, ((SqlBinaryOpExpr) left.condition).operator);
        assertEquals(12, ((SqlBinaryOpExpr) ((SqlBinaryOpExpr) left.condition).right).operator);
        SqlTableSource a = (SqlTableSource) inner.left;
        assertEquals("t_a", a.name);
        assertEquals("a", a.alias);
        // The locking hint written as nolock is stored uppercased.
        assertEquals("NOLOCK", a.lockingHint);
        assertEquals(10, ((SqlBinaryOpExpr) inner.condition).operator);

        // (in AND like-escape) AND exists
        SqlBinaryOpExpr where = (SqlBinaryOpExpr) select.condition;
        assertTrue(where.right instanceof SqlExistsExpr);
        SqlBinaryOpExpr inAndLike = (SqlBinaryOpExpr) where.left;
        SqlInSubQueryExpr in = (SqlInSubQueryExpr) inAndLike.left;
        // The subquery's "fz is not null" condition has operator 41.
        assertEquals(41, ((SqlBinaryOpExpr) ((SqlSelect) in.subQuery).condition).operator);
        SqlBinaryOpExpr escape = (SqlBinaryOpExpr) inAndLike.right;
        // The ESCAPE clause wraps the LIKE comparison: the escape node is the parent and the LIKE
        // node (operator 18) is its left operand.
        assertEquals(43, escape.operator);
        assertEquals(18, ((SqlBinaryOpExpr) escape.left).operator);

        assertEquals(2, select.groupBy.size());
        assertTrue(select.hasWithRollUp);
        assertEquals(11, ((SqlBinaryOpExpr) select.having).operator);

        // Each row holds chineseOrderByMode and mode for pinyin desc, stroke and radical asc; an
        // explicit asc and an absent direction both give mode 0.
        int[][] orderBy = {{2, 1}, {3, 0}, {4, 0}};
        for (int i = 0; i < 3; i++) {
            SqlOrderByItem item = select.orderBy.get(i);
            assertEquals(orderBy[i][0], item.chineseOrderByMode);
            assertEquals(orderBy[i][1], item.mode);
        }
        // Option names are stored uppercased, with multi-word names joined by single spaces, in
        // source order; FAST keeps its argument 10 as the map value.
        assertEquals(Arrays.asList("HASH JOIN", "EXPAND VIEWS", "CONCAT UNION", "ORDER GROUP", "FAST"),
                Arrays.asList(select.getOptionMap().keySet().toArray()));
        assertEquals(10, select.getOptionMap().get("FAST"));
    }

    @Test
    public void parsesHierarchicalQueriesInAUnion() throws Exception {
        SqlUnionSelect union = (SqlUnionSelect) parse(
                "select fid from t start with fparentid = 0 connect by prior fid = fparentid"
                        + " union all select fid from (select fid from t2) x union select fid from t3 order by fid");
        // The unions nest to the right: the first query is the left side and the rest is the right
        // side. union all gives option 1 and plain union gives option 0, and the trailing ORDER BY
        // attaches to the outermost union.
        assertEquals(1, union.option);
        assertEquals(0, ((SqlUnionSelect) union.right).option);
        assertEquals(1, union.orderBy.size());
        SqlSelect first = (SqlSelect) union.left;
        assertEquals(10, ((SqlBinaryOpExpr) first.hierarchicalQueryClause.startWithCondition).operator);
        SqlBinaryOpExpr connectBy = (SqlBinaryOpExpr) first.hierarchicalQueryClause.connectByCondition;
        assertEquals("fid", ((SqlPriorIdentifierExpr) connectBy.left).value);
        // START WITH and CONNECT BY go into hierarchicalQueryClause, so condition stays null when
        // there is no WHERE.
        assertNull(first.condition);
    }

    /** Parses the whole text as a query. */
    private static SqlSelectBase parse(String sql) throws ParserException {
        TokenList tokens = new TokenList(new Lexer(sql));
        SqlSelectBase select = new SelectParser(tokens).select();
        // The EOF check makes input with trailing unparsed text fail here, rather than pass with
        // only a prefix parsed.
        assertEquals(Token.EOF, tokens.lookup(0).type);
        return select;
    }

    @Test
    public void rejectsWhatTheGrammarDoesNot() throws Exception {
        String[] wrong = {
                "select a from t option (hash join)", // OPTION with no known hint
                "select a from t x as y", // a second alias
                "select a from t x y",
                "select a from t with (tablock)", // a locking hint not in the list
        };
        for (String sql : wrong) {
            try {
                // The string constructor is used here, so these cases do not go through the
                // helper's EOF check.
                new SelectParser(sql).select();
                fail(sql);
            } catch (ParserException expected) {
                // as it should
            }
        }
        try {
            new SelectParser("select a\n  from t where (a = 1").select();
            fail();
        } catch (ParserException e) {
            // The second line, "  from t where (a = 1", is 21 characters long, so column 22 is the
            // position just past its end, where the closing parenthesis is missing.
            assertEquals(2, e.getLine());
            assertEquals(22, e.getColumn());
        }
    }
}
