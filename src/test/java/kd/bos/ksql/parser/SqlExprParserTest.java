/*
 * Checks that SqlExprParser turns single expressions into the expected tree of expression objects.
 * Each case lexes text and parses one expression through the expr helper, which also insists that
 * every token was consumed. It then walks the result by casting nodes and comparing operator codes
 * through op. The cases cover binary operator precedence and associativity, predicates such as IS
 * NULL, IN, BETWEEN and ANY, number and date literal types, CASE forms, CAST and CONVERT, and
 * owner-qualified calls.
 */
package kd.bos.ksql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlConvertTypeExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.exception.ParserException;

import org.junit.Test;

public class SqlExprParserTest {

    /**
     * Parses one expression and then requires the next token to be EOF, so a parser that stops
     * early fails here instead of passing on a prefix of the text.
     */
    private static SqlExpr expr(String text) throws ParserException {
        TokenList tokens = new TokenList(new Lexer(text));
        SqlExpr expr = new SqlExprParser(tokens).expr();
        assertEquals(Token.EOF, tokens.lookup(0).type);
        return expr;
    }

    /**
     * Fails with a ClassCastException when the node is not a binary operation, and with an
     * assertion error when its operator code differs.
     */
    private static SqlBinaryOpExpr op(SqlExpr expr, int operator) {
        assertEquals(operator, ((SqlBinaryOpExpr) expr).operator);
        return (SqlBinaryOpExpr) expr;
    }

    /**
     * One expression mixes ten operators, so a single wrong binding level changes the shape that
     * the following casts walk.
     */
    @Test
    public void bindsOperatorsByPrecedence() throws Exception {
        // a = 1 OR (NOT (b + c * -2 >= d % 3) AND e || 'f' <> 'it''s')
        SqlBinaryOpExpr or = op(expr("a = 1 or not b + c * -2 >= d % 3 and e || 'f' <> 'it''s'"), 8);
        op(or.left, 10);
        SqlBinaryOpExpr and = op(or.right, 7);
        SqlBinaryOpExpr ge = op(((SqlNotExpr) and.left).expr, 12);
        SqlBinaryOpExpr plus = op(ge.left, 0);
        // The right operand of the multiplying node is a plain SqlIntExpr holding -2, so a minus
        // before a number literal folds into the literal instead of making a unary node.
        assertEquals(-2, ((SqlIntExpr) op(plus.right, 22).right).value);
        op(ge.right, 21);
        SqlBinaryOpExpr ne = op(and.right, 16);
        // The left side of <> is itself a binary node, so the concatenation of e and 'f' binds
        // tighter than the comparison.
        op(ne.left, 42);
        // The doubled quote is kept doubled in the literal's text rather than reduced to one
        // quote.
        assertEquals("it''s", ((SqlCharExpr) ne.right).text);
        // In a - b - c the root's left child carries the same code as the root, which shows left
        // associativity: (a - b) - c.
        op(op(expr("a - b - c"), 26).left, 26);
    }

    @Test
    public void parsesPredicatesAndLiterals() throws Exception {
        assertTrue(op(expr("a is null"), 13).right instanceof SqlNullExpr);
        op(expr("a not like b"), 40);
        // 2147483648 is one more than Integer.MAX_VALUE, so it must become a SqlLongExpr, and
        // 1.5e3 with its exponent becomes a SqlDoubleExpr.
        SqlInListExpr in = (SqlInListExpr) expr("a not in (1, 2147483648, 1.5e3)");
        assertTrue(in.not);
        assertTrue(in.targetList.get(1) instanceof SqlLongExpr);
        assertTrue(in.targetList.get(2) instanceof SqlDoubleExpr);
        SqlBetweenExpr between = (SqlBetweenExpr) expr("a not between 1 and 2");
        assertTrue(between.not);
        assertTrue(op(expr("a > any (select b from t)"), 11).right instanceof SqlAnyExpr);

        // Brace escapes pick the date-time kind from their prefix; 29 February 2024 is a leap day,
        // so a parser that validated the date strictly would still accept it.
        SqlDateTimeExpr ts = (SqlDateTimeExpr) expr("{ts'2024-02-29 13:45:06'}");
        assertEquals(SqlDateTimeExpr.TIMESTAMP, ts.timeType());
        assertEquals(29, ts.getDate());
        assertEquals(6, ts.getSecond());
        assertEquals(SqlDateTimeExpr.DATE, ((SqlDateTimeExpr) expr("{d'2024-02-29'}")).timeType());
        assertEquals(45, ((SqlDateTimeExpr) expr("{t'13:45:00'}")).getMinute());
    }

    @Test
    public void parsesCallsCaseAndConversions() throws Exception {
        // The ELSE branch is not counted in itemList, which holds only the two WHEN items.
        SqlCaseExpr simple = (SqlCaseExpr) expr("case a when 1 then 'x' when 2 then 'y' else 'z' end");
        assertTrue(simple.valueExpr instanceof SqlIdentifierExpr);
        assertEquals(2, simple.itemList.size());
        SqlCaseExpr searched = (SqlCaseExpr) expr("case when a > 1 then 1 end");
        op(searched.itemList.get(0).conditionExpr, 11);

        // CAST is rewritten into a CONVERT call whose first parameter is the target type, with its
        // length kept as the text "20".
        SqlMethodInvokeExpr cast = (SqlMethodInvokeExpr) expr("cast(a as varchar(20))");
        assertEquals("CONVERT", cast.methodName);
        assertEquals("varchar", ((SqlIdentifierExpr) cast.parameters.get(0)).value);
        assertEquals("20", ((SqlConvertTypeExpr) cast.parameters.get(0)).getLen());
        SqlMethodInvokeExpr convert = (SqlMethodInvokeExpr) expr("convert(datetime, a)");
        assertEquals("datetime", ((SqlIdentifierExpr) convert.parameters.get(0)).value);

        // The method name comes back upper-cased while the owner keeps its case, and the nested
        // left(...) is parsed as a call named LEFT.
        SqlMethodInvokeExpr owned = (SqlMethodInvokeExpr) expr("dbo.fn(left(a, 2))");
        assertEquals("FN", owned.methodName);
        assertEquals("dbo", ((SqlIdentifierExpr) owned.owner).value);
        assertEquals("LEFT", ((SqlMethodInvokeExpr) owned.parameters.get(0)).methodName);
        assertTrue(op(expr("t.*"), 20).right instanceof SqlAllColumnExpr);
        // This identifier comes back upper-cased, unlike the type name and the owner above, which
        // keep their case.
        assertEquals("KSQL_COL_NAME", ((SqlIdentifierExpr) expr("ksql_col_name")).value);
    }
}
