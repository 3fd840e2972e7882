package kd.bos.ksql.formater;

/**
 * A statement tree that the formatter can't write for its database: an unsupported construct, a
 * wrong argument count or a name past the database's limit.
 */
public class FormaterException extends Exception {
    private static final long serialVersionUID = 1L;

    public FormaterException(String message) {
        super(message);
    }

    public FormaterException(String message, Throwable cause) {
        super(message, cause);
    }
}
