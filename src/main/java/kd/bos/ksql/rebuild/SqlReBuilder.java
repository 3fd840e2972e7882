package kd.bos.ksql.rebuild;

import java.util.function.Supplier;

import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * Rewrites the WHERE condition of each parsed select, for example to add a filter on a column
 * whose value the provider gives. A caller of the library hands one in through
 * {@link SqlReBuilderManager#setReBuilder}.
 */
public interface SqlReBuilder {
    /**
     * The condition to use instead of the given one, which is null when the select has no WHERE.
     */
    SqlExpr rebuild(SqlExpr condition, SqlSelect select);

    /**
     * The value that the rewriting depends on; translations are cached apart for each value.
     */
    Supplier<String> getColumnValueProvider();
}
