package kd.bos.ksql.exception;

/**
 * A statement, expression or setting that the target database doesn't support.
 */
public class NotSupportedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
