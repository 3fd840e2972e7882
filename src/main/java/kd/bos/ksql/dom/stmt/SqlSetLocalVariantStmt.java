/*
 * Holds an assignment of an expression to a variable; the target is typed SqlVarRefExpr, so only a
 * variable reference fits there.
 */
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;

/**
 * SET @variant = value.
 */
public class SqlSetLocalVariantStmt extends SqlStmt {
    public SqlVarRefExpr variant;
    public SqlExpr value;

    public SqlSetLocalVariantStmt(SqlVarRefExpr variant, SqlExpr value) {
        this.variant = variant;
        this.value = value;
    }
}
