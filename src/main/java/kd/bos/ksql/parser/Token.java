/*
 * Holds one lexed token: its type code, normalized value, text as written and where it starts. The
 * shared keyword and punctuation tokens serve as patterns for TokenList.match(Token), which
 * compares through equals(), so a match needs the same type code and the same value, case aside.
 * hashCode() upper-cases the value, so tokens that are equal also hash alike.
 */
package kd.bos.ksql.parser;

import java.util.Locale;

/**
 * One token of KSQL text. type is 1 identifier, 2 variable or parameter (@name, ?), 3 keyword,
 * 4 operator or punctuation, 5 date-time literal, 6 'string', 7 N'string', 8 whole number,
 * 9 decimal number, 12 end of text (MSTransactSQLFormater stops its scan at 12), 16 database
 * hint text. value holds keywords upper-cased,
 * strings without their quotes and everything else as written; getOrgValue() gives the text as
 * written.
 */
public class Token {
    public static final int IDENTIFIER = 1;
    public static final int VARIABLE = 2;
    public static final int KEYWORD = 3;
    public static final int OPERATOR = 4;
    public static final int DATETIME = 5;
    public static final int STRING = 6;
    public static final int NSTRING = 7;
    public static final int INT = 8;
    public static final int DECIMAL = 9;
    public static final int EOF = 12;
    public static final int HINT = 16;

    /**
     * Patterns of type KEYWORD: a lexed keyword "select" equals SelectToken, but an identifier
     * spelled SELECT does not, because its type is 1 rather than 3.
     */
    public static final Token AllToken = keyword("ALL");
    public static final Token AsToken = keyword("AS");
    public static final Token AscToken = keyword("ASC");
    public static final Token ByToken = keyword("BY");
    public static final Token ConnectToken = keyword("CONNECT");
    public static final Token CrossToken = keyword("CROSS");
    public static final Token DescToken = keyword("DESC");
    public static final Token DistinctToken = keyword("DISTINCT");
    public static final Token FromToken = keyword("FROM");
    public static final Token FullToken = keyword("FULL");
    public static final Token FunctionToken = keyword("FUNCTION");
    public static final Token GroupToken = keyword("GROUP");
    public static final Token HavingToken = keyword("HAVING");
    public static final Token InnerToken = keyword("INNER");
    public static final Token IntoToken = keyword("INTO");
    public static final Token JoinToken = keyword("JOIN");
    public static final Token LeftToken = keyword("LEFT");
    public static final Token OnToken = keyword("ON");
    public static final Token OptionToken = keyword("OPTION");
    public static final Token OrderToken = keyword("ORDER");
    public static final Token OuterToken = keyword("OUTER");
    public static final Token PercentToken = keyword("PERCENT");
    public static final Token PinYinToken = keyword("PINYIN");
    public static final Token PlanToken = keyword("PLAN");
    public static final Token RadicalToken = keyword("RADICAL");
    public static final Token RightToken = keyword("RIGHT");
    public static final Token RollUpToken = keyword("ROLLUP");
    public static final Token SelectToken = keyword("SELECT");
    public static final Token StartToken = keyword("START");
    public static final Token StrokeToken = keyword("STROKE");
    public static final Token TopToken = keyword("TOP");
    public static final Token UnionToken = keyword("UNION");
    public static final Token UpdateToken = keyword("UPDATE");
    public static final Token WhereToken = keyword("WHERE");
    public static final Token WithToken = keyword("WITH");

    /**
     * Punctuation patterns of type OPERATOR; equality rests on the value, so any lexed "(" of that
     * type matches OpenBraceToken.
     */
    public static final Token OpenBraceToken = new Token("(", OPERATOR);
    public static final Token CloseBraceToken = new Token(")", OPERATOR);
    public static final Token CommaToken = new Token(",", OPERATOR);
    public static final Token PeriodToken = new Token(".", OPERATOR);
    public static final Token MulToken = new Token("*", OPERATOR);

    /** The KSQL metadata tables, read as table names. */
    public static final Token USERTABLES = keyword("KSQL_USERTABLES");
    /**
     * Because these are keywords, a parser matching them does not accept an identifier with the
     * same spelling.
     */
    public static final Token USERCOLUMNS = keyword("KSQL_USERCOLUMNS");
    public static final Token SYSINDEXES = keyword("KSQL_INDEXES");
    public static final Token SYSCONSTRAINTS = keyword("KSQL_CONSTRAINTS");
    public static final Token TABLECOLUMNDEFAULTVALUE = keyword("KSQL_TABLECOLUMNDEFAULTVALUE");

    /** The columns of the KSQL metadata tables and the constraint type codes they hold. */
    public static final Token TABNAME = keyword("KSQL_TABNAME");
    public static final Token INDNAME = keyword("KSQL_INDNAME");
    public static final Token FunctionNameToken = keyword("KSQL_FUNCTIONNAME");
    public static final Token KSQL_CREATETIME = keyword("KSQL_CREATETIME");
    public static final Token KSQL_COL_NAME = keyword("KSQL_COL_NAME");
    public static final Token KSQL_COL_TABNAME = keyword("KSQL_COL_TABNAME");
    public static final Token KSQL_COL_TYPE = keyword("KSQL_COL_TYPE");
    public static final Token KSQL_COL_LENGTH = keyword("KSQL_COL_LENGTH");
    public static final Token KSQL_COL_NULLABLE = keyword("KSQL_COL_NULLABLE");
    public static final Token KSQL_COL_DEFAULT = keyword("KSQL_COL_DEFAULT");
    public static final Token KSQL_CONS_NAME = keyword("KSQL_CONS_NAME");
    public static final Token KSQL_CONS_TABNAME = keyword("KSQL_CONS_TABNAME");
    public static final Token KSQL_CONS_TYPE = keyword("KSQL_CONS_TYPE");
    public static final Token KSQL_CT_P = keyword("KSQL_CT_P");
    public static final Token KSQL_CT_U = keyword("KSQL_CT_U");
    public static final Token KSQL_CT_F = keyword("KSQL_CT_F");
    public static final Token KSQL_CT_C = keyword("KSQL_CT_C");

    /**
     * The normalized form that equals() and hashCode() use; it may be null, and then only a token
     * with a null value and the same type equals it.
     */
    public final String value;
    public final int type;
    private final String orgValue;
    /**
     * Set after construction rather than by a constructor; TokenList.error reads them to report
     * where a syntax error was found.
     */
    public int beginLine;
    public int beginColumn;
    /** The offset of the token's first character in the text. */
    public int position;

    /**
     * The text as written is taken to be the value itself, so for the tokens defined here
     * toString() gives the upper-case word or the punctuation mark.
     */
    public Token(String value, int type) {
        this(value, type, value);
    }

    /**
     * Lets value and written text differ; for a string token written as 'ab', value is ab while
     * orgValue keeps the quotes.
     */
    public Token(String value, int type, String orgValue) {
        this.value = value;
        this.type = type;
        this.orgValue = orgValue;
    }

    private static Token keyword(String word) {
        return new Token(word, KEYWORD);
    }

    public String getOrgValue() {
        return orgValue;
    }

    /**
     * Tokens are equal when their types are, and their values but for case.
     */
    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof Token)) {
            return false;
        }
        Token token = (Token) other;
        // For example, a keyword token with value "Select" equals SelectToken: both have type 3,
        // and "Select".equalsIgnoreCase("SELECT") is true.
        return type == token.type && (value == null ? token.value == null : value.equalsIgnoreCase(token.value));
    }

    @Override
    public int hashCode() {
        // Upper-casing matches the case-blind equals(), so "from" and "FROM" of the same type give
        // the same hash. Locale.ENGLISH keeps the case mapping the same on every default locale.
        return type * 31 + (value == null ? 0 : value.toUpperCase(Locale.ENGLISH).hashCode());
    }

    @Override
    public String toString() {
        // Gives the text as written, not the normalized value, so text built from tokens keeps its
        // original case and quotes.
        return orgValue;
    }
}
