package kd.bos.ksql.shell.timeout.timer;

/**
 * How timeout tasks are timed; "ksql.timeout.timer.type" names one.
 */
public enum TimerType {
    scheduled
}
