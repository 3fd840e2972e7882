package kd.bos.ksql.extension;

import java.util.List;

import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.formater.PostgresSQLFormater;

/**
 * What a library's caller may change in every translation; each method hands its input back
 * unless overridden. Register one with KSQLExtensionsRegister.register.
 */
public interface KSQLExtension {

    /**
     * The KSQL text before it is parsed.
     */
    default String beforeTrans(String ksql) {
        return ksql;
    }

    /**
     * The translated SQL.
     */
    default String afterTrans(String sql) {
        return sql;
    }

    /**
     * The parsed statements, before they are formatted.
     */
    default List<SqlStmt> afterParser(List<SqlStmt> stmts) {
        return stmts;
    }

    /**
     * The formatter for PostgreSQL when ksql.extension.enablePGParse is set; null for the
     * library's own.
     */
    default PostgresSQLFormater getPostgreSQLFormater() {
        return null;
    }
}
