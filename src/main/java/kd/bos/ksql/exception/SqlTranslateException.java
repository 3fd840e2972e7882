package kd.bos.ksql.exception;

/**
 * KSQL that can't be translated for the target database.
 */
public class SqlTranslateException extends Exception {
    private static final long serialVersionUID = 1L;

    public SqlTranslateException(String message) {
        super(message);
    }
}
