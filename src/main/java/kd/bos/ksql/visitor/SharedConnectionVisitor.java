package kd.bos.ksql.visitor;

import java.util.Locale;

import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.SqlTableSource;

/**
 * With a connection shared between schemas, qualifies each table that a statement reads or writes
 * with the schema of the request, so that it runs on that schema whatever the connection's
 * current one is: t becomes schema.t. Qualified names, table variables, temporary tables and the
 * KSQL metadata tables stay as they are.
 */
public class SharedConnectionVisitor extends SqlVisitor {
    private final String schema;

    public SharedConnectionVisitor(String schema) {
        this.schema = schema;
    }

    @Override
    protected boolean visitNode(SqlObject node) {
        if (node instanceof SqlTableSource) {
            SqlTableSource table = (SqlTableSource) node;
            if (!table.isVariableTable()) {
                table.name = qualify(table.name);
            }
        } else if (node instanceof SqlInsert) {
            ((SqlInsert) node).tableName = qualify(((SqlInsert) node).tableName);
        } else if (node instanceof SqlDelete) {
            ((SqlDelete) node).tableName = qualify(((SqlDelete) node).tableName);
        }
        return true;
    }

    private String qualify(String tableName) {
        if (tableName == null || tableName.indexOf('.') >= 0 || tableName.startsWith("#")
                || tableName.startsWith("@")
                || tableName.toUpperCase(Locale.ENGLISH).startsWith("KSQL_")) {
            return tableName;
        }
        return schema + "." + tableName;
    }
}
