package kd.bos.ksql;

import java.util.Locale;

import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.util.ConfigurationUtil;

/**
 * Helpers that the parser applies to the statements it builds.
 */
public final class KSqlUtil {
    /**
     * The chinese order of the setting ksql.orderby.auto_chinese_sort, read once: PINYIN (2),
     * STROKE (3) or RADICAL (4); anything else, or no setting, leaves it off (-1).
     */
    private static final int AUTO_CHINESE_SORT_MODE;

    static {
        String mode = ConfigurationUtil.getString("ksql.orderby.auto_chinese_sort", "").trim().toUpperCase(Locale.ENGLISH);
        AUTO_CHINESE_SORT_MODE = mode.equals("PINYIN") ? 2 : mode.equals("STROKE") ? 3 : mode.equals("RADICAL") ? 4 : -1;
    }

    private KSqlUtil() {
    }

    /**
     * When the setting turns it on, gives each ORDER BY item that sorts by a field (a name or a.b)
     * and names no chinese order the configured one; a position such as ORDER BY 1 and other
     * expressions keep theirs.
     */
    public static void AutoChineseSortField(SqlSelectBase select) {
        if (AUTO_CHINESE_SORT_MODE == -1) {
            return;
        }
        for (SqlOrderByItem item : select.orderBy) {
            SqlExpr expr = item.expr;
            boolean field = expr.type == 4 || (expr instanceof SqlBinaryOpExpr && ((SqlBinaryOpExpr) expr).operator == 20);
            if (field && item.chineseOrderByMode == -1) {
                item.chineseOrderByMode = AUTO_CHINESE_SORT_MODE;
            }
        }
    }
}
