package kd.bos.ksql.shell.timeout.timetask;

/**
 * The kind of statement that a timeout task watches.
 */
public enum ExecuteType {
    query, update
}
