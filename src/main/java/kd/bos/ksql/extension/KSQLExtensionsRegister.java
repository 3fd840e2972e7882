package kd.bos.ksql.extension;

import java.util.List;

import kd.bos.ksql.CONSTANT;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.formater.PostgresSQLFormater;
import kd.bos.ksql.formater.SQLFormater;

/**
 * The caller's extension of every translation; with none registered, each hook hands its input
 * back and PostgreSQL gets the library's own formatter.
 */
public final class KSQLExtensionsRegister {
    private static volatile KSQLExtension extension;

    private KSQLExtensionsRegister() {
    }

    /**
     * Registers the extension that later translations run through; null removes it.
     */
    public static void register(KSQLExtension ksqlExtension) {
        extension = ksqlExtension;
    }

    public static String handleKSQLBeforeTrans(String ksql) {
        KSQLExtension ext = extension;
        return ext == null ? ksql : ext.beforeTrans(ksql);
    }

    public static String handleKSQLAfterTrans(String sql) {
        KSQLExtension ext = extension;
        return ext == null ? sql : ext.afterTrans(sql);
    }

    public static List<SqlStmt> handleStmtsAfterParser(List<SqlStmt> stmts) {
        KSQLExtension ext = extension;
        return ext == null ? stmts : ext.afterParser(stmts);
    }

    public static SQLFormater getPostgreSQLFormater() {
        KSQLExtension ext = extension;
        if (CONSTANT.EXTENSION_PG_PARSE && ext != null) {
            PostgresSQLFormater formater = ext.getPostgreSQLFormater();
            if (formater != null) {
                return formater;
            }
        }
        return new PostgresSQLFormater();
    }
}
