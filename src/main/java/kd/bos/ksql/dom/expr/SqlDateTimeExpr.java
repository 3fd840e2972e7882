/*
 * An immutable date-time literal: a form code and six calendar and clock parts, all fixed at
 * construction and read through getters.
 */
package kd.bos.ksql.dom.expr;

/**
 * A date-time literal, written in KSQL as {ts 'yyyy-MM-dd HH:mm:ss'}, {d 'yyyy-MM-dd'} or
 * {t 'HH:mm:ss'}; timeType() is -19000, -19001 or -19002 for these forms.
 */
public class SqlDateTimeExpr extends SqlExpr {
    /**
     * Codes for the three literal forms; compare timeType() against these constants.
     */
    public static final int TIMESTAMP = -19000;
    public static final int DATE = -19001;
    public static final int TIME = -19002;

    private final int timeType;
    private final int year;
    private final int month;
    private final int date;
    private final int hour;
    private final int minute;
    private final int second;

    /**
     * Stores every part as given, with no range checks, so a DATE still carries an hour, minute
     * and second and a TIME still carries a year, month and day; readers choose the parts that fit
     * timeType().
     */
    public SqlDateTimeExpr(int timeType, int year, int month, int date, int hour, int minute, int second) {
        // Expression type code 21 marks a date-time literal.
        super(21);
        this.timeType = timeType;
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int timeType() {
        return timeType;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
