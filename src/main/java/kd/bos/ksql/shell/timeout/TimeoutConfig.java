/*
 * Loads the timeout-cancel settings in the class initializer and serves them through static
 * getters. enable, logWithSql and sqlMaxLength are assigned by observer callbacks, while timerType
 * and retryTimes are read once, directly.
 */
package kd.bos.ksql.shell.timeout;

import kd.bos.ksql.shell.timeout.timer.TimerType;
import kd.bos.util.ConfigurationUtil;

public final class TimeoutConfig {

    private static boolean enable = false;

    private static int retryTimes = 3;

    private static final String TIMER_TYPE  = "ksql.timeout.timer.type";

    private static TimerType timerType = TimerType.scheduled;

    private static boolean logWithSql = false;

    private static int sqlMaxLength = 10240;


    static {
        // The field starts as false, while true is the default handed to the observer.
        ConfigurationUtil.observeBoolean("ksql.timeout.cancel.enable", true,
                value -> enable = value);

        // An unknown name makes TimerType.valueOf throw IllegalArgumentException, which fails
        // class initialization.
        timerType = TimerType.valueOf(ConfigurationUtil.getString(TIMER_TYPE,
                        timerType.name()));

        // The retry count is read only here, so later changes to this key do not reach
        // getRetryTimes.
        retryTimes = ConfigurationUtil.getInteger("ksql.timeout.cancel.retryTimes", 3);

        ConfigurationUtil.observeBoolean("ksql.timeout.cancel.logWithSql", false,
                value -> logWithSql = value);


        ConfigurationUtil.observeInteger("ksql.timeout.cancel.sqlMaxLength", 10240,
                value -> sqlMaxLength = value);
    }


    public static boolean isEnable() {
        return enable;
    }

    public static TimerType getTimerType() {
        return timerType;
    }

    public static int getRetryTimes() {
        return retryTimes;
    }

    public static boolean isLogWithSql() {
        return logWithSql;
    }

    public static int getSqlMaxLength() {
        return sqlMaxLength;
    }
}
