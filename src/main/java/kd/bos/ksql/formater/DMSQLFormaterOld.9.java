/*
 * Renders parsed KSQL statement trees as SQL text by overriding SQLFormater hooks. Every method
 * appends to the shared buffer, and some read or set flags in the shared context map. Identifiers
 * and character constants are mapped from KSQL catalog tokens to dictionary column names and
 * codes. IF EXISTS selects are rewritten into a COUNT(*) query. INSERT output takes its values
 * either from a value list or from a subquery.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.exception.NotSupportedException;
import kd.bos.ksql.parser.Token;

public class DMSQLFormaterOld extends SQLFormater {
	protected void formatIdentityExpr(SqlExpr expr) {
		// 生成一个序列
		if (context.get("Identity") == null) {
			SqlIdentityExpr ie = (SqlIdentityExpr) expr;
			context.put("Identity", "1|" + ie.name);
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE SEQUENCE ") //
					.append(ie.name) //
					.append(";\n");
			// Inserting at offset 0 places the sequence DDL before text already rendered. For name
			// S, "INSERT INTO T VALUES (" becomes "CREATE SEQUENCE S;\nINSERT INTO T VALUES
			// (S.Nextval".
			buffer.insert(0, sb.toString());
			buffer.append(ie.name).append(".Nextval");
		}
	}

	/**
	 * KSQL 到标准 SQL 的字段名称转换。
	 */
	@Override
	protected void formatIdentifierExpr(SqlExpr expr) {
		// Matching ignores case. Several tokens map to TABLE_NAME, and an identifier that matches
		// no token is appended exactly as written.
		String ident = ((SqlIdentifierExpr) expr).value;
		// 字段或表名转换。
		if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
			ident = "COLUMN_NAME";
		else if (ident.equalsIgnoreCase(Token.INDNAME.value))
			ident = "INDEX_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CREATETIME.value))
			ident = "CREATE_TIME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
			ident = "CONSTRAINT_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
			ident = "CONSTRAINT_TYPE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
			ident = "DATA_DEFAULT";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
			ident = "NULLABLE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
			ident = "DATA_TYPE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
			ident = "DATA_LENGTH";
		buffer.append(ident);
	}

	/**
	 * 常量转换
	 */
	@Override
	protected void formatChar(SqlCharExpr expr) throws FormaterException {
		// KSQL_CT_F maps to "R", not "F". Text matching no constant token is kept unchanged.
		String text = expr.text;
		// 生成KSQL常量值
		if (text.equalsIgnoreCase(Token.KSQL_CT_P.value))
			text = "P";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value))
			text = "R";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value))
			text = "U";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value))
			text = "C";
		buffer.append("'");
		// Any non-null "toUpperCase" context value upper-cases the text after the mapping above.
		if (context.get("toUpperCase") != null) {
			buffer.append(text.toUpperCase());
		} else {
			buffer.append(text);
		}
		buffer.append("'");
	}

	/**
	 * 格式化 IF EXISTS 语句中的 SELECT 语句.
	 */
	protected void formatIFExistSelectBase(SqlSelectBase select) throws FormaterException {
		if (select instanceof SqlSelect) {
			SqlSelect ifExistsSelect = (SqlSelect) select;
			// This mutates the caller's select in place. The original select list is discarded and
			// replaced by COUNT(*), with "FCOUNT INTO CNT" passed as the alias text.
			ifExistsSelect.selectList.clear();
			SqlAggregateExpr countExpr = new SqlAggregateExpr("COUNT");
			countExpr.paramList.add(new SqlAllColumnExpr());
			ifExistsSelect.selectList.add(new SqlSelectItem(countExpr, "FCOUNT INTO CNT"));
			formatSelect(ifExistsSelect);
		} else {
			// Any SqlSelectBase other than a plain SqlSelect is rejected.
			throw new NotSupportedException("Not support SQL Statement :" + select);
		}
	}

	@Override
	protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
		SqlInsert insert = stmt.insert;
		buffer.append("INSERT ");
		// When hints exist, they are written between INSERT and INTO.
		if (insert.getHints() != null) {
			getHints().formatHints(insert.getHints(), insert, buffer);
			buffer.append("INTO ");
		} else {
			buffer.append("INTO ");
		}

		buffer.append(insert.tableName); // 插入表名称

		// Columns may be SqlIdentifierExpr or String. Identifier values are appended verbatim, so
		// they skip the formatIdentifierExpr mapping. The comma flag adds separators only between
		// items.
		if (!insert.columnList.isEmpty()) { // 插入列集合
			buffer.append(" (");
			Iterator it = insert.columnList.iterator();
			boolean comma = false;
			while (it.hasNext()) {
				if (comma)
					buffer.append(", ");
				Object expr = it.next();
				// 列是表达式
				if (expr instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr ie = (SqlIdentifierExpr) expr;
					buffer.append(ie.value);
				} else if (expr instanceof String) { // 列是字符串
					buffer.append((String) expr);
				} else {
					// 列既不是字段表达式也不是字符串。
					throw new FormaterException("unexpect expression: '" + expr + "'");
				}
				comma = true;
			}
			buffer.append(")");
		}

		// An empty value list means the rows come from subQuery, which is rendered after a single
		// space.
		if (insert.valueList.size() != 0) { // 插入值集合
			buffer.append(" VALUES (");
			Iterator it = insert.valueList.iterator();
			boolean comma = false;
			while (it.hasNext()) {
				if (comma)
					buffer.append(", ");
				SqlExpr expr = (SqlExpr) it.next();
				formatExpr(expr);
				comma = true;
			}
			buffer.append(")");
		} else { // 插入值来源为一个 Select 子查询
			buffer.append(" ");
			formatSelectBase(stmt.insert.subQuery);
		}
	}

	/**
	 * This override appends nothing to the buffer.
	 */
	@Override
	protected void formatIdentity(SqlExpr stmt) {
	}

	@Override
	protected void formatDropTableStmt(SqlDropTableStmt stmt) throws FormaterException {
		buffer.append("DROP TABLE ");
		// The name is appended after passing through formatTableName, with no IF EXISTS clause.
		buffer.append(formatTableName(stmt.tableName));
	}

}
