/*
 * Formats statements as MySQLFormater does, but overrides three steps. An IF statement prints only
 * its true-branch statements and sets a context flag meanwhile, so CREATE TABLE inside it gains IF
 * NOT EXISTS. CREATE TABLE turns temporary-table names into TEMPORARY tables. Every EXEC statement
 * is replaced by a fixed call.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;

import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.util.UUTN;

public class H2MemSQLFormater extends MySQLFormater {
	public static final String PROPERTY_IS_IF_STMT_TYPE = "isIfStmtType";

    @Override
	protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
		// The condition and any other branch are not written; the flag is set to "false"
		// afterwards, not to its earlier value.
		formaterContext.setProperty(PROPERTY_IS_IF_STMT_TYPE, "true");
		for (int i = 0; i < stmt.trueStmtList.size(); i++) {
			SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
			formatStmt(itemStmt);
		}
		formaterContext.setProperty(PROPERTY_IS_IF_STMT_TYPE, "false");
	}
    @Override
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt)
            throws FormaterException {
        validateCreateTableStmt(stmt);
        boolean isTemp = UUTN.isTempTable(stmt.name);
        buffer.append("CREATE");
		// 临时表去掉名称前缀后建成 TEMPORARY 表
		if (UUTN.isGlobalTempTable(stmt.name)) {
			buffer.append(" TEMPORARY");
			stmt.name = stmt.name.substring(2);
		} else if (UUTN.isTempTable(stmt.name)) {
			buffer.append(" TEMPORARY");
			stmt.name = stmt.name.substring(1);
		}

        // Names containing a space are wrapped in square brackets.
        if(stmt.name.indexOf(" ")>=0){
			buffer.append(" TABLE ");
			ifAddNotExists();
			buffer.append(" [");
			buffer.append(stmt.name);
			buffer.append("] (");
		}else{
			buffer.append(" TABLE ");
			ifAddNotExists();
			buffer.append(stmt.name);
			buffer.append(" (");
		}

        boolean flag = false;
        Iterator iterator = stmt.columnList.iterator();
        while (iterator.hasNext()) {
            if (flag)
                buffer.append(", ");
            SqlColumnDef column = (SqlColumnDef) iterator.next();
            formatColumnDef(column);
            flag = true;
        }

        // Table constraints follow the comma-separated columns inside the same parentheses.
        formatTableConstraintList(stmt.constraintList);
        buffer.append(")");

        String ts = null;
        // Tests the name before stripping. Without an option value, the statement's own tablespace
        // is used.
        if (isTemp && options != null) {
            ts = options.getTempTableSpace();
        }
        if (ts == null) {
            ts = stmt.tableSpace;
        }
        formatTableSpace(ts);
    }

	private void ifAddNotExists() {
		// An unset property compares as false, so IF NOT EXISTS is added only inside formatIfStmt.
		if ("true".equalsIgnoreCase((String) formaterContext.getContextProperty(PROPERTY_IS_IF_STMT_TYPE)))
			buffer.append(" IF NOT EXISTS ");
	}

	@Override
	protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
		// The statement's own content is discarded.
		buffer.append("CALL RAND()");
	}
}
