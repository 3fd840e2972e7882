/*
 * Parses expressions by recursive descent over a TokenList that it shares with SelectParser. Each
 * precedence level calls the next tighter one for its operands and loops over its own operators,
 * so a chain at one level nests to the left. Lookahead reads lookup(0) and lookup(1), and tokens
 * are consumed only through match. A subquery hands the same list to a new SelectParser, so that
 * parse continues at this parser's position; subQuery matches the parentheses around it.
 */
package kd.bos.ksql.parser;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.ksql.dom.SqlCaseItem;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlConvertTypeExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlSomeExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.exception.ParserException;

/**
 * Parses expressions over the shared token list, loosest binding first: OR, AND, NOT, the
 * comparisons with IS, LIKE, IN and BETWEEN, then + - ||, then * / %, then unary minus. Binary
 * nodes carry the operator codes of {@link SqlBinaryOpExpr}; = is 10. Function and aggregate
 * names are upper-cased, names keep their case. CAST(x AS t) becomes CONVERT(t, x), the form the
 * formatters translate, its type a {@link SqlConvertTypeExpr} when a length is given. -n folds
 * into a negative number, and -x for anything else becomes 0 - x.
 */
public class SqlExprParser {
    /**
     * Group 1 is the kind, groups 2 to 4 are year, month and day, and groups 5 to 7 are hour,
     * minute and second; fractional seconds are matched but not captured. For {t'10:20:30'},
     * groups 5 to 7 are 10, 20 and 30, and the date groups are null.
     */
    private static final Pattern DATE_TIME = Pattern.compile(
            "\\{\\s*(ts|d|t)\\s*'(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?\\s*(?:(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.\\d*)?)?'\\s*}",
            Pattern.CASE_INSENSITIVE);

    /**
     * The shared position, moved only by match, including by the SelectParser of a subquery.
     */
    private final TokenList tokens;

    public SqlExprParser(TokenList tokenList) {
        this.tokens = tokenList;
    }

    /** Parses a comma-separated list of expressions into the collection. */
    public void exprList(Collection collection) throws ParserException {
        // At least one expression is required, so an empty list fails in primary with "expression
        // expected".
        collection.add(expr());
        while (isOp(",")) {
            tokens.match();
            collection.add(expr());
        }
    }

    public SqlExpr expr() throws ParserException {
        SqlExpr left = and();
        while (isWord("OR")) {
            tokens.match();
            // Code 8 is OR. a OR b OR c builds (a OR b) OR c.
            left = new SqlBinaryOpExpr(left, 8, and());
        }
        return left;
    }

    private SqlExpr and() throws ParserException {
        SqlExpr left = not();
        while (isWord("AND")) {
            tokens.match();
            // Code 7 is AND. It binds tighter than OR because expr takes its operands from here.
            left = new SqlBinaryOpExpr(left, 7, not());
        }
        return left;
    }

    private SqlExpr not() throws ParserException {
        if (isWord("NOT")) {
            tokens.match();
            // NOT EXISTS becomes one SqlExistsExpr with its flag set, instead of a SqlNotExpr
            // around an EXISTS.
            if (isWord("EXISTS")) {
                tokens.match();
                return new SqlExistsExpr(subQuery(), true);
            }
            // The recursion lets NOT NOT x nest.
            return new SqlNotExpr(not());
        }
        return comparison();
    }

    private SqlExpr comparison() throws ParserException {
        SqlExpr left = additive();
        for (;;) {
            // The loop chains comparisons to the left: a = b = c is (a = b) = c.
            int op = comparisonCode(tokens.lookup(0));
            if (op >= 0) {
                tokens.match();
                left = new SqlBinaryOpExpr(left, op, quantified());
            } else if (isWord("IS")) {
                tokens.match();
                boolean not = matchWord("NOT");
                tokens.match(Token.KEYWORD, "NULL", true);
                // IS NOT NULL is code 41 and IS NULL is code 13, both with a SqlNullExpr on the
                // right.
                left = new SqlBinaryOpExpr(left, not ? 41 : 13, new SqlNullExpr());
            } else if (isWord("NOT") || isWord("LIKE") || isWord("ILIKE") || isWord("IN") || isWord("BETWEEN")) {
                // A NOT seen here, after an operand, starts NOT LIKE, NOT ILIKE, NOT IN or NOT
                // BETWEEN; predicate then requires one of these words.
                boolean not = matchWord("NOT");
                left = predicate(left, not);
            } else {
                return left;
            }
        }
    }

    private SqlExpr predicate(SqlExpr left, boolean not) throws ParserException {
        // ILIKE is only tested here, so the matchWord on the next line both consumes it and picks
        // its codes. LIKE is consumed here already, so that matchWord is false: x NOT ILIKE y
        // gives 46, and x NOT LIKE y gives 40.
        if (matchWord("LIKE") || isWord("ILIKE")) {
            int op = matchWord("ILIKE") ? (not ? 46 : 45) : (not ? 40 : 18);
            SqlExpr like = new SqlBinaryOpExpr(left, op, additive());
            if (matchWord("ESCAPE")) {
                // ESCAPE wraps the whole LIKE node as the left side of code 43.
                like = new SqlBinaryOpExpr(like, 43, additive());
            }
            return like;
        }
        if (matchWord("BETWEEN")) {
            // The bounds are parsed with additive, so the AND that follows is read as part of
            // BETWEEN, not as logical AND.
            SqlExpr begin = additive();
            tokens.match(Token.KEYWORD, "AND", true);
            return new SqlBetweenExpr(left, not, begin, additive());
        }
        // Only IN is left once LIKE and BETWEEN are ruled out, so a NOT followed by anything else
        // fails here.
        tokens.match(Token.KEYWORD, "IN", true);
        // lookup(1) is the token after the open parenthesis, so IN (SELECT …) takes the subquery
        // branch.
        if (tokens.lookup(1).equals(Token.SelectToken)) {
            return new SqlInSubQueryExpr(left, not, subQuery());
        }
        tokens.match(Token.OpenBraceToken);
        SqlInListExpr in = new SqlInListExpr(left, not);
        exprList(in.targetList);
        tokens.match(Token.CloseBraceToken);
        return in;
    }

    /** The right side of a comparison: ANY, SOME or ALL (sub-query), or a plain operand. */
    private SqlExpr quantified() throws ParserException {
        // Each quantifier must be followed by a parenthesized subquery.
        if (matchWord("ANY")) {
            return new SqlAnyExpr(subQuery());
        } else if (matchWord("SOME")) {
            return new SqlSomeExpr(subQuery());
        } else if (matchWord("ALL")) {
            return new SqlAllExpr(subQuery());
        }
        return additive();
    }

    private static int comparisonCode(Token token) {
        if (token.type != Token.OPERATOR) {
            return -1;
        }
        // ops and codes are parallel arrays, so both must keep the same order.
        String[] ops = {"=", ">", ">=", "<", "<=", "<>", "!=", "!<", "!>"};
        int[] codes = {10, 11, 12, 14, 15, 16, 23, 24, 25};
        for (int i = 0; i < ops.length; i++) {
            if (ops[i].equals(token.value)) {
                return codes[i];
            }
        }
        return -1;
    }

    /** An operand with + - || >>, without comparisons: a column's DEFAULT value. */
    SqlExpr additive() throws ParserException {
        SqlExpr left = multiplicative();
        for (;;) {
            // Codes: + is 0, - is 26, || is 42 and >> is 19.
            int op = isOp("+") ? 0 : isOp("-") ? 26 : isOp("||") ? 42 : isOp(">>") ? 19 : -1;
            if (op < 0) {
                return left;
            }
            tokens.match();
            left = new SqlBinaryOpExpr(left, op, multiplicative());
        }
    }

    private SqlExpr multiplicative() throws ParserException {
        SqlExpr left = unary();
        for (;;) {
            // Codes: * is 22, / is 9 and % is 21.
            int op = isOp("*") ? 22 : isOp("/") ? 9 : isOp("%") ? 21 : -1;
            if (op < 0) {
                return left;
            }
            tokens.match();
            left = new SqlBinaryOpExpr(left, op, unary());
        }
    }

    private SqlExpr unary() throws ParserException {
        // Unary plus adds no node.
        if (isOp("+")) {
            tokens.match();
            return unary();
        }
        if (isOp("-")) {
            tokens.match();
            Token next = tokens.lookup(0);
            // The lexer never reads a sign, so the minus is joined to the digits here. -2147483648
            // then has a bitLength of 31 and still becomes a SqlIntExpr.
            if (next.type == Token.INT || next.type == Token.DECIMAL) {
                tokens.match();
                return number("-" + next.value, next.type);
            }
            // - -3 reads the inner -3 as a number and gives 0 - (-3).
            return new SqlBinaryOpExpr(new SqlIntExpr(0), 26, unary());
        }
        return primary();
    }

    private SqlExpr primary() throws ParserException {
        Token token = tokens.lookup(0);
        switch (token.type) {
            case Token.INT:
            case Token.DECIMAL:
                tokens.match();
                return number(token.value, token.type);
            case Token.STRING:
                tokens.match();
                return new SqlCharExpr(token.value);
            case Token.NSTRING:
                tokens.match();
                return new SqlNCharExpr(token.value);
            case Token.VARIABLE:
                tokens.match();
                return new SqlVarRefExpr(token.value);
            case Token.DATETIME:
                return dateTime();
            case Token.OPERATOR:
                // A bare * as an operand is the all-columns expression, as in COUNT(*).
                if (isOp("*")) {
                    tokens.match();
                    return new SqlAllColumnExpr();
                }
                if (isOp("(")) {
                    // The parenthesis is left unconsumed because subQuery matches it itself.
                    if (tokens.lookup(1).equals(Token.SelectToken)) {
                        return new QueryExpr(subQuery());
                    }
                    tokens.match();
                    SqlExpr inner = expr();
                    // No node marks the parentheses; the grouping survives only in the shape of
                    // the tree.
                    tokens.match(Token.CloseBraceToken);
                    return inner;
                }
                break;
            case Token.KEYWORD:
                if (matchWord("NULL")) {
                    return new SqlNullExpr();
                } else if (isWord("CASE")) {
                    return caseExpr();
                } else if (matchWord("EXISTS")) {
                    return new SqlExistsExpr(subQuery(), false);
                } else if (matchWord("PRIOR")) {
                    // PRIOR accepts only identifiers, joined into one dotted string: PRIOR t.id
                    // gives "t.id".
                    StringBuilder prior = new StringBuilder(tokens.match(Token.IDENTIFIER).value);
                    while (isOp(".")) {
                        tokens.match();
                        prior.append('.').append(tokens.match(Token.IDENTIFIER).value);
                    }
                    return new SqlPriorIdentifierExpr(prior.toString());
                } else if (token.value.startsWith("KSQL_") || tokens.lookup(1).equals(Token.OpenBraceToken)) {
                    // the metadata names, and functions named like keywords: LEFT(s, n)
                    return name();
                }
                // Any other keyword falls through to the error.
                break;
            case Token.IDENTIFIER:
                return name();
            default:
                break;
        }
        throw tokens.error("expression expected");
    }

    /**
     * A name, a call or a qualified name: a.b is the binary . (code 20) of two identifiers, a.* has
     * a {@link SqlAllColumnExpr} on the right, and owner.f(…) is a call with an owner.
     */
    private SqlExpr name() throws ParserException {
        // The token is an identifier, or a keyword that primary let through.
        Token token = tokens.match();
        if (isOp("(")) {
            // Function names are upper-cased, while identifiers keep the case they were written
            // in.
            return call(token.value.toUpperCase(Locale.ENGLISH));
        }
        SqlExpr expr = new SqlIdentifierExpr(token.value);
        while (isOp(".")) {
            tokens.match();
            if (isOp("*")) {
                tokens.match();
                // a.* ends the name; any further tokens are left to the caller.
                return new SqlBinaryOpExpr(expr, 20, new SqlAllColumnExpr());
            }
            Token part = tokens.match();
            // A keyword is accepted after the dot, so t.ORDER names a column.
            if (part.type != Token.IDENTIFIER && part.type != Token.KEYWORD) {
                throw new ParserException("name expected after '.'", part.beginLine, part.beginColumn);
            }
            if (isOp("(")) {
                SqlExpr call = call(part.value.toUpperCase(Locale.ENGLISH));
                // The owner is the whole chain on the left, so a.b.f(x) gets a.b as its owner.
                if (call instanceof SqlMethodInvokeExpr) {
                    ((SqlMethodInvokeExpr) call).owner = expr;
                }
                return call;
            }
            // a.b.c nests to the left as (a . b) . c.
            expr = new SqlBinaryOpExpr(expr, 20, new SqlIdentifierExpr(part.value));
        }
        return expr;
    }

    private SqlExpr call(String name) throws ParserException {
        tokens.match(Token.OpenBraceToken);
        SqlExpr result;
        // Only these names become aggregates; DISTINCT sets the flag, and ALL, the default, is
        // consumed and dropped.
        if (name.equals("COUNT") || name.equals("SUM") || name.equals("AVG") || name.equals("MAX")
                || name.equals("MIN") || name.equals("STDEV") || name.equals("STDEVP") || name.equals("VAR")
                || name.equals("VARP")) {
            SqlAggregateExpr aggregate = new SqlAggregateExpr(name);
            aggregate.distinct = matchWord("DISTINCT");
            if (!aggregate.distinct) {
                matchWord("ALL");
            }
            // Aggregates need at least one argument: COUNT(*) works through primary's *, and
            // COUNT() fails.
            exprList(aggregate.paramList);
            result = aggregate;
        } else if (name.equals("CAST")) {
            // CAST(x AS VARCHAR(10)) becomes CONVERT with parameters [VARCHAR with length "10",
            // x], the type first, as in CONVERT(t, x).
            SqlMethodInvokeExpr convert = new SqlMethodInvokeExpr("CONVERT");
            SqlExpr value = expr();
            tokens.match(Token.AsToken);
            convert.parameters.add(typeName());
            convert.parameters.add(value);
            result = convert;
        } else if (name.equals("CONVERT")) {
            SqlMethodInvokeExpr convert = new SqlMethodInvokeExpr(name);
            convert.parameters.add(typeName());
            // CONVERT(t) with no value is accepted, and further arguments are added in order after
            // the type.
            while (isOp(",")) {
                tokens.match();
                convert.parameters.add(expr());
            }
            result = convert;
        } else if (name.equals("IDENTITY") && tokens.lookup(0).type == Token.IDENTIFIER
                && tokens.lookup(1).equals(Token.CloseBraceToken)) {
            result = new SqlIdentityExpr(tokens.match().value);
        } else {
            SqlMethodInvokeExpr method = new SqlMethodInvokeExpr(name);
            // f() is allowed and gets an empty parameter list.
            if (!isOp(")")) {
                exprList(method.parameters);
            }
            result = method;
        }
        // Every branch leaves the closing parenthesis to this one match.
        tokens.match(Token.CloseBraceToken);
        return result;
    }

    /** type or type(length[, scale]) of CAST and CONVERT. */
    private SqlExpr typeName() throws ParserException {
        Token type = tokens.match();
        if (type.type != Token.IDENTIFIER && type.type != Token.KEYWORD) {
            throw new ParserException("type name expected", type.beginLine, type.beginColumn);
        }
        if (!isOp("(")) {
            return new SqlIdentifierExpr(type.value);
        }
        tokens.match();
        // Only whole numbers are accepted: DECIMAL(18,2) gives the length text "18, 2".
        StringBuilder len = new StringBuilder(tokens.match(Token.INT).value);
        while (isOp(",")) {
            tokens.match();
            len.append(", ").append(tokens.match(Token.INT).value);
        }
        tokens.match(Token.CloseBraceToken);
        return new SqlConvertTypeExpr(type.value, len.toString());
    }

    private SqlExpr caseExpr() throws ParserException {
        tokens.match();
        SqlCaseExpr caseExpr = new SqlCaseExpr();
        // Without a value after CASE this is a searched CASE, and each WHEN holds a condition.
        if (!isWord("WHEN")) {
            caseExpr.valueExpr = expr();
        }
        // The do-while requires at least one WHEN.
        do {
            tokens.match(Token.KEYWORD, "WHEN", true);
            SqlExpr condition = expr();
            tokens.match(Token.KEYWORD, "THEN", true);
            caseExpr.itemList.add(new SqlCaseItem(condition, expr()));
        } while (isWord("WHEN"));
        if (matchWord("ELSE")) {
            caseExpr.elseExpr = expr();
        }
        tokens.match(Token.KEYWORD, "END", true);
        return caseExpr;
    }

    /** ( select … ), the parenthesis included. */
    private SqlSelectBase subQuery() throws ParserException {
        tokens.match(Token.OpenBraceToken);
        // A new SelectParser on the same list continues at the current token.
        SqlSelectBase select = new SelectParser(tokens).select();
        tokens.match(Token.CloseBraceToken);
        return select;
    }

    private SqlExpr dateTime() throws ParserException {
        Token token = tokens.lookup(0);
        Matcher m = DATE_TIME.matcher(token.value);
        String kind = m.matches() ? m.group(1).toLowerCase(Locale.ENGLISH) : "";
        boolean date = m.matches() && m.group(2) != null;
        boolean time = m.matches() && m.group(5) != null;
        // ts needs both date and time, d needs a date only, and t needs a time only; {d'…'} with a
        // time part fails.
        if (!(kind.equals("ts") ? date && time : kind.equals("d") ? date && !time : kind.equals("t") && time && !date)) {
            throw tokens.error("bad date-time literal");
        }
        tokens.match();
        // After the check the kind can only be ts, d or t.
        int type = kind.equals("ts") ? SqlDateTimeExpr.TIMESTAMP : kind.equals("d") ? SqlDateTimeExpr.DATE
                : SqlDateTimeExpr.TIME;
        // Parts the literal omits become 0 through part.
        return new SqlDateTimeExpr(type, part(m, 2), part(m, 3), part(m, 4), part(m, 5), part(m, 6), part(m, 7));
    }

    private static int part(Matcher m, int group) {
        return m.group(group) == null ? 0 : Integer.parseInt(m.group(group));
    }

    private static SqlExpr number(String text, int type) {
        if (type == Token.INT) {
            BigInteger value = new BigInteger(text);
            // int needs fewer than 32 bits and long fewer than 64. 2147483648 has 32 bits and
            // becomes a SqlLongExpr. Wider whole numbers and every decimal keep their text as a
            // SqlDoubleExpr.
            if (value.bitLength() < 32) {
                return new SqlIntExpr(value.intValue(), text);
            } else if (value.bitLength() < 64) {
                return new SqlLongExpr(value.longValue(), text);
            }
        }
        return new SqlDoubleExpr(text);
    }

    private boolean isOp(String op) {
        Token token = tokens.lookup(0);
        // Only operator tokens match, so a string token '(' is never taken for an open
        // parenthesis.
        return token.type == Token.OPERATOR && token.value.equals(op);
    }

    private boolean isWord(String word) {
        Token token = tokens.lookup(0);
        // The lexer upper-cases keyword values, so callers pass words in upper case.
        return token.type == Token.KEYWORD && token.value.equals(word);
    }

    /**
     * Consumes the token only when it matches, so optional words cost nothing when they are
     * absent.
     */
    private boolean matchWord(String word) {
        if (isWord(word)) {
            tokens.match();
            return true;
        }
        return false;
    }
}
