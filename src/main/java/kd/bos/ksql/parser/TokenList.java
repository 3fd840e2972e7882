package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.exception.ParserException;

/**
 * The tokens of a text, read from the lexer at once, with the parsers' shared position: lookup(n)
 * looks n tokens ahead, match consumes the current one. Past the text, lookup gives the end token.
 */
public class TokenList {
    private final List<Token> tokens = new ArrayList<Token>();
    private int index;

    public TokenList(Lexer lexer) throws ParserException {
        Token token;
        do {
            token = lexer.next();
            tokens.add(token);
        } while (token.type != Token.EOF);
    }

    public Token lookup(int n) {
        return tokens.get(Math.min(index + n, tokens.size() - 1));
    }

    /** Consumes the current token, whatever it is; the end token stays. */
    public Token match() {
        Token token = lookup(0);
        if (index < tokens.size() - 1) {
            index++;
        }
        return token;
    }

    /** Consumes the current token if it equals the given one (type and value, case aside). */
    public Token match(Token expected) throws ParserException {
        if (!lookup(0).equals(expected)) {
            throw error("'" + expected.value + "' expected");
        }
        return match();
    }

    public Token match(int type) throws ParserException {
        if (lookup(0).type != type) {
            throw error("token type " + type + " expected");
        }
        return match();
    }

    /**
     * Consumes the current token if its value is the given one, case aside, and, when checkType is
     * set, its type is too; with checkType off a word matches as identifier or keyword alike.
     */
    public Token match(int type, String value, boolean checkType) throws ParserException {
        Token token = lookup(0);
        if (!value.equalsIgnoreCase(token.value) || (checkType && token.type != type)) {
            throw error("'" + value + "' expected");
        }
        return match();
    }

    /** A syntax error at the current token, with its line and column. */
    public ParserException error(String message) {
        Token token = lookup(0);
        String near = token.type == Token.EOF ? "end of text" : "'" + token.getOrgValue() + "'";
        return new ParserException(message + ", near " + near, token.beginLine, token.beginColumn);
    }
}
