/*
 * Carries a checked error for KSQL that failed to parse or translate; the constructors append
 * either the position or, after the cause's message, the KSQL text and optionally the database
 * name.
 */
package kd.bos.ksql.exception;

import kd.bos.ksql.DbType;

/**
 * KSQL text that can't be parsed, or that failed to translate; line and column are 1-based where
 * known.
 */
public class ParserException extends Exception {
    private static final long serialVersionUID = 1L;

    private int line;
    private int column;

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, int line, int column) {
        super(message + " (line " + line + ", column " + column + ")");
        this.line = line;
        this.column = column;
    }

    public ParserException(Throwable cause, String ksql) {
        super(cause.getMessage() + "\nKSQL: " + ksql, cause);
    }

    public ParserException(Throwable cause, String ksql, int dbType) {
        super(cause.getMessage() + "\nKSQL: " + ksql + "\ndatabase: " + DbType.getName(dbType), cause);
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
