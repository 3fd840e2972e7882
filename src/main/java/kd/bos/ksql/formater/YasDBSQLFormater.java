/*
 * Translates calls to the KSQL date, TO_CHAR and TO_INT functions into YasDB SQL and leaves
 * everything else to the Oracle formatting. A static table, filled once when the class loads, maps
 * each upper-cased function name to the object that writes it. formatMethodInvokeExpr looks each
 * call up in that table: a match without an owner is written by that object through this
 * formatter, and anything else goes to the Oracle formatting.
 */
package kd.bos.ksql.formater;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.function.KSQLFunction;
import kd.bos.ksql.function.yasdb.YasDBAddDaysFunction;
import kd.bos.ksql.function.yasdb.YasDBDateAddFunction;
import kd.bos.ksql.function.yasdb.YasDBDateNameFunction;
import kd.bos.ksql.function.yasdb.YasDBDayOfFunction;
import kd.bos.ksql.function.yasdb.YasDBDaysBetweenFunction;
import kd.bos.ksql.function.yasdb.YasDBMonthBetweenFunction;
import kd.bos.ksql.function.yasdb.YasDBToCharFunction;
import kd.bos.ksql.function.yasdb.YasDBToIntFunction;

/**
 * YasDB (DbType 20), Oracle-compatible: Oracle's SQL, with the date, TO_CHAR and TO_INT functions
 * written by the function.yasdb classes.
 */
public class YasDBSQLFormater extends OracleSQLFormater {
    /**
     * Keys are upper-case names. One function object serves several names, and every formatter
     * instance shares the same objects.
     */
    private static final Map<String, KSQLFunction> FUNCTIONS = new HashMap<String, KSQLFunction>();

    static {
        put(new YasDBAddDaysFunction(), "ADD_DAYS", "ADD_HOURS", "ADD_MINUTES", "ADD_SECONDS", "ADD_MONTHS", "ADD_YEARS");
        put(new YasDBDateAddFunction(), "DATEADD", "DATETIMEADD");
        put(new YasDBDateNameFunction(), "DATENAME");
        put(new YasDBDayOfFunction(), "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "HOUR", "MINUTE", "MONTH", "SECOND",
                "WEEK", "YEAR", "QUARTER");
        put(new YasDBDaysBetweenFunction(), "DAYS_BETWEEN");
        put(new YasDBMonthBetweenFunction(), "MONTHS_BETWEEN");
        put(new YasDBToCharFunction(), "TO_CHAR", "TOCHAR");
        put(new YasDBToIntFunction(), "TO_INT", "TO_INTEGER");
    }

    /**
     * Each name maps to the given function; a later put of the same name would replace the earlier
     * one.
     */
    private static void put(KSQLFunction function, String... names) {
        for (String name : names) {
            FUNCTIONS.put(name, function);
        }
    }

    public YasDBSQLFormater() {
        this(null);
    }

    public YasDBSQLFormater(StringBuilder sb) {
        super(sb);
    }

    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // Upper-casing with the English locale makes "dayofweek" find DAYOFWEEK whatever the
        // default locale is.
        KSQLFunction function = FUNCTIONS.get(expr.methodName.toUpperCase(Locale.ENGLISH));
        // A call with an owner, such as pkg.TO_CHAR(x), keeps the Oracle formatting even when its
        // name is in the table.
        if (function == null || expr.owner != null) {
            super.formatMethodInvokeExpr(expr);
        } else {
            function.execute(expr, this);
        }
    }
}
