/*
 * A CASE expression: with valueExpr set, each WHEN is compared to that value; otherwise each WHEN
 * is a condition of its own.
 */
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.SqlCaseItem;

/**
 * CASE [valueExpr] WHEN … THEN … [ELSE elseExpr] END.
 */
public class SqlCaseExpr extends SqlExpr {
    public SqlExpr valueExpr;
    public List<SqlCaseItem> itemList = new ArrayList<SqlCaseItem>();
    public SqlExpr elseExpr;

    /**
     * valueExpr and elseExpr start null and itemList starts empty, so the parser fills them in
     * after construction.
     */
    public SqlCaseExpr() {
        super(11);
    }
}
