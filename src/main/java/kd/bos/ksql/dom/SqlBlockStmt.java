package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.stmt.SqlStmt;

/**
 * BEGIN … END, or a script of DECLAREs and statements.
 */
public class SqlBlockStmt extends SqlStmt {
    public List<DeclItem> declItemList = new ArrayList<DeclItem>();
    public List<SqlStmt> stmtList = new ArrayList<SqlStmt>();

    /**
     * One name of a DECLARE.
     */
    public abstract static class DeclItem extends SqlObject {
        public String name;
    }

    /**
     * DECLARE @name dataType(length, …) [= defaultValue].
     */
    public static class DeclVarItem extends DeclItem {
        public String dataType;
        public int length;
        public int precision;
        public int scale;
        public kd.bos.ksql.dom.expr.SqlExpr defaultValueExpr;
    }

    /**
     * DECLARE name CURSOR FOR select.
     */
    public static class DeclCurItem extends DeclItem {
        public SqlSelectBase select;
    }
}
