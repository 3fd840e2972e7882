package kd.bos.ksql.visitor;

import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSelectLimit;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.util.UUTN;

/**
 * Puts TOP limit[, offset] on the query of a SELECT statement, replacing any limit it had. A union
 * becomes the sub-query of SELECT TOP limit * FROM (union), which takes over its ORDER BY.
 */
public class ToSelectLimitVisitor extends SqlVisitor {
    private final int limit;
    private final int offset;

    public ToSelectLimitVisitor(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected boolean visitNode(SqlObject node) {
        if (node instanceof SqlSelectStmt) {
            SqlSelectStmt stmt = (SqlSelectStmt) node;
            SqlSelect select;
            if (stmt.select instanceof SqlSelect) {
                select = (SqlSelect) stmt.select;
            } else {
                SqlSelectBase union = stmt.select;
                select = new SqlSelect();
                select.selectList.add(new SqlSelectItem(new SqlAllColumnExpr(), null));
                SqlSubQueryTableSource tableSource = new SqlSubQueryTableSource(union);
                tableSource.setAlias(new UUTN().toString());
                select.tableSource = tableSource;
                select.orderBy.addAll(union.orderBy);
                union.orderBy.clear();
                stmt.select = select;
            }
            select.limit = new SqlSelectLimit(limit);
            select.limit.offset = offset;
        }
        return false;
    }
}
