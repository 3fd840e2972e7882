/*
 * Turns parsed statement trees into SQL text by appending to the inherited buffer, building on the
 * parent formatter and overriding how INSERT, column definitions, SELECT, table sources and
 * national-character literals are written. SELECT row limits become ROWNUM filters, with an extra
 * row-numbering wrapper when there is an offset; that wrapper can carry a parallel hint read from
 * system properties. Names given as Token values are rewritten to catalog view names:
 * formatTableSource maps the table tokens to views, and formatSelect maps the column tokens to
 * those views' columns while keeping the token name as the output alias. formatSelect changes the
 * tree it is given, filling in aliases and renaming aggregate parameters.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;
import java.util.List;

import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.parser.Token;
import kd.bos.util.DisCardUtil;

public class OscarSQLFormater extends OracleSQLFormater {

	/**
	 * System property that can turn the parallel hint off; when it is unset the hint is on.
	 */
	private static String KEY_PARALLEL_ENABLE = "oscar.parallel.enable";
	/**
	 * System property for the parallel degree written into the hint; when it is unset the degree
	 * is 8.
	 */
	private static String KEY_PARALLEL_NUM = "oscar.parallel.num";

	public OscarSQLFormater() {
		super(null);
	}

	public OscarSQLFormater(StringBuilder out) {
		super(out);
	}

	/**
	 * The returned instance renders the hints for both INSERT and SELECT, so changing it changes
	 * the hint text of both statement kinds.
	 */
	@Override
	public OracleHints getHints() {
		return Oracle9iHints.getInstance();
	}

	protected String getParallelHint() {
		int parallelNum = getParallelNum();
		return parallelNum > 0 ? "/*+parallel(" + parallelNum + ")*/" : "";
	}

	/**
	 * Returns -1 when the hint is disabled, and otherwise the configured degree, which may be 0 or
	 * negative if the property says so.
	 */
	private int getParallelNum() {
		boolean parallelEnable = true;
		String enableStr = System.getProperty(KEY_PARALLEL_ENABLE);
		if (enableStr != null) {
			try {
				// Boolean.parseBoolean treats any text other than "true" (in any case) as false,
				// so a misspelled value turns the hint off rather than keeping the default.
				parallelEnable = Boolean.parseBoolean(enableStr);
			} catch (Exception e) {
				DisCardUtil.discard();
			}
		}
		if (!parallelEnable) {
			return -1;
		}
		int parallelNum = 8;
		String numStr = System.getProperty(KEY_PARALLEL_NUM);
		if (numStr != null) {
			try {
				// Text that is not a number leaves the default of 8 in place.
				parallelNum = Integer.parseInt(numStr);
			} catch (Exception e) {
				DisCardUtil.discard();
			}
		}
		return parallelNum;
	}

	/**
	 * The literal text goes between N' and ' exactly as stored in the node, with nothing added or
	 * changed.
	 */
	protected void formatNChar(SqlNCharExpr x) throws FormaterException {
		buffer.append("N\'");
		buffer.append(x.text);
		buffer.append("\'");
	}

	/**
	 * Writes INSERT, then the hints if any, then INTO, the table, the optional column list, and
	 * either a VALUES tuple or the subquery. The column scan also sets a flag that changes how the
	 * subquery is written.
	 */
	protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
		boolean ksqlSeqExist = false;

		SqlInsert insert = stmt.insert;
		buffer.append("INSERT ");
		// Both branches write the same INTO; the only difference is whether hints come before it.
		if (insert.getHints() != null && !insert.getHints().isEmpty()) {
			getHints().formatHints(insert.getHints(), insert, buffer);

			buffer.append("INTO ");
		} else {
			buffer.append("INTO ");
		}
		buffer.append(insert.tableName);
		if (!insert.columnList.isEmpty()) {
			buffer.append(" (");
			Iterator<Object> columns = insert.columnList.iterator();
			boolean forward = false;
			while (columns.hasNext()) {
				if (forward) {
					buffer.append(", ");
				}
				Object colItem = columns.next();
				// A column may be an identifier node or a plain string. Any other kind stops
				// formatting with an exception, and the partial text written so far stays in the
				// buffer.
				if (colItem instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr col = (SqlIdentifierExpr) colItem;
					// The KSQL_SEQ name is matched in any case. It only matters when the rows come
					// from a subquery and not from VALUES.
					if (col.value.equalsIgnoreCase("KSQL_SEQ")) {
						ksqlSeqExist = true;
					}
					buffer.append(col.value);
				} else if (colItem instanceof String) {
					buffer.append((String) colItem);
				} else {
					throw new FormaterException("unexpect expression: '" + colItem + "'");
				}

				forward = true;
			}
			buffer.append(")");
		}

		// A non-empty value list always wins; the subquery is written only when there are no
		// values at all.
		if (insert.valueList.size() != 0) {
			buffer.append(" VALUES (");
			Iterator<SqlExpr> values = insert.valueList.iterator();
			boolean forward = false;
			while (values.hasNext()) {
				if (forward) {
					buffer.append(", ");
				}

				SqlExpr value = values.next();
				formatExpr(value);

				forward = true;
			}
			buffer.append(")");
		} else {
			buffer.append(" ");
			// When a KSQL_SEQ column is listed, the subquery is wrapped as SELECT ROWNUM,KSQL_V1.*
			// so that a row number fills the first selected column. This assumes KSQL_SEQ is first
			// in the column list.
			if (ksqlSeqExist) {
				buffer.append("SELECT ROWNUM,KSQL_V1.* FROM (");
			}
			formatSelectBase(stmt.insert.subQuery);
			if (ksqlSeqExist) {
				buffer.append(") KSQL_V1");
			}
		}
	}

	/**
	 * Writes a column definition in this order: name, mapped type, DEFAULT, NULL or NOT NULL,
	 * CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK. Type names are matched in any case, and a type
	 * with no branch throws after the name has already been written.
	 */
	protected void formatColumnDef(SqlColumnDef x) throws FormaterException {
		buffer.append(x.name);
		buffer.append(" ");
		if (x.dataType.equalsIgnoreCase("CHAR")) {
			buffer.append("CHAR (");
			buffer.append(x.length);
			buffer.append(")");
		} else if (x.dataType.equalsIgnoreCase("VARCHAR") || x.dataType.equalsIgnoreCase("VARCHAR2")) {
			buffer.append("VARCHAR (");
			buffer.append(x.length);
			buffer.append(")");
		} else if (x.dataType.equalsIgnoreCase("NCHAR")) {
			buffer.append("CHAR (");
			buffer.append(x.length);
			buffer.append(")");
		} else if (x.dataType.equalsIgnoreCase("NVARCHAR") || x.dataType.equalsIgnoreCase("NVARCHAR2")) {
			buffer.append("VARCHAR (");
			buffer.append(x.length);
			buffer.append(")");
		} else if (x.dataType.equalsIgnoreCase("NUMBER") || x.dataType.equalsIgnoreCase("DECIMAL")) {
			// A negative precision means no precision was given and plain NUMBER is written. For
			// example, precision 18 and scale 2 give "NUMBER (18, 2)".
			if (x.precision >= 0) {
				buffer.append("NUMBER (");
				buffer.append(x.precision);
				buffer.append(", ");
				buffer.append(x.scale);
				buffer.append(")");
			} else {
				buffer.append("NUMBER");
			}
		} else if (x.dataType.equalsIgnoreCase("INT") && !x.autoIncrement
				|| x.dataType.equalsIgnoreCase("INTEGER") && !x.autoIncrement) {
			buffer.append("NUMBER (10)");
		} else if (x.dataType.equalsIgnoreCase("SMALLINT")) {
			buffer.append("NUMBER (5)");
		} else if (x.dataType.equalsIgnoreCase("BIGINT")) {
			buffer.append("NUMBER (19)");
		} else if (x.dataType.equalsIgnoreCase("DATETIME") || x.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("DATE");
		} else if (x.dataType.equalsIgnoreCase("LONG")) {
			buffer.append("LONG");
		} else if (x.dataType.equalsIgnoreCase("RAW") || x.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("RAW (");
			buffer.append(x.length);
			buffer.append(")");
		} else if (x.dataType.equalsIgnoreCase("LONG RAW") || x.dataType.equalsIgnoreCase("VARBINARY")) {
			buffer.append("LONG RAW");
		} else if (x.dataType.equalsIgnoreCase("ROWID")) {
			buffer.append("ROWID");
		} else if (x.dataType.equalsIgnoreCase("BLOB")) {
			buffer.append("BLOB");
		} else if (x.dataType.equalsIgnoreCase("CLOB")) {
			buffer.append("CLOB");
		} else if (x.dataType.equalsIgnoreCase("NCLOB")) {
			buffer.append("CLOB");
		} else if (x.dataType.equalsIgnoreCase("BFILE")) {
			buffer.append("BFILE");
		} else if (x.dataType.equalsIgnoreCase("UROWID")) {
			buffer.append("UROWID");
		} else if (x.dataType.equalsIgnoreCase("FLOAT")) {
			// A length of 0 writes FLOAT with no size; any other length, for example 24, writes
			// "FLOAT (24)".
			if (x.length != 0) {
				buffer.append("FLOAT (");
				buffer.append(x.length);
				buffer.append(")");
			} else {
				buffer.append("FLOAT");
			}
		} else if ((x.dataType.equalsIgnoreCase("INT") || x.dataType.equalsIgnoreCase("INTEGER")) && x.autoIncrement) {
			buffer.append("INT");
			this.context.put("Identity", x.name);
		} else if (x.dataType.equalsIgnoreCase("XMLTYPE") || x.dataType.equalsIgnoreCase("XML")) {
			buffer.append("XMLTYPE");
		} else {
			throw new FormaterException(
					"not support datatype, column name is \'" + x.name + "\'" + " datatype is '" + x.dataType + "'");
		}

		if (x.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			// A char or nchar default whose string form is empty is written as a single-space
			// literal instead of going through formatExpr.
			if ((x.defaultValueExpr instanceof SqlCharExpr || x.defaultValueExpr instanceof SqlNCharExpr)
					&& "".equals(x.defaultValueExpr.toString())) {
				buffer.append(" ' ' ");
			} else {
				formatExpr(x.defaultValueExpr);
			}
		}

		// For a primary key, an explicit allow-null writes no NULL keyword. A null allowNull
		// writes no nullability keyword at all.
		if (x.allowNull != null && x.allowNull == Boolean.TRUE) {
			if (!x.isPrimaryKey) {
				buffer.append(" NULL");
			}
		} else if (x.allowNull != null && x.allowNull == Boolean.FALSE) {
			buffer.append(" NOT NULL");
		} else {
			DisCardUtil.discard();
		}

		if (x.containtName != null && x.containtName.length() != 0) {
			// The name is checked by validConstraintName before any CONSTRAINT text is appended.
			validConstraintName(x.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(x.containtName);
		}

		if (x.isPrimaryKey) {
			buffer.append(" PRIMARY KEY");
		}

		if (x.isUnique) {
			buffer.append(" UNIQUE");
		}

		if (x.checkExpr != null) {
			buffer.append(" CHECK (");
			formatExpr(x.checkExpr);
			buffer.append(")");
		}
	}

	/**
	 * Builds the SELECT in clause order. The LIMIT is turned into ROWNUM filters here, and at the
	 * end, if there is an offset, the whole buffer may be wrapped.
	 */
	protected void formatSelect(SqlSelect select) throws FormaterException {
		StringBuilder buffer = this.buffer;

		// SELECT INTO is written as CREATE TABLE new_table AS SELECT.
		if (select.into != null) {
			buffer.append("CREATE TABLE ");
			buffer.append(select.into.new_table);
			buffer.append(" AS ");
		}
		int selectStart = buffer.length();
		// With a limit and also ORDER BY or GROUP BY, the query is opened inside an outer SELECT,
		// which is closed later with ") WHERE ROWNUM <= n". This way the row cut applies to the
		// sorted or grouped rows instead of to the rows before sorting.
		if ((select.limit != null) && ((select.orderBy.size() != 0) || (select.groupBy.size() != 0))) {
			buffer.append("SELECT * FROM (SELECT ");
		} else {
			buffer.append("SELECT ");
		}

		getHints().formatHints(select.getHints(), select, buffer);

		// Only 0 (no DISTINCT) and 1 (DISTINCT) are accepted; any other value throws.
		if (select.distinct == 1) {
			buffer.append("DISTINCT ");
		} else if (select.distinct != 0) {
			throw new FormaterException("distinct option not support.");
		} else {
			DisCardUtil.discard();
		}

		Iterator<SqlSelectItem> selectIterator = select.selectList.iterator();
		for (boolean forward = false; selectIterator.hasNext();) {
			if (forward) {
				buffer.append(", ");
			}
			SqlSelectItem item = selectIterator.next();
			// An identifier that matches a Token name and has no alias gets that Token name as its
			// alias. This changes the item in place, so the alias stays on the tree after
			// formatting.
			if (((item.expr instanceof SqlIdentifierExpr))) {
				if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_NAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_DEFAULT.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value))
						&& (item.alias == null)) {
					item.alias = Token.TABNAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_CREATETIME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_TABNAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_LENGTH.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_TYPE.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_COL_NULLABLE.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value))
						&& (item.alias == null)) {
					item.alias = Token.INDNAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_CONS_NAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_CONS_TABNAME.value;
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
						&& (item.alias == null)) {
					item.alias = Token.KSQL_CONS_TYPE.value;
				}
			} else if (((item.expr instanceof SqlAggregateExpr))) {
				// Identifier parameters of aggregates that match Token names are renamed to
				// catalog column names, for example COUNT(KSQL_COL_NAME) becomes
				// COUNT(COLUMN_NAME). The node is edited in place, so a second pass sees the new
				// names.
				List<SqlExpr> paramList = ((SqlAggregateExpr) item.expr).paramList;
				Iterator<SqlExpr> paramListItor = paramList.iterator();
				while (paramListItor.hasNext()) {
					SqlExpr param = paramListItor.next();
					if (((param instanceof SqlIdentifierExpr))) {
						if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))) {
							((SqlIdentifierExpr) param).value = "COLUMN_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))) {
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.TABNAME.value))) {
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.INDNAME.value))) {
							((SqlIdentifierExpr) param).value = "INDEX_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))) {
							((SqlIdentifierExpr) param).value = "CONSTRAINT_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))) {
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))) {
							((SqlIdentifierExpr) param).value = "CONSTRAINT_TYPE";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))) {
							((SqlIdentifierExpr) param).value = "DATA_DEFAULT";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))) {
							((SqlIdentifierExpr) param).value = "NULLABLE";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))) {
							((SqlIdentifierExpr) param).value = "DATA_LENGTH";
						} else if ((((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))) {
							((SqlIdentifierExpr) param).value = "DATA_TYPE";
						}
					}
				}
			}

			// An item with an alias writes the mapped catalog column and then the uppercased
			// alias. Because of the step above, a token column such as KSQL_COL_NAME comes out as
			// "COLUMN_NAME KSQL_COL_NAME", so the result column keeps the token's name.
			if ((item.alias != null) && (item.alias.length() != 0)) {
				if (((item.expr instanceof SqlIdentifierExpr))) {
					if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))) {
						// A fresh identifier node is formatted for the mapped name, so the item's
						// own expression is left unchanged.
						SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
						columnNameExpr.value = "COLUMN_NAME";
						formatExpr(columnNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CREATE_TIME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "INDEX_NAME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_NAME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_TYPE";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_DEFAULT";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "NULLABLE";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_TYPE";
						formatExpr(tableNameExpr);
					} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_LENGTH";
						formatExpr(tableNameExpr);
					} else {
						formatExpr(item.expr);
					}
				} else {
					formatExpr(item.expr);
				}
				buffer.append(" ");
				buffer.append(item.alias.toUpperCase());
			} else if (((item.expr instanceof SqlIdentifierExpr))) {
				if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))) {
					SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
					columnNameExpr.value = "COLUMN_NAME";
					formatExpr(columnNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "TABLE_NAME";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "CREATE_TIME";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "INDEX_NAME";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "CONSTRAINT_NAME";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "TABLE_NAME";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "CONSTRAINT_TYPE";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "DATA_DEFAULT";
					formatExpr(tableNameExpr, false);
				} else if ((((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))) {
					SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
					tableNameExpr.value = "NULLABLE";
					formatExpr(tableNameExpr, false);
				} else {
					formatExpr(item.expr, false);
				}
			} else {
				formatExpr(item.expr, false);
			}
			forward = true;
		}
		// A select with no table source reads FROM DUAL.
		if (select.tableSource != null) {
			buffer.append(" FROM ");
			formatTableSource(select.tableSource);
		} else {
			buffer.append(" FROM DUAL");
		}
		boolean whereFlag = false;
		if (select.condition != null) {
			buffer.append(" WHERE ");
			formatExpr(select.condition);
			whereFlag = true;
		}
		// Without ORDER BY or GROUP BY, the limit is added straight to the WHERE clause as
		// rowCount plus offset. For example, LIMIT 20, 10 gives ROWNUM <= 30, and the offset
		// wrapper below then drops the first 20 rows.
		if ((select.limit != null) && (select.orderBy.size() == 0) && (select.groupBy.size() == 0)) {
			if (whereFlag) {
				buffer.append(" AND ROWNUM <= ");
			} else {
				buffer.append(" WHERE ROWNUM <= ");
			}
			buffer.append(select.limit.rowCount + select.limit.offset);
			// A type 1 limit throws, but only after the ROWNUM text has been appended.
			if (select.limit.type == 1) {
				throw new FormaterException("Not support");
			}
			whereFlag = true;
		}
		if (select.hierarchicalQueryClause != null) {
			// START WITH is optional, but a hierarchical clause without a CONNECT BY condition
			// throws.
			if (select.hierarchicalQueryClause.startWithCondition != null) {
				buffer.append(" START WITH ");
				formatExpr(select.hierarchicalQueryClause.startWithCondition);
			}
			if (select.hierarchicalQueryClause.connectByCondition != null) {
				buffer.append(" CONNECT BY ");
				formatExpr(select.hierarchicalQueryClause.connectByCondition);
			} else {
				throw new FormaterException("connectByCondition is null");
			}
		}
		if (select.groupBy.size() != 0) {
			buffer.append(" GROUP BY ");

			// With WITH ROLLUP, all GROUP BY expressions go inside one ROLLUP(...).
			if (select.hasWithRollUp) {
				buffer.append("ROLLUP(");
			}
			Iterator<SqlExpr> iterator = select.groupBy.iterator();
			for (boolean forward = false; iterator.hasNext();) {
				if (forward) {
					buffer.append(", ");
				}
				SqlExpr expr = iterator.next();
				formatExpr(expr);
				forward = true;
			}
			if (select.hasWithRollUp) {
				buffer.append(")");
			}
		}
		if (select.having != null) {
			buffer.append(" HAVING ");
			formatExpr(select.having);
		}
		if (select.orderBy.size() != 0) {
			buffer.append(" ORDER BY ");
			Iterator<SqlOrderByItem> iterator = select.orderBy.iterator();
			for (boolean forward = false; iterator.hasNext();) {
				if (forward) {
					buffer.append(", ");
				}
				SqlOrderByItem orderByIterm = iterator.next();
				// Modes 2, 3 and 4 sort through NLSSORT using pinyin, stroke and radical order; -1
				// writes the expression unchanged. The direction is 0 for ASC, and any other value
				// gives DESC.
				if (orderByIterm.chineseOrderByMode != -1) {
					buffer.append("NLSSORT(");
					formatExpr(orderByIterm.expr);
					buffer.append(",'NLS_SORT=");
					if (orderByIterm.chineseOrderByMode == 2) {
						buffer.append("SCHINESE_PINYIN_M')");
					} else if (orderByIterm.chineseOrderByMode == 3) {
						buffer.append("SCHINESE_STROKE_M')");
					} else if (orderByIterm.chineseOrderByMode == 4) {
						buffer.append("SCHINESE_RADICAL_M')");
					}
				} else {
					formatExpr(orderByIterm.expr);
				}
				if (orderByIterm.mode == 0) {
					buffer.append(" ASC");
				} else {
					buffer.append(" DESC");
				}
				forward = true;
			}
			if ((select.distinct != 1) && (select.limit != null) && (select.groupBy.size() == 0)) {
				DisCardUtil.discard();
			}
		}
		// Closes the outer SELECT opened at the start, and limits the sorted or grouped rows to
		// rowCount plus offset.
		if ((select.limit != null) && (select.groupBy.size() != 0 || select.orderBy.size() != 0)
				&& (select.limit != null)) {
			buffer.append(") WHERE ROWNUM <= ");
			buffer.append(select.limit.rowCount + select.limit.offset);
			if (select.limit.type == 1) {
				throw new FormaterException("Not support");
			}
		}
		// With a non-zero offset, the text is wrapped so each row gets rownum_r and only rows
		// offset+1 through offset+rowCount are kept. For example, offset 20 and rowCount 10 give
		// BETWEEN 21 AND 30. The prefix is inserted where this SELECT's own text begins, so text
		// written before it, including a CREATE TABLE ... AS prefix, stays outside the wrapper.
		if ((select.limit != null) && select.limit.offset != 0) {
			buffer.insert(selectStart,
					"SELECT " + getParallelHint() + "* FROM ( SELECT rownum_t.*,ROWNUM as rownum_r FROM ( ");
			buffer.append(")  rownum_t) rownum_t2 WHERE rownum_t2.rownum_r BETWEEN ")
					.append(select.limit.offset + 1).append(" AND ")
					.append(select.limit.rowCount + select.limit.offset);
		}
		formatLockingHint(select);
	}

	/**
	 * Writes a simple, joined or subquery table source and recurses through joins. A null source
	 * writes nothing.
	 */
	protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
		if (tableSource == null) {
			return;
		}

		if ((tableSource instanceof SqlTableSource)) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
			// A variable table is written as TABLE(?) and its name is not used.
			if (simpleTableSource.isVariableTable()) {
				buffer.append("TABLE(?)");
			} else {
				// The user-tables token becomes a subquery over USER_OBJECTS that gives TABLE_NAME
				// and CREATE_TIME, the same names formatSelect puts in place of the table-name and
				// create-time tokens.
				if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
					buffer.append(
							"(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
				} else {
					// The other catalog tokens map to fixed views. Both the user-columns token and
					// the column-default token read USER_TAB_COLUMNS.
					if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
						buffer.append("USER_TAB_COLUMNS");
					} else if (simpleTableSource.name.equalsIgnoreCase(Token.TABLECOLUMNDEFAULTVALUE.value)) {
						buffer.append("USER_TAB_COLUMNS");
					} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
						buffer.append("USER_INDEXES");
					} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
						buffer.append("USER_CONSTRAINTS");
					} else {
						buffer.append(simpleTableSource.name);
					}
				}
			}
			if ((simpleTableSource.alias != null) && (simpleTableSource.alias.length() != 0)) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toUpperCase());
			}
		} else {
			SqlJoinedTableSource joinedTable;
			if ((tableSource instanceof SqlJoinedTableSource)) {
				joinedTable = (SqlJoinedTableSource) tableSource;
				// The left side is written first, then the join keyword, then the right side, then
				// ON; a nested join on either side recurses in the same order.
				formatTableSource(joinedTable.left);
				switch (joinedTable.joinType) {
				case 0:
					buffer.append(" INNER JOIN ");
					break;
				case 1:
					buffer.append(" LEFT OUTER JOIN ");
					break;
				case 2:
					buffer.append(" RIGHT OUTER JOIN ");
					break;
				case 3:
					buffer.append(" FULL OUTER JOIN ");
					break;
				case 4:
					// Join type 4 is a comma join. When no condition is set, no ON clause follows.
					buffer.append(", ");
					break;
				default:
					// An unknown join type throws after the left side has already been written.
					throw new FormaterException("error");
				}
				formatTableSource(joinedTable.right);
				if (joinedTable.condition != null) {
					buffer.append(" ON ");
					formatExpr(joinedTable.condition);
				}
			} else {
				SqlSubQueryTableSource subQueryTableSource;
				if ((tableSource instanceof SqlSubQueryTableSource)) {
					subQueryTableSource = (SqlSubQueryTableSource) tableSource;
					buffer.append("(");
					// The subquery is written in parentheses through formatSelectBase, followed by
					// its alias in upper case when there is one.
					formatSelectBase(subQueryTableSource.subQuery);
					buffer.append(")");
					if (tableSource.alias != null) {
						buffer.append(" ");
						buffer.append(tableSource.alias.toUpperCase());
					}
				} else {
					throw new FormaterException("not support tableSource:" + tableSource);
				}
			}
		}
	}
}
