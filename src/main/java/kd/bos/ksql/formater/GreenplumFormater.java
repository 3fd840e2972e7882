/*
 * Renders parsed KSQL statement and expression trees as PostgreSQL-dialect SQL text, appending
 * each piece to the inherited buffer in output order. It overrides the per-node hooks of
 * SQLFormater and calls back into formatExpr, formatTableSource and formatSelectBase for nested
 * nodes, so one depth-first walk produces a whole statement. Catalog pseudo-tables and
 * pseudo-columns named by Token are rewritten to information_schema and pg catalog names, and KSQL
 * functions and column types are mapped to database equivalents. Shared state is the buffer,
 * formaterContext (which receives a realColumnNames list) and the saveColumnName2Context flag.
 * Some methods inspect text already in the buffer, so their output depends on what was written
 * earlier.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.CONSTANT;
import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlDropViewStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlShowColumnsStmt;
import kd.bos.ksql.dom.stmt.SqlShowTablesStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.exception.NotSupportedException;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.schema.KSQLSchemaContext;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * The Class GreenplumFormater.
 */
public class GreenplumFormater extends SQLFormater {

	/**
	 * Gate for recording the outer select's column names into formaterContext. formatSelect ANDs
	 * it with the options, clears it while each item's expression is formatted so nested selects
	 * see false and skip recording, then restores it. Once it becomes false, through the options
	 * or a name starting with Token.MulToken's value, nothing in this class sets it back to true,
	 * so later selects on the same instance record nothing.
	 */
	private boolean saveColumnName2Context = true;

	/**
	 * Instantiates a new greenplum formater.
	 */
	public GreenplumFormater() {
		this(null);
	}
	
	/**
	 * All output is appended to the given buffer, so a caller can collect or surround the text
	 * this formatter writes.
	 */
	public GreenplumFormater(StringBuilder buffer) {
		super(buffer);
	}

	@Override
	protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
		// The statement carries nothing that is read: the text is a fixed catalog query listing
		// only ordinary tables of the session's current schema, sorted by name.
		String sql = "select table_name as name from information_schema.tables "
				+ "where table_schema = current_schema() and table_type = 'BASE TABLE' "
				+ "order by table_name";
		buffer.append(sql);
	}

	@Override
	protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
		// Column metadata comes from information_schema.columns and is always limited to the
		// current schema; the optional table filter below narrows it to one table.
		String sql = "select column_name, data_type, character_maximum_length "
				+ "default_length, numeric_precision as data_precision,"
				+ "numeric_scale data_scale, is_nullable nullable, table_name  "
				+ "from information_schema.columns where table_schema = current_schema() ";
		// Unquoted names are stored lower case in the catalog, so the name is lowered and each
		// single quote doubled before it is embedded in the literal: T_A'B becomes 't_a''b'. A
		// null or empty name leaves the query listing every column in the schema.
		if (stmt.tableName != null && stmt.tableName.length() != 0)
			sql += "and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ";
		
		buffer.append(sql);

	}

	@Override
	protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
		// Procedure calls use CALL with the arguments in parentheses; the parentheses are written
		// outside the size check, so an empty parameter list still gives CALL name ().
		buffer.append("CALL ");
		buffer.append(stmt.processName);
		buffer.append(" (");
		if (stmt.paramList.size() != 0) {
			// Separator flag: the comma is written before every argument except the first, a
			// pattern repeated for every list in this class.
			boolean flag = false;
			for (Object expr : stmt.paramList) {
				if (flag)
					buffer.append(", ");
				formatExpr((SqlExpr) expr);
				flag = true;
			}
		}
		buffer.append(')');
	}
	
	@Override
	protected void formatDropViewStmt(SqlDropViewStmt stmt)
			throws FormaterException {
		// CASCADE makes the database also drop objects that depend on the view instead of refusing
		// the drop.
		buffer.append("DROP VIEW ");
		buffer.append(stmt.viewName);
		buffer.append(" CASCADE ");
	}

	@Override
	protected void formatColumnDef(SqlColumnDef column) throws FormaterException {

		// The name is required because it is lowered and written first; the column then reads
		// name, type, nullability, DEFAULT, CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK, for
		// example fid BIGINT NOT NULL DEFAULT 0.
		if (column.name == null)
			throw new FormaterException("column name is null");
		if (max_length_of_column_name != -1
				&& column.name != null
				&& column.name.length() > max_length_of_column_name)
			throw new FormaterException("column name greate than "
					+ max_length_of_column_name
					+ ", column name is '" + column.name + "'");
		buffer.append(column.name.toLowerCase()); //将字段名转为小写
		buffer.append(" ");

		addColumnDataType(column);

		// allowNull is tri-state: TRUE writes NULL except on a primary key column, which cannot be
		// declared nullable; FALSE writes NOT NULL; null writes nothing and leaves the database
		// default, which is nullable.
		if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
			if (!column.isPrimaryKey)
				buffer.append(" NULL");
		} else {
			if (column.allowNull != null && column.allowNull == Boolean.FALSE)
				buffer.append(" NOT NULL");
			else  {
				DisCardUtil.discard();
			}
		}

		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}

		// The constraint name is validated and placed before PRIMARY KEY and UNIQUE so that it
		// names the constraint that follows it.
		if (column.containtName != null && column.containtName.length() != 0) {
			validConstraintName(column.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(column.containtName);
		}

		if (column.isPrimaryKey) {
			buffer.append(" PRIMARY KEY");
		}

		if (column.isUnique) {
			buffer.append(" UNIQUE");
		}

		if (column.checkExpr != null) {
			buffer.append(" CHECK (");
			formatExpr(column.checkExpr);
			buffer.append(")");
		}
	}

	@Override
	protected final void formatAlterTableStmt(SqlAlterTableStmt stmt)
			throws FormaterException {
		// The table name is lowered and the item's type selects one of five clauses; any other
		// item type raises FormaterException, so a new item kind needs its own branch here.
		buffer.append("ALTER TABLE ");
		buffer.append(stmt.tableName.toLowerCase());

		if (stmt.item instanceof SqlAlterTableAddItem) {
			SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
			buffer.append(" ADD ");

			// All new columns share the single ADD keyword and are separated by commas, each
			// rendered through formatColumnDef exactly as in CREATE TABLE.
			Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");
				
				SqlColumnDef columnDef = (SqlColumnDef) iterator.next();
				formatColumnDef(columnDef);
				flag = true;
			}

			iterator = addColumnDefItem.constraintItemList.iterator();
			while (iterator.hasNext()) {				
				if (flag)
					buffer.append(", ADD ");
				SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
				// A constraint failure is rethrown with the table name prefixed to its message,
				// keeping the original exception as the cause.
				try {
                    formatTableConstraint(constraint);
                    flag = true;
				} catch (FormaterException ex) {
					throw new FormaterException("alter table statement invalid. table name is '"
					+ stmt.tableName + "', " + ex.getMessage(), ex);
				}				
			}
		} else if (stmt.item instanceof SqlAlterTableDropItem) {
			SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
			buffer.append(" DROP ");

			// Each name gets its own DROP, so columns a and b render as DROP COLUMN a, DROP
			// COLUMN b; the constraint loop below repeats the same shape with CONSTRAINT.
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", DROP COLUMN ");
				else
					buffer.append("COLUMN ");
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}

			iterator = dropColumnDefItem.constraintItemList.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", DROP CONSTRAINT ");
				else
					buffer.append("CONSTRAINT ");
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}
		} else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
			SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
			// A column change is split in two: type and column options go into this ALTER COLUMN
			// clause, and a NOT NULL requirement may be appended as a second statement by
			// formatColumnDefForAlterColumnNotNull, which reads the buffer written so far.
			buffer.append(" ALTER COLUMN ");
			formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
			formatColumnDefForAlterColumnNotNull(stmt,alterColumnDefItem.columnDef);
		} else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
			SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
			// Column names in the default clauses are written as given, not lowered, unlike the
			// table name above.
			buffer.append(" ALTER COLUMN ");
			buffer.append(addDefaultItem.columnName);
			buffer.append(" SET DEFAULT ");
			formatExpr(addDefaultItem.value);
		} else if (stmt.item instanceof SqlAlterTableDropDefaultItem) {
			SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
			buffer.append(" ALTER COLUMN ");
			buffer.append(dropDefaultItem.columnName);
			buffer.append(" DROP DEFAULT");

		} else {
			throw new FormaterException("TODO");
		}

	}

	/**
	 * @see kd.bos.ksql.formater.SQLFormater#formatDateTimeExpr
	 */
	@Override
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
		// Each field below 10 gets one leading zero, so year 12, month 3, day 5 at 9:07:30 becomes
		// '12-03-05 09:07:30'. Only values 0 to 9 are padded, so year 5 gives '05' and years 10 to
		// 999 get no padding; no fractional seconds are written.
		if (expr.getYear() < 10) {
			buffer.append("'0");
		} else {
			buffer.append("'");
		}
		buffer.append(expr.getYear());
		if (expr.getMonth() < 10) {
			buffer.append("-0");
		} else {
			buffer.append("-");
		}
		buffer.append(expr.getMonth());
		if (expr.getDate() < 10) {
			buffer.append("-0");
		} else {
			buffer.append("-");
		}
		buffer.append(expr.getDate());
	
		if (expr.getHour() < 10) {
			buffer.append(" 0");
		} else {
			buffer.append(" ");
		}
		buffer.append(expr.getHour());
		if (expr.getMinute() < 10) {
			buffer.append(":0");
		} else {
			buffer.append(":");
		}
		buffer.append(expr.getMinute());
		if (expr.getSecond() < 10) {
			buffer.append(":0");
		} else {
			buffer.append(":");
		}
		buffer.append(expr.getSecond());
		buffer.append("'");
	}

	@Override
	protected void formatSelect(SqlSelect select) throws FormaterException {
		// SELECT ... INTO new_table is written as CREATE TABLE new_table AS, and the select itself
		// follows unchanged.
		if (select.into != null) {
			buffer.append("CREATE TABLE ");
			buffer.append(select.into.new_table);
			buffer.append(" AS ");
		}
		
		buffer.append("SELECT ");
		// distinct is a code: 1 writes DISTINCT, 0 writes nothing and any other value raises
		// FormaterException.
		if (select.distinct == 1)
			buffer.append("DISTINCT ");
		else if (select.distinct != 0)
			throw new FormaterException("distinct option not support.");
		else {
			DisCardUtil.discard();
		}
		
		// Recording stays on only if this instance still allows it, options exist and they ask for
		// it; a null options object turns it off for this and every later select on the instance.
		saveColumnName2Context = saveColumnName2Context && options != null && options.isSaveColumnName2Context();

		// Names of the result columns in select-list order, gathered while the list is written and
		// stored into formaterContext only after the loop.
		ArrayList<String> realColumnNames = new ArrayList<String>();
		
		Iterator iterator = select.selectList.iterator();
		boolean flag = false;
		while (iterator.hasNext()) {
			if (flag)
				buffer.append(", ");
			SqlSelectItem item = (SqlSelectItem) iterator.next();
			// An aliased character literal is wrapped in CAST(... AS VARCHAR) so the result column
			// gets a definite character type rather than the type of a bare literal.
			if (item.alias != null && item.alias.length() != 0) {
				if (item.expr instanceof SqlCharExpr
						|| item.expr instanceof SqlNCharExpr) {
					buffer.append("CAST(");
					formatExpr(item.expr);
					buffer.append(" AS VARCHAR)");
				} else {
					// Recording is suspended while the item is formatted, so a subquery inside it
					// runs formatSelect with the flag false and neither records nor stores its own
					// names; the previous value is restored afterwards.
					boolean currentSaveColumnName2Context = saveColumnName2Context;
					if (currentSaveColumnName2Context) {
						saveColumnName2Context = false;
					}
					formatExpr(item.expr);
					if (currentSaveColumnName2Context) {
						saveColumnName2Context = true;
					}
				}
				buffer.append(" AS ");
				// The SQL alias is lowered, but the recorded name has one enclosing pair of quotes
				// or brackets removed and is upper-cased: alias "FName" is written as "fname" and
				// recorded as FNAME.
				buffer.append(item.alias.toLowerCase());
				
				if (saveColumnName2Context) {
					realColumnNames.add(parseRealNameOrAlias(item.alias).toUpperCase());
				}
			} else {
				
				boolean currentSaveColumnName2Context = saveColumnName2Context;
				if (currentSaveColumnName2Context) {
					saveColumnName2Context = false;
				}
				formatExpr(item.expr, false);
				if (currentSaveColumnName2Context) {
					saveColumnName2Context = true;
				}
				
				// Unaliased items are recorded without upper-casing. Type 4 expressions are
				// recorded from their full text and type 0 expressions, which are SqlBinaryOpExpr,
				// from their right operand, so t."FName" records FName; anything else uses
				// toString unchanged.
				if (saveColumnName2Context) {
					String columnName = null;
					if (item.expr.type == 4) {
						columnName = parseRealNameOrAlias(item.expr.toString());
					} else if (item.expr.type == 0) {
						columnName = parseRealNameOrAlias(((SqlBinaryOpExpr)item.expr).right.toString());
					} else {
						columnName = item.expr.toString();
					}
					// A name beginning with Token.MulToken's value clears the flag: that name is
					// still added, but no later item is recorded and the list is not stored.
					if (columnName.startsWith(Token.MulToken.value)) {
						saveColumnName2Context = false;
					}
					realColumnNames.add(columnName);
				}
			}
			flag = true;
		}
		// Only the first select to reach this point with recording on stores its list; an existing
		// realColumnNames property is never overwritten here.
		if (formaterContext.getProperty("realColumnNames") == null && saveColumnName2Context){
			formaterContext.setProperty("realColumnNames", realColumnNames);
		}
		
		if (select.tableSource != null) {
			buffer.append(" FROM ");
			formatTableSource(select.tableSource);
		}
		
		if (select.condition != null) {
			buffer.append(" WHERE ");
			formatExpr(select.condition);
		}
		// With sharding on and a KSQLSchemaContext set, queries on the catalog pseudo-tables are
		// limited to its schema, appended with and after the WHERE condition, or as the WHERE clause
		// when there is no condition; pg_indexes names its
		// schema column schemaname while the information_schema views use table_schema.
		if (CONSTANT.CONNECTION_SHARD && KSQLSchemaContext.get() != null && select.tableSource != null
				&& select.tableSource instanceof SqlTableSource) {
			SqlTableSource simpleTableSource = (SqlTableSource) select.tableSource;
			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)
					|| simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)
					|| simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append(select.condition != null ? " and " : " WHERE ")
						.append("table_schema = '").append(KSQLSchemaContext.get().getSchema()).append("'");
			}
			
			else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				buffer.append(select.condition != null ? " and " : " WHERE ")
						.append("schemaname = '").append(KSQLSchemaContext.get().getSchema()).append("'");
			}
		}
		if (select.hierarchicalQueryClause != null) {
			throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
		}
		// GROUP BY, HAVING and ORDER BY follow in the order the database requires, each written
		// only when present.
		if (select.groupBy.size() != 0) {
			buffer.append(" GROUP BY ");

			flag = false;
			iterator = select.groupBy.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				SqlExpr expr = (SqlExpr) iterator.next();
				formatExpr(expr);
				flag = true;
			}
		}
		
		if (select.having != null) {
			buffer.append(" HAVING ");			
			formatExpr(select.having);
		}
		
		if (select.orderBy.size() != 0) {
			buffer.append(" ORDER BY ");

			flag = false;
			iterator = select.orderBy.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
				formatExpr(orderByIterm.expr);
				// Order mode 0 writes ASC and every other value writes DESC.
				if (orderByIterm.mode == 0)
					buffer.append(" ASC");
				else
					buffer.append(" DESC");

				flag = true;
			}
		}

		// A row count of -1 means no limit. LIMIT comes first and OFFSET only when nonzero: count
		// 10 with offset 20 gives LIMIT 10 OFFSET 20. Limit type 1 raises FormaterException after
		// LIMIT has already been appended.
		if (select.limit != null && select.limit.rowCount != -1) {
			buffer.append(" LIMIT ");

			buffer.append(select.limit.rowCount);
			if (select.limit.type == 1)
				throw new FormaterException("Not support");
			if (select.limit.offset != 0) {
				buffer.append(" OFFSET ");
				buffer.append(select.limit.offset);
			}
		}
	}
	
	/**
	 * Strips one enclosing pair of double quotes or square brackets: "abc" and [abc] both give
	 * abc, while abc or "abc] stay unchanged. The name must be non-empty, since charAt(0) throws
	 * StringIndexOutOfBoundsException on an empty string.
	 */
	private String parseRealNameOrAlias(String columnName) {
		boolean removeFirstAndLast = columnName.charAt(0) == '"' && columnName.charAt(columnName.length()-1) == '"';
		removeFirstAndLast = removeFirstAndLast || columnName.charAt(0) == '[' && columnName.charAt(columnName.length()-1) == ']';
		if (removeFirstAndLast) {
			columnName = columnName.substring(1, columnName.length()-1);
		}
		return columnName;
	}
	
	/**
	 * Writes only the select list and returns true when at least one item was written. Unlike
	 * formatSelect it records every item, keeps names unstripped and in their own case, and
	 * replaces realColumnNames only when the property already exists, so it refreshes a stored
	 * list rather than creating one.
	 */
	public boolean formatSelectColumnList(SqlSelect select) throws FormaterException {
		boolean flag = false;
		ArrayList<String> realColumnNames = new ArrayList<String>();
		boolean hasStar = false;
		Iterator iterator = select.selectList.iterator();
		while (iterator.hasNext()) {
			if (flag)
				buffer.append(", ");
			SqlSelectItem item = (SqlSelectItem) iterator.next();
			if (item.alias != null && item.alias.length() != 0) {
				if (item.expr instanceof SqlCharExpr
						|| item.expr instanceof SqlNCharExpr) {
					buffer.append("CAST(");
					formatExpr(item.expr);
					buffer.append(" AS VARCHAR)");
				} else {
					formatExpr(item.expr);
				}
				buffer.append(" AS ");
				buffer.append(item.alias.toLowerCase());
				realColumnNames.add(item.alias);
			} else {
				formatExpr(item.expr, false);
				realColumnNames.add(item.expr.toString());
			}
			flag = true;
		}
		if (formaterContext.getProperty("realColumnNames") != null) {
			formaterContext.setProperty("realColumnNames", realColumnNames);
		}
		return flag;
	}

	@Override
	protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr)
			throws FormaterException {
		// An owner expression is written first, joined with a dot, before the translated function
		// name.
		if (expr.owner != null) {
			formatExpr(expr.owner);
			buffer.append('.');
		}

		// Names are upper-cased in Locale.ENGLISH so the default locale cannot change the letters,
		// as with the Turkish dotless i. Each branch checks the argument count, raises
		// FormaterException on any other count, then writes the database equivalent; names without
		// a branch go to formeatUnkownMethodInvokeExpr at the end.
		String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
		if (methodNameI.compareTo("ABS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ABS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("ACOS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ACOS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("ASIN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ASIN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("ATAN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ATAN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("ATN2") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("ATN2(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("CEILING") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CEILING(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("COS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("COS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("EXP") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("EXP(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("FLOOR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("FLOOR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("MOD") == 0) {
			// MOD becomes the % operator wrapped in parentheses so it binds as one operand: MOD(a,
			// 3) gives (a % 3).
			if (expr.parameters.size() == 2) {
				buffer.append("(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" % ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("LOG") == 0) {
			// LOG is written as LN, the natural logarithm; the database's one-argument LOG is base
			// 10.
			if (expr.parameters.size() == 1) {
				buffer.append("LN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("POWER") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("POWER(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("ROUND") == 0) {
			// A third argument chooses rounding or truncation: it must be an integer literal, 0
			// keeps ROUND and any other value gives TRUNC, so ROUND(x, 2, 1) becomes TRUNC(x, 2);
			// a non-literal third argument raises FormaterException.
			if (expr.parameters.size() == 2) {
				buffer.append("ROUND(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else if (expr.parameters.size() == 3) {
				SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
				if (thirdExpr instanceof SqlIntExpr) {
					int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
					if (val == 0) {
						buffer.append("ROUND(");
						formatExpr((SqlExpr) expr.parameters.get(0));
						buffer.append(", ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(")");
					} else {
						buffer.append("TRUNC(");
						formatExpr((SqlExpr) expr.parameters.get(0));
						buffer.append(", ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(")");
					}
				} else
					throw new FormaterException("ERROR");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SIGN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("SIN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SIN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("SQRT") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SQRT(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("TAN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("TAN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else
				throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("CONVERT") == 0) {
			// CONVERT(type, value): DATETIME parses the value with TO_TIMESTAMP in the YYYY-MM-DD
			// HH24:MI:SS layout, the four character types write the value unchanged, and any other
			// type identifier, or a first argument that is not an identifier, raises
			// FormaterException.
			if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
				SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters
						.get(0);
				if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
					buffer.append("TO_TIMESTAMP(");
					formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
					return;
				} else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
						|| identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
						|| identExpr.value.compareToIgnoreCase("CHAR") == 0
						|| identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
					formatExpr((SqlExpr) expr.parameters.get(1));
				} else {
					throw new FormaterException("TODO");
				}
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("CURDATE") == 0) {
			// CURDATE gives the date alone; CURTIME below gives now(), a full timestamp with time
			// zone.
			if (expr.parameters.size() == 0) {
				buffer.append("current_date");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("CURTIME") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("now()");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DATEADD") == 0) {
			// With two arguments the first is the base and the second a count of seconds:
			// DATEADD(d, 30) gives d + 30 * interval '1 second'.
			if (expr.parameters.size() == 2) {
				SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
				handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * ").append("interval ");
				buffer.append("'1 second'");
			} else if (expr.parameters.size() == 3) {
				// With three arguments the order is unit, count, base, and the unit is written
				// inside the interval literal: DATEADD(day, 5, d) gives d + 5 * interval '1 day'.
				// A datetime literal as base is cast to TIMESTAMP by handleTSForDateAdd.
				SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
				handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * interval '1 ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append("'");
			}
		} else if (methodNameI.compareTo("DATEDIFF") == 0) {
			// Two-argument DATEDIFF(start, end) is the whole number of seconds from start to end:
			// the interval end - start is converted to epoch seconds and truncated.
			if (expr.parameters.size() == 2) {
				buffer.append("trunc(date_part('epoch',(");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" - ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")))");
			} else if (expr.parameters.size() == 3) {
				SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					} else {
						datepart = datepart.toUpperCase(Locale.ENGLISH);
						// Years come from age(end, start), which counts whole calendar years, so
						// May 1 of one year to April 30 of the next gives 0.
						if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
							buffer.append("date_part('year',age(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(",");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append("))");
							return;
						} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
							// Months are the years times 12 plus the month field of the same age
							// interval: an age of 1 year 2 months gives 14.
							buffer.append("(date_part('year',age(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(",");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append("))*12 ");
							buffer.append(" + date_part('month',age(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(",");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")))");
							return;
						} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
							// Days are the day field of end - start; hours, minutes and seconds
							// come from its epoch seconds, truncated: an interval of 1 day
							// 05:00:00 gives 1 day, 29 hours, 1740 minutes.
							buffer.append("date_part('day',(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(" - ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append("))");
							return;
						} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
							buffer.append("trunc(date_part('epoch',(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(" - ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append("))/60/60)");
							return;

						} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
							buffer.append("trunc(date_part('epoch',(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(" - ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append("))/60)");
							return;
						} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
							buffer.append("trunc(date_part('epoch',(");
							formatExpr((SqlExpr) expr.parameters.get(2));
							buffer.append(" - ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")))");
							return;

						} else {
							throw new FormaterException("not support datepart:" + datepart);
						}
					}
				} else {
					throw new FormaterException("illegal datepart.");
				}

			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DATENAME") == 0) {
			// DATENAME returns the numeric field through DATE_PART; the datepart must be an
			// identifier and is matched upper-cased against the listed names and abbreviations.
			if (expr.parameters.size() == 2) {
				SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					} else {
						datepart = datepart.toUpperCase(Locale.ENGLISH);
						if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
							buffer.append("DATE_PART('year', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
							buffer.append("DATE_PART('month', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
							buffer.append("DATE_PART('quarter', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
							buffer.append("DATE_PART('doy', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
							buffer.append("DATE_PART('day', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
							// The week branch adds 1 to the week number DATE_PART returns.
							buffer.append("DATE_PART('week', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(") + 1");
						} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
							buffer.append("DATE_PART('hour', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
							buffer.append("DATE_PART('minute', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
							buffer.append("DATE_PART('second', ");
							formatExpr((SqlExpr) expr.parameters.get(1));
							buffer.append(")");
						} else {
							throw new FormaterException("not support datepart:" + datepart);
						}
					}
				} else {
					throw new FormaterException("illegal datepart.");
				}

			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DAYNAME") == 0) {
			// The 'Day' pattern yields the weekday name blank-padded to a fixed width, for example
			// 'Monday   '.
			if (expr.parameters.size() == 1) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'Day')");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('day', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
			// isodow numbers Monday as 1 through Sunday as 7.
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('isodow', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('doy', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("GETDATE") == 0) {
			// GETDATE and NOW both give LOCALTIMESTAMP, a timestamp without time zone.
			if (expr.parameters.size() == 0) {
				buffer.append("LOCALTIMESTAMP");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("HOUR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('hour', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("MINUTE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('minute', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("MONTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('month', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("MONTHNAME") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("to_char(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(",'Month')");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("NOW") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("LOCALTIMESTAMP");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("QUARTER") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('quarter', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("SECOND") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('second', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("WEEK") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('week', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("YEAR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('year', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("TO_DATE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS TIMESTAMP)");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
			// MONTHS_BETWEEN(a, b) is written out as a DATEDIFF(MM, b, a) call with the arguments
			// swapped; this is emitted text and does not pass through the DATEDIFF branch above.
			if (expr.parameters.size() == 2) {
				buffer.append("DATEDIFF(MM, ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
			// The date is truncated to whole seconds and the count is written inside the interval
			// literal, so it must render as a bare number: ADD_MONTHS(d, 3) gives
			// (date_trunc('second',d) + interval '3 month').
			if (expr.parameters.size() == 2) {
				buffer.append("(date_trunc('second',");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(") + interval '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" month')");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_YEARS") == 0) {
			if (expr.parameters.size() == 2) {
				// The base must be a column reference or a binary expression; the count is written
				// inside a quoted string that the database reads as an interval, so
				// ADD_YEARS(t.fdate, 2) gives t.fdate + '2 year'. ADD_DAYS, ADD_HOURS, ADD_MINUTES
				// and ADD_SECONDS repeat this with their unit.
				if(!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr))
					throw new FormaterException("ADD_YEARS parameter(0) error"); 
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" + '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" year'");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_DAYS") == 0) {
			if (expr.parameters.size() == 2) {
				if(!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr))
					throw new FormaterException("ADD_DAYS parameter(0) error"); 
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" + '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" day'");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_HOURS") == 0) {
			if (expr.parameters.size() == 2) {
				if(!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr))
					throw new FormaterException("ADD_HOURS parameter(0) error"); 
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" + '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" hour'");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
			if (expr.parameters.size() == 2) {
				if(!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr))
					throw new FormaterException("ADD_MINUTES parameter(0) error"); 
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" + '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" minute'");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
			if (expr.parameters.size() == 2) {
				if(!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr))
					throw new FormaterException("ADD_SECONDS parameter(0) error"); 
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" + '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" second'");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("ASCII") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ASCII(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("CHAR") == 0) {
			// CHAR(code) becomes CHR, the database name for the same code-to-character conversion.
			if (expr.parameters.size() == 1) {
				buffer.append("CHR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
			if (expr.parameters.size() == 2) {
				// CHARINDEX(sub, str) maps to POSITION(sub IN str), which returns a 1-based
				// position and 0 when sub is absent.
				buffer.append("POSITION(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" IN ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else if(expr.parameters.size() == 3) {
				// The tail from start is searched and start - 1 added back, so the position is in
				// the whole string; not found gives 0.
				buffer.append("COALESCE(NULLIF(POSITION(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" IN ");
				buffer.append("SUBSTRING(");
				formatExpr((SqlExpr) expr.parameters.get(1));			
				buffer.append(" from ");
				formatExpr((SqlExpr) expr.parameters.get(2));		
				buffer.append(")), 0) + (");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" - 1), 0)");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("NEWID") == 0) {
			if (expr.parameters.size() == 0) {
				// NEWID is written as LOWER(NEWID()), so the generated identifier text is lower
				// case.
				buffer.append("LOWER(NEWID())");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("NEWBOSID") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("NEWBOSID(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("Unrecognized parameters");
			}		
		} else if (methodNameI.compareTo("CONCAT") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("CONCAT(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
			}		
		} else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("LEFT(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("LEN") == 0) {
			if (expr.parameters.size() == 1) {
				// LEN and LENGTH both count characters, not bytes, through CHAR_LENGTH.
				buffer.append("CHAR_LENGTH(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("LENGTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CHAR_LENGTH(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("LOWER") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("LOWER(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("LCASE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("LOWER(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("LTRIM") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("LTRIM(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("REPLACE") == 0) {
			if (expr.parameters.size() == 3) {
				buffer.append("REPLACE(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("RIGHT") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("RIGHT(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("RTRIM") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("RTRIM(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("SOUNDEX") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SOUNDEX(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("SUBSTRING") == 0) {
			if (expr.parameters.size() == 3) {
				buffer.append("SUBSTRING(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("TRIM") == 0) { //TRIM(string)
			if (expr.parameters.size() == 1) {
				// TRIM is expressed as nested LTRIM and RTRIM, removing spaces from both ends.
				buffer.append("LTRIM(RTRIM(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append("))");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("UCASE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("UPPER(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("UPPER") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("UPPER(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("TOCHAR") == 0
				|| methodNameI.compareTo("TO_CHAR") == 0) {
			// One argument casts to VARCHAR. Two arguments require a SqlCharExpr format and accept
			// only the three listed layouts; any other combination reaches the final branch and
			// raises FormaterException.
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS VARCHAR)");
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD')");
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr
							.parameters.get(1)).text.compareToIgnoreCase(
							"YYYY-MM-DD HH24:MI:SS") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr
							.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
			} else if (expr.parameters.size() == 3
					&& ((SqlCharExpr) expr.parameters.get(1)).text
							.compareToIgnoreCase("NUMBER") == 0) {
				if (expr.parameters.get(2).getClass() == SqlCharExpr.class) {
					buffer.append("TO_CHAR(");
					formatExpr((SqlExpr) expr.parameters.get(0));
					buffer.append(", ");
					formatExpr((SqlExpr) expr.parameters.get(2));
					buffer.append(")");
				} else if (expr.parameters.get(2).getClass() == SqlIntExpr.class) {
					// With an integer precision the mask is a run of 9s ending in 0, the decimal
					// point D, then one 9 per decimal place; the 0 keeps a leading zero and Trim
					// removes the padding TO_CHAR adds, so precision 2 turns 0.5 into 0.50.
					buffer.append("Trim(TO_CHAR(");
					formatExpr((SqlExpr) expr.parameters.get(0));
					buffer.append(", '999999999999999999999999999990D");
					int precision = ((SqlIntExpr) expr.parameters.get(2))
							.value;
					for (int i = 0; i < precision; i++) {
						buffer.append("9");
					}				
					buffer.append("'))");
				} else {
					throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
				}
			} else {
				throw new FormaterException("not support function " + methodNameI);
			}
		} else if (methodNameI.compareTo("ISNULL") == 0) {
			// ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END, writing a twice, so a is
			// evaluated in both places.
			if (expr.parameters.size() == 2) {
				buffer.append("CASE WHEN ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" IS NULL THEN ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" ELSE ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" END");

			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("NULLIF") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("NULLIF(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("TO_NUMBER") == 0) {
			if (expr.parameters.size() == 1) {
				// TO_NUMBER casts to FLOAT, so the result is floating point rather than exact
				// decimal.
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS FLOAT)");
			} else {
				throw new FormaterException("ERROR");
			}
		}else if (methodNameI.compareTo("TO_INT") == 0 ||methodNameI.compareTo("TO_INTEGER") == 0 ) {
			if (expr.parameters.size() == 1) {
				// The value goes through FLOAT first so text such as '12.7' converts; the final
				// cast to INTEGER then rounds it, giving 13.
				buffer.append("CAST(CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS FLOAT) AS INTEGER)");
			} else {
				throw new FormaterException("ERROR");
			}
		} else if (methodNameI.compareTo("TO_DECIMAL") == 0 ||
				methodNameI.compareTo("DECIMAL") == 0||
				methodNameI.compareTo("DEC") == 0) {
			// One argument casts to plain DECIMAL; three give precision and scale, so
			// TO_DECIMAL(x, 18, 4) becomes CAST(x AS DECIMAL(18, 4)); two arguments raise
			// FormaterException.
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS DECIMAL)");
			} else if (expr.parameters.size() == 3) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS DECIMAL(");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append("))");
			} else {
				throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
			}
		} else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
			if (expr.parameters.size() == 1) {
				// The argument must be a character literal; its text is translated through
				// DataType.getDataType(104).nativeType and written back as a quoted literal
				// through formatExpr.
				SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
				String type = cexpr.text;
				type = DataType.getDataType(104).nativeType(type);
				formatExpr(new SqlCharExpr(type));
			} else
				throw new FormaterException("ERROR parameterNATIVE_TYPE");
		} else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
			if (expr.parameters.size() == 2) {
				// The first argument is written through its toString text and the second is not
				// written; a ? parameter marker takes its place in the =any(?) comparison, and
				// NOT_FIND_IN_SET below does the same with !=all(?).
				buffer.append(expr.parameters.get(0));
				buffer.append(" =any(?) ");
			} else
				throw new FormaterException("Unrecognized parameters");
		} else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append(expr.parameters.get(0));
				buffer.append(" !=all(?) ");
			} else
				throw new FormaterException("Unrecognized parameters");
		} else if (methodNameI.compareTo("ST_ASTEXT") == 0) {
			if(expr.parameters.size() == 1) {
				buffer.append("ST_ASTEXT");
				// Arguments written with append use their toString text, while those passed to
				// formatExpr get the usual translation; ST_POINT and the SRID of ST_SETSRID are
				// written raw the same way.
				buffer.append("(").append(expr.parameters.get(0));
				buffer.append(")");
			}else {
				throw new FormaterException("Unrecognized parameters");
			}
		} else if (methodNameI.compareTo("ST_DISTANCE") == 0) {
			if(expr.parameters.size() == 2) {
				buffer.append("ST_DISTANCE");
				buffer.append("(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(",");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			}else {
				throw new FormaterException("Unrecognized parameters");
			}
		} else if (methodNameI.compareTo("ST_POINT") == 0) {
			if(expr.parameters.size() == 2) {
				buffer.append("ST_POINT");
				buffer.append("(").append(expr.parameters.get(0));
				buffer.append(",").append(expr.parameters.get(1));
				buffer.append(")");
			}else {
				throw new FormaterException("Unrecognized parameters");
			}
		} else if (methodNameI.compareTo("ST_SETSRID") == 0) {
			if(expr.parameters.size() == 2) {
				buffer.append("ST_SETSRID");
				buffer.append("(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(",").append(expr.parameters.get(1));
				buffer.append(")");
			}else {
				throw new FormaterException("Unrecognized parameters");
			}
		}else if (methodNameI.compareTo("BOS_ATOMICINCR_INCR") == 0) {
			if (expr.parameters.size() == 3) {
				buffer.append("BOS_ATOMICINCR_INCR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(",");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(",");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(")");
			} else {
				throw new FormaterException("Unrecognized parameters");
			}
		} else
			formeatUnkownMethodInvokeExpr(expr);
	}

	@Override
	protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
		// Special operator codes are handled before the generic switch and return early: 13 is IS
		// NULL and 41 is IS NOT NULL, both parenthesized, and only the left operand is read.
		if (expr.operator == 13) {
			buffer.append("(");
			formatExpr(expr.left);
			buffer.append(" IS NULL)");
			return;
		}

		if (expr.operator == 41) {
			buffer.append("(");
			formatExpr(expr.left);
			buffer.append(" IS NOT NULL)");
			return;
		}

		// Code 20 joins qualifier and name with a bare dot, so t and fid give t.fid.
		if (expr.operator == 20) {
			formatExpr(expr.left);
			buffer.append(".");
			formatExpr(expr.right);
			return;
		}

		// Code 43 writes a LIKE pattern followed by its ESCAPE character, both without extra
		// parentheses.
		if (expr.operator == 43) {
			formatExpr(expr.left, false);
			buffer.append(" ESCAPE ");
			formatExpr(expr.right, false);
			return;
		}

		// Equality against a catalog pseudo-column lowers a character literal on the right,
		// because unquoted names are stored lower case in the catalogs: TABNAME = 'T_A' compares
		// with 't_a', and formatChar also maps constraint type codes.
		if (expr.operator == 10) {
			formatExpr(expr.left);
			buffer.append(" = ");
			if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
				String ident = ((SqlIdentifierExpr) expr.left).value.toUpperCase(Locale.ENGLISH);
				if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
						|| Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
						|| Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
						|| Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident)
						|| Token.FunctionNameToken.value.equals(ident)) {
					formatChar((SqlCharExpr) expr.right, true);
				} else {
					formatExpr(expr.right);
				}
			} else
				formatExpr(expr.right);
			return;
		}

		// Code 0 is +. Nested + operands are written without their own parentheses so a chain
		// stays flat: (a + b) + c gives (a + b + c) when appendBrace is true, while operands with
		// other operators keep formatExpr's default bracing.
		if (expr.operator == 0) {
			if (appendBrace)
				buffer.append("(");

			if (expr.left instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
				if (binaryOpLeft.operator == 0) {
					formatExpr(binaryOpLeft, false);
				} else {
					formatExpr(binaryOpLeft);
				}
			} else {
				formatExpr(expr.left);
			}

			buffer.append(" + ");

			if (expr.right instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr) expr.right;
				if (binaryOpRight.operator == 0) {
					formatExpr(binaryOpRight, false);
				} else {
					formatExpr(binaryOpRight);
				}
			} else {
				formatExpr(expr.right);
			}

			if (appendBrace)
				buffer.append(")");

			return;
		}
		// Code 1 is an alias: identifier and string aliases are lowered and written bare, so x AS
		// 'Total' gives x AS total.
		if (expr.operator == 1) {
			formatExpr(expr.left);
			buffer.append(" AS ");
			if (expr.right instanceof SqlIdentifierExpr) {
				String alias = ((SqlIdentifierExpr) expr.right).value
						.toLowerCase(); //将别名转为小写
				buffer.append(alias);
			} else if (expr.right instanceof SqlCharExpr) {
				String alias = ((SqlCharExpr) expr.right).text.toLowerCase();
				buffer.append(alias);
			} else if (expr.right instanceof SqlNCharExpr) {
				String alias = ((SqlNCharExpr) expr.right).text.toLowerCase();
				buffer.append(alias);
			} else
				formatExpr(expr.right);
			return;
		}

		// Every other operator shares one shape: optional parentheses, left operand, the operator
		// text for the code, right operand. Codes 3, 4, 5, 17 and any unlisted code raise
		// FormaterException.
		if (appendBrace)
			buffer.append("(");
		formatExpr(expr.left);
		switch (expr.operator) {
		case 0:
			buffer.append(" + ");
			break;
		case 1:
			buffer.append(" AS ");
			break;
		case 2:
			buffer.append(" = ");
			break;
		case 3:
			throw new FormaterException("not support");
		case 4:
			throw new FormaterException("not support");
		case 5:
			throw new FormaterException("not support");
		case 7:
			buffer.append(" AND ");
			break;
		case 8:
			buffer.append(" OR ");
			break;
		case 9:
			buffer.append(" / ");
			break;
		case 10:
			buffer.append(" = ");
			break;
		case 11:
			buffer.append(" > ");
			break;
		case 12:
			buffer.append(" >= ");
			break;
		case 14:
			buffer.append(" < ");
			break;
		case 15:
			buffer.append(" <= ");
			break;
		case 16:
			buffer.append(" <> ");
			break;
		case 17:
			throw new FormaterException("not support");
		case 18:
			buffer.append(" LIKE ");
			break;
		case 19:
			buffer.append(" >> ");
			break;
		case 20:
			buffer.append(".");
			break;
		case 21:
			buffer.append(" % ");
			break;
		case 22:
			buffer.append(" * ");
			break;
		case 23:
			buffer.append(" != ");
			break;
		case 24:
			buffer.append(" !< ");
			break;
		case 25:
			buffer.append(" !> ");
			break;
		case 26:
			buffer.append(" - ");
			break;
		case 27:
			buffer.append(" UNION ");
			break;
		case 40:
			buffer.append(" NOT LIKE ");
			break;
		case 42:
			buffer.append(" || ");
			break;
		case 44:
			buffer.append(" LIKE ");
			break;
		case 45:
			buffer.append(" ILIKE ");
			break;
		case 46:
			buffer.append(" NOT ILIKE ");
			break;
		default:
			throw new FormaterException("not support");
		}
		formatExpr(expr.right);

		if (appendBrace)
			buffer.append(")");
	}

	/**
	 * Format create table stmt.
	 * 
	 * @param stmt
	 *            the create table statement
	 * 
	 * @throws FormaterException
	 *             the formater exception
	 * @see kd.bos.ksql.formater.SQLFormater#formatCreateTableStmt
	 */
	@Override
	protected void formatCreateTableStmt(SqlCreateTableStmt stmt)
			throws FormaterException {
		// The statement is validated first. A name UUTN reports as a global temporary table loses
		// its first two characters and a local temporary name its first character; stmt.name
		// itself is changed, so the caller's statement keeps the stripped name.
		validateCreateTableStmt(stmt);

		buffer.append("CREATE");

		// 0: normal table, 1: global temporary table, 2: local temporary table
		int temporary_table_type = 0;

		if (UUTN.isGlobalTempTable(stmt.name)) {
			buffer.append(" TEMPORARY");
			stmt.name = stmt.name.substring(2);
			temporary_table_type = 1;
		} else if (UUTN.isTempTable(stmt.name)) {
			buffer.append(" TEMPORARY");
			stmt.name = stmt.name.substring(1);
			temporary_table_type = 2;
		} 

		buffer.append(" TABLE ");
		buffer.append(stmt.name);
		buffer.append(" (");

		boolean flag = false;

		Iterator iterator = stmt.columnList.iterator();
		while (iterator.hasNext()) {
			if (flag)
				buffer.append(", ");

			SqlColumnDef column = (SqlColumnDef) iterator.next();
			formatColumnDef(column);
			flag = true;
		}

		// Constraints come after the columns and formatTableConstraintList prefixes each with a
		// comma, so at least one column must precede them.
		formatTableConstraintList(stmt.constraintList);

		buffer.append(")");
		// Global temporary tables clear their rows at each commit, while local ones keep them
		// until the session ends.
		if (temporary_table_type == 1) {
			buffer.append(" ON COMMIT DELETE ROWS ");
		} else if (temporary_table_type == 2) {
			buffer.append(" ON COMMIT PRESERVE ROWS ");
		}
		
	}

	/**
	 * @see kd.bos.ksql.formater.SQLFormater#formatTableSource
	 */
	@Override
	protected void formatTableSource(SqlTableSourceBase tableSource)
			throws FormaterException {
		// A null source writes nothing. Catalog pseudo-table names map to the matching catalog
		// views, compared ignoring case except Token.FunctionToken, which must match exactly;
		// every other table name and alias is lowered.
		if (tableSource == null)
			return;

		if (tableSource instanceof SqlTableSource) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
			
			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				buffer.append("information_schema.tables");
			} else if(simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append("information_schema.columns");
			} else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				buffer.append("pg_indexes");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append("information_schema.table_constraints");
			} else if (simpleTableSource.name.equals(Token.FunctionToken.value)) {
				buffer.append("pg_proc");
			} else {
				buffer.append(simpleTableSource.name.toLowerCase());//将表名转为小写
			}
			if (simpleTableSource.alias != null
					&& simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());// 将表别名转为小写
			}
		} else if (tableSource instanceof SqlJoinedTableSource) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			formatTableSource(joinedTable.left);
			// Join codes 0 to 3 give inner, left, right and full outer joins, 4 a comma cross
			// join, and any other code raises FormaterException; the ON condition follows only
			// when present.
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
				buffer.append(", ");
				break;
			default:
				throw new FormaterException("error");
			}
			formatTableSource(joinedTable.right);
			if (joinedTable.condition != null) {
				buffer.append(" ON ");
				formatExpr(joinedTable.condition);
			}
		} else if (tableSource instanceof SqlSubQueryTableSource) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
			// A subquery source is parenthesized and rendered by formatSelectBase, with its alias
			// lowered when one exists.
			buffer.append("(");
			formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");
			if (tableSource.alias != null) {
				buffer.append(" ");
				buffer.append(tableSource.alias.toLowerCase());//将表别名转为小写
			}
		} else {
			throw new FormaterException("TODO");
		}
	}

	@Override
	protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
		// Prior identifier expressions have no translation and always raise FormaterException,
		// matching the rejection of hierarchical query clauses in formatSelect.
		throw new FormaterException("Not Support. PriorIdentifierExpr");
	}

	@Override
	protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt)
			throws FormaterException {
		// Index and table names are written as given; each indexed expression gets DESC only for
		// mode 1, otherwise the database default ascending order applies.
		if (stmt.isUnique) {
			buffer.append("CREATE UNIQUE INDEX ");
		} else {
			buffer.append("CREATE INDEX ");
		}

		buffer.append(stmt.indexName);
		buffer.append(" ON ");
		buffer.append(stmt.tableName);
		buffer.append(" (");
		boolean flag = false;
		Iterator iterator = stmt.itemList.iterator();
		while (iterator.hasNext()) {
			if (flag)
				buffer.append(", ");

			SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
			formatExpr(orderByIterm.expr);
			if (orderByIterm.mode == 1)
				buffer.append(" DESC");

			flag = true;
		}
		buffer.append(")");
	}
	
	@Override
	protected void formatChar(SqlCharExpr expr) {
		// Ordinary string literals keep their case; only comparisons with catalog pseudo-columns
		// ask for lowering.
		formatChar(expr, false);
	}

	/**
	 * @param expr
	 * @param toLower 小写
	 */
	private void formatChar(SqlCharExpr expr, boolean toLower) {
		// When lowering is requested the text is lowered first; then the Token.KSQL_CT_P,
		// KSQL_CT_F, KSQL_CT_U and KSQL_CT_C values, matched ignoring case, become the
		// single-letter codes P, R, U and C before the text is quoted.
		String text = null;
		if (toLower) {
			text = expr.text.toLowerCase();
		} else {
			text = expr.text;
		}
		
		
		if (text.equalsIgnoreCase(Token.KSQL_CT_P.value)) {
			text = "P";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value)) {
			text = "R";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value)) {
			text = "U";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value)) {
			text = "C";
		}

		buffer.append("'");
		buffer.append(text);
		buffer.append("'");
	}
	
	@Override
	protected void formatIdentifierExpr(SqlExpr expr) {
		// Catalog pseudo-columns are renamed to the columns of the catalog views the translated
		// table sources expose; other identifiers pass through to the checks below.
		String ident = ((SqlIdentifierExpr) expr).value;
		if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
			ident = "column_name";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
			ident = "table_name";
		} else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
			ident = "indexname";
        } else if (ident.equalsIgnoreCase("FUNCTION_NAME")){
        	ident = "proname";
		} else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
			// TABNAME depends on what is already written: once pg_indexes appears in the buffer it
			// becomes tablename, once where appears it also adds a current-schema filter, so
			// TABNAME = 't_a' becomes table_schema = current_schema() and table_name = 't_a';
			// otherwise plain table_name. Both checks scan the whole buffer.
			if (buffer.toString().toLowerCase().contains("pg_indexes")) {
				ident = "tablename";
			} else if (buffer.toString().toLowerCase().contains("where")) {
				ident = "table_schema = current_schema() and table_name";
			} else {
				ident = "table_name";
			}
		} else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
			ident = "constraint_name";
		} else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
			ident = "table_name";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)){
			ident = "data_default";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
			ident = "is_nullable";
		}else if(ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)){
			ident = "constraint_type";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)){
			ident = "character_maximum_length";
		}
		// Quoted identifiers are lowered including their quotes, "FName" becoming "fname";
		// KSQL_SEQ becomes formatIdentity's output and anything else is written unchanged.
		if (!ident.isEmpty() && ident.startsWith("\"")) {
			buffer.append(ident.toLowerCase());
		} else if (ident.equalsIgnoreCase("KSQL_SEQ")) {
			formatIdentity(expr);
		} else
			buffer.append(ident);
	}

	/**
	 * @see kd.bos.ksql.formater.SQLFormater#formatInsertStmt
	 */
	@Override
	public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
		buffer.append("INSERT INTO ");

		SqlInsert insert = (SqlInsert) stmt.insert;

		String tableName = formatTableName(insert.tableName);
		buffer.append(tableName);
		// Columns named KSQL_SEQ are skipped: with columns KSQL_SEQ, a, b the first is dropped,
		// flag stays false, and the list becomes (a, b). String items are written as given and any
		// other item raises FormaterException.
		if (!insert.columnList.isEmpty()) {
			buffer.append(" (");
			Iterator iterator = insert.columnList.iterator();
			boolean flag = false;
			boolean hasRowNum = false;
			while (iterator.hasNext()) {
				Object colItem = iterator.next();
				if (colItem instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
					if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
						hasRowNum = true;
					}
					if (!hasRowNum) {
						if (flag)
							buffer.append(", ");

						buffer.append(identExpr.value);
					}
				} else if (colItem instanceof String) {
					if (flag)
						buffer.append(", ");

					buffer.append((String) colItem);
				} else {
					throw new FormaterException("unexpect expression: '"
							+ colItem + "'");
				}
				/****
				 * if no hasRowNum, then print , else not print , so
				 * (boolean)hasRowNum var must after if method and initial
				 * flag
				 */
				flag = !hasRowNum || flag;
				// Reset for every column so that only the KSQL_SEQ item itself is skipped.
				hasRowNum = false;
			}
			buffer.append(")");
		}

		// Without a VALUES list the rows come from the subquery, as in INSERT INTO t (a, b) SELECT
		// ....
		if (insert.valueList.size() != 0) {
			buffer.append(" VALUES (");

			Iterator iterator = insert.valueList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				SqlExpr valueExpr = (SqlExpr) iterator.next();
				formatExpr(valueExpr);
				flag = true;
			}

			buffer.append(")");
		} else {
			buffer.append(" ");
			formatSelectBase(stmt.insert.subQuery);
		}
	}

	/**
	 * @see kd.bos.ksql.formater.SQLFormater#formatUpdateStmt
	 */
	@Override
	protected void formatUpdateStmt(SqlUpdateStmt stmt)
			throws FormaterException {
		SqlUpdate update = stmt.update;

		buffer.append("UPDATE ");
		// The target table and its alias are written as given, not lowered, and the SET items are
		// rendered by formateUpdateItem from SQLFormater.
		buffer.append(update.updateTable.name);
		if (update.updateTable.alias != null) {
			buffer.append(" ");
			buffer.append(update.updateTable.alias);
		}

		buffer.append(" SET ");

		boolean flag = false;
		Iterator iterator = update.updateList.iterator();
		while (iterator.hasNext()) {
			AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator
					.next();
			if (flag)
				buffer.append(", ");

			this.formateUpdateItem(abstract_item);
			flag = true;
		}

		// An update with a FROM source has no translation and raises FormaterException, after SET
		// has already been appended.
		if (update.tableSource != null) {
			throw new FormaterException("not support");
		}

		boolean whereFlag = false;
		if (update.condition != null) {
			whereFlag = true;
			buffer.append(" WHERE ");
			formatExpr(update.condition);
		}

		// -- 免生成exists
		if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
			// Unless the NOT_GEN_EXISTS hint is present, each subquery SET item adds EXISTS
			// (subquery) to the filter, joined with AND or opening the WHERE, so rows for which
			// the subquery finds nothing are left unchanged rather than set to null.
			iterator = update.updateList.iterator();
			while (iterator.hasNext()) {
				AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator
						.next();
				if (abstract_item instanceof SubQueryUpdateItem) {
					if (whereFlag) {
						buffer.append(" AND ");
					} else {
						buffer.append(" WHERE ");
						whereFlag = true;
					}

					buffer.append("EXISTS (");
					formatSelectBase(((SubQueryUpdateItem) abstract_item).subQuery);
					buffer.append(")");
				}
			}
		}
	}

	/**
	 * replaceLiteral
	 * 
	 * @param expr
	 *            the expr
	 * @return
	 */
	private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
		// Only binary expressions are searched; every other expression is returned unchanged.
		if (expr instanceof SqlBinaryOpExpr) {
			return replaceLiteral((SqlBinaryOpExpr) expr, literalMap);
		}

		return expr;
	}

	private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
		// A qualified name (code 20 with two identifiers) is looked up as lower-case
		// qualifier.name, so T.FID uses key t.fid, and replaced when the map holds it; other
		// binary nodes have both sides replaced recursively, changing the tree in place.
		if (expr.left instanceof SqlIdentifierExpr
				&& expr.right instanceof SqlIdentifierExpr
				&& expr.operator == 20) {
			SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr) expr.left;
			SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr) expr.right;
			String name = leftIdentExpr.value.toLowerCase() + "."
					+ rightIdentExpr.value.toLowerCase();
			SqlExpr literalExpr = (SqlExpr) literalMap.get(name);
			if (literalExpr != null) {
				return literalExpr;
			}
		} else {
			expr.left = replaceLiteral(expr.left, literalMap);
			expr.right = replaceLiteral(expr.right, literalMap);
		}

		return expr;
	}

	@Override
	protected void formatDeleteStmt(SqlDeleteStmt stmt)
			throws FormaterException {
		SqlDelete delete = stmt.delete;

		// A named table with a source gives DELETE FROM t using source, and a named table alone
		// gives DELETE FROM t WHERE condition. Without a name the source is written by
		// FormatDeleteUsing; for a join it writes the join condition as a where, so the extra
		// condition follows with AND, while a single source takes WHERE.
		buffer.append("DELETE ");
		if (delete.tableName != null && delete.tableName.length() > 0) {
			if (delete.tableSource != null) {
				buffer.append(" FROM ");
				buffer.append(delete.tableName);
				buffer.append(" using ");
				formatTableSource(delete.tableSource);
				if (delete.condition != null) {
					buffer.append(" WHERE ");
					formatExpr(delete.condition);
				}
			} else {
				buffer.append("FROM ");
				buffer.append(formatTableName(delete.tableName));
				if (delete.condition != null) {
					buffer.append(" WHERE ");
					formatExpr(delete.condition);
				}
			}
		} else {
			buffer.append("FROM ");
			if (delete.tableSource != null) {
				if(delete.tableSource.getClass() == SqlJoinedTableSource.class){
					this.FormatDeleteUsing(delete.tableSource);
					if (delete.condition != null) {
						buffer.append(" AND ");
						formatExpr(delete.condition);
					}
				}else{
					this.FormatDeleteUsing(delete.tableSource);
					if (delete.condition != null) {
						buffer.append(" WHERE ");
						formatExpr(delete.condition);
					}
				}
			}
		}
	}

	@Override
	protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
		// Blocks, local variables, loops, cursors and jumps have no translation; each of these
		// methods always raises FormaterException.
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt)
			throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
		// An IF becomes an anonymous DO block with $do$ dollar quoting, so the branch statements
		// need no quote escaping; each nested statement ends with a semicolon and newline, as in
		// DO $do$ BEGIN IF c THEN stmt; END IF; END $do$;.
		buffer.append("DO $do$ BEGIN ");
		buffer.append("IF ");
		formatExpr(stmt.condition);
		buffer.append(" THEN\n");
		for (int i = 0; i < stmt.trueStmtList.size(); i++) {
			SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
			formatStmt(itemStmt);
			buffer.append(";\n");
		}

		// The ELSE part is written only when the false list exists and is non-empty.
		if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
			buffer.append("ELSE\n");
			for (int i = 0; i < stmt.falseStmtList.size(); i++) {
				SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
				formatStmt(itemStmt);
				buffer.append(";\n");
			}
		}

		buffer.append("END IF; END $do$;");
	}

	@Override
	protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatDeallocateStmt(SqlDeallocateStmt stmt)
			throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt)
			throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatContinueStmt(SqlContinueStmt stmt)
			throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	/**
	 * formatTableConstraintList
	 * 
	 * @param constraintList
	 *            the constraint list
	 * 
	 * @throws FormaterException
	 *             the formater exception
	 */
	protected final void formatTableConstraintList(Collection constraintList)
			throws FormaterException {
		// Every constraint is preceded by a comma, so this may only follow a non-empty column
		// list.
		Iterator constraintIterator = constraintList.iterator();
		while (constraintIterator.hasNext()) {
			SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator
					.next();
			buffer.append(", ");
			formatTableConstraint(constraint);
		}
	}

	protected void formatTableConstraint(SqlTableConstraint constraint)
			throws FormaterException {
		// The name goes through validConstraintName first, and CONSTRAINT name is written only
		// when it is non-empty, leaving unnamed constraints to be named by the database.
		validConstraintName(constraint.name);
		
		if (constraint.name != null && constraint.name.length() != 0) {
			buffer.append("CONSTRAINT ");
			buffer.append(constraint.name);
		}

		// Primary key, unique and foreign key constraints list their columns as given; a foreign
		// key also writes REFERENCES table (columns), a check writes its expression without outer
		// parentheses inside CHECK ( ), and any other type raises FormaterException.
		if (constraint instanceof SqlTablePrimaryKey) {
			SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
			buffer.append(" PRIMARY KEY (");

			boolean flag = false;
			Iterator iterator = primaryKey.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}

			buffer.append(")");
		} else if (constraint instanceof SqlTableUnique) {
			SqlTableUnique unique = (SqlTableUnique) constraint;

			if (unique.clustered) {
				buffer.append(" UNIQUE CLUSTERED (");
			} else {
				buffer.append(" UNIQUE (");
			}

			boolean flag = false;
			Iterator iterator = unique.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}

			buffer.append(")");
		} else if (constraint instanceof SqlTableForeignKey) {
			SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
			buffer.append(" FOREIGN KEY (");

			boolean flag = false;
			Iterator iterator = foreignKey.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}

			buffer.append(")");
			buffer.append(" REFERENCES ");
			buffer.append(foreignKey.refTableName);
			buffer.append(" (");

			flag = false;
			iterator = foreignKey.refColumnList.iterator();
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");

				String refColumnName = (String) iterator.next();
				buffer.append(refColumnName);
				flag = true;
			}

			buffer.append(")");
		} else if (constraint instanceof SqlTableCheck) {
			SqlTableCheck check = (SqlTableCheck) constraint;
			buffer.append(" CHECK (");
			formatExpr(check.expr, false);
			buffer.append(")");
		} else {
			throw new FormaterException("TODO");
		}
	}

	@Override
	protected void formatIdentity(SqlExpr stmt) {
		// KSQL_SEQ identifiers are written as Serial with spaces on both sides so they stay
		// separate from neighbouring text.
		buffer.append(" Serial ");
	}

	protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt,SqlColumnDef column) throws FormaterException
	{
		// A second statement, separated by a semicolon, is appended only when the column is
		// declared NOT NULL and the buffer does not yet contain " INTEGER": ALTER TABLE t ALTER
		// COLUMN c type BIGINT;ALTER TABLE t ALTER COLUMN c set NOT NULL. TRUE or null allowNull
		// adds nothing.
		if (column.allowNull == null || (column.allowNull != Boolean.TRUE)) 
		{
			if (column.allowNull != null && column.allowNull == Boolean.FALSE &&  buffer.indexOf(" INTEGER") < 0)
			{	
				buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN " );
				buffer.append(column.name.toLowerCase());
				buffer.append(" set NOT NULL");
			}
		}
	}
	
	/**
	 * Builds the ALTER COLUMN body: name, the type keyword, the mapped data type, then the same
	 * DEFAULT, CONSTRAINT, PRIMARY KEY, UNIQUE and CHECK options as formatColumnDef, but with no
	 * nullability clause, which formatColumnDefForAlterColumnNotNull handles.
	 */
	protected void formatColumnDefForAlterColumn(SqlColumnDef column)
			throws FormaterException {

		if (column.name == null)
			throw new FormaterException("column name is null");
		if (max_length_of_column_name != -1
				&& column.name != null
				&& column.name.length() > max_length_of_column_name)
			throw new FormaterException("column name greate than "
					+ max_length_of_column_name
					+ ", column name is '" + column.name + "'");
		buffer.append(column.name.toLowerCase());
		buffer.append(" type ");
		
		addColumnDataType(column);

		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}

		if (column.containtName != null && column.containtName.length() != 0) {
			validConstraintName(column.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(column.containtName);
		}

		if (column.isPrimaryKey) {
			buffer.append(" PRIMARY KEY");
		}

		if (column.isUnique) {
			buffer.append(" UNIQUE");
		}

		if (column.checkExpr != null) {
			buffer.append(" CHECK (");
			formatExpr(column.checkExpr);
			buffer.append(")");
		}
	}

	/**
	 * Maps a type name, matched ignoring case, to the database type and writes length, precision
	 * and scale exactly as stored on the column: VARCHAR2 with length 100 gives CHARACTER VARYING
	 * (100), DECIMAL with 18 and 4 gives NUMERIC (18, 4). Unknown names raise FormaterException
	 * naming the column.
	 */
	private void addColumnDataType(SqlColumnDef column) throws FormaterException {
		if (column.dataType.equalsIgnoreCase("BIGINT")
				|| column.dataType.equalsIgnoreCase("INT8")) {
			buffer.append("BIGINT");
		} else if (column.dataType.equalsIgnoreCase("BIGSERIAL")
				|| column.dataType.equalsIgnoreCase("SERIAL8")) {
			buffer.append("BIGSERIAL");
		} else if (column.dataType.equalsIgnoreCase("BIT")) {

			buffer.append("BIT (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("BIT VARYING")
				|| column.dataType.equalsIgnoreCase("VARBIT")) {

			buffer.append("BIT VARYING (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("BOOLEAN")
				|| column.dataType.equalsIgnoreCase("BOOL")) {
			buffer.append("BOOLEAN");
		} else if (column.dataType.equalsIgnoreCase("BOX")) {
			buffer.append("BOX");
		} else if (column.dataType.equalsIgnoreCase("BYTEA")) {
			buffer.append("BYTEA");
		} else if (column.dataType.equalsIgnoreCase("CHARACTER")
				|| column.dataType.equalsIgnoreCase("CHAR")) {

			buffer.append("CHARACTER (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("CHARACTER VARYING")
				|| column.dataType.equalsIgnoreCase("VARCHAR") || column.dataType.equalsIgnoreCase("VARCHAR2")) {
			//将varchar2 转为varchar
			buffer.append("CHARACTER VARYING (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("CIDR")) {
			buffer.append("CIDR");
		} else if (column.dataType.equalsIgnoreCase("CIRCLE")) {
			buffer.append("CIRCLE");
		} else if (column.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("DATE");
		} else if (column.dataType.equalsIgnoreCase("DOUBLE PRECISION")) {
			buffer.append("DOUBLE PRECISION");
		} else if (column.dataType.equalsIgnoreCase("INET")) {
			buffer.append("INET");
		} else if (column.dataType.equalsIgnoreCase("INTEGER")
				|| column.dataType.equalsIgnoreCase("INT")
				|| column.dataType.equalsIgnoreCase("INT4")) {
			// SERIAL makes the database create the backing sequence and column default itself.
			if (column.autoIncrement) { //int + sequence --> serial
				buffer.append("SERIAL");
			} else {
				buffer.append("INTEGER");
			}
		} else if (column.dataType.equalsIgnoreCase("INTERVAL")) {

			buffer.append("INTERVAL (");
			buffer.append(column.precision);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("LINE")) {
			buffer.append("LINE");
		} else if (column.dataType.equalsIgnoreCase("LSEG")) {
			buffer.append("LSEG");
		} else if (column.dataType.equalsIgnoreCase("MACADDR")) {
			buffer.append("MACADDR");
		} else if (column.dataType.equalsIgnoreCase("MONEY")) {
			buffer.append("MONEY");
		} else if (column.dataType.equalsIgnoreCase("NUMERIC")) {

			buffer.append("NUMERIC (");
			buffer.append(column.precision);
			buffer.append(", ");
			buffer.append(column.scale);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("PATH")) {
			buffer.append("PATH");
		} else if (column.dataType.equalsIgnoreCase("POINT")) {
			buffer.append("POINT");
		} else if (column.dataType.equalsIgnoreCase("POLYGON")) {
			buffer.append("POLYGON");
		} else if (column.dataType.equalsIgnoreCase("REAL")
				|| column.dataType.equalsIgnoreCase("FLOAT4")) {
			buffer.append("REAL");
		} else if (column.dataType.equalsIgnoreCase("SMALLINT")
				|| column.dataType.equalsIgnoreCase("INT2")) {
			buffer.append("SMALLINT");
		} else if (column.dataType.equalsIgnoreCase("SERIAL")
				|| column.dataType.equalsIgnoreCase("SERIAL4")) {
			buffer.append("SERIAL");
		} else if (column.dataType.equalsIgnoreCase("TEXT")) {

			buffer.append("TEXT");
		} else if (column.dataType.equalsIgnoreCase("TIME")
				|| column.dataType
						.equalsIgnoreCase("TIME WITHOUT TIME ZONE")) {

			// A precision of -1 means none was given, so the type has no parentheses; TIME with
			// precision 3 gives TIME (3) WITHOUT TIME ZONE, and the three timestamp and time-zone
			// branches below follow the same rule.
			if (column.precision == -1) {
				buffer.append("TIME WITHOUT TIME ZONE");
			} else {
				buffer.append("TIME (");
				buffer.append(column.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMETZ")
				|| column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIME WITH TIME ZONE");
			} else {
				buffer.append("TIME (");
				buffer.append(column.precision);
				buffer.append(") WITH TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMESTAMP")
				|| column.dataType
						.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIMESTAMP WITHOUT TIME ZONE");
			} else {
				buffer.append("TIMESTAMP (");
				buffer.append(column.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMESTAMPZ")
				|| column.dataType
						.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIMESTAMP WITH TIME ZONE");
			} else {
				buffer.append("TIMESTAMP (");
				buffer.append(column.precision);
				buffer.append(") WITH TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("BLOB")) {
			// Types from other dialects map to their nearest equivalents: BLOB and BINARY to
			// BYTEA, CLOB and NCLOB to TEXT, DATETIME to a timestamp without time zone.
			buffer.append("BYTEA");
		} else if (column.dataType.equalsIgnoreCase("CLOB")) {
			buffer.append("TEXT");
		} else if (column.dataType.equalsIgnoreCase("DATETIME")) {
			buffer.append("TIMESTAMP WITHOUT TIME ZONE");
		} else if (column.dataType.equalsIgnoreCase("DECIMAL")) {

			buffer.append("NUMERIC (");
			buffer.append(column.precision);
			buffer.append(", ");
			buffer.append(column.scale);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NCHAR")) {

			buffer.append("CHARACTER (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NCLOB")) {
			buffer.append("TEXT");
		} else if (column.dataType.equalsIgnoreCase("NVARCHAR")
				|| column.dataType.equalsIgnoreCase("NVARCHAR2")) {

			buffer.append("VARCHAR (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("VARBINARY")) {

			buffer.append("BIT VARYING (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("BYTEA");
		} else if (column.dataType.equalsIgnoreCase("XMLTYPE") 
				|| column.dataType.equalsIgnoreCase("XML")) {
			buffer.append("xml"); //pg中的类型是xml
		} else if (column.dataType.equalsIgnoreCase("GEOMETRY")
				|| column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
			// Spatial types are written exactly as the caller spelled them.
			buffer.append(column.dataType);
		} else {
			throw new FormaterException("not support datatype, column name is '"
					+ column.name + "' datatype is '" + column.dataType + "'");
		}
	}

	protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr) {
		// information_schema stores nullability as YES or NO, so Y and N in either case are
		// rewritten; other values raise NotSupportedException.
		SqlCharExpr charExpr = (SqlCharExpr) expr.right;
		if (charExpr.text.equalsIgnoreCase("Y")) {
			buffer.append("'YES'");
		} else if (charExpr.text.equalsIgnoreCase("N")) {
			buffer.append("'NO'");
		} else {
			throw new NotSupportedException("unexpected expression: " + expr.toString());
		}
	}

	private void FormatDeleteUsing(SqlTableSourceBase tableSource)
			throws FormaterException {
		// Unlike formatTableSource, types are compared by exact class, and catalog pseudo-tables
		// become inline subqueries whose default alias is used only when no alias is given. Only
		// inner joins are accepted, written as left using right where condition, with both sides
		// rendered by formatTableSource.
		if (tableSource == null)
			return;

		if (tableSource.getClass() == SqlTableSource.class) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
			String sAlias = "";
			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				buffer.append(
						"(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
						sAlias = " AS KSQL_USERTABLES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append(
						"(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
				sAlias = " AS KSQL_USERCOLUMNS";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				buffer.append(
						"(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
				sAlias = " AS KSQL_INDEXES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append(
						"(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
				sAlias = " AS KSQL_CONSTRAINTS";
			}else {
				String name = simpleTableSource.name.toLowerCase();
				buffer.append(name);
			}
			if (simpleTableSource.alias != null
					&& simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());
			} else {
				buffer.append(sAlias);
			}
		} else if (tableSource.getClass() == SqlJoinedTableSource.class) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			formatTableSource(joinedTable.left);
			switch (joinedTable.joinType) {
			case 0:
				buffer.append(" using ");
				formatTableSource(joinedTable.right);
				if (joinedTable.condition != null) {
					buffer.append(" where ");
					formatExpr(joinedTable.condition);
				}
				break;
			default:
				throw new FormaterException("error");
			}

		} else if (tableSource.getClass() == SqlSubQueryTableSource.class) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
			buffer.append("(");
			formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");
			if (tableSource.alias != null) {
				buffer.append(" ");
				buffer.append(tableSource.alias.toLowerCase());
			}
		} else {
			throw new FormaterException("TODO");
		}
	}

	@Override
	protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
		// Mirrors the equality case: when the tested expression is a catalog pseudo-column, string
		// literal items are lowered, so TABNAME IN ('T_A', 'T_B') compares with 't_a' and 't_b';
		// other items go through formatExpr.
		formatExpr(expr.expr);
		if (expr.not) {
			buffer.append(" NOT IN (");
		} else {
			buffer.append(" IN (");
		}

		Iterator iterator = expr.targetList.iterator();
		boolean flag = false;
		while (iterator.hasNext()) {
			if (flag)
				buffer.append(", ");

			SqlExpr exprItem = (SqlExpr) iterator.next();
			
			if (expr.expr instanceof SqlIdentifierExpr) {
				String ident = ((SqlIdentifierExpr)expr.expr).value.toUpperCase(Locale.ENGLISH);
				if ((
						Token.KSQL_COL_NAME.value.equals(ident)|| 
						Token.KSQL_COL_DEFAULT.value.equals(ident) || 
						Token.KSQL_COL_TABNAME.value.equals(ident) || 
						Token.INDNAME.value.equals(ident) || 
						Token.TABNAME.value.equals(ident) || 
						Token.KSQL_CONS_NAME.value.equals(ident) ||
						Token.KSQL_CONS_TABNAME.value.equals(ident) || 
						Token.KSQL_CONS_TYPE.value.equals(ident)) && exprItem instanceof SqlCharExpr
					) {
					formatChar((SqlCharExpr) exprItem, true); //进行转小写
				} else {
					formatExpr(exprItem);
				}
			} else {
			formatExpr(exprItem);
			}

			flag = true;
		}

		buffer.append(")");
	}

	/**
	 * Formats a DATEADD base expression, casting datetime literals to TIMESTAMP.
	 */
	private void handleTSForDateAdd(boolean isSqlDateTimeExpr, SqlExpr sqlExpr) throws FormaterException {
		// A datetime literal is rendered as a quoted string, so it is wrapped as CAST(literal AS
		// TIMESTAMP) to give the interval arithmetic in DATEADD a timestamp operand; other
		// expressions are written unchanged.
		if (isSqlDateTimeExpr) {
			buffer.append("CAST(");
		}
		formatExpr(sqlExpr);
		if (isSqlDateTimeExpr) {
			buffer.append(" AS TIMESTAMP)");
		}
	}
}
