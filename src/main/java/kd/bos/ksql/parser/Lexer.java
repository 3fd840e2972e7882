package kd.bos.ksql.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import kd.bos.ksql.exception.ParserException;

/**
 * Splits KSQL text into {@link Token}s, one per {@link #next()}; after the text every call gives
 * the end token (type 12).
 * <ul>
 * <li>A word is a keyword (type 3, value upper-cased) only if {@link #KEYWORDS} holds it; any
 * other word is an identifier (type 1) whose value keeps the case it was written in, since the
 * formatters of case-sensitive databases fold names themselves. "x" and [x] are identifiers
 * that keep their quotes or brackets; #t and ##t name temporary tables.</li>
 * <li>@name, @@name and ? are variables (type 2); {ts'…'}, {d'…'} and {t'…'} are date-time
 * literals (type 5, value as written); 'it''s' is a string (type 6, value it''s: the
 * text between the quotes as written, which the formatters write back between quotes), N'…' a national
 * string (type 7); 12 is a whole number (type 8), 1.5 or 1e3 a decimal one (type 9).</li>
 * <li>The database hint /*+ … *&#47; is type 16, its value the text inside; other comments,
 * /* … *&#47; and -- to the end of the line, are skipped.</li>
 * </ul>
 * Lines and columns count from 1, positions from 0.
 */
public class Lexer {
    /** The reserved words; the parsers of further statements add theirs here. */
    public static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("ALL", "AND", "ANY", "AS",
            "ASC", "BETWEEN", "BY", "CASE", "CONCAT", "CONNECT", "CROSS", "DELETE", "DESC", "DISTINCT", "ELSE",
            "END", "ESCAPE", "EXISTS", "FROM", "FULL", "FUNCTION", "GROUP", "HAVING", "ILIKE", "IN", "INNER",
            "INSERT", "INTO", "IS", "JOIN", "LEFT", "LIKE", "NOT", "NULL", "ON", "OPTION", "OR", "ORDER", "OUTER",
            "PERCENT", "PINYIN", "PLAN", "PRIOR", "RADICAL", "RIGHT", "ROLLUP", "SELECT", "SET", "SOME", "START",
            "STROKE", "THEN", "TOP", "UNION", "UPDATE", "VALUES", "WHEN", "WHERE", "WITH",
            Token.USERTABLES.value, Token.USERCOLUMNS.value, Token.SYSINDEXES.value, Token.SYSCONSTRAINTS.value,
            Token.TABLECOLUMNDEFAULTVALUE.value, Token.TABNAME.value, Token.INDNAME.value,
            Token.FunctionNameToken.value, Token.KSQL_CREATETIME.value, Token.KSQL_COL_NAME.value,
            Token.KSQL_COL_TABNAME.value, Token.KSQL_COL_TYPE.value, Token.KSQL_COL_LENGTH.value,
            Token.KSQL_COL_NULLABLE.value, Token.KSQL_COL_DEFAULT.value, Token.KSQL_CONS_NAME.value,
            Token.KSQL_CONS_TABNAME.value, Token.KSQL_CONS_TYPE.value, Token.KSQL_CT_P.value, Token.KSQL_CT_U.value,
            Token.KSQL_CT_F.value, Token.KSQL_CT_C.value));

    private static final String[] OPERATORS = {"<>", "<=", ">=", "!=", "!<", "!>", ">>", "||", "+", "-", "*",
            "/", "%", "=", "<", ">", "(", ")", ",", ".", ";", ":"};

    private final String text;
    /** When set, a hint comment is skipped like any other comment. */
    private final boolean skipHints;
    private int pos;
    private int line = 1;
    private int lineStart;

    public Lexer(String sql) {
        this(sql, false);
    }

    public Lexer(String sql, boolean skipHints) {
        this.text = sql;
        this.skipHints = skipHints;
    }

    public Token next() throws ParserException {
        skipBlanksAndComments();
        int begin = pos;
        int beginLine = line;
        int column = pos - lineStart + 1;
        Token token = read();
        token.beginLine = beginLine;
        token.beginColumn = column;
        token.position = begin;
        return token;
    }

    private Token read() throws ParserException {
        if (pos >= text.length()) {
            return new Token("", Token.EOF);
        }
        int begin = pos;
        char c = text.charAt(pos);
        if (c == '/' && text.startsWith("/*+", pos)) {
            pos = commentEnd();
            return new Token(text.substring(begin + 3, pos - 2).trim(), Token.HINT, text.substring(begin, pos));
        }
        if ((c == 'N' || c == 'n') && pos + 1 < text.length() && text.charAt(pos + 1) == '\'') {
            pos++;
            String value = string();
            return new Token(value, Token.NSTRING, text.substring(begin, pos));
        }
        if (c == '\'') {
            String value = string();
            return new Token(value, Token.STRING, text.substring(begin, pos));
        }
        if (c == '{') {
            int end = text.indexOf('}', pos);
            if (end < 0) {
                throw error("unclosed date-time literal");
            }
            pos = end + 1;
            return new Token(text.substring(begin, pos), Token.DATETIME);
        }
        if (c == '"' || c == '[') {
            int end = text.indexOf(c == '"' ? '"' : ']', pos + 1);
            if (end < 0) {
                throw error("unclosed name");
            }
            pos = end + 1;
            return new Token(text.substring(begin, pos), Token.IDENTIFIER);
        }
        if (c == '@' || c == '#' || c == '_' || Character.isLetter(c)) {
            pos++;
            if (c == '@' && pos < text.length() && text.charAt(pos) == '@') {
                pos++; // a system variable, @@FETCH_STATUS
            }
            while (pos < text.length() && isNamePart(text.charAt(pos))) {
                pos++;
            }
            String word = text.substring(begin, pos);
            if (c == '@') {
                return new Token(word, Token.VARIABLE);
            }
            String upper = word.toUpperCase(Locale.ENGLISH);
            return KEYWORDS.contains(upper) ? new Token(upper, Token.KEYWORD, word) : new Token(word, Token.IDENTIFIER);
        }
        if (c == '?') {
            pos++;
            return new Token("?", Token.VARIABLE);
        }
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            return number();
        }
        for (String op : OPERATORS) {
            if (text.startsWith(op, pos)) {
                pos += op.length();
                return new Token(op, Token.OPERATOR);
            }
        }
        throw error("unexpected character '" + c + "'");
    }

    private static boolean isNamePart(char c) {
        return c == '_' || c == '#' || c == '$' || Character.isLetterOrDigit(c);
    }

    private Token number() {
        int begin = pos;
        boolean decimal = false;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            decimal = true;
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (pos + 1 < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            int exp = pos + 1;
            if (text.charAt(exp) == '+' || text.charAt(exp) == '-') {
                exp++;
            }
            if (exp < text.length() && Character.isDigit(text.charAt(exp))) {
                decimal = true;
                pos = exp;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
        }
        return new Token(text.substring(begin, pos), decimal ? Token.DECIMAL : Token.INT);
    }

    /** Reads 'text' from the quote at pos; a doubled quote stays doubled in the value. */
    private String string() throws ParserException {
        StringBuilder value = new StringBuilder();
        for (pos++; ; pos++) {
            if (pos >= text.length()) {
                throw error("unclosed string");
            }
            char c = text.charAt(pos);
            if (c == '\'') {
                if (pos + 1 < text.length() && text.charAt(pos + 1) == '\'') {
                    value.append(c);
                    pos++;
                } else {
                    pos++;
                    return value.toString();
                }
            } else if (c == '\n') {
                newLine(pos + 1);
            }
            value.append(c);
        }
    }

    private void skipBlanksAndComments() throws ParserException {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '\n') {
                newLine(++pos);
            } else if (Character.isWhitespace(c)) {
                pos++;
            } else if (text.startsWith("--", pos)) {
                int end = text.indexOf('\n', pos);
                pos = end < 0 ? text.length() : end;
            } else if (text.startsWith("/*", pos) && (skipHints || !text.startsWith("/*+", pos))) {
                pos = commentEnd();
            } else {
                return;
            }
        }
    }

    /** The offset just past the end of the comment that starts at pos. */
    private int commentEnd() throws ParserException {
        int end = text.indexOf("*/", pos + 2);
        if (end < 0) {
            throw error("unclosed comment");
        }
        for (int i = pos; i < end; i++) {
            if (text.charAt(i) == '\n') {
                newLine(i + 1);
            }
        }
        return end + 2;
    }

    private void newLine(int start) {
        line++;
        lineStart = start;
    }

    private ParserException error(String message) {
        return new ParserException(message, line, pos - lineStart + 1);
    }
}
