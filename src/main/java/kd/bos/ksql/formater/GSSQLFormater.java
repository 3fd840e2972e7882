/*
 * Turns a parsed KSQL statement tree into SQL text for a PostgreSQL-style dialect by overriding
 * the formatting hooks of SQLFormater and appending all output to the inherited buffer. Statement
 * methods recurse into table sources, column definitions and expressions, and expressions route
 * through formatExpr to the binary-operator, method-call, identifier and literal methods here.
 * Dictionary names such as USER_TABLES and SYSINDEXES, and their pseudo-columns, are rewritten to
 * information_schema or pg_* views and column names. A private flag, set by formatSelect while a
 * query reads SYSINDEXES, changes how TABNAME is written in that query. Vendor function calls are
 * translated one by one, and anything without a translation raises FormaterException.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.AbstractUpdateItem;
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
import kd.bos.ksql.dom.SqlSelectBase;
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
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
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
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * Every format method writes straight into buffer and returns nothing, so a method that throws
 * partway through leaves the text it had already appended in the buffer; callers should discard
 * the buffer after a FormaterException.
 */
public class GSSQLFormater extends SQLFormater{



	/**
	 * Passes null on to the builder constructor, so the superclass decides which buffer this
	 * formatter writes into.
	 */
	public GSSQLFormater() {
		this(null);
	}

	public GSSQLFormater(StringBuilder buf) {
		super(buf);
	}

	@Override
	protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
		// Ignores the statement's contents and always emits one fixed query that lists the base
		// tables of the current schema, excluding views, sorted by name.
		String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
		buffer.append(sql);
	}

	@Override
	protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
		// The information_schema columns are renamed to default_length, data_precision, data_scale
		// and nullable in the result, and only the current schema is searched.
		String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision," +
				"numeric_scale data_scale, is_nullable nullable," +
				" table_name " +
				" from information_schema.columns where table_schema = current_schema() ";
		// A null or empty table name leaves the query listing columns of every table in the
		// schema; otherwise the name is lower-cased, the same case formatTableSource and ALTER
		// TABLE write for table names.
		if(stmt.tableName != null && stmt.tableName.length() != 0){
			sql += "and table_name = '" + stmt.tableName.toLowerCase() + "' ";
		}
		buffer.append(sql);
	}

	@Override
	protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
		// Procedure calls become CALL name (args); a call with an empty parameter list returns
		// right after the name, giving for example call p with no parentheses at all.
		buffer.append("call ");
		buffer.append(stmt.processName);
		if(stmt.paramList.size() == 0){
			return;
		}
		buffer.append(" (");
		// Despite its name, _first is false only until the first argument is written, so the
		// separator lands between arguments, e.g. call p (a, b, c).
		boolean _first = false;
		for (Object param : stmt.paramList) {
			SqlExpr obj = (SqlExpr)param;

			if(_first)
			{
				buffer.append(", ");
			}
			// 格式化参数值
			formatExpr(obj);

			_first = true;
		}
		buffer.append(')');
	}

	@Override
	protected void formatDropViewStmt(SqlDropViewStmt item) throws FormaterException {
		// CASCADE makes the database also drop objects that depend on the view instead of refusing
		// the drop.
		buffer.append("DROP VIEW ");
		buffer.append(item.viewName);
		buffer.append(" CASCADE ");
	}

	@Override
	protected void formatColumnDef(SqlColumnDef item) throws FormaterException {
		// Writes one column clause in a fixed order: lower-cased name, mapped type, nullability,
		// DEFAULT, CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK; a null name throws before anything
		// is appended.
		if(item.name == null){
			throw new FormaterException("column name is null");
		}
		// A limit value of -1 turns the name-length check off; otherwise an over-long name throws
		// before the column is written.
		if(max_length_of_column_name != -1 && item.name != null && item.name.length() > max_length_of_column_name){
			throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + item.name + "'");
		}

		buffer.append(item.name.toLowerCase());
		buffer.append(" ");

		// addColumnDataType maps the source type name to a dialect type and throws for a type it
		// does not know, so an unknown type aborts the whole CREATE or ALTER.
		addColumnDataType(item);

		// allowNull has three states: TRUE writes NULL except on primary-key columns, FALSE writes
		// NOT NULL, and null writes nothing at all.
		if(item.allowNull != null && item.allowNull == Boolean.TRUE){
			// 主键列不输出 NULL
			if(!item.isPrimaryKey) {
				buffer.append(" NULL");
			}
		}else if(item.allowNull != null && item.allowNull == Boolean.FALSE){
			buffer.append(" NOT NULL");
		}else{
			DisCardUtil.discard();
		}

		if(item.defaultValueExpr != null){
			buffer.append(" DEFAULT ");
			formatExpr(item.defaultValueExpr);
		}

		// A non-empty constraint name is validated and then written before PRIMARY KEY, UNIQUE or
		// CHECK, so it names whichever of those follows in this clause.
		if(item.containtName != null && item.containtName.length() != 0){
			validConstraintName(item.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(item.containtName);
		}

		if(item.isPrimaryKey){
			buffer.append(" PRIMARY KEY");
		}

		if(item.isUnique){
			buffer.append(" UNIQUE");
		}

		if(item.checkExpr != null){
			buffer.append(" CHECK (");
			this.formatExpr(item.checkExpr);
			buffer.append(")");
		}

	}

	@Override
	protected final void formatAlterTableStmt(SqlAlterTableStmt x)
			throws FormaterException {
		// The table name is lower-cased and exactly one item kind is handled per statement; an
		// unknown item kind throws with ALTER TABLE name already in the buffer.
		buffer.append("ALTER TABLE ");
		buffer.append(x.tableName.toLowerCase());

		if(x.item instanceof SqlAlterTableAddItem){
			SqlAlterTableAddItem addItem = (SqlAlterTableAddItem) x.item;
			// All new columns share one ADD and are separated by commas, e.g. ADD a INTEGER, b
			// TEXT; table constraints from the same item follow after the columns, each with its
			// own ADD.
			buffer.append(" ADD ");
			Iterator iterator = addItem.columnDefItemList.iterator();
			boolean comma=false;
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", ");
				}
				SqlColumnDef item = (SqlColumnDef) iterator.next();
				this.formatColumnDef(item);
				comma=true;
			}
			
			iterator=addItem.constraintItemList.iterator();
			comma=false;
			while(iterator.hasNext()){
				if(comma || addItem.columnDefItemList.size() != 0){
					buffer.append(", ADD ");
				}
				comma=true;
				SqlTableConstraint item=(SqlTableConstraint) iterator.next();
				// A constraint error is rethrown with the table name prefixed to the message,
				// keeping the original exception as its cause.
				try{
					this.formatTableConstraint(item);
				}catch(FormaterException ex){
					throw new FormaterException("alter table statement invalid. table name is '" + x.tableName + "', "
							+ ex.getMessage(), ex);
				}
			}
		}else if(x.item instanceof SqlAlterTableDropItem){
			SqlAlterTableDropItem dropItem = (SqlAlterTableDropItem) x.item;
			buffer.append(" DROP ");
			// Each name gets its own DROP, e.g. DROP COLUMN a, DROP COLUMN b.
			Iterator iterator = dropItem.columnDefItemList.iterator();
			boolean comma=false;
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", DROP COLUMN ");
				}else{
					buffer.append("COLUMN ");
				}
				String item = (String) iterator.next();
				buffer.append(item);
				comma=true;
			}
			
			iterator=dropItem.constraintItemList.iterator();
			// Constraint names to drop follow the same pattern, CONSTRAINT x, DROP CONSTRAINT y,
			// also after any column names.
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", DROP CONSTRAINT ");
				}else{
					buffer.append("CONSTRAINT ");
				}
				String item=(String) iterator.next();
				buffer.append(item);
				comma=true;
			}
		}else if(x.item instanceof SqlAlterTableAlterColumnItem){
			SqlAlterTableAlterColumnItem alterItem = (SqlAlterTableAlterColumnItem) x.item;
			buffer.append(" ALTER COLUMN ");
			// The column clause is written first and then formatColumnDefForAlterColumnNotNull may
			// append a second statement, so the NOT NULL part always comes after the type change.
			this.formatColumnDefForAlterColumn(alterItem.columnDef);
			this.formatColumnDefForAlterColumnNotNull(x, alterItem.columnDef);
		}else if(x.item instanceof SqlAlterTableAddDefaultItem){
			SqlAlterTableAddDefaultItem addItem = (SqlAlterTableAddDefaultItem)x.item;
			// The default value goes through formatExpr, so literals get the same quoting and
			// mapping as anywhere else in this formatter.
			buffer.append(" ALTER COLUMN ");
			buffer.append(addItem.columnName);
			buffer.append(" SET DEFAULT ");
			this.formatExpr(addItem.value);			
		}else if(x.item instanceof SqlAlterTableDropDefaultItem){
			SqlAlterTableDropDefaultItem dropItem = (SqlAlterTableDropDefaultItem)x.item;
			buffer.append(" ALTER COLUMN ");
			buffer.append(dropItem.columnName);
			buffer.append(" DROP DEFAULT");
		}else{
			throw new FormaterException("TODO");
		}
	}

	/**
	 * Each part below 10 gets exactly one leading zero: month 7 becomes -07 and hour 9 becomes 09;
	 * the year is padded the same way, so year 5 is written as 05 rather than to four digits.
	 */
	@Override
	protected void formatDateTimeExpr(SqlDateTimeExpr x)
			throws FormaterException {
		// 输出为 'YYYY-MM-DD HH:MI:SS'，不足两位的补 0，不处理毫秒
		if(x.getYear() < 10){
			buffer.append("'0");
		}else{
			buffer.append("'");
		}
		buffer.append(x.getYear());

		if(x.getMonth() < 10){
			buffer.append("-0");
		}else{
			buffer.append("-");
		}
		buffer.append(x.getMonth());

		if(x.getDate() < 10){
			buffer.append("-0");
		}else{
			buffer.append("-");
		}
		buffer.append(x.getDate());

		if(x.getHour() < 10){
			buffer.append(" 0");
		}else{
			buffer.append(" ");
		}
		buffer.append(x.getHour());

		if(x.getMinute() < 10){
			buffer.append(":0");
		}else{
			buffer.append(":");
		}
		buffer.append(x.getMinute());

		if(x.getSecond() < 10){
			buffer.append(":0");
		}else{
			buffer.append(":");
		}
		buffer.append(x.getSecond());

		buffer.append("'");
	}


	@Override
	protected void formatSelect(SqlSelect select)
			throws FormaterException {
		boolean outerIndexQuery = isIndexQuery;
		isIndexQuery = isIndexSource(select.tableSource);
		// SELECT ... INTO is turned into CREATE TABLE new_table AS SELECT ..., written before any
		// wrapper needed for a row limit.
		if(select.into != null){
			buffer.append("CREATE TABLE ");
			buffer.append(select.into.new_table);
			buffer.append(" AS ");
		}
		// A row limit together with ORDER BY wraps the query: limit 10 and ORDER BY a give SELECT
		// * FROM (SELECT ... ORDER BY a ASC) L_JOBS LIMIT 10. With no limit, rowCount -1, or no
		// ORDER BY the plain SELECT is used and any LIMIT is appended directly.
		if(select.limit == null || select.limit.rowCount == -1 || select.orderBy.size() == 0)
		{
			buffer.append("SELECT ");
		}
		else
		{
			buffer.append("SELECT * FROM (SELECT ");
		}
		// distinct must be 0 or 1; any other value throws before the select list is written,
		// though CREATE TABLE and SELECT are already in the buffer.
		if(select.distinct == 1)
		{
			buffer.append("DISTINCT ");
		}
		else if(select.distinct == 0)
		{
			DisCardUtil.discard();
		}
		else
		{
			throw new FormaterException("distinct option not support.");
		}

		Iterator iterator = select.selectList.iterator();

		boolean comma=false;
		while(iterator.hasNext()){
			if(comma){
				buffer.append(", ");
			}
			SqlSelectItem item = (SqlSelectItem) iterator.next();
			// An aliased string literal is wrapped in CAST(... AS VARCHAR) so the result column
			// gets a character type, and the alias is lower-cased. Unaliased items pass false as
			// the extra flag, which formatBinaryOpExpr in this class takes as divide, so a
			// top-level binary expression gets no enclosing parentheses.
			if(item.alias != null && item.alias.length() != 0){
				if((item.expr instanceof SqlCharExpr) || (item.expr instanceof SqlNCharExpr)){
					buffer.append("CAST(");
					this.formatExpr(item.expr);
					buffer.append(" AS VARCHAR)");
				}
				else{
					this.formatExpr(item.expr);
				}
				buffer.append(" AS ");
				buffer.append(item.alias.toLowerCase());
			}else{
				this.formatExpr(item.expr, false);
			}
			comma=true;
		}

		if(select.tableSource!=null){
			buffer.append(" FROM ");
			this.formatTableSource(select.tableSource);
		}

		if(select.condition != null){
			buffer.append(" WHERE ");
			this.formatExpr(select.condition);
		}

		// Hierarchical query clauses are rejected, but only after SELECT, FROM and WHERE text has
		// already been appended.
		if(select.hierarchicalQueryClause!=null){
			throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
		}

		// GROUP BY expressions are written in list order separated by commas; an empty list writes
		// no GROUP BY keyword.
		if(select.groupBy.size() != 0)
		{
			buffer.append(" GROUP BY ");
			comma=false;
			iterator = select.groupBy.iterator();
			while (iterator.hasNext())
			{
				if (comma)
				{
					buffer.append(", ");
				}
				SqlExpr expr = (SqlExpr) iterator.next();
				this.formatExpr(expr);
				comma = true;
			}
		}

		if(select.having != null)
		{
			buffer.append(" HAVING ");
			this.formatExpr(select.having);
		}

		if(select.orderBy.size() != 0){
			buffer.append(" ORDER BY ");
			comma=false;
			iterator = select.orderBy.iterator();
			while(iterator.hasNext())
			{
				if(comma){
					buffer.append(", ");
				}
				SqlOrderByItem item = (SqlOrderByItem) iterator.next();
				formatExpr(item.expr);
				// mode 0 writes ASC and every other value writes DESC, so each ORDER BY item
				// always carries an explicit direction.
				if(item.mode == 0)
					buffer.append(" ASC");
				else
					buffer.append(" DESC");
				comma=true;
			}
		}

		// When ORDER BY was present this closes the wrapper opened at the start and names the
		// derived table L_JOBS before LIMIT; without ORDER BY no wrapper exists and LIMIT follows
		// the query directly.
		if(select.limit != null && select.limit.rowCount != -1)
		{
			if(select.orderBy.size() != 0)
				buffer.append(") L_JOBS LIMIT ");
			else
				buffer.append(" LIMIT ");
			buffer.append(select.limit.rowCount);
			// limit type 1 is rejected only after LIMIT n is already written; an offset of 0 adds
			// nothing, any other offset gives e.g. LIMIT 10 OFFSET 20.
			if(select.limit.type == 1)
			{
				throw new FormaterException("Not support");
			}

			if(select.limit.offset != 0)
			{
				buffer.append(" OFFSET ");
				buffer.append(select.limit.offset);
			}
		}
		isIndexQuery = outerIndexQuery;
	}


	// 输出查询的Select Column，返回是否有 column
	public boolean formatSelectColumnList(SqlSelect select)
			throws FormaterException {
		// Writes the select list exactly as formatSelect does and returns comma, which becomes
		// true once any item is written; an empty list writes nothing and returns false.
		boolean comma;
		comma=false;
		Iterator iterator = select.selectList.iterator();

		while(iterator.hasNext()){
			if(comma){
				buffer.append(", ");
			}
			SqlSelectItem item = (SqlSelectItem) iterator.next();
			if(item.alias != null && item.alias.length() != 0){
				if((item.expr instanceof SqlCharExpr) || (item.expr instanceof SqlNCharExpr)){
					buffer.append("CAST(");
					this.formatExpr(item.expr);
					buffer.append(" AS VARCHAR)");
				}
				else{
					this.formatExpr(item.expr);
				}
				buffer.append(" AS ");
				buffer.append(item.alias.toLowerCase());
			}else{
				this.formatExpr(item.expr, false);
			}
			comma=true;
		}
		return comma;

	}


	@Override
	protected void formatMethodInvokeExpr(SqlMethodInvokeExpr item) throws FormaterException {
		// A call with an owner is written as owner.NAME(...), the owner being formatted before the
		// translated function text.
		if (item.owner != null)
		{
			formatExpr(item.owner);
			buffer.append('.');
		}

		// Upper-casing with Locale.ENGLISH keeps names stable under locales whose case rules
		// change the letter i, and every branch below compares against this upper-case form. Names
		// with no branch fall through to formeatUnkownMethodInvokeExpr in the superclass.
		String methodNameI = item.methodName.toUpperCase(Locale.ENGLISH);
		if(methodNameI.compareTo("ABS") == 0)
		{
			// Each simple branch checks the exact argument count, throws FormaterException
			// otherwise, and writes the same function name with its formatted arguments in order.
			if(item.parameters.size() == 1)
			{
				buffer.append("ABS(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ACOS") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("ACOS(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ASIN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("ASIN(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ATAN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("ATAN(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ATN2") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append("ATN2(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("CEILING") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("CEILING(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("COS") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("COS(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("EXP") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("EXP(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("FLOOR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("FLOOR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("MOD") == 0)
		{
			if(item.parameters.size() == 2)
			{
				// MOD has no function form in the output and becomes the % operator in
				// parentheses, e.g. MOD(a, 3) gives (a % 3).
				buffer.append("(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" % ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LOG") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("LOG(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("POWER") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append("POWER(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ROUND") == 0)
		{
			/*
			支持2个或3个参数，第3个参数为0时使用ROUND，否则使用TRUNC
			 */
			if(item.parameters.size() == 2)
			{
				buffer.append("ROUND(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else if(item.parameters.size() == 3)
			{
				// With three arguments the third must be an integer literal; 0 keeps ROUND and any
				// other value switches to truncation, e.g. ROUND(x, 2, 1) gives TRUNC(x, 2). Any
				// other argument count throws.
				SqlExpr thirdExpr=item.parameters.get(2);
				if(!(thirdExpr instanceof SqlIntExpr)){
					throw new FormaterException("ERROR");
				}
				int val = Integer.parseInt(((SqlIntExpr)thirdExpr).text);
				if(val==0){
					//如果第3个参数为0，则使用round
					buffer.append("ROUND(");
					this.formatExpr(item.parameters.get(0));
					buffer.append(", ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
					return;
				}else{
					buffer.append("TRUNC(");
					this.formatExpr(item.parameters.get(0));
					buffer.append(", ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
					return;
				}
			}	else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareToIgnoreCase("SIGN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("SIGN(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
			{
				throw new FormaterException("ERROR");
			}
		}
		else if(methodNameI.compareTo("SIN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("SIN(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("SQRT") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("SQRT(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("TAN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("TAN(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("CONVERT") == 0) // CONVERT(datetime,'2013-07-01 11:11:11')
		{
			// CONVERT(DATETIME, s) becomes TO_TIMESTAMP with a fixed year-month-day
			// hour:minute:second pattern; a target of VARCHAR, NVARCHAR, CHAR or NCHAR writes the
			// value unchanged, and any other identifier target throws.
			if(item.parameters.get(0) instanceof SqlIdentifierExpr)
			{
				SqlIdentifierExpr identExpr = (SqlIdentifierExpr) item.parameters.get(0);
				if(identExpr.value.compareToIgnoreCase("DATETIME") == 0)
				{
					buffer.append("TO_TIMESTAMP(");
					this.formatExpr(item.parameters.get(1));
					buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
				}
				else if(identExpr.value.compareToIgnoreCase("VARCHAR") == 0 ||
						identExpr.value.compareToIgnoreCase("NVARCHAR") == 0 ||
						identExpr.value.compareToIgnoreCase("CHAR") == 0 ||
						identExpr.value.compareToIgnoreCase("NCHAR") == 0){
					this.formatExpr(item.parameters.get(1));
				}
				else
				{
					throw new FormaterException("TODO");
				}
			}
			else
			{
				throw new FormaterException("CONVERT parameter(0) error");
			}
		}
		else if(methodNameI.compareTo("CURDATE") == 0)
		{
			if(item.parameters.size() == 0)
			{
				// CURDATE maps to current_date and CURTIME to now(), which returns a full
				// timestamp; both accept no arguments.
				buffer.append("current_date");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("CURTIME") == 0)
		{
			if(item.parameters.size() == 0)
			{
				buffer.append("now()");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DATEADD") == 0)
		{
			if(item.parameters.size() == 2)
			{
				// With two arguments the second is an amount of seconds written inside an interval
				// string, e.g. DATEADD(d, 30) becomes d + '30 second'; the first argument must be
				// an identifier or a binary expression.
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" second'");
				}else{
					throw new FormaterException("ADD_SECONDS parameter(0) error");
				}
			}
			else if(item.parameters.size() == 3)
			{
				// With three arguments (unit, amount, date) the output is the word timestamp glued
				// to the formatted date, then + 'amount unit'; DATEADD(day, 3, x) writes
				// timestamp, x, then + '3 day'. A quoted literal in the date slot therefore forms
				// a typed timestamp literal.
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					buffer.append("timestamp");
					this.formatExpr(item.parameters.get(2));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" ");
					this.formatExpr(item.parameters.get(0));
					buffer.append("'");
				}else{
					throw new FormaterException("ADD_SECONDS parameter(0) error");
				}
			}
		}
		else if(methodNameI.compareTo("DATEDIFF") == 0)
		{
			// Two arguments give the whole seconds of second minus first: a difference of 2 days
			// and 1 hour yields 176400.
			if(item.parameters.size() == 2)
			{
				buffer.append("trunc(date_part('epoch',(");
				this.formatExpr(item.parameters.get(1));
				buffer.append(" - ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")))");
			}
			else if(item.parameters.size() == 3)
			{
				// The first of three arguments must be a non-empty identifier naming the unit; it
				// is upper-cased and matched together with its abbreviations, and every branch
				// computes third argument minus second.
				SqlExpr datepartExpr = item.parameters.get(0);
				if(datepartExpr instanceof SqlIdentifierExpr ==false)
				{
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr)datepartExpr).value;
				if(datepart == null || datepart.length() == 0)
				{
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart))
				{
					// Years come from age(end, start), which yields a year-month-day interval, so
					// only completed years are counted.
					buffer.append("date_part('year',age(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(",");
					this.formatExpr(item.parameters.get(1));
					buffer.append("))");
				}
				else if("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart))
				{
					// Months combine the year and month fields of the same age interval: 1 year 3
					// months gives 1 * 12 + 3 = 15.
					buffer.append("(date_part('year',age(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(",");
					this.formatExpr(item.parameters.get(1));
					buffer.append("))*12 ");
					buffer.append(" + date_part('month',age(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(",");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")))");
				}
				else if("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart))
				{
					buffer.append("date_part('day',(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(" - ");
					this.formatExpr(item.parameters.get(1));
					buffer.append("))");

				}else if("HOUR".equals(datepart) || "HH".equals(datepart)){
					// HOUR, MINUTE and SECOND truncate the epoch seconds of the difference divided
					// by 3600, 60 or 1: 2 days and 1 hour give 49 hours, 2940 minutes or 176400
					// seconds.
					buffer.append("trunc(date_part('epoch',(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(" - ");
					this.formatExpr(item.parameters.get(1));
					buffer.append("))/60/60)");
				}else if("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)){
					buffer.append("trunc(date_part('epoch',(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(" - ");
					this.formatExpr(item.parameters.get(1));
					buffer.append("))/60)");
				}
				else if("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart))
				{
					buffer.append("trunc(date_part('epoch',(");
					this.formatExpr(item.parameters.get(2));
					buffer.append(" - ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")))");
				}
				else
				{
					throw new FormaterException("not support datepart:" + datepart);
				}
					
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DATENAME") == 0)
		{
			if(item.parameters.size() == 2)
			{
				// Units map to DATE_PART field names, e.g. DAYOFYEAR, DY or Y to doy and QUARTER,
				// QQ or Q to quarter; an empty identifier or an unknown unit throws.
				SqlExpr datepartExpr = item.parameters.get(0);
				if(datepartExpr instanceof SqlIdentifierExpr ==false)
				{
					// datepart 不是标识符时抛出异常
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr)datepartExpr).value;
				if(datepart == null || datepart.length() == 0)
				{
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);

				if("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart))
				{
					buffer.append("DATE_PART('year', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart))
				{
					buffer.append("DATE_PART('month', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart))
				{
					buffer.append("DATE_PART('quarter', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart))
				{
					buffer.append("DATE_PART('doy', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart))
				{
					buffer.append("DATE_PART('day', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart))
				{
					// WEEK adds 1 to the week number returned by DATE_PART, so the value written
					// is always one above the ISO week field.
					buffer.append("DATE_PART('week', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(") + 1");
				}
				else if("HOUR".equals(datepart) || "HH".equals(datepart))
				{
					buffer.append("DATE_PART('hour', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart))
				{
					buffer.append("DATE_PART('minute', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else if("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart))
				{
					buffer.append("DATE_PART('second', ");
					this.formatExpr(item.parameters.get(1));
					buffer.append(")");
				}
				else
				{
					throw new FormaterException("not support datepart:" + datepart);
				}

			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DAYNAME") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATENAME(DW, ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DAYOFMONTH") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('day', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DAYOFWEEK") == 0)
		{
			if(item.parameters.size() == 1)
			{
				// isodow numbers Monday as 1 through Sunday as 7.
				buffer.append("DATE_PART('isodow', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("DAYOFYEAR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('doy', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("GETDATE") == 0)
		{
			if(item.parameters.size() == 0)
			{
				// GETDATE and NOW both become LOCALTIMESTAMP, the current date and time without
				// time zone.
				buffer.append("LOCALTIMESTAMP");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("HOUR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('hour', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("MINUTE") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('minute', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("MONTH") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('month', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("MONTHNAME") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATENAME(MM, ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("NOW") == 0)
		{
			if(item.parameters.size() == 0)
			{
				buffer.append("LOCALTIMESTAMP");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("QUARTER") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('quarter', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("SECOND") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('second', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("WEEK") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('week', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("YEAR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("DATE_PART('year', ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("TO_DATE") == 0)
		{
			if(item.parameters.size() == 1)
			{
				// TO_DATE with one argument is a plain cast to TIMESTAMP, so the text must already
				// be in a form the database can parse.
				buffer.append("CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS TIMESTAMP)");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("MONTHS_BETWEEN") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append("DATEDIFF(MM, ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_MONTHS") == 0)
		{
			if(item.parameters.size() == 2)
			{
				// The ADD_* family appends an interval string to the date, e.g. ADD_MONTHS(d, 2)
				// becomes d + '2 month'; the amount is formatted inside the quotes, so it has to
				// print as a bare number, and the first argument must be an identifier or a binary
				// expression.
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" month'");
				}else{
					throw new FormaterException("ADD_MONTHS parameter(0) error");
				}
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_YEARS") == 0) {
			if (item.parameters.size() == 2) {
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" year'");
				} else {
					throw new FormaterException("ADD_YEARS parameter(0) error");
				}
			} else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_DAYS") == 0)
		{
			if(item.parameters.size() == 2)
			{
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" day'");
				}else {
					throw new FormaterException("ADD_DAYS parameter(0) error");
				}
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_HOURS") == 0)
		{
			if(item.parameters.size() == 2)
			{
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" hour'");
				}else{
					throw new FormaterException("ADD_HOURS parameter(0) error");
				}
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_MINUTES") == 0)
		{
			if(item.parameters.size() == 2)
			{
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" minute'");
				}else{
					throw new FormaterException("ADD_MINUTES parameter(0) error");
				}
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ADD_SECONDS") == 0)
		{
			if(item.parameters.size() == 2)
			{
				if (item.parameters.get(0) instanceof SqlBinaryOpExpr || item.parameters.get(0) instanceof SqlIdentifierExpr) {
					this.formatExpr(item.parameters.get(0));
					buffer.append(" + '");
					this.formatExpr(item.parameters.get(1));
					buffer.append(" second'");
				}else{
					throw new FormaterException("ADD_SECONDS parameter(0) error");
				}
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("ASCII") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("ASCII(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("CHAR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("CHAR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareToIgnoreCase("CHARINDEX") == 0)
		{
			// CHARINDEX(sub, s) becomes POSITION(sub IN s); with a third argument the search runs
			// on SUBSTRING(s from start), start - 1 is added back, and not found stays 0.
			if(item.parameters.size() == 2)
			{
				//POSITION('je' IN 'django')
				buffer.append("POSITION(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" IN ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else if(item.parameters.size() == 3)
			{
				buffer.append("COALESCE(NULLIF(POSITION(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" IN ");
				buffer.append("SUBSTRING(");
				this.formatExpr(item.parameters.get(1));
				buffer.append(" from ");
				this.formatExpr(item.parameters.get(2));
				buffer.append(")), 0) + (");
				this.formatExpr(item.parameters.get(2));
				buffer.append(") - 1, 0)");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("NEWID") == 0)
		{
			if(item.parameters.size() == 0)
			{
				// NEWID takes no arguments and its generated value is wrapped in LOWER, so the
				// output is always lower case.
				buffer.append("LOWER(NEWID())");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("NEWBOSID") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("NEWBOSID(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("Unrecognized parameters");
		}
		else if(methodNameI.compareTo("CONCAT") == 0)
		{
			if(item.parameters.size() >= 1)
			{
				// At least one argument is required; every argument but the last is followed by a
				// comma, so CONCAT(a, b, c) keeps its shape with each argument formatted.
				buffer.append("CONCAT(");

				int ps = item.parameters.size() - 1;
				for (int pi = 0; pi < ps; pi++) {
					this.formatExpr(item.parameters.get(pi));
					buffer.append(", ");
				}
				this.formatExpr(item.parameters.get(item.parameters.size()-1));
				buffer.append(")");
			}
			else
				throw new FormaterException("unexcept parameters size: " + item.parameters.size());
		}
		else if(methodNameI.compareToIgnoreCase("LEFT") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append("SUBSTR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", 0, ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LEN") == 0)
		{
			if(item.parameters.size() == 1)
			{
				// LEN and LENGTH both become CHAR_LENGTH, which counts characters rather than
				// bytes.
				buffer.append("CHAR_LENGTH(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LENGTH") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("CHAR_LENGTH(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LOWER") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("LOWER(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LCASE") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("LOWER(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("LTRIM") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("LTRIM(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("REPLACE") == 0)
		{
			if(item.parameters.size() != 3)
				throw new FormaterException("ERROR");

			buffer.append("REPLACE(");
			this.formatExpr(item.parameters.get(0));
			buffer.append(", ");
			this.formatExpr(item.parameters.get(1));
			buffer.append(", ");
			this.formatExpr(item.parameters.get(2));
			buffer.append(")");
		}
		else if(methodNameI.compareTo("RIGHT") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append("RIGHT(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("RTRIM") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("RTRIM(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("SOUNDEX") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("SOUNDEX(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("SUBSTRING") == 0)
		{
			if(item.parameters.size() == 3)
			{
				buffer.append("SUBSTRING(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(2));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("TRIM") == 0)
		{//trim(string)为单参数，函数去除字段两端的空格
			if(item.parameters.size() == 1)
			{
				buffer.append("LTRIM(RTRIM(");
				this.formatExpr(item.parameters.get(0));
				buffer.append("))");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("UCASE") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("UPPER(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("UPPER") == 0)
		{
			if(item.parameters.size() == 1)
			{
				buffer.append("UPPER(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0)
		{
			if(item.parameters.size() == 1)
			{
				// One argument is a plain cast to VARCHAR. Two arguments accept only the three
				// listed date patterns, compared ignoring case and re-emitted in upper case; in
				// these and the three-argument form the second argument must be a character
				// literal for the cast to succeed, and anything else unmatched throws.
				buffer.append("CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS VARCHAR)");
			}
			else if (item.parameters.size() == 2 && ((SqlCharExpr) item.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
				buffer.append("TO_CHAR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD')");
			} else if (item.parameters.size() == 2 && ((SqlCharExpr) item.parameters.get(1)).text.toString().compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
				buffer.append("TO_CHAR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
			} else if (item.parameters.size() == 2 && ((SqlCharExpr) item.parameters.get(1)).text.toString().compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
				buffer.append("TO_CHAR(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
			} else if (item.parameters.size() == 3 && ((SqlCharExpr) item.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0) {
				// With NUMBER as second argument, a character literal third argument is used
				// directly as the mask. An integer gives a long run of 9s, then 0, the decimal
				// point D and that many 9s: precision 2 gives a mask ending in 0D99, and Trim
				// removes the padding TO_CHAR adds. The class checks are exact, so subclasses of
				// these literals are not matched.
				if (item.parameters.get(2).getClass() == SqlCharExpr.class) {
					buffer.append("TO_CHAR(");
					this.formatExpr(item.parameters.get(0));
					buffer.append(", ");
					this.formatExpr(item.parameters.get(2));
					buffer.append(")");
				} else if (item.parameters.get(2).getClass() == SqlIntExpr.class) {
					buffer.append("Trim(TO_CHAR(");
					this.formatExpr(item.parameters.get(0));
					buffer.append(", '999999999999999999999999999990D");
					int precision = ((SqlIntExpr) item.parameters.get(2)).value;
					for (int i = 0; i < precision; i++) {
						buffer.append("9");
					}
					buffer.append("'))");
				} else {
					throw new FormaterException("unexcept parameters size: " + item.parameters.size());
				}
			} else
				throw new FormaterException("not support function " + methodNameI);
		}
		else if(methodNameI.compareTo("ISNULL") == 0)
		{
			if(item.parameters.size() == 2)
			{
				//第一个参数为空则返回第二个参数，不为空则返回自身
				//因而使用CASE WHEN结构对函数进行改变
				buffer.append("CASE WHEN ");
				// The first argument is written twice, in the test and in the ELSE branch, so a
				// complex expression appears twice in the output.
				this.formatExpr(item.parameters.get(0));
				buffer.append(" IS NULL THEN ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(" ELSE ");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" END");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("NULLIF") == 0)
		{
			if(item.parameters.size() == 2)
			{
				//当第一个参数与第二个参数相等时则返回空值
				buffer.append("NULLIF(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(1));
				buffer.append(")");
			}
			else
				throw new FormaterException("ERROR");
		}
		else if(methodNameI.compareTo("TO_NUMBER") == 0)
		{
			if(item.parameters.size() == 1)
			{
				// TO_NUMBER always casts to FLOAT, regardless of the argument's declared type.
				buffer.append("CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS FLOAT)");
			}
			else
			{
				throw new FormaterException("ERROR");
			}
		}
		else if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0)
		{
			if (item.parameters.size() == 1)
			{
				// The value goes through FLOAT before INTEGER, so text with a decimal point such
				// as '3.5' is accepted by the first cast before the integer cast.
				buffer.append("CAST(CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS FLOAT) AS INTEGER)");
			}
			else
			{
				throw new FormaterException("ERROR");
			}
		}
		else if(methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0 || methodNameI.compareTo("DEC") == 0)
		{
			if (item.parameters.size() == 1)
			{
				// One argument casts to plain DECIMAL and three give DECIMAL(p, s) from the second
				// and third arguments; two or more than three arguments throw.
				buffer.append("CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS DECIMAL)");
			}
			else if(item.parameters.size() == 3){
				buffer.append("CAST(");
				this.formatExpr(item.parameters.get(0));
				buffer.append(" AS DECIMAL(");
				this.formatExpr(item.parameters.get(1));
				buffer.append(", ");
				this.formatExpr(item.parameters.get(2));
				buffer.append("))");
			}
			else
			{
				throw new FormaterException("TO_DECIMAL's parameters num: " + item.parameters.size());
			}
		}
		else if(methodNameI.compareTo("NATIVE_TYPE") == 0)
		{
			if (item.parameters.size() == 1)
			{
				// The single argument must be a character literal; its text is mapped through
				// DataType's nativeType and the result is written as a new literal via formatExpr,
				// so it receives the same quoting as any string.
				SqlCharExpr cexpr=(SqlCharExpr) item.parameters.get(0);
				String type=cexpr.text;
				type=DataType.getDataType(5).nativeType(type);
				formatExpr(new SqlCharExpr(type));
			}
			else
			{
				throw new FormaterException("ERROR parameterNATIVE_TYPE");
			}
		}
		else if(methodNameI.compareTo("FIND_IN_SET") == 0)
		{
			if (item.parameters.size() == 2)
			{
				// Only the first argument is written, followed by =any(?) holding a bind
				// placeholder, so the set must be supplied as a statement parameter;
				// NOT_FIND_IN_SET below writes !=all(?) the same way.
				buffer.append(item.parameters.get(0));
				buffer.append(" =any(?) ");
			}
			else
			{
				throw new FormaterException("Unrecognized parameters");
			}
		}
		else if(methodNameI.compareTo("NOT_FIND_IN_SET") == 0)
		{
			if(item.parameters.size() == 2)
			{
				buffer.append(item.parameters.get(0));
				buffer.append(" !=all(?) ");
			}
			else
			{
				throw new FormaterException("Unrecognized parameters");
			}
		}
		else
			formeatUnkownMethodInvokeExpr(item);
	}

	@Override
	protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean divide) throws FormaterException {
		// IS NULL and IS NOT NULL tests are always wrapped in parentheses, e.g. (a IS NULL),
		// whatever divide is.
		if (expr.operator == 13) { // IS NULL
			buffer.append("(");
			this.formatExpr(expr.left);
			buffer.append(" IS NULL)");
			return;
		}else if (expr.operator == 41) { // IS NOT NULL
			buffer.append("(");
			this.formatExpr(expr.left);
			buffer.append(" IS NOT NULL)");
			return;
		}

		// Operator 20 joins both sides with a bare dot, giving qualified names such as t.col with
		// no spaces or parentheses.
		if(expr.operator == 20) {
			this.formatExpr(expr.left);
			buffer.append(".");
			this.formatExpr(expr.right);
			return;
		}

		// Operator 43 writes left ESCAPE right, formatting both sides with false so neither side
		// is wrapped in extra parentheses.
		if(expr.operator == 43){
			this.formatExpr(expr.left, false);
			buffer.append(" ESCAPE ");
			this.formatExpr(expr.right, false);
			return;
		}

		// For equality against a string literal, when the left side is a dictionary pseudo-column
		// such as a column, table, index or constraint name, default or constraint type, the
		// literal is lower-cased through formatChar(..., true), e.g. TABNAME = 'T_A' is written
		// with 't_a'.
		if(expr.operator == 10) {
			this.formatExpr(expr.left);
			buffer.append(" = ");
			if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
				String ident=((SqlIdentifierExpr)expr.left).value.toUpperCase(Locale.ENGLISH);
				if ((Token.KSQL_COL_NAME.value.equals(ident))
						|| (Token.KSQL_COL_DEFAULT.value.equals(ident))
						|| (Token.KSQL_COL_TABNAME.value.equals(ident))
						|| (Token.INDNAME.value.equals(ident))
						|| (Token.TABNAME.value.equals(ident))
						|| (Token.KSQL_CONS_NAME.value.equals(ident))
						|| (Token.KSQL_CONS_TABNAME.value.equals(ident))
						|| (Token.KSQL_CONS_TYPE.value.equals(ident))) {
					//NOTE: 字典列 = 'xxx' 这样的语句中 xxx 需要转为小写
					formatChar((SqlCharExpr)expr.right, true);
				}
				else {
					this.formatExpr(expr.right);
				}
			}
			else{
				this.formatExpr(expr.right);
			}
		}
		else if(expr.operator == 0) {
			// For operator 0 a nested addition on either side is formatted with divide false, so
			// chains flatten: (a + b) + c becomes a + b + c, and only the outermost level gets
			// parentheses when divide is true.
			if (divide) {
				buffer.append("(");
			}
			if(expr.left instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
				if (binaryOpLeft.operator == 0) {
					this.formatExpr(binaryOpLeft, false);
				}else{
					this.formatExpr(binaryOpLeft);
				}
			}else{
				this.formatExpr(expr.left);
			}
			buffer.append(" + ");
			if (expr.right instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr) expr.right;
				if (binaryOpRight.operator == 0) {
					this.formatExpr(binaryOpRight, false);
				}else{
					this.formatExpr(binaryOpRight);
				}
			} else {
				this.formatExpr(expr.right);
			}
			if (divide) {
				buffer.append(")");
			}
		}
		else if(expr.operator == 1)//处理column的别名
		{
			// Operator 1 writes left AS alias; identifier, char and nchar aliases are written as
			// lower-cased bare text without quotes, and any other right-hand node is formatted
			// normally.
			this.formatExpr(expr.left);
			buffer.append(" AS ");
			//别名需要全部转为小写
			if(expr.right instanceof SqlIdentifierExpr) {
				String alias = ((SqlIdentifierExpr) expr.right).value.toLowerCase();
				buffer.append(alias);
			}
			else if(expr.right instanceof SqlCharExpr)
			{
				String alias = ((SqlCharExpr) expr.right).text.toLowerCase();
				buffer.append(alias);
			}
			else if(expr.right instanceof SqlNCharExpr)
			{
				String alias = ((SqlNCharExpr) expr.right).text.toLowerCase();
				buffer.append(alias);
			}
			else
			{
				this.formatExpr(expr.right);
			}

		}
		else
		{

			// All other operators are written as left, operator token, right, wrapped in
			// parentheses when divide is true. Codes 3, 4, 5, 17 and any unlisted code throw after
			// the left side is already in the buffer.
			if (divide) {
				buffer.append("(");
			}
			this.formatExpr(expr.left);
			switch(expr.operator)
			{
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
				case 45:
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
				case 46:
					buffer.append(" NOT LIKE ");
					break;
				case 42:
					buffer.append(" || ");
					break;
				case 44:
					buffer.append(" LIKE ");
					break;
				default:
					throw new FormaterException("not support");
			}
			this.formatExpr(expr.right);
			if (divide) {
				buffer.append(")");
			}
		}
	}


	@Override
	protected void formatCreateTableStmt(SqlCreateTableStmt item) throws FormaterException {

		// validateCreateTableStmt runs first, so an invalid statement throws before CREATE is
		// written.
		validateCreateTableStmt(item);

		buffer.append("CREATE");

		// temporary_table_type records which prefix was found so the matching ON COMMIT clause can
		// be added after the closing parenthesis.
		int temporary_table_type = 0; // 0:normal table 1:global temptable 2:local temptable
		// Temporary names lose their prefix and item.name is overwritten, so the statement object
		// keeps the stripped name after this call. The global check runs first: a global name
		// loses two characters and its rows are deleted at commit, a plain temporary name loses
		// one and keeps its rows across commits.
		if(UUTN.isGlobalTempTable(item.name)){
			buffer.append(" TEMPORARY");
			item.name = item.name.substring(2);
			temporary_table_type = 1;
		}else if(UUTN.isTempTable(item.name)){
			buffer.append(" TEMPORARY");
			item.name = item.name.substring(1);
			temporary_table_type = 2;
		}

		buffer.append(" TABLE ");
		buffer.append(item.name);
		buffer.append(" (");

		boolean comma=false;
		Iterator it = item.columnList.iterator();
		while(it.hasNext()){
			if(comma){
				buffer.append(", ");
			}
			SqlColumnDef column = (SqlColumnDef) it.next();
			this.formatColumnDef(column);
			comma=true;
		}

		// Constraints follow the column definitions, each introduced by its own comma inside the
		// same parentheses.
		this.formatTableConstraintList(item.constraintList);

		buffer.append(")");
		if(temporary_table_type == 1){
			buffer.append(" ON COMMIT DELETE ROWS ");
		}else if(temporary_table_type == 2){
			buffer.append(" ON COMMIT PRESERVE ROWS ");
		}
	}

	// 是否查询了索引视图，决定 TABNAME 的输出列名
	private boolean isIndexQuery = false;  

	@Override
	protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
		// A null source writes nothing, so a caller that already wrote FROM is left with an empty
		// clause.
		if (tableSource == null) {
			return;
		}

		if (tableSource instanceof SqlTableSource) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;

			// Dictionary table names, matched ignoring case, become information_schema or
			// pg_indexes views. SYSINDEXES also sets isIndexQuery so later TABNAME identifiers
			// become tablename; formatSelect sets the flag from its own source and restores the
			// previous value when it ends.
			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) { // USER_TABLES
				buffer.append("information_schema.tables");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) { // USER_COLUMNS
				buffer.append("information_schema.columns");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) { // SYSINDEXES
				buffer.append("pg_indexes");
				isIndexQuery = true;
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) { // SYSCONSTRAINTS
				buffer.append("information_schema.table_constraints");
			} else {
				// Ordinary table names and all non-empty aliases are lower-cased.
				buffer.append(simpleTableSource.name.toLowerCase()); // 表名小写
			}
			if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());// 表别名小写
			}
		} else if (tableSource instanceof SqlJoinedTableSource) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			this.formatTableSource(joinedTable.left);

			// joinType 0 to 3 give INNER, LEFT OUTER, RIGHT OUTER and FULL OUTER joins and 4 a
			// comma-separated cross product; any other value throws after the left side is
			// written.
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

			this.formatTableSource(joinedTable.right);

			if (joinedTable.condition != null) {
				buffer.append(" ON ");
				this.formatExpr(joinedTable.condition);
			}
		} else if (tableSource instanceof SqlSubQueryTableSource) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
			buffer.append("(");
			this.formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");

			// A derived table's alias is written when it is non-null, lower-cased like other
			// aliases.
			if (tableSource.alias != null) {
				buffer.append(" ");
				buffer.append(tableSource.alias.toLowerCase()); // 表别名小写
			}
		} else {
			throw new FormaterException("TODO");
		}
	}

	@Override
	protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr x) throws FormaterException {
		// Prior identifiers have no translation in this dialect and always throw.
		throw new FormaterException("Not Support. PriorIdentifierExpr");
	}

	@Override
	protected void formatCreateIndexStmt(SqlCreateIndexStmt x) throws FormaterException {
		// Index and table names are written as given, without lower-casing, and only each item's
		// expression is written, so the sort mode of index columns does not appear.
		if (x.isUnique) {
			buffer.append("CREATE UNIQUE INDEX ");
		} else {
			buffer.append("CREATE INDEX ");
		}
		buffer.append(x.indexName);
		buffer.append(" ON ");
		buffer.append(x.tableName);
		buffer.append(" (");

		boolean comma = false;
		Iterator iterator = x.itemList.iterator();
		while (iterator.hasNext()) {
			if (comma) {
				buffer.append(", ");
			}
			SqlOrderByItem item = (SqlOrderByItem) iterator.next();
			this.formatExpr(item.expr);
			comma = true;
		}
		buffer.append(")");
	}

	@Override
	protected void formatChar(SqlCharExpr x)
	{
		// Ordinary string literals keep their case; only dictionary comparisons in
		// formatBinaryOpExpr request lower-casing.
		formatChar(x, false);
	}

	/**
	 * Writes the literal text between single quotes, after optional lower-casing and after folding
	 * constraint type tokens to single letters.
	 */
	private void formatChar(SqlCharExpr x, boolean _toLower)
	{
		// The folding comparison ignores case, so lower-casing earlier does not stop a match, and
		// the replacement letters P, R, U and C are written in upper case either way.
		String text ;
		if( _toLower )
		{
			text = x.text.toLowerCase();
		}
		else
		{
			text = x.text;
		}
		
		// 将逻辑上相同的类型调整为同一个
		if(text.equalsIgnoreCase(Token.KSQL_CT_P.value)){
			text = "P";
		}else if(text.equalsIgnoreCase(Token.KSQL_CT_F.value)){
			text = "R";
		}else if(text.equalsIgnoreCase(Token.KSQL_CT_U.value)){
			text = "U";
		}else if(text.equalsIgnoreCase(Token.KSQL_CT_C.value)){
			text = "C";
		}
			
		buffer.append("'");
		buffer.append(text);
		buffer.append("'");
	}

	@Override
	protected void formatIdentifierExpr(SqlExpr expr) {
		// Dictionary pseudo-columns become information_schema or pg_indexes column names. TABNAME
		// depends on isIndexQuery, which formatSelect sets from its FROM source before writing the
		// select list, and which formatting a SYSINDEXES source also sets.
		String ident = ((SqlIdentifierExpr)expr).value;

		if(ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)){
			ident = "column_name";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)){
			ident = "table_name";
		}else if(ident.equalsIgnoreCase(Token.INDNAME.value)){
			ident = "indexname";
		}else if(ident.equalsIgnoreCase(Token.TABNAME.value)){
			if(isIndexQuery){
				ident = "tablename";
			}else{
				ident = "table_name";
			}
		}else if(ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)){
			ident = "constraint_name";
		}else if(ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)){
			ident = "table_name";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)){
			ident = "data_default";
		}else if(ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
			ident = "nullable";
		}else if(ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)){
			ident = "constraint_type";
		}

		// A quoted identifier is written lower-cased with its quotes, KSQL_SEQ is replaced by the
		// Serial text of formatIdentity, and any other identifier is written unchanged.
		if(!ident.isEmpty()&&ident.startsWith("\"")) {
			this.buffer.append(ident.toLowerCase());
		}
		else if(ident.equalsIgnoreCase("KSQL_SEQ")){
			this.formatIdentity(expr);
		}
		else {
			this.buffer.append(ident);
		}
	}

	@Override
	public void formatInsertStmt(SqlInsertStmt x) throws FormaterException {
		buffer.append("INSERT INTO ");

		SqlInsert insert = x.insert;

		// The table name passes through the superclass formatTableName rather than being
		// lower-cased here.
		String tableName=formatTableName(insert.tableName);
		buffer.append(tableName);

		if(insert.columnList.isEmpty() == false){
			buffer.append(" (");
			boolean comma = false;
			Iterator iterator = insert.columnList.iterator();
			boolean makeRowNum = false;
			while (iterator.hasNext()) {
				// KSQL_SEQ columns are left out of the column list; makeRowNum marks that the
				// current column is one and is reset after each column.
				Object columnItem = iterator.next();
				if(columnItem instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr identExpr = (SqlIdentifierExpr) columnItem;
					if(identExpr.value.equalsIgnoreCase("KSQL_SEQ")){
						makeRowNum = true;
					}
					if(!makeRowNum) {
						if (comma) {
							buffer.append(", ");
						}
						buffer.append(identExpr.value);
					}

				}
				else if(columnItem instanceof String)
				{
					if (comma) {
						buffer.append(", ");
					}
					buffer.append((String)columnItem);
				}
				else
				{
					throw new FormaterException("unexpect expression: '" + columnItem + "'");
				}
				// comma only turns true after a column was actually written: for (KSQL_SEQ, a, b)
				// the output is (a, b) with no leading comma.
				comma = !makeRowNum || comma;
				makeRowNum = false;
			}
			buffer.append(")");
		}

		// A non-empty value list gives VALUES (...) with every value in order; otherwise the
		// insert's subquery follows after a space, as in INSERT INTO t (a) SELECT ...
		if(insert.valueList.size() != 0){
			buffer.append(" VALUES (");
			boolean comma = false;
			Iterator iterator = insert.valueList.iterator();
			while (iterator.hasNext()) {
				if(comma)
				{
					buffer.append(", ");
				}
				SqlExpr exp = (SqlExpr) iterator.next();
				this.formatExpr(exp);
				comma = true;
			}
			buffer.append(")");
		}else{
			buffer.append(" ");
			this.formatSelectBase(x.insert.subQuery);
		}
	}


	@Override
	protected void formatUpdateStmt(SqlUpdateStmt x) throws FormaterException {
		SqlUpdate update = x.update;

		// The table name and any alias are lower-cased before SET.
		buffer.append("UPDATE ");
		buffer.append(update.updateTable.name.toLowerCase());
		if(update.updateTable.alias != null){
			buffer.append(" ");
			buffer.append(update.updateTable.alias.toLowerCase());
		}
		buffer.append(" SET ");
		Iterator iterator = update.updateList.iterator();
		List subqueryUpdateItemList = new ArrayList();
		int count = 0;
		boolean comma = false;
		// Items are comma-separated. A single-column subquery item becomes col = (subquery); a
		// multi-column item is split into one col = expr per column, taking the select item at the
		// same index of the subquery.
		while(iterator.hasNext()) {
			AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();

			if (comma) buffer.append(", ");

			if (abstract_item instanceof SqlUpdateItem) {
				SqlUpdateItem item = (SqlUpdateItem)abstract_item;
				buffer.append(item.name.toLowerCase());
				buffer.append(" = ");
				this.formatExpr(item.expr);
			} else  if (abstract_item instanceof SubQueryUpdateItem) {
				SubQueryUpdateItem queryItem = (SubQueryUpdateItem)abstract_item;

				if (queryItem.columnList.size() == 1) {
					String column = (String) queryItem.columnList.get(0);
					buffer.append(column.toLowerCase());
					buffer.append(" = (");
					this.formatSelectBase(queryItem.subQuery);
					buffer.append(")");
				} else {
					// Multi-column items are kept so that after the SET list their table sources
					// are written as FROM and their conditions merged into WHERE.
					subqueryUpdateItemList.add(abstract_item);
					for (int i = 0; i < queryItem.columnList.size(); ++i) {
						String column = (String) queryItem.columnList.get(i);

						if (i != 0) {
							buffer.append(", ");
						}
						buffer.append(column.toLowerCase());
						buffer.append(" = ");

						// Only SqlSelect subqueries can be split, and the select list needs at
						// least as many items as there are columns.
						if (queryItem.subQuery instanceof SqlSelect == false) {
							throw new FormaterException("TODO");
						}
						SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;
						SqlSelectItem subSelectItem = (SqlSelectItem) subQuerySelect.selectList.get(i);
						if (subQuerySelect != null && subQuerySelect.tableSource != null) {
							if(subQuerySelect.tableSource.alias != null && !subQuerySelect.tableSource.alias.trim().equals("")) {
								subSelectItem.expr.addExtAttr("tableSourceAlias", subQuerySelect.tableSource.alias); // 保留别名
							}
						}

						this.formatExpr(subSelectItem.expr, false);
						comma = true;
						++count;
					}
				}
			} else {
				throw new FormaterException("not support");
			}
			comma = true;
		}

		// A separate table source on the update itself is rejected, but only after the whole SET
		// list has been written.
		if(update.tableSource!=null) {
			throw new FormaterException("not support");
		}

		// litertalMap is shared by all multi-column items and maps lower-cased alias.column keys
		// of derived tables to their string literals, e.g. FROM (SELECT 'A' AS ftype ...) t gives
		// key t.ftype mapped to 'A'.
		Map litertalMap = new HashMap();

		// SqlSubQueryUpdateItem
		for (int i = 0; i < subqueryUpdateItemList.size(); ++i) {
			if (i == 0) {
				buffer.append(" FROM ");
			} else {
				buffer.append(", ");
			}

			// 遍历赋值的更新列
			SubQueryUpdateItem queryItem = (SubQueryUpdateItem)subqueryUpdateItemList.get(i);

			if (queryItem.subQuery instanceof SqlSelect == false) {
				throw new FormaterException("TODO");
			}
			SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;

			// 数据源，from子句中的表名
			this.formatTableSource(subQuerySelect.tableSource);
			// Only a derived table whose inner query is a SqlSelect contributes entries, and only
			// for its aliased string-literal select items.
			if (subQuerySelect.tableSource instanceof SqlSubQueryTableSource) {
				String tabSrcAlias = subQuerySelect.tableSource.alias;
				SqlSelectBase subTabSourceQuery = ((SqlSubQueryTableSource)subQuerySelect.tableSource).subQuery;

				if (subTabSourceQuery instanceof SqlSelect) {
					List selectList = ((SqlSelect) subTabSourceQuery).selectList;
					for (int j = 0; j < selectList.size(); ++j) {
						SqlSelectItem selectItem = (SqlSelectItem)selectList.get(j);
						if (selectItem.alias != null && selectItem.alias.length() != 0) {
							if (selectItem.expr instanceof SqlCharExpr) {
								String literalName = tabSrcAlias.toLowerCase() + "." + selectItem.alias.toLowerCase();
								litertalMap.put(literalName, selectItem.expr);
							}
						}
					}
				}
			}

			// 将条件中引用子查询字符串别名的列替换为对应的字面值
			if (subQuerySelect.condition != null) {
				// The subquery's condition object is replaced in place, so the WHERE loop below
				// writes 'A' instead of t.ftype; this loop must therefore run before that one.
				subQuerySelect.condition = replaceLiteral(subQuerySelect.condition, litertalMap);
			}
		}

		// _first records whether WHERE has been written, so every later condition is joined with
		// AND instead.
		boolean _first = false;

		// UPDATE 的更新条件
		if (update.condition != null) {
			buffer.append(" WHERE ");
			this.formatExpr(update.condition);
			_first = true;
		}

		// Each multi-column item's subquery condition is appended, giving WHERE cond AND c1 AND
		// c2, which links the FROM sources to the updated table.
		for (int i = 0; i < subqueryUpdateItemList.size(); ++i) {
			SubQueryUpdateItem queryItem = (SubQueryUpdateItem) subqueryUpdateItemList.get(i);

			if (queryItem.subQuery instanceof SqlSelect == false) {
				throw new FormaterException("TODO");
			}
			SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;

			// 字段表赋值的条件
			if (subQuerySelect.condition != null) {
				if (_first) {
					buffer.append(" AND ");
				} else {
					buffer.append(" WHERE ");
				}
				this.formatExpr(subQuerySelect.condition);
				_first = true;
			}
		}
	}

	/**
	 * Only binary expressions are walked; any other node, such as a method call, is returned
	 * unchanged even if it contains a matching reference.
	 */
	private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
		if (expr instanceof SqlBinaryOpExpr) {
			expr = replaceLiteral((SqlBinaryOpExpr)expr, literalMap);
		}

		return expr;
	}

	// 将 别名.列名 形式的点号表达式替换为映射中的字面值，其它二元表达式递归处理左右两侧
	private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
		// A dot between two identifiers forms the key alias.column in lower case; a hit returns
		// the stored literal, and a miss returns the dot node unchanged without descending into
		// it.
		if (expr.left instanceof SqlIdentifierExpr // 运算符左边是字段
				&& expr.right instanceof SqlIdentifierExpr // 运算符右侧是字段
				&& expr.operator == 20 ) // 运算符是点号
		{
			SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr)expr.left;
			SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr)expr.right;

			String name = leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();
			SqlExpr literalExpr = (SqlExpr)literalMap.get(name);
			if (literalExpr != null) {
				return literalExpr; // 替换成字面值
			}
		} else {
			// Every other binary node keeps its identity and has its left and right children
			// replaced by their rewritten forms.
			expr.left = replaceLiteral(expr.left, literalMap);
			expr.right = replaceLiteral(expr.right, literalMap);
		}
		return expr;
	}

	@Override
	protected void formatDeleteStmt(SqlDeleteStmt x) throws FormaterException {
		SqlDelete delete = x.delete;

		// With both a target table name and a source, the output is DELETE FROM name using source,
		// and the statement condition opens a WHERE.
		buffer.append("DELETE ");
		if(delete.tableName != null && delete.tableName.length() > 0) {
			if (delete.tableSource != null) {
				buffer.append(" FROM ");
				buffer.append(delete.tableName);
				buffer.append(" using ");
				this.formatTableSource(delete.tableSource);

				if (delete.condition != null) {
					buffer.append(" WHERE ");
					this.formatExpr(delete.condition);
				}
			} else {
				// A target name alone gives DELETE FROM name WHERE cond, the name passing through
				// formatTableName.
				buffer.append("FROM ");
				String tableName = formatTableName(delete.tableName);
				buffer.append(tableName);
				if (delete.condition != null) {
					buffer.append(" WHERE ");
					this.formatExpr(delete.condition);
				}
			}
		}
		else	{
			// Without a target name the source itself becomes the target through
			// FormatDeleteUsing; a joined source writes left using right where joinCond, so the
			// statement condition is appended with AND, while any other source takes WHERE.
			buffer.append("FROM ");
			if (delete.tableSource != null) {
				if (delete.tableSource.getClass() == SqlJoinedTableSource.class) {
					this.FormatDeleteUsing(delete.tableSource);
					if (delete.condition != null) {
						buffer.append(" AND ");
						this.formatExpr(delete.condition);
					}
				} else {
					this.FormatDeleteUsing(delete.tableSource);

					if (delete.condition != null) {
						buffer.append(" WHERE ");
						this.formatExpr(delete.condition);
					}
				}
			}
		}
	}

	@Override
	protected void formatBlockStmt(SqlBlockStmt x) throws FormaterException {
		// Statement blocks have no translation here and always throw.
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatIfStmt(SqlIfStmt x) throws FormaterException {
		// The IF is wrapped in an anonymous DO block with $do$ dollar quoting so it runs as one
		// plain statement; each branch statement is written through formatStmt and ended with a
		// semicolon and newline.
		buffer.append("DO $do$ BEGIN ");
		buffer.append("IF ");
		this.formatExpr(x.condition);
		buffer.append(" THEN\n");
		for(int i = 0; i< x.trueStmtList.size(); ++i){
			SqlStmt itemStmt = (SqlStmt)x.trueStmtList.get(i);
			this.formatStmt(itemStmt);
			buffer.append(";\n");
		}
		// ELSE is written only for a non-empty false list, and a null list is treated the same as
		// an empty one.
		if(x.falseStmtList != null && x.falseStmtList.size() > 0){
			buffer.append("ELSE\n");
			for(int i=0; i< x.falseStmtList.size(); ++i){
				SqlStmt itemStmt = (SqlStmt)x.falseStmtList.get(i);
				this.formatStmt(itemStmt);
				buffer.append(";\n");
			}
		}
		
		buffer.append("END IF; END $do$;");
	}

	@Override
	protected void formatWhileStmt(SqlWhileStmt x) throws FormaterException {
		// Loops, cursors and jump statements have no translation in this dialect path and always
		// throw.
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatDeallocateStmt(SqlDeallocateStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCloseStmt(SqlCloseStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatOpenStmt(SqlOpenStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCursorLoopStmt(SqlCursorLoopStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatFetchStmt(SqlFetchStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatBreakStmt(SqlBreakStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatContinueStmt(SqlContinueStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatGotoStmt(SqlGotoStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatLabelStmt(SqlLabelStmt x) throws FormaterException {
		throw new FormaterException("TODO");
	}

	/**
	 * Every constraint, including the first, is preceded by a comma, so this expects column
	 * definitions to have been written before it; an empty collection writes nothing.
	 */
	protected final void formatTableConstraintList(Collection constraintList)
			throws FormaterException
	{
		Iterator constraintIterator = constraintList.iterator();
		while(constraintIterator.hasNext()){
			SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator.next();
			this.buffer.append(", ");
			this.formatTableConstraint(constraint);
		}
	}

	protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
		validConstraintName(constraint.name);

		// The CONSTRAINT name prefix is written only for a non-empty name, and each constraint
		// body starts with a space, e.g. CONSTRAINT pk PRIMARY KEY (a, b).
		if(constraint.name != null && constraint.name.length() != 0){
			buffer.append("CONSTRAINT ");
			buffer.append(constraint.name);
		}

		if(constraint instanceof SqlTablePrimaryKey){
			SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
			buffer.append(" PRIMARY KEY (");

			boolean comma=false;
			Iterator iterator = primaryKey.columnList.iterator();
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", ");
				}
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				comma=true;
			}
			buffer.append(")");
		}else if(constraint instanceof SqlTableUnique){
			SqlTableUnique unique = (SqlTableUnique) constraint;
			// Clustered unique constraints keep the CLUSTERED keyword between UNIQUE and the
			// column list.
			if(unique.clustered){
				buffer.append(" UNIQUE CLUSTERED (");
			}else{
				buffer.append(" UNIQUE (");
			}

			boolean comma=false;
			Iterator iterator = unique.columnList.iterator();
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", ");
				}
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				comma=true;
			}

			buffer.append(")");
		}else if(constraint instanceof SqlTableForeignKey){
			// Foreign-key columns, referenced table and referenced columns are all written exactly
			// as given, without lower-casing.
			SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
			buffer.append(" FOREIGN KEY (");

			boolean comma=false;
			Iterator iterator = foreignKey.columnList.iterator();
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", ");
				}
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				comma=true;
			}

			buffer.append(")");

			buffer.append(" REFERENCES ");
			buffer.append(foreignKey.refTableName);
			buffer.append(" (");

			comma=false;
			iterator = foreignKey.refColumnList.iterator();
			while(iterator.hasNext()){
				if(comma){
					buffer.append(", ");
				}
				String refColumnName = (String) iterator.next();
				buffer.append(refColumnName);
				comma=true;
			}

			buffer.append(")");
		}else if(constraint instanceof SqlTableCheck){
			SqlTableCheck check = (SqlTableCheck) constraint;
			buffer.append(" CHECK (");
			// The check expression is formatted with false, which formatBinaryOpExpr takes as
			// divide, so a top-level binary expression inside CHECK ( ) gets no extra parentheses.
			this.formatExpr(check.expr, false);
			buffer.append(")");
		}else{
			throw new FormaterException("TODO");
		}
	}

	@Override
	protected void formatIdentity(SqlExpr item)
	{
		// Always writes the Serial keyword with surrounding spaces, whatever expression is passed.
		buffer.append(" Serial ");
	}


	/*****
	 * 修改列时，列不允许为空则追加一条 SET NOT NULL 语句
	 * @param x
	 * @param item
	 * @throws FormaterException
	 */
	protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt x, SqlColumnDef item ) throws FormaterException{
		// Only allowNull FALSE adds anything: a second statement after a semicolon, ALTER TABLE t
		// ALTER COLUMN c set NOT NULL, with both names lower-cased. TRUE and null add nothing.
		if(item.allowNull != null && item.allowNull == Boolean.TRUE){
			DisCardUtil.discard();
		}else if(item.allowNull != null && item.allowNull == Boolean.FALSE){

			// The second statement is skipped whenever the buffer text already contains '
			// INTEGER'.
			if (buffer.indexOf(" INTEGER") < 0) {
				//非INTEGER列，给予not null处理
				buffer.append(";");
				buffer.append("ALTER TABLE ").append(x.tableName.toLowerCase()).append(" ALTER COLUMN ");
				buffer.append(item.name.toLowerCase());
				buffer.append(" set NOT NULL");
			}

		}else{
			DisCardUtil.discard();
		}
	}

	/*****
	 * 输出 ALTER COLUMN 的列定义（列名 type 数据类型 及其它约束）
	 * @param item
	 * @throws FormaterException
	 */
	protected void formatColumnDefForAlterColumn(SqlColumnDef item) throws FormaterException {
		// Same checks as formatColumnDef, but the type follows the keyword type, as in c type
		// INTEGER, because ALTER COLUMN changes the type that way; nullability is left to
		// formatColumnDefForAlterColumnNotNull.
		if(item.name == null){
			throw new FormaterException("column name is null");
		}
		if(max_length_of_column_name != -1 && item.name != null && item.name.length() > max_length_of_column_name){
			throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + item.name + "'");
		}

		buffer.append(item.name.toLowerCase());
		buffer.append(" type ");

		addColumnDataType(item);

		if(item.defaultValueExpr != null){
			buffer.append(" DEFAULT ");
			formatExpr(item.defaultValueExpr);
		}

		if(item.containtName != null && item.containtName.length() != 0){
			validConstraintName(item.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(item.containtName);
		}

		if(item.isPrimaryKey){
			buffer.append(" PRIMARY KEY");
		}

		if(item.isUnique){
			buffer.append(" UNIQUE");
		}

		if(item.checkExpr != null){
			buffer.append(" CHECK (");
			this.formatExpr(item.checkExpr);
			buffer.append(")");
		}

	}

	/**
	 * Type names match ignoring case and aliases collapse to one spelling, e.g. INT8 to BIGINT,
	 * BOOL to BOOLEAN, VARCHAR2 to CHARACTER VARYING; length, precision and scale come from the
	 * column definition, so VARCHAR with length 50 gives CHARACTER VARYING (50).
	 */
	private void addColumnDataType(SqlColumnDef item) throws FormaterException
	{
		if(item.dataType.equalsIgnoreCase("BIGINT") || item.dataType.equalsIgnoreCase("INT8")) {
			buffer.append("BIGINT");
		}
		else if(item.dataType.equalsIgnoreCase("BIGSERIAL") || item.dataType.equalsIgnoreCase("SERIAL8")) {
			buffer.append("BIGSERIAL");
		}
		else if(item.dataType.equalsIgnoreCase("BIT")) {
			buffer.append("BIT (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("BIT VARYING") || item.dataType.equalsIgnoreCase("VARBIT")) {
			buffer.append("BIT VARYING (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("BOOLEAN") || item.dataType.equalsIgnoreCase("BOOL")) {
			buffer.append("BOOLEAN");
		}
		else if(item.dataType.equalsIgnoreCase("BOX")) {
			buffer.append("BOX");
		}
		else if(item.dataType.equalsIgnoreCase("BYTEA")) {
			buffer.append("BYTEA");
		}
		else if(item.dataType.equalsIgnoreCase("CHARACTER") || item.dataType.equalsIgnoreCase("CHAR"))
		{
			buffer.append("CHARACTER (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("CHARACTER VARYING") || item.dataType.equalsIgnoreCase("VARCHAR")||item.dataType.equalsIgnoreCase("VARCHAR2"))
		{
			buffer.append("CHARACTER VARYING (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("CIDR")) {
			buffer.append("CIDR");
		}
		else if(item.dataType.equalsIgnoreCase("CIRCLE")) {
			buffer.append("CIRCLE");
		}
		else if(item.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("DATE");
		}
		else if(item.dataType.equalsIgnoreCase("DOUBLE PRECISION")) {
			buffer.append("DOUBLE PRECISION");
		}
		else if(item.dataType.equalsIgnoreCase("INET")) {
			buffer.append("INET");
		}
		else if(item.dataType.equalsIgnoreCase("INTEGER") || item.dataType.equalsIgnoreCase("INT") || item.dataType.equalsIgnoreCase("INT4")) {
			// An auto-increment integer becomes SERIAL, so the database fills the column from a
			// sequence.
			if(item.autoIncrement){
				buffer.append("SERIAL");
			}else{
				buffer.append("INTEGER");
			}
		}
		else if(item.dataType.equalsIgnoreCase("INTERVAL")) {
			buffer.append("INTERVAL (");
			buffer.append(item.precision);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("LINE")) {
			buffer.append("LINE");
		}
		else if(item.dataType.equalsIgnoreCase("LSEG")) {
			buffer.append("LSEG");
		}
		else if(item.dataType.equalsIgnoreCase("MACADDR")) {
			buffer.append("MACADDR");
		}
		else if(item.dataType.equalsIgnoreCase("MONEY")) {
			buffer.append("MONEY");
		}
		else if(item.dataType.equalsIgnoreCase("NUMERIC")) {
			// NUMERIC and DECIMAL both write NUMERIC (precision, scale), e.g. precision 18 and
			// scale 2 give NUMERIC (18, 2).
			buffer.append("NUMERIC (");
			buffer.append(item.precision);
			buffer.append(", ");
			buffer.append(item.scale);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("PATH")) {
			buffer.append("PATH");
		}
		else if(item.dataType.equalsIgnoreCase("POINT")) {
			buffer.append("POINT");
		}
		else if(item.dataType.equalsIgnoreCase("POLYGON")) {
			buffer.append("POLYGON");
		}
		else if(item.dataType.equalsIgnoreCase("REAL") || item.dataType.equalsIgnoreCase("FLOAT4")) {
			buffer.append("REAL");
		}
		else if(item.dataType.equalsIgnoreCase("SMALLINT") || item.dataType.equalsIgnoreCase("INT2")) {
			buffer.append("SMALLINT");
		}
		else if(item.dataType.equalsIgnoreCase("SERIAL") || item.dataType.equalsIgnoreCase("SERIAL4")) {
			buffer.append("SERIAL");
		}
		else if(item.dataType.equalsIgnoreCase("TEXT")) {
			buffer.append("TEXT");
		}
		else if(item.dataType.equalsIgnoreCase("TIME") || item.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE")) {
			// A precision of -1 means none was given and the bare type name is used; otherwise
			// e.g. precision 3 gives TIME (3) WITHOUT TIME ZONE. The TIMETZ and TIMESTAMP branches
			// follow the same rule.
			if(item.precision == -1)
			{
				// 不指定精度
				buffer.append("TIME WITHOUT TIME ZONE");
			}
			else
			{	// 指定精度
				buffer.append("TIME (");
				buffer.append(item.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		}
		else if(item.dataType.equalsIgnoreCase("TIMETZ") || item.dataType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			if(item.precision == -1)
			{
				buffer.append("TIME WITH TIME ZONE");
			}
			else
			{
				buffer.append("TIME (");
				buffer.append(item.precision);
				buffer.append(") WITH TIME ZONE");
			}
		}
		else if(item.dataType.equalsIgnoreCase("TIMESTAMP") || item.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE")) {
			if(item.precision == -1)
			{
				buffer.append("TIMESTAMP WITHOUT TIME ZONE");
			}
			else
			{
				buffer.append("TIMESTAMP (");
				buffer.append(item.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		}
		else if(item.dataType.equalsIgnoreCase("TIMESTAMPZ") || item.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
			if(item.precision == -1)
			{
				buffer.append("TIMESTAMP WITH TIME ZONE");
			}
			else
			{
				buffer.append("TIMESTAMP (");
				buffer.append(item.precision);
				buffer.append(") WITH TIME ZONE");
			}
		}
		else if(item.dataType.equalsIgnoreCase("BLOB"))
		{
			// Vendor types map to near equivalents from here on: BLOB to BYTEA, CLOB and NCLOB to
			// TEXT, DATETIME to TIMESTAMP WITHOUT TIME ZONE, NCHAR and NVARCHAR to CHARACTER and
			// VARCHAR of the same length, VARBINARY to BIT VARYING, XML and XMLTYPE to xml.
			buffer.append("BYTEA");
		}
		else if(item.dataType.equalsIgnoreCase("CLOB"))
		{
			buffer.append("TEXT");
		}
		else if(item.dataType.equalsIgnoreCase("DATETIME"))
		{
			buffer.append("TIMESTAMP WITHOUT TIME ZONE");
		}
		else if(item.dataType.equalsIgnoreCase("DECIMAL"))
		{
			buffer.append("NUMERIC (");
			buffer.append(item.precision);
			buffer.append(", ");
			buffer.append(item.scale);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("NCHAR"))
		{
			buffer.append("CHARACTER (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("NCLOB"))
		{
			buffer.append("TEXT");
		}
		else if(item.dataType.equalsIgnoreCase("NVARCHAR") || item.dataType.equalsIgnoreCase("NVARCHAR2"))
		{
			buffer.append("VARCHAR (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if(item.dataType.equalsIgnoreCase("VARBINARY"))
		{
			buffer.append("BIT VARYING (");
			buffer.append(item.length);
			buffer.append(")");
		}
		else if (item.dataType.equalsIgnoreCase("XMLTYPE") || item.dataType.equalsIgnoreCase("XML")) {
			buffer.append("xml");
		}
		else
		{
			// An unknown type throws with both the column name and the type name in the message.
			throw new FormaterException("not support datatype, column name is '" + item.name + "' datatype is '" + item.dataType + "'");
		}

	}

	/**
	 * Writes the value side of a comparison on the nullable column, mapping Y to 'YES' and N to
	 * 'NO', the words information_schema stores in is_nullable.
	 */
	protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr x)
	{
		// The right side must be a character literal; any text other than Y or N, in either case,
		// throws NotSupportedException.
		SqlCharExpr charExpr = (SqlCharExpr) x.right;
		if(charExpr.text.equalsIgnoreCase("Y")){
			buffer.append("'YES'");
		}else if(charExpr.text.equalsIgnoreCase("N")){
			buffer.append("'NO'");
		}else{
			throw new NotSupportedException("unexpected expression: " + x.toString());
		}
	}


	/**
	 * Formats the source of a DELETE that has no separate target name; a null source writes
	 * nothing.
	 */
	private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
		if(tableSource==null){
			return;
		}

		// Exact class checks are used, so subclasses of these source types are not matched and
		// reach the final exception.
		if(tableSource.getClass()==SqlTableSource.class){
			SqlTableSource simpleTableSource=(SqlTableSource) tableSource;

			String sAlias="";
			// Dictionary tables are replaced by inline subqueries exposing the columns those views
			// are expected to have; when the source has no alias, a fixed one such as
			// KSQL_USERTABLES names the subquery.
			if(simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)){//USER_TABLES
				sAlias=" AS KSQL_USERTABLES";
				buffer.append("(select table_name, "
						+ "case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype"
						+ " from information_schema.tables)");
			}
			else if(simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)){//USER_COLUMNS
				sAlias=" AS KSQL_USERCOLUMNS";
				buffer.append("(SELECT table_name, column_name, ordinal_position AS column_id, "
						+ "data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, "
						+ "NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, "
						+ "COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
			}
			else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)){//SYSINDEXES
				sAlias=" AS KSQL_INDEXES";
				// Index lookup joins pg_namespace, pg_class and pg_index on their oids and is
				// limited to the public schema.
				buffer.append("(SELECT bc.relname AS table_name, ic.relname AS index_name " +
						"FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i " +
						"WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid " +
						"and i.indexrelid = ic.oid and n.nspname = 'public')");
			}else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)){//SYSCONSTRAINTS
				sAlias=" AS KSQL_CONSTRAINTS";
				buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID "
						+ "FROM information_schema.table_constraints)");
			}
			else {
				String name = simpleTableSource.name.toLowerCase();  // 表名小写
				buffer.append(name);
			}
			if(simpleTableSource.alias != null && simpleTableSource.alias.length() != 0){
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase()); // 别名小写
			}
			else{
				buffer.append(sAlias);
			}
		}else if(tableSource.getClass()==SqlJoinedTableSource.class){

			// Only joinType 0 is accepted and written as using, then the join condition follows as
			// where. Both sides go through formatTableSource, so dictionary names inside a join
			// map to information_schema views rather than the subqueries above.
			SqlJoinedTableSource joinedTable=(SqlJoinedTableSource)tableSource;
			this.formatTableSource(joinedTable.left);

			switch(joinedTable.joinType){
				case 0: buffer.append(" using "); break;

				default: throw new FormaterException("error");
			}

			this.formatTableSource(joinedTable.right);

			if(joinedTable.condition != null){
				buffer.append(" where ");
				this.formatExpr(joinedTable.condition);
			}

		}else if(tableSource.getClass()==SqlSubQueryTableSource.class){

			SqlSubQueryTableSource subQueryTableSource 
				=(SqlSubQueryTableSource)tableSource;
			buffer.append("(");
			this.formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");

			if(tableSource.alias!=null){
				buffer.append(" ");
				buffer.append(tableSource.alias.toLowerCase()); // 别名小写
			}

		}else{
			throw new FormaterException("TODO");
		}
	}



}
