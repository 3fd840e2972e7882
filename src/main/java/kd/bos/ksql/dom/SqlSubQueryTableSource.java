/*
 * A sub-query used in FROM; its alias and AS word come from SqlTableSourceBase.
 */
package kd.bos.ksql.dom;

/**
 * (sub-query) alias.
 */
public class SqlSubQueryTableSource extends SqlTableSourceBase {
    public SqlSelectBase subQuery;

    public SqlSubQueryTableSource(SqlSelectBase subQuery) {
        this.subQuery = subQuery;
    }
}
