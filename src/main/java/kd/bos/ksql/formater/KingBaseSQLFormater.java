/*
 * Translates parsed KSQL statement and expression trees into SQL text for the target database by
 * overriding the format hooks of SQLFormater, appending every fragment to the inherited buffer.
 * Statement methods recurse through formatExpr, formatTableSource, formatSelectBase and
 * formatStmt, so output order follows call order. formatIdentifierExpr and
 * formatColumnDefForAlterColumnNotNull also read text already in the buffer. Function calls go
 * through formatMethodInvokeExpr, which first offers each call to two switch-controlled alternate
 * translators. formatSelect can publish output column names into formaterContext under
 * "realColumnNames", guarded by the saveColumnName2Context field, which nested formatting clears
 * and then restores.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.KSqlLimiter;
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
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * Each override appends one fragment to buffer. The single instance field is mutable state that
 * formatSelect changes while it runs, so two formats interleaved on one instance would share and
 * mix that state.
 */
public class KingBaseSQLFormater
  extends SQLFormater
{
  /**
   * Starts true and is ANDed with options.isSaveColumnName2Context() in formatSelect, so once it
   * is false it stays false for this instance. formatSelect clears it while formatting each select
   * expression and restores it afterwards, so selects nested there record nothing. It clears it
   * for good when a recorded name starts with the multiply token.
   */
  private boolean saveColumnName2Context = true;

  public KingBaseSQLFormater()
  {
    this(null);
  }

  public KingBaseSQLFormater(StringBuilder stringbuilder)
  {
    super(stringbuilder);
  }

  protected void formatShowTablesStmt(SqlShowTablesStmt sqlshowtablesstmt)
  {
    // The statement's fields are ignored. The query always lists the base tables (not views) of
    // the current schema as one name column, sorted by name.
    String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
    buffer.append(sql);
  }
  
  protected void formatShowColumnsStmt(SqlShowColumnsStmt sqlshowcolumnsstmt)
  {
    // The selected columns are renamed with aliases such as default_length, data_precision,
    // data_scale and nullable. The trailing space lets the optional table filter be appended
    // without another separator.
    String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,numeric_scale data_scale, is_nullable nullable, table_name  from information_schema.columns where table_schema = current_schema() ";

	// The filter is added only for a non-empty name. The name is lowercased and each single quote
	// is doubled so it stays inside one literal, e.g. O'Rder becomes 'o''rder'. With a null or
	// empty name, every column of every table in the current schema is listed.
	if(sqlshowcolumnsstmt.tableName!=null && sqlshowcolumnsstmt.tableName.length()!=0)
		sql += "and table_name = '" + sqlshowcolumnsstmt.tableName.toLowerCase().replace("'", "''") + "' ";
    buffer.append(sql);
  }

  
  protected void formatExecStmt(SqlExecStmt sqlexecstmt)
    throws FormaterException
  {
    // Emits CALL name (args), with each argument formatted through formatExpr. An empty parameter
    // list still writes the parentheses, e.g. CALL p_sync ().
    buffer.append("CALL ");
    buffer.append(sqlexecstmt.processName);
    buffer.append(" (");
    if(sqlexecstmt.paramList.size() != 0)
    {
      // flag records that an item has already been written, so the separator goes before every
      // item except the first. The same pattern recurs throughout this class.
      boolean flag = false;
      for(Iterator iterator = sqlexecstmt.paramList.iterator(); iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        SqlExpr sqlexpr = (SqlExpr)iterator.next();
        formatExpr(sqlexpr);
        flag = true;
      }

    }
    buffer.append(')');
  }

  protected void formatDropViewStmt(SqlDropViewStmt sqldropviewstmt)
    throws FormaterException
  {
    // CASCADE makes the target also drop objects that depend on the view. The view name is written
    // as given, not lowercased.
    buffer.append("DROP VIEW ");
    buffer.append(sqldropviewstmt.viewName);
    buffer.append(" CASCADE ");
  }

  protected void formatColumnDef(SqlColumnDef sqlcolumndef)
    throws FormaterException
  {
    // Validation happens before anything is appended. A max_length_of_column_name of -1 disables
    // the length check; with a limit of 30, a 31-character name throws and nothing reaches the
    // buffer.
    if(sqlcolumndef.name == null)
      throw new FormaterException("column name is null");
    if(max_length_of_column_name != -1 && sqlcolumndef.name != null && sqlcolumndef.name.length() > max_length_of_column_name)
      throw new FormaterException((new StringBuilder()).append("column name greate than ").append(max_length_of_column_name).append(", column name is '").append(sqlcolumndef.name).append("'").toString());
    // Column names are lowercased here and in formatColumnDefForAlterColumn, so DDL column
    // identifiers are written in one case.
    buffer.append(sqlcolumndef.name.toLowerCase());
    buffer.append(" ");
    addColumnDataType(sqlcolumndef);
    // There are three outcomes. Boolean.TRUE writes NULL unless the column is a primary key,
    // Boolean.FALSE writes NOT NULL, and null writes nothing, so the column takes the target's
    // default nullability.
    if(sqlcolumndef.allowNull == null || sqlcolumndef.allowNull != Boolean.TRUE)
    {
      if(sqlcolumndef.allowNull != null && sqlcolumndef.allowNull == Boolean.FALSE)
      {
        buffer.append(" NOT NULL");
      }
      else
        DisCardUtil.discard();
    }
    else if(!sqlcolumndef.isPrimaryKey)
        buffer.append(" NULL");
    if(sqlcolumndef.defaultValueExpr != null)
    {
      buffer.append(" DEFAULT ");
      formatExpr(sqlcolumndef.defaultValueExpr);
    }
    // The constraint name is checked by validConstraintName and written before PRIMARY KEY, UNIQUE
    // and CHECK, so it labels the constraint that follows. An empty name is skipped.
    if(sqlcolumndef.containtName != null && sqlcolumndef.containtName.length() != 0)
    {
      validConstraintName(sqlcolumndef.containtName);
      buffer.append(" CONSTRAINT ");
      buffer.append(sqlcolumndef.containtName);
    }
    if(sqlcolumndef.isPrimaryKey)
      buffer.append(" PRIMARY KEY");
    if(sqlcolumndef.isUnique)
      buffer.append(" UNIQUE");
    if(sqlcolumndef.checkExpr != null)
    {
      buffer.append(" CHECK (");
      formatExpr(sqlcolumndef.checkExpr);
      buffer.append(")");
    }
  }

  /**
   * Dispatches on the concrete class of the alter item. Five item kinds are recognized, and each
   * branch appends its clause after the lowercased table name.
   */
  protected final void formatAlterTableStmt(SqlAlterTableStmt sqlaltertablestmt)
    throws FormaterException
  {
    buffer.append("ALTER TABLE ");
    buffer.append(sqlaltertablestmt.tableName.toLowerCase());
    if(sqlaltertablestmt.item instanceof SqlAlterTableAddItem)
    {
      SqlAlterTableAddItem sqlaltertableadditem = (SqlAlterTableAddItem)sqlaltertablestmt.item;
      buffer.append(" ADD ");
      // All columns share a single ADD and are joined by ", ", while each constraint gets its own
      // ", ADD ". For example, two columns and one primary key give ADD c1 INTEGER, c2 BIGINT, ADD
      // CONSTRAINT pk_t PRIMARY KEY (c1). With no columns, the first constraint follows ADD
      // directly.
      Iterator iterator = sqlaltertableadditem.columnDefItemList.iterator();
      boolean flag = false;
      while(iterator.hasNext())
      {
        if(flag)
          buffer.append(", ");
        SqlColumnDef sqlcolumndef = (SqlColumnDef)iterator.next();
        formatColumnDef(sqlcolumndef);
        flag = true;
      }

      iterator = sqlaltertableadditem.constraintItemList.iterator();
      for(; iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ADD ");
        flag = true;
        SqlTableConstraint sqltableconstraint = (SqlTableConstraint)iterator.next();
        // A constraint failure is rethrown with the table name prefixed to its message and the
        // original exception kept as the cause. Errors from validConstraintName or from an unknown
        // constraint kind therefore name the statement's table.
        try
        {
          formatTableConstraint(sqltableconstraint);
        }
        catch(FormaterException formaterexception)
        {
          throw new FormaterException((new StringBuilder()).append("alter table statement invalid. table name is '").append(sqlaltertablestmt.tableName).append("', ").append(formaterexception.getMessage()).toString(), formaterexception);
        }
      }

    }
    else
    if(sqlaltertablestmt.item instanceof SqlAlterTableDropItem)
    {
      SqlAlterTableDropItem sqlaltertabledropitem = (SqlAlterTableDropItem)sqlaltertablestmt.item;
      buffer.append(" DROP ");
      Iterator iterator = sqlaltertabledropitem.columnDefItemList.iterator();
      boolean flag = false;
      // Each name gets its own DROP, giving DROP COLUMN a, DROP COLUMN b. Constraint names
      // below follow the same pattern.
      while(iterator.hasNext())
      {
        if(flag)
          buffer.append(", DROP COLUMN ");
        else
          buffer.append("COLUMN ");
        String columnName = (String)iterator.next();
        buffer.append(columnName);
        flag = true;
      }

      // When no column was dropped, the first constraint continues the initial DROP, e.g. DROP
      // CONSTRAINT ck_a, DROP CONSTRAINT ck_b. Column and constraint names are written as given,
      // not lowercased.
      iterator = sqlaltertabledropitem.constraintItemList.iterator();
      while(iterator.hasNext())
      {
        if(flag)
          buffer.append(", DROP CONSTRAINT ");
        else
          buffer.append("CONSTRAINT ");
        String constraintName = (String)iterator.next();
        buffer.append(constraintName);
        flag = true;
      }

    }
    else
    if(sqlaltertablestmt.item instanceof SqlAlterTableAlterColumnItem)
    {
      SqlAlterTableAlterColumnItem sqlaltertablealtercolumnitem = (SqlAlterTableAlterColumnItem)sqlaltertablestmt.item;
      // formatColumnDefForAlterColumn writes the column with " type ". The second call may then
      // append a separate statement after a semicolon to set NOT NULL. It must run second because
      // it inspects buffer text that the first call produced.
      buffer.append(" ALTER COLUMN ");
      formatColumnDefForAlterColumn(sqlaltertablealtercolumnitem.columnDef);
      formatColumnDefForAlterColumnNotNull(sqlaltertablestmt,sqlaltertablealtercolumnitem.columnDef);
    }
    else
    if(sqlaltertablestmt.item instanceof SqlAlterTableAddDefaultItem)
    {
      SqlAlterTableAddDefaultItem sqlaltertableadddefaultitem = (SqlAlterTableAddDefaultItem)sqlaltertablestmt.item;
      // The column name is written as given here, unlike the lowercased names in ADD. The default
      // value goes through formatExpr, so a datetime literal is quoted by formatDateTimeExpr.
      buffer.append(" ALTER COLUMN ");
      buffer.append(sqlaltertableadddefaultitem.columnName);
      buffer.append(" SET DEFAULT ");
      formatExpr(sqlaltertableadddefaultitem.value);
    }
    else
    if(sqlaltertablestmt.item instanceof SqlAlterTableDropDefaultItem)
    {
      SqlAlterTableDropDefaultItem sqlaltertabledropdefaultitem = (SqlAlterTableDropDefaultItem)sqlaltertablestmt.item;
      buffer.append(" ALTER COLUMN ");
      buffer.append(sqlaltertabledropdefaultitem.columnName);
      buffer.append(" DROP DEFAULT");
    }
    else
    {
      throw new FormaterException("TODO");
    }
  }

  protected void formatDateTimeExpr(SqlDateTimeExpr sqldatetimeexpr)
    throws FormaterException
  {
    // Writes the value as a quoted literal. The first time-type code writes date and time, the
    // second the date only, and the third the time only. Each part below 10 gets a leading zero,
    // e.g. month 3, day 5, hour 9, minute 7, second 0 give -03-05 09:07:00. The year is padded
    // only below 10, so it is never widened to four digits.
    buffer.append("'");
    if(sqldatetimeexpr.timeType() == -19000)
    {
      buffer.append(sqldatetimeexpr.getYear() >= 10 ? "" : "0");
      buffer.append(sqldatetimeexpr.getYear());
      buffer.append(sqldatetimeexpr.getMonth() >= 10 ? "-" : "-0");
      buffer.append(sqldatetimeexpr.getMonth());
      buffer.append(sqldatetimeexpr.getDate() >= 10 ? "-" : "-0");
      buffer.append(sqldatetimeexpr.getDate());
      buffer.append(sqldatetimeexpr.getHour() >= 10 ? " " : " 0");
      buffer.append(sqldatetimeexpr.getHour());
      buffer.append(sqldatetimeexpr.getMinute() >= 10 ? ":" : ":0");
      buffer.append(sqldatetimeexpr.getMinute());
      buffer.append(sqldatetimeexpr.getSecond() >= 10 ? ":" : ":0");
      buffer.append(sqldatetimeexpr.getSecond());
    }
    else
    if(sqldatetimeexpr.timeType() == -19001)
    {
      buffer.append(sqldatetimeexpr.getYear() >= 10 ? "" : "0");
      buffer.append(sqldatetimeexpr.getYear());
      buffer.append(sqldatetimeexpr.getMonth() >= 10 ? "-" : "-0");
      buffer.append(sqldatetimeexpr.getMonth());
      buffer.append(sqldatetimeexpr.getDate() >= 10 ? "-" : "-0");
      buffer.append(sqldatetimeexpr.getDate());
    }
    else
    if(sqldatetimeexpr.timeType() == -19002)
    {
      buffer.append(sqldatetimeexpr.getHour() >= 10 ? "" : "0");
      buffer.append(sqldatetimeexpr.getHour());
      buffer.append(sqldatetimeexpr.getMinute() >= 10 ? ":" : ":0");
      buffer.append(sqldatetimeexpr.getMinute());
      buffer.append(sqldatetimeexpr.getSecond() >= 10 ? ":" : ":0");
      buffer.append(sqldatetimeexpr.getSecond());
    }
    buffer.append("'");
  }

  /**
   * Writes one SELECT in clause order: select list, FROM, WHERE, GROUP BY, HAVING, ORDER BY, then
   * LIMIT. A hierarchical query clause, or a distinct or limit mode it does not handle, throws
   * FormaterException, even though part of the text may already be in the buffer.
   */
  protected void formatSelect(SqlSelect sqlselect)
    throws FormaterException
  {
    // INTO becomes CREATE TABLE new_table AS ahead of the query, with the table name written as
    // given.
    if(sqlselect.into != null)
    {
      buffer.append("CREATE TABLE ");
      buffer.append(sqlselect.into.new_table);
      buffer.append(" AS ");
    }
    // The wrapper opened here is closed at the LIMIT step under the same condition: a row count is
    // set and ORDER BY is present. Both tests must stay identical or the parentheses become
    // unbalanced. Example: limit 10, offset 5, ordered by a gives SELECT * FROM (SELECT ... ORDER
    // BY a ASC) L_JOBS LIMIT 10 OFFSET 5.
    if(sqlselect.limit != null && sqlselect.limit.rowCount != -1 && sqlselect.orderBy.size() != 0)
    {
      buffer.append("SELECT * FROM (SELECT ");
    } else
    {
      buffer.append("SELECT ");
    }
    // A distinct value of 1 writes DISTINCT, 0 writes nothing, and any other value throws.
    if(sqlselect.distinct == 1)
      buffer.append("DISTINCT ");
    else
    {
      if(sqlselect.distinct != 0)
        throw new FormaterException("distinct option not support.");
      DisCardUtil.discard();
    }
    // Recording needs options to be present with isSaveColumnName2Context true. The AND keeps a
    // false value left by an earlier select on this instance.
    saveColumnName2Context = saveColumnName2Context && options != null && options.isSaveColumnName2Context();
    
    ArrayList realColumnNames = new ArrayList();
    boolean flag = false;
    for(Iterator iterator = sqlselect.selectList.iterator(); iterator.hasNext();)
    {
      if(flag)
        buffer.append(", ");
      SqlSelectItem sqlselectitem = (SqlSelectItem)iterator.next();
      // For aliased items, a character literal is wrapped in CAST(... AS VARCHAR) and other
      // expressions are formatted with recording off. The alias is written lowercased, but the
      // recorded name has one pair of quotes or brackets removed and is uppercased, e.g. alias
      // "Amt" writes "amt" and records AMT.
      if(sqlselectitem.alias != null && sqlselectitem.alias.length() != 0)
      {
        if((sqlselectitem.expr instanceof SqlCharExpr) || (sqlselectitem.expr instanceof SqlNCharExpr))
        {
          buffer.append("CAST(");
          formatExpr(sqlselectitem.expr);
          buffer.append(" AS VARCHAR)");
        } else
        {
        	// nested selects must not record their own column names
        	boolean currentSaveColumnName2Context = saveColumnName2Context;
        	if(currentSaveColumnName2Context)
        		saveColumnName2Context = false;
        	formatExpr(sqlselectitem.expr);
        	if(currentSaveColumnName2Context)
        		saveColumnName2Context = true;
        }
        buffer.append(" AS ");
        buffer.append(sqlselectitem.alias.toLowerCase());
        if(saveColumnName2Context)
        	realColumnNames.add(parseRealNameOrAlias(sqlselectitem.alias).toUpperCase());
      } else
      {
    	  // For unaliased items, recording is switched off around formatExpr so that selects
    	  // nested inside the expression cannot record their own names. It is turned back on only
    	  // if it was on before.
    	  boolean currentSaveColumnName2Context = saveColumnName2Context;
          if(currentSaveColumnName2Context)
        	  saveColumnName2Context = false;
      	formatExpr(sqlselectitem.expr,false);
      	if(currentSaveColumnName2Context)
      		saveColumnName2Context = true;

        if(saveColumnName2Context)
        {
	        String columnName;
	        // The recorded name depends on the expression type code. Code 4 uses the expression
	        // text with quotes or brackets stripped; code 0 casts to SqlBinaryOpExpr and strips
	        // its right side; other codes use toString unchanged. For a right side printing as
	        // [FQty], FQty is recorded, and case is kept, unlike the aliased branch.
	        if(sqlselectitem.expr.type == 4)
				columnName = parseRealNameOrAlias(sqlselectitem.expr.toString());
	        else if (sqlselectitem.expr.type == 0)
	        	columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) sqlselectitem.expr).right.toString());
	        else
	        	columnName = sqlselectitem.expr.toString();
	        
	        // A name starting with the multiply token turns recording off for the rest of this
	        // select and for later selects. The star entry is still added to the local list, but
	        // the list is then never published.
	        if(columnName.startsWith(Token.MulToken.value))
	        	saveColumnName2Context = false;
	        realColumnNames.add(columnName);
        }
      }
      flag = true;
    }

    // The list is published before FROM and WHERE are formatted, and only when no list exists yet.
    // Subqueries in those clauses therefore find the property already set and cannot replace the
    // outer list, so the first select formatted with this context keeps its names.
    if(formaterContext.getProperty("realColumnNames") == null && saveColumnName2Context)
    	formaterContext.setProperty("realColumnNames", realColumnNames);
    
    if(sqlselect.tableSource != null)
    {
      buffer.append(" FROM ");
      formatTableSource(sqlselect.tableSource);
    }
    if(sqlselect.condition != null)
    {
      buffer.append(" WHERE ");
      formatExpr(sqlselect.condition);
    }
    if(sqlselect.hierarchicalQueryClause != null)
      throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
    // Each GROUP BY expression goes through formatExpr. An empty list skips the clause entirely.
    if(sqlselect.groupBy.size() != 0)
    {
      buffer.append(" GROUP BY ");
      flag = false;
      for(Iterator iterator1 = sqlselect.groupBy.iterator(); iterator1.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        SqlExpr sqlexpr = (SqlExpr)iterator1.next();
        formatExpr(sqlexpr);
        flag = true;
      }

    }
    if(sqlselect.having != null)
    {
      buffer.append(" HAVING ");
      formatExpr(sqlselect.having);
    }
    if(sqlselect.orderBy.size() != 0)
    {
      buffer.append(" ORDER BY ");
      flag = false;
      for(Iterator iterator2 = sqlselect.orderBy.iterator(); iterator2.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        SqlOrderByItem sqlorderbyiterm = (SqlOrderByItem)iterator2.next();
        formatExpr(sqlorderbyiterm.expr);
        // Sort mode 0 writes ASC and any other value writes DESC, so the direction is always
        // explicit.
        if(sqlorderbyiterm.mode == 0)
          buffer.append(" ASC");
        else
          buffer.append(" DESC");
        flag = true;
      }

    }
    // A row count of -1 means no limit. The closing ") L_JOBS" pairs with the wrapper opened at
    // the top. The limit type is checked only after the count is appended, so a rejected type
    // leaves partial text in the buffer. An offset of 0 omits OFFSET.
    if(sqlselect.limit != null && sqlselect.limit.rowCount != -1)
    {
      if(sqlselect.orderBy.size() != 0)
        buffer.append(") L_JOBS LIMIT ");
      else
        buffer.append(" LIMIT ");
      buffer.append(sqlselect.limit.rowCount);
      if(sqlselect.limit.type == 1)
        throw new FormaterException("Not support");
      if(sqlselect.limit.offset != 0)
      {
        buffer.append(" OFFSET ");
        buffer.append(sqlselect.limit.offset);
      }
    }
  }
  
  /**
   * Strips one surrounding pair of double quotes or square brackets: "Name" and [Name] both give
   * Name, while "Name or Name] are left unchanged. An empty string throws
   * StringIndexOutOfBoundsException at charAt(0), and a lone quote character throws from
   * substring(1, 0).
   */
  private String parseRealNameOrAlias(String columnName) {
	  boolean removeFirstAndLast = columnName.charAt(0) == '"' && columnName.charAt(columnName.length() -1) == '"';
	  
	  removeFirstAndLast = removeFirstAndLast || (columnName.charAt(0) == '[' && columnName.charAt(columnName.length() -1) == ']');
	  
	  if (removeFirstAndLast) {
		   columnName = columnName.substring(1, columnName.length() -1);
	  }
	  return columnName;
  }
  
  
  /**
   * Writes only the select list, using the same literal CAST and lowercased aliases as
   * formatSelect but without toggling saveColumnName2Context. Returns true when at least one item
   * was written and false for an empty list. The recorded names are the raw alias or the
   * expression's toString, and they replace the context property only when one is already present.
   */
  public boolean formatSelectColumnList(SqlSelect sqlselect) throws FormaterException
  {
    boolean flag = false;
    
    ArrayList realColumnNames = new ArrayList();
    boolean hasStar = false;
    for(Iterator iterator = sqlselect.selectList.iterator(); iterator.hasNext();)
    {
      if(flag)
        buffer.append(", ");
      SqlSelectItem sqlselectitem = (SqlSelectItem)iterator.next();
      if(sqlselectitem.alias != null && sqlselectitem.alias.length() != 0)
      {
        if((sqlselectitem.expr instanceof SqlCharExpr) || (sqlselectitem.expr instanceof SqlNCharExpr))
        {
          buffer.append("CAST(");
          formatExpr(sqlselectitem.expr);
          buffer.append(" AS VARCHAR)");
        } else
        {
          formatExpr(sqlselectitem.expr);
        }
        buffer.append(" AS ");
        buffer.append(sqlselectitem.alias.toLowerCase());
        realColumnNames.add(sqlselectitem.alias); 
      } else
      {
    	formatExpr(sqlselectitem.expr,false);
    	realColumnNames.add(sqlselectitem.expr.toString());
      }
      flag = true;
    }

    if(formaterContext.getProperty("realColumnNames") != null)
    	formaterContext.setProperty("realColumnNames", realColumnNames);
    
    return flag;
  }

  /**
   * Translates one function call, writing any owner expression first followed by a dot. The name
   * is uppercased with Locale.ENGLISH so matching does not depend on the default locale. The two
   * switch-controlled translators get the first chance, and this method returns once either writes
   * the call. Each branch below checks the argument count and throws FormaterException on a
   * mismatch.
   */
  protected void formatMethodInvokeExpr(SqlMethodInvokeExpr sqlmethodinvokeexpr)
    throws FormaterException
  {
    if(sqlmethodinvokeexpr.owner != null)
    {
      formatExpr(sqlmethodinvokeexpr.owner);
      buffer.append('.');
    }
    String methodName = sqlmethodinvokeexpr.methodName.toUpperCase(Locale.ENGLISH);
    // The || short-circuits, so useStringFunctionOldVersion runs only when
    // useTimeFunctionOldVersion wrote nothing. Each translator returns false at once when its
    // KSqlLimiter new-version switch is on, leaving the branches below to do the work.
    boolean useOldVersion = (useTimeFunctionOldVersion(sqlmethodinvokeexpr, methodName)) || (useStringFunctionOldVersion(sqlmethodinvokeexpr, methodName));
    if(useOldVersion)
      return;
    // The plain numeric functions keep their name and argument count; each branch writes
    // NAME(args) and returns.
    if(methodName.compareTo("ABS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("ABS(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ACOS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("ACOS(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ASIN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("ASIN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ATAN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("ATAN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // ATN2 takes exactly two arguments and is written under the same name.
    if(methodName.compareTo("ATN2") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("ATN2(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("CEILING") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("CEILING(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("COS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("COS(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("EXP") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("EXP(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("FLOOR") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("FLOOR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // MOD becomes the % operator inside parentheses, e.g. MOD(a, 3) gives (a % 3), so it acts as a
    // single operand wherever it is embedded.
    if(methodName.compareTo("MOD") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" % ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // One-argument LOG is written as LN, the natural logarithm. LOG10 below keeps its name.
    if(methodName.compareTo("LOG") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("LN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("LOG10") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("LOG10(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("POWER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("POWER(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // PI takes no arguments and is written as PI().
    if(methodName.compareTo("PI") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        buffer.append("PI()");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // Two arguments pass through unchanged. With three, the third must be an integer literal: 0
    // rounds and any other value truncates, e.g. ROUND(x, 2, 1) gives TRUNC(x, 2). A non-literal
    // third argument throws FormaterException, and literal text outside the int range throws
    // NumberFormatException from Integer.parseInt.
    if(methodName.compareTo("ROUND") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("ROUND(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      }
      if(sqlmethodinvokeexpr.parameters.size() == 3)
      {
        SqlExpr thirdExpr = (SqlExpr)sqlmethodinvokeexpr.parameters.get(2);
        if(!(thirdExpr instanceof SqlIntExpr))
          throw new FormaterException("ERROR");
        int val = Integer.parseInt(((SqlIntExpr)thirdExpr).text);
        if(val == 0)
        {
          buffer.append("ROUND(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
          buffer.append(", ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(")");
          return;
        } else
        {
          buffer.append("TRUNC(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
          buffer.append(", ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(")");
          return;
        }
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // compareToIgnoreCase matches the same names as compareTo here because methodName is already
    // uppercase. The CHARINDEX and LEFT tests below behave the same way.
    if(methodName.compareToIgnoreCase("SIGN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("SIGN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("SIN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("SIN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("SQRT") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("SQRT(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("TAN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("TAN(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // CONVERT(type, value). For DATETIME, the value must match 'YYYY-MM-DD HH24:MI:SS' text. For
    // the string types, the value is passed through with no cast and no length. Other identifiers
    // throw, as does a first argument that is not an identifier. An empty argument list throws
    // IndexOutOfBoundsException from get(0).
    if(methodName.compareTo("CONVERT") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)
      {
        SqlIdentifierExpr sqlidentifierexpr = (SqlIdentifierExpr)sqlmethodinvokeexpr.parameters.get(0);
        if(sqlidentifierexpr.value.compareToIgnoreCase("DATETIME") == 0)
        {
          // TO_TIMESTAMP parses the text with the fixed mask, and the outer CAST fixes the result
          // type as TIMESTAMP. useTimeFunctionOldVersion writes the TO_TIMESTAMP call without the
          // cast.
          buffer.append("CAST(TO_TIMESTAMP(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(", 'YYYY-MM-DD HH24:MI:SS') AS TIMESTAMP)");
          return;
        }
        if(sqlidentifierexpr.value.compareToIgnoreCase("VARCHAR") == 0 || sqlidentifierexpr.value.compareToIgnoreCase("NVARCHAR") == 0 || sqlidentifierexpr.value.compareToIgnoreCase("CHAR") == 0 || sqlidentifierexpr.value.compareToIgnoreCase("NCHAR") == 0)
        {
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          return;
        } else
        {
          throw new FormaterException("TODO");
        }
      }
      throw new FormaterException("ERROR");
    } else
    if(methodName.compareTo("CURDATE") == 0)
    {
      // CURDATE becomes current_date with no parentheses. CURTIME below becomes LOCALTIME(0), the
      // local time at whole-second precision, while useTimeFunctionOldVersion writes now().
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        buffer.append("current_date");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("CURTIME") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        buffer.append("LOCALTIME(0)");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    // DATEADD and DATETIMEADD share this branch, but useTimeFunctionOldVersion handles only
    // DATEADD, so DATETIMEADD always arrives here. Two arguments add seconds: DATEADD(d, 30) gives
    // d + 30 * interval '1 SECOND'. A datetime literal operand is first cast to TIMESTAMP by
    // handleTSForDateAdd.
    if((methodName.compareTo("DATEADD") == 0) || (methodName.compareTo("DATETIMEADD") == 0))
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	  SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(0);   
    	   handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
    	   buffer.append(" + ");
    	   formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
    	   buffer.append(" * interval ").append("'1 SECOND'"); 
        return;
      }
      // Three arguments are (datepart, count, date). The datepart must be a non-empty identifier,
      // and its synonyms are matched after uppercasing, e.g. DATEADD(mm, 2, d) gives d + 2 *
      // interval '1 MONTH'. Multiplying a one-unit interval by the count lets the count be any
      // expression.
      if(sqlmethodinvokeexpr.parameters.size() == 3)
      {
        SqlExpr datepartExpr = (SqlExpr)sqlmethodinvokeexpr.parameters.get(0);
        if(!(datepartExpr instanceof SqlIdentifierExpr))
          throw new FormaterException("illegal datepart.");
        String datepart = ((SqlIdentifierExpr)datepartExpr).value;
        if(datepart == null || datepart.length() == 0)
          throw new FormaterException("illegal datepart.");
        datepart = datepart.toUpperCase(Locale.ENGLISH);
        if("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 YEAR'");
        } else
        if("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 MONTH'");
        } else
        if("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 DAY'");
        } else
        if("HOUR".equals(datepart) || "HH".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 HOUR'");
        } else
        if("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 MINUTE'");
        } else
        if("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart))
        {
          SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);      
          handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
      	  buffer.append(" + ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" * interval '1 SECOND'");
        } else
        {
          throw new FormaterException((new StringBuilder()).append("not support datepart:").append(datepart).toString());
        }
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DAYS_BETWEEN") == 0)
    {
      // DAYS_BETWEEN(a, b) takes the day field of a - b, so the first argument must be the later
      // one for a positive result. Hours inside the difference do not add to the count.
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("date_part('day',(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" - ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append("))");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DATEDIFF") == 0)
    {
      // Two-argument DATEDIFF(a, b) returns whole seconds of b - a. The epoch field of the
      // interval counts seconds, and trunc drops the fraction, so a difference of 90.6 seconds
      // gives 90.
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("trunc(date_part('epoch',(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(" - ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")))");
        return;
      }
      // Three arguments are (datepart, start, end), and each unit uses end minus start. YEAR reads
      // the year field of age(end, start). MONTH adds years times 12 to the month field, so an age
      // of 1 year 3 months gives 15. HOUR and MINUTE divide epoch seconds by 3600 or 60 and
      // truncate, so 5400 seconds gives 1 hour or 90 minutes.
      if(sqlmethodinvokeexpr.parameters.size() == 3)
      {
        SqlExpr datepartExpr = (SqlExpr)sqlmethodinvokeexpr.parameters.get(0);
        if(!(datepartExpr instanceof SqlIdentifierExpr))
          throw new FormaterException("illegal datepart.");
        String datepart = ((SqlIdentifierExpr)datepartExpr).value;
        if(datepart == null || datepart.length() == 0)
          throw new FormaterException("illegal datepart.");
        datepart = datepart.toUpperCase(Locale.ENGLISH);
        if("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart))
        {
          buffer.append("date_part('year',age(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(",");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append("))");
        } else
        if("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart))
        {
          buffer.append("(date_part('year',age(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(",");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append("))*12 ");
          buffer.append(" + date_part('month',age(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(",");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(")))");
        } else
        if("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart))
        {
          buffer.append("date_part('day',(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(" - ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append("))");
        } else
        if("HOUR".equals(datepart) || "HH".equals(datepart))
        {
          buffer.append("trunc(date_part('epoch',(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(" - ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append("))/60/60)");
        } else
        if("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart))
        {
          buffer.append("trunc(date_part('epoch',(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(" - ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append("))/60)");
        } else
        if("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart))
        {
          buffer.append("trunc(date_part('epoch',(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(" - ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(")))");
        } else
        {
          throw new FormaterException((new StringBuilder()).append("not support datepart:").append(datepart).toString());
        }
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DATENAME") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        // DATENAME returns the part as VARCHAR with no padding, so month 3 gives '3'. A first
        // argument that is not an identifier throws.
        SqlExpr datepartExpr = (SqlExpr)sqlmethodinvokeexpr.parameters.get(0);
        if(datepartExpr instanceof SqlIdentifierExpr)
        {
          String datepart = ((SqlIdentifierExpr)datepartExpr).value;
          if(datepart == null || datepart.length() == 0)
            throw new FormaterException("illegal datepart.");
          datepart = datepart.toUpperCase(Locale.ENGLISH);
          if("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('year', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('month', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('quarter', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('doy', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('day', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart))
          {
            // WEEK, WK and WW read the week field of the date. useTimeFunctionOldVersion adds 1 to
            // this number and does not cast it.
            buffer.append("CAST(DATE_PART('week', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("HOUR".equals(datepart) || "HH".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('hour', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('minute', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          if("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart))
          {
            buffer.append("CAST(DATE_PART('second', ");
            formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
            buffer.append(") as VARCHAR)");
          } else
          {
            throw new FormaterException((new StringBuilder()).append("not support datepart:").append(datepart).toString());
          }
        } else
        {
          throw new FormaterException("illegal datepart.");
        }
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DAYNAME") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // TO_CHAR with the Day mask yields the weekday name, and TRIM strips the blanks around it.
        // MONTHNAME below does the same with the Month mask, while useTimeFunctionOldVersion
        // writes both without TRIM.
        buffer.append("TRIM(TO_CHAR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", 'Day'))");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DAYOFMONTH") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('day', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DAYOFWEEK") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // isodow numbers weekdays from Monday as 1 through Sunday as 7.
        buffer.append("DATE_PART('isodow', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("DAYOFYEAR") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('doy', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("GETDATE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        // GETDATE and NOW both become LOCALTIMESTAMP, the current local time without a time zone.
        buffer.append("LOCALTIMESTAMP");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("HOUR") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('hour', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("MINUTE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('minute', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("MONTH") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('month', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("MONTHNAME") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("TRIM(TO_CHAR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",'Month'))");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("NOW") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        buffer.append("LOCALTIMESTAMP");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("QUARTER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('quarter', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("SECOND") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('second', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("WEEK") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('week', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("YEAR") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("DATE_PART('year', ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("TO_DATE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // Only the one-argument form is accepted. The value is cast to TIMESTAMP rather than DATE,
        // so any time part is kept.
        buffer.append("CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS TIMESTAMP)");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("MONTHS_BETWEEN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        // Uses age(first, second) with the same years*12 plus months form as DATEDIFF with MONTH,
        // but the first argument is the later date: a first date 2 years 1 month after the second
        // gives 25.
        buffer.append("(date_part('year',age(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append("))*12 ");
        buffer.append(" + date_part('month',age(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")))");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_MONTHS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	// The date is truncated to whole seconds, and the count is written inside the interval
    	// literal, so the result is a literal only when the count prints as a plain number:
    	// ADD_MONTHS(d, 3) gives (date_trunc('second',d) + interval '3 month').
    	buffer.append("(date_trunc('second',");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(") + interval '");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(" month')");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_YEARS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	// The first argument must be a binary expression or an identifier; anything else throws
    	// FormaterException. The count is written inside a quoted string added to the date, so
    	// ADD_YEARS(t.fdate, 2) gives t.fdate + '2 year' when the count prints as 2. ADD_DAYS,
    	// ADD_HOURS, ADD_MINUTES and ADD_SECONDS below follow the same pattern with their own
    	// unit.
    	if  ((sqlmethodinvokeexpr.parameters.get(0) instanceof SqlBinaryOpExpr) || (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)) 
    	{
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
		    buffer.append(" + '");
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
		    buffer.append(" year'");
    	}
    	else
    	    throw new FormaterException("ADD_YEARS parameter(0) error");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_DAYS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	if  ((sqlmethodinvokeexpr.parameters.get(0) instanceof SqlBinaryOpExpr) || (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)) 
    	{
	        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
	        buffer.append(" + '");
	        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
	        buffer.append(" day'");
    	}
    	else
    	    throw new FormaterException("ADD_DAYS parameter(0) error");

        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_HOURS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	if  ((sqlmethodinvokeexpr.parameters.get(0) instanceof SqlBinaryOpExpr) || (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)) 
    	{
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
		    buffer.append(" + '");
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
		    buffer.append(" hour'");
    	}
    	else
    	    throw new FormaterException("ADD_HOURS parameter(0) error");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_MINUTES") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	if  ((sqlmethodinvokeexpr.parameters.get(0) instanceof SqlBinaryOpExpr) || (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)) 
    	{
	        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
	        buffer.append(" + '");
	        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
	        buffer.append(" minute'");
    	}
    	else
    	    throw new FormaterException("ADD_MINUTES parameter(0) error");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("ADD_SECONDS") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
    	if  ((sqlmethodinvokeexpr.parameters.get(0) instanceof SqlBinaryOpExpr) || (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr)) 
    	{
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
		    buffer.append(" + '");
		    formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
		    buffer.append(" second'");
    	}
    	else
    	    throw new FormaterException("ADD_SECONDS parameter(0) error");

        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    
    if(methodName.compareTo("ASCII") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("ASCII(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("CHAR") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // CHAR(n) becomes CHR(n), the character with that code.
        buffer.append("CHR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareToIgnoreCase("CHARINDEX") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        // Two arguments map to POSITION(search IN text), keeping the search string first. The
        // result is 1-based, and 0 when the string is not found.
        buffer.append("POSITION(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" IN ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      }
      // The three-argument form searches from the start position and then adds start - 1 to map
      // back to the full string. For example, CHARINDEX('b', 'abcb', 3) gives 2 + 2 = 4; not found
      // gives 0.
      if(sqlmethodinvokeexpr.parameters.size() == 3)
      {       
          buffer.append("COALESCE(NULLIF(POSITION(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
          buffer.append(" IN ");
          buffer.append("SUBSTRING(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(" from ");
          // The start argument appears twice in the output.
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(")), 0) + (");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append(" - 1), 0)");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    
    if(methodName.compareTo("NEWID") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 0)
      {
        // The generated id is wrapped in LOWER so its text comes out in lowercase.
        buffer.append("LOWER(NEWID())");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    
    
    if(methodName.compareTo("NEWBOSID") == 0)
    {
        // NEWBOSID keeps its name and its single argument. Any other argument count throws
        // "Unrecognized parameters".
        if(sqlmethodinvokeexpr.parameters.size() == 1)
        {
			buffer.append("NEWBOSID(");
			formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
			buffer.append(")");	
            return;
        }
        else
        {
            throw new FormaterException("Unrecognized parameters");
        }
    }
    
    if(methodName.compareTo("CONCAT") == 0)
    {
        // Every argument except the last is followed by ", ", and the last closes the list, so
        // CONCAT(a, b, c) keeps its order. Zero arguments throw, with the count in the message.
        if(sqlmethodinvokeexpr.parameters.size() >= 1)
        {
			buffer.append("CONCAT(");
			int ps = sqlmethodinvokeexpr.parameters.size() - 1;
			for (int pi = 0; pi < ps; ++pi)
			{
				formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(pi));
				buffer.append(", ");
			}
			formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(sqlmethodinvokeexpr.parameters.size() - 1));
			buffer.append(")");	
            return;
        }
        else
        {
            throw new FormaterException("unexcept parameters size: " + sqlmethodinvokeexpr.parameters.size());
        }
    }
    
    if(methodName.compareToIgnoreCase("LEFT") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        // LEFT(s, n) becomes SUBSTR(s, 1, n), the first n characters. useStringFunctionOldVersion
        // writes a start of 0 instead.
        buffer.append("SUBSTR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", 1, ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("LEN") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // LEN and LENGTH below both count characters with CHAR_LENGTH.
        buffer.append("CHAR_LENGTH(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("LENGTH") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("CHAR_LENGTH(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("LOWER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("LOWER(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("LCASE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // LCASE and UCASE are synonyms, written as LOWER and UPPER.
        buffer.append("LOWER(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("LTRIM") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("LTRIM(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("REPLACE") == 0)
    {
      // REPLACE needs exactly three arguments, and the count is checked before anything is
      // appended.
      if(sqlmethodinvokeexpr.parameters.size() != 3)
        throw new FormaterException("ERROR");
      buffer.append("REPLACE(");
      formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
      buffer.append(", ");
      formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
      buffer.append(", ");
      formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
      buffer.append(")");
      return;
    } else
    if(methodName.compareTo("RIGHT") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
        buffer.append("RIGHT(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("RTRIM") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("RTRIM(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("SOUNDEX") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("SOUNDEX(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("SUBSTRING") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 3)
      {
        buffer.append("SUBSTRING(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("TRIM") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // TRIM is written as LTRIM(RTRIM(s)), which removes blanks from both ends.
        buffer.append("LTRIM(RTRIM(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append("))");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("UCASE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("UPPER(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("UPPER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("UPPER(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(")");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if((methodName.compareTo("TOCHAR") == 0 || methodName.compareTo("TO_CHAR") == 0))
    {
      // One argument is cast to VARCHAR. With two arguments, only the three masks listed are
      // accepted; they are matched ignoring case and written in uppercase. The second argument is
      // cast to SqlCharExpr before its text is read, so a mask that is not a literal throws
      // ClassCastException rather than FormaterException.
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS VARCHAR)");
        return;
      } else
      if(sqlmethodinvokeexpr.parameters.size() == 2 && ((SqlCharExpr)sqlmethodinvokeexpr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0)
      {
        buffer.append("TO_CHAR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", 'YYYY-MM-DD')");
        return;
      } else
      if(sqlmethodinvokeexpr.parameters.size() == 2 && ((SqlCharExpr)sqlmethodinvokeexpr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0)
      {
        buffer.append("TO_CHAR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
        return;
      } else
      if(sqlmethodinvokeexpr.parameters.size() == 2 && ((SqlCharExpr)sqlmethodinvokeexpr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0)
      {
        buffer.append("TO_CHAR(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
        return;
      }
      else
      if(sqlmethodinvokeexpr.parameters.size() == 3 && ((SqlCharExpr)sqlmethodinvokeexpr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0)
      {
    	// With NUMBER as the second argument, a character third argument is used as the TO_CHAR
    	// mask. An integer third argument builds a mask of 9s ending in 0D followed by that many
    	// 9s, so precision 2 ends in 0D99. TRIM removes the padding blanks TO_CHAR adds. Any other
    	// kind of third argument throws.
    	if(sqlmethodinvokeexpr.parameters.get(2).getClass() == SqlCharExpr.class)
        {  
    	  buffer.append("TRIM(TO_CHAR(");
    	  formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
          buffer.append(", ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
          buffer.append("))");
          return;
        }
    	else if (sqlmethodinvokeexpr.parameters.get(2).getClass() == SqlIntExpr.class){           	
    	  buffer.append("Trim(TO_CHAR(");
    	  formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
    	  buffer.append(", '999999999999999999999999999990D");
    	  int precision =  ((SqlIntExpr)sqlmethodinvokeexpr.parameters.get(2)).value;
    	  for (int i=0; i < precision; i++) {
    		  buffer.append("9");
    	  }
    	  buffer.append("'))");
    	  return;
    	} else{
    	  throw new FormaterException("unexcept parameters size: " + sqlmethodinvokeexpr.parameters.size());
    	}
      }else
      {
        throw new FormaterException((new StringBuilder()).append("not support function ").append(methodName).toString());
      }
    } else
    if(methodName.compareTo("ISNULL") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {
      	// ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END. The first argument is
      	// written twice, so its expression appears twice in the SQL.
      	buffer.append("CASE WHEN ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" IS NULL THEN ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(" ELSE ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" END");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("NULLIF") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 2)
      {       
          buffer.append("NULLIF(");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
          buffer.append(", ");
          formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
          buffer.append(")");

        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    }
    if(methodName.compareTo("TO_NUMBER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // TO_NUMBER casts to FLOAT. TO_INT and TO_INTEGER cast to FLOAT first and then to INTEGER,
        // so text with a decimal point such as '3.0' can still become an integer.
        buffer.append("CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS FLOAT)");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("TO_INT") == 0 || methodName.compareTo("TO_INTEGER") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("CAST(CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS FLOAT) AS INTEGER)");
        return;
      } else
      {
        throw new FormaterException("ERROR");
      }
    } else
    if(methodName.compareTo("TO_DECIMAL") == 0 ||methodName.compareTo("DECIMAL") == 0 ||methodName.compareTo("DEC") == 0 )
    {
      // One argument casts to plain DECIMAL. Three arguments give DECIMAL(precision, scale) from
      // the second and third, e.g. TO_DECIMAL(x, 18, 4) gives CAST(x AS DECIMAL(18, 4)). Two
      // arguments throw, with the count in the message.
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        buffer.append("CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS DECIMAL)");
        return;
      } else if(sqlmethodinvokeexpr.parameters.size() == 3)
      {
        buffer.append("CAST(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(" AS DECIMAL(");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(", ");
        formatExpr((SqlExpr)sqlmethodinvokeexpr.parameters.get(2));
        buffer.append("))");
        return;
      } else
      {
        throw new FormaterException("TO_DECIMAL's parameters num: " + sqlmethodinvokeexpr.parameters.size());
      }
    } else
    if(methodName.compareTo("NATIVE_TYPE") == 0)
    {
      if(sqlmethodinvokeexpr.parameters.size() == 1)
      {
        // The argument must be a character literal, or a ClassCastException is thrown. Its text is
        // mapped by the DataType returned for code 15 and written back as a character literal
        // through formatExpr.
        SqlCharExpr cexpr = (SqlCharExpr)sqlmethodinvokeexpr.parameters.get(0);
        String type = cexpr.text;
        type = DataType.getDataType(15).nativeType(type);
        formatExpr(new SqlCharExpr(type));
        return;
      } else
      {
        throw new FormaterException("ERROR parameterNATIVE_TYPE");
      }
    }
    else if(methodName.compareTo("FIND_IN_SET")==0) {
    	// Exactly two arguments are required. The first is appended using its toString and the
    	// second is never written, so FIND_IN_SET(fid, x) gives fid =any(?) and the set must be
    	// supplied at the placeholder.
    	if(sqlmethodinvokeexpr.parameters.size()!=2) {
    		throw new FormaterException("Unrecognized parameters");
    	}
		
    	// the set itself is bound as an array parameter
    	buffer.append(sqlmethodinvokeexpr.parameters.get(0));
		buffer.append(" =any(?) ");
    }
    else if(methodName.compareTo("NOT_FIND_IN_SET")==0) {
    	// Same shape with !=all(?), which is true when the value differs from every element of the
    	// bound array.
    	if(sqlmethodinvokeexpr.parameters.size()!=2) {
    		throw new FormaterException("Unrecognized parameters");
    	}
		
    	
    	buffer.append(sqlmethodinvokeexpr.parameters.get(0));
		buffer.append(" !=all(?) ");
    }
    else if(methodName.compareTo("ST_ASTEXT")==0) {
    	if(sqlmethodinvokeexpr.parameters.size()!=1) {
    		throw new FormaterException("Unrecognized parameters");
    	}
		// ST_ASTEXT and ST_POINT append their arguments' toString text directly. ST_DISTANCE
		// formats both arguments through formatExpr, and ST_SETSRID formats only its first.
		buffer.append("ST_ASTEXT");
		buffer.append("(").append(sqlmethodinvokeexpr.parameters.get(0));
		buffer.append(")");	
    }else if (methodName.compareTo("ST_DISTANCE") == 0) {
    	if (sqlmethodinvokeexpr.parameters.size() != 2) {
            throw new FormaterException("Unrecognized parameters");
        }
        buffer.append("ST_DISTANCE");
        buffer.append("(");
        formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",");
        formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
    } else if (methodName.compareTo("ST_POINT") == 0) {
        if (sqlmethodinvokeexpr.parameters.size() != 2) {
            throw new FormaterException("Unrecognized parameters");
        }
        buffer.append("ST_POINT");
        buffer.append("(").append(sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",").append(sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
    } else if (methodName.compareTo("ST_SETSRID") == 0) {
        if (sqlmethodinvokeexpr.parameters.size() != 2) {
            throw new FormaterException("Unrecognized parameters");
        }
        buffer.append("ST_SETSRID");
        buffer.append("(");
        formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
        buffer.append(",").append(sqlmethodinvokeexpr.parameters.get(1));
        buffer.append(")");
    } else
    {
      // Names that no branch above matched reach this superclass fallback.
      formeatUnkownMethodInvokeExpr(sqlmethodinvokeexpr);
    }
  }

	/**
	 * Runs only while the string-function new-version switch is off. It writes CHARINDEX,
	 * TOCHAR/TO_CHAR and LEFT and returns true, and returns false for any other name so
	 * formatMethodInvokeExpr continues. A wrong argument count throws here rather than falling
	 * through to the other branches.
	 */
	private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr sqlmethodinvokeexpr, String methodName) throws FormaterException {
		if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()) {
			return false;
		}
		if (methodName.compareToIgnoreCase("CHARINDEX") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 2) {
				buffer.append("POSITION(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(" IN ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(")");
			} else if (sqlmethodinvokeexpr.parameters.size() == 3) {
				// The three-argument form returns the position within the substring that begins at
				// the start argument, with no offset added: CHARINDEX('b', 'abcb', 3) gives 2.
				buffer.append("POSITION(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(" IN ");
				buffer.append("SUBSTRING(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(" from ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
				buffer.append("))");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		if (methodName.compareTo("TOCHAR") == 0 || methodName.compareTo("TO_CHAR") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(" AS VARCHAR)");
			} else if (sqlmethodinvokeexpr.parameters.size() == 2
					&& ((SqlCharExpr) sqlmethodinvokeexpr.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD')");
			} else if (sqlmethodinvokeexpr.parameters.size() == 2
					&& ((SqlCharExpr) sqlmethodinvokeexpr.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
			} else if (sqlmethodinvokeexpr.parameters.size() == 2
					&& ((SqlCharExpr) sqlmethodinvokeexpr.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
			} else if (sqlmethodinvokeexpr.parameters.size() == 3
					&& ((SqlCharExpr) sqlmethodinvokeexpr.parameters.get(1)).text
							.compareToIgnoreCase("NUMBER") == 0) {
				if (sqlmethodinvokeexpr.parameters.get(2).getClass() == SqlCharExpr.class) {
					// A character mask is used without TRIM here, while the integer-precision
					// branch below trims its result.
					buffer.append("TO_CHAR(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
					buffer.append(", ");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(")");
				} else if (sqlmethodinvokeexpr.parameters.get(2).getClass() == SqlIntExpr.class) {
					buffer.append("Trim(TO_CHAR(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
					buffer.append(", '999999999999999999999999999990D");
					int precision = ((SqlIntExpr) sqlmethodinvokeexpr.parameters.get(2)).value;
					for (int i = 0; i < precision; i++) {
						buffer.append("9");
					}
					buffer.append("'))");
				} else {
					throw new FormaterException("unexcept parameters size: " + sqlmethodinvokeexpr.parameters.size());
				}
			} else {
				throw new FormaterException((new StringBuilder()).append("not support function ").append(methodName)
						.toString());
			}
			return true;
		} else if (methodName.compareToIgnoreCase("LEFT") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 2) {
				buffer.append("SUBSTR(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(", 0, ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(")");
				return true;
			} else {
				throw new FormaterException("ERROR");
			}
		} else {
			return false;
		}

	}

	/**
	 * Runs only while the time-function new-version switch is off. It covers DATEADD, DATEDIFF,
	 * DATENAME, MONTHNAME, DAYNAME, CONVERT and CURTIME and returns true after writing the call;
	 * for any other name it returns false.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr sqlmethodinvokeexpr, String methodName)
			throws FormaterException {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		}
		if ((methodName.compareTo("DATEADD") == 0)) {
			if (sqlmethodinvokeexpr.parameters.size() == 2) {
				SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(0);
				handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(" * ").append("interval ");
				buffer.append("'1 second'");
			} else if (sqlmethodinvokeexpr.parameters.size() == 3) {
				// The three-argument form writes the datepart identifier itself into the interval
				// literal, so DATEADD(day, 1, d) gives d + 1 * interval '1 day'. No synonym check
				// is made, and the identifier passes through formatIdentifierExpr.
				SqlExpr sqlExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(2);
				handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(" * interval '1 ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append("'");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		if (methodName.compareTo("DATEDIFF") == 0) {

			if (sqlmethodinvokeexpr.parameters.size() == 2) {
				// Two-argument DATEDIFF(a, b) scales the day field of b - a to seconds, so 2 days
				// gives 172800. The finer units below scale the day field the same way, so 2 days
				// gives 48 for HOUR.
				buffer.append("date_part('day',(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				buffer.append(" - ");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(")) * 60 * 60 * 24 ");
			} else if (sqlmethodinvokeexpr.parameters.size() == 3) {
				SqlExpr datepartExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(0);
				if (!(datepartExpr instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}

				String datepart = ((SqlIdentifierExpr) datepartExpr).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}

				datepart = datepart.toUpperCase(Locale.ENGLISH);

				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					buffer.append("date_part('year',age(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(",");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append("))");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					buffer.append("(date_part('year',age(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(",");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append("))*12 ");
					buffer.append(" + date_part('month',age(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(",");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append(")))");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					buffer.append("date_part('day',(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(" - ");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append("))");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					buffer.append("date_part('day',(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(" - ");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append(")) *24");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					buffer.append("date_part('day',(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(" - ");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append(")) *24 *60");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					buffer.append("date_part('day',(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(2));
					buffer.append(" - ");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append(")) *24 *60 *60");
				} else {
					throw new FormaterException((new StringBuilder()).append("not support datepart:").append(datepart)
							.toString());
				}
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		if (methodName.compareTo("DATENAME") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 2) {
				// Each part is written as a number from DATE_PART, without the VARCHAR cast used
				// by the other DATENAME branch. WEEK adds 1 to the week number.
				SqlExpr datepartExpr = (SqlExpr) sqlmethodinvokeexpr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}

					datepart = datepart.toUpperCase(Locale.ENGLISH);
					if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
						buffer.append("DATE_PART('year', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
						buffer.append("DATE_PART('month', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
						buffer.append("DATE_PART('quarter', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
						buffer.append("DATE_PART('doy', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
						buffer.append("DATE_PART('day', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
						buffer.append("DATE_PART('week', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(") + 1");
					} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
						buffer.append("DATE_PART('hour', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
						buffer.append("DATE_PART('minute', ");
						formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
						buffer.append(")");
					} else {
						if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
							buffer.append("DATE_PART('second', ");
							formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
							buffer.append(")");
						} else
							throw new FormaterException((new StringBuilder()).append("not support datepart:")
									.append(datepart).toString());
					}
				} else {
					throw new FormaterException("illegal datepart.");
				}
				return true;
			} else {
				throw new FormaterException("ERROR");
			}
		}

		if (methodName.compareTo("MONTHNAME") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 1) {
				// MONTHNAME writes to_char with the Month mask and no TRIM around it.
				buffer.append("to_char(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(",'Month')");
				return true;
			} else {
				throw new FormaterException("ERROR");
			}
		}
		// DAYNAME( datetime )
		if (methodName.compareTo("DAYNAME") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 1) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(0));
				buffer.append(", 'Day')");
				return true;
			} else {
				throw new FormaterException("ERROR");
			}
		}

		if (methodName.compareTo("CONVERT") == 0) {
			if (sqlmethodinvokeexpr.parameters.get(0) instanceof SqlIdentifierExpr) {
				SqlIdentifierExpr sqlidentifierexpr = (SqlIdentifierExpr) sqlmethodinvokeexpr.parameters.get(0);
				// DATETIME is written as a bare TO_TIMESTAMP call, without the outer CAST that the
				// other CONVERT branch adds.
				if (sqlidentifierexpr.value.compareToIgnoreCase("DATETIME") == 0) {
					buffer.append("TO_TIMESTAMP(");
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
					buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
				} else if (sqlidentifierexpr.value.compareToIgnoreCase("VARCHAR") == 0
						|| sqlidentifierexpr.value.compareToIgnoreCase("NVARCHAR") == 0
						|| sqlidentifierexpr.value.compareToIgnoreCase("CHAR") == 0
						|| sqlidentifierexpr.value.compareToIgnoreCase("NCHAR") == 0) {
					formatExpr((SqlExpr) sqlmethodinvokeexpr.parameters.get(1));
				} else {
					throw new FormaterException("TODO");
				}
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		if (methodName.compareTo("CURTIME") == 0) {
			if (sqlmethodinvokeexpr.parameters.size() == 0) {
				// CURTIME becomes now(), which carries the date as well as the time of day.
				buffer.append("now()");
				return true;
			} else {
				throw new FormaterException("ERROR");
			}
		}
		
		return false;
	}

  /**
   * Writes one binary operation. Several operator codes are handled first and return early: the
   * null tests, dot, ESCAPE, equality, addition and AS. All other codes share one path that adds
   * parentheses when appendBrace is true and takes the operator text from the switch.
   */
  protected void formatBinaryOpExpr(SqlBinaryOpExpr sqlbinaryopexpr, boolean appendBrace)
    throws FormaterException
  {
    // Code 13 writes (left IS NULL) and code 41 writes (left IS NOT NULL). The right side is
    // ignored, and the parentheses are written whatever appendBrace says.
    if(sqlbinaryopexpr.operator == 13)
    {
      buffer.append("(");
      formatExpr(sqlbinaryopexpr.left);
      buffer.append(" IS NULL)");
      return;
    }
    if(sqlbinaryopexpr.operator == 41)
    {
      buffer.append("(");
      formatExpr(sqlbinaryopexpr.left);
      buffer.append(" IS NOT NULL)");
      return;
    }
    // Code 20 joins the two sides with a bare dot and no parentheses, so t and fname give t.fname.
    if(sqlbinaryopexpr.operator == 20)
    {
      formatExpr(sqlbinaryopexpr.left);
      buffer.append(".");
      formatExpr(sqlbinaryopexpr.right);
      return;
    }
    // Code 43 joins a pattern and its escape character with ESCAPE, formatting both sides with the
    // false flag.
    if(sqlbinaryopexpr.operator == 43)
    {
      formatExpr(sqlbinaryopexpr.left, false);
      buffer.append(" ESCAPE ");
      formatExpr(sqlbinaryopexpr.right, false);
      return;
    }
    // Code 10 writes an equality without parentheses. When the left side is a catalog
    // pseudo-column and the right is a character literal, formatChar lowercases and maps the
    // literal. For example, Token.TABNAME compared with 'T_ORDER' writes table_name = 't_order',
    // possibly with a schema condition added by formatIdentifierExpr.
    if(sqlbinaryopexpr.operator == 10)
    {
      formatExpr(sqlbinaryopexpr.left);
      buffer.append(" = ");
      if((sqlbinaryopexpr.right instanceof SqlCharExpr) && (sqlbinaryopexpr.left instanceof SqlIdentifierExpr))
      {
        String ident = ((SqlIdentifierExpr)sqlbinaryopexpr.left).value.toUpperCase(Locale.ENGLISH);
        if(Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident) || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident) || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident) || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident))
        {
          formatChar((SqlCharExpr)sqlbinaryopexpr.right, true);
        } else
        {
          formatExpr(sqlbinaryopexpr.right);
        }
      } else
      {
        formatExpr(sqlbinaryopexpr.right);
      }
      return;
    }
    
    // Code 0 is addition. Child additions are formatted with appendBrace false, so a chain a + b +
    // c prints as (a + b + c) rather than ((a + b) + c). Other children use formatExpr's default.
    if(sqlbinaryopexpr.operator == 0)
    {
      if(appendBrace)
        buffer.append("(");
      if(sqlbinaryopexpr.left instanceof SqlBinaryOpExpr)
      {
        SqlBinaryOpExpr sqlbinaryopexprleft = (SqlBinaryOpExpr)sqlbinaryopexpr.left;
        if(sqlbinaryopexprleft.operator == 0)
          formatExpr(sqlbinaryopexprleft, false);
        else
          formatExpr(sqlbinaryopexprleft);
      } else
      {
        formatExpr(sqlbinaryopexpr.left);
      }
      buffer.append(" + ");
      if(sqlbinaryopexpr.right instanceof SqlBinaryOpExpr)
      {
        SqlBinaryOpExpr sqlbinaryopexprright = (SqlBinaryOpExpr)sqlbinaryopexpr.right;
        if(sqlbinaryopexprright.operator == 0)
          formatExpr(sqlbinaryopexprright, false);
        else
          formatExpr(sqlbinaryopexprright);
      } else
      {
        formatExpr(sqlbinaryopexpr.right);
      }
      if(appendBrace)
        buffer.append(")");
      return;
    }
    
    // Code 1 writes an alias. Identifier, character and national-character right sides are written
    // as bare lowercased text, so 'Total' becomes total with no quotes. Any other right side goes
    // through formatExpr.
    if(sqlbinaryopexpr.operator == 1)
    {
      formatExpr(sqlbinaryopexpr.left);
      buffer.append(" AS ");
      if(sqlbinaryopexpr.right instanceof SqlIdentifierExpr)
      {
        String alias = ((SqlIdentifierExpr)sqlbinaryopexpr.right).value.toLowerCase();
        buffer.append(alias);
      } else
      if(sqlbinaryopexpr.right instanceof SqlCharExpr)
      {
        String alias = ((SqlCharExpr)sqlbinaryopexpr.right).text.toLowerCase();
        buffer.append(alias);
      } else
      if(sqlbinaryopexpr.right instanceof SqlNCharExpr)
      {
        String alias = ((SqlNCharExpr)sqlbinaryopexpr.right).text.toLowerCase();
        buffer.append(alias);
      } else
      {
        formatExpr(sqlbinaryopexpr.right);
      }
      return;
    }
    if(appendBrace)
      buffer.append("(");
    // Codes 45 and 46 wrap both operands in LOWER() so the match ignores case. With appendBrace
    // true, x and 'Ab%' give (LOWER(x) LIKE LOWER('Ab%')); code 46 writes NOT LIKE instead.
    if(sqlbinaryopexpr.operator == 45 || sqlbinaryopexpr.operator == 46)
      buffer.append("LOWER(");
    
    formatExpr(sqlbinaryopexpr.left);
    if(sqlbinaryopexpr.operator == 45 || sqlbinaryopexpr.operator == 46)
      buffer.append(")");
    // Maps each remaining operator code to its SQL text. Codes 3, 4, 5 and 17 and any unlisted
    // code throw; codes 18, 44 and 45 all write LIKE.
    switch(sqlbinaryopexpr.operator)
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
    
    if(sqlbinaryopexpr.operator == 45 || sqlbinaryopexpr.operator == 46)
      buffer.append("LOWER(");
    formatExpr(sqlbinaryopexpr.right);
    if(sqlbinaryopexpr.operator == 45 || sqlbinaryopexpr.operator == 46)
      buffer.append(")");
    if(appendBrace)
      buffer.append(")");
  }

  protected void formatCreateTableStmt(SqlCreateTableStmt sqlcreatetablestmt)
    throws FormaterException
  {
    // validateCreateTableStmt runs before anything is appended. UUTN detects temporary names,
    // testing the global form first. The prefix is cut from sqlcreatetablestmt.name itself (two
    // characters for global, one for local), so the statement is modified and formatting it again
    // would cut again. Global tables end with ON COMMIT DELETE ROWS, local ones with ON COMMIT
    // PRESERVE ROWS.
    validateCreateTableStmt(sqlcreatetablestmt);
    buffer.append("CREATE");
    int temporaryTableType = 0;
    if(UUTN.isGlobalTempTable(sqlcreatetablestmt.name))
    {
      buffer.append(" TEMPORARY");
      sqlcreatetablestmt.name = sqlcreatetablestmt.name.substring(2);
      temporaryTableType = 1;
    } else
    if(UUTN.isTempTable(sqlcreatetablestmt.name))
    {
      buffer.append(" TEMPORARY");
      sqlcreatetablestmt.name = sqlcreatetablestmt.name.substring(1);
      temporaryTableType = 2;
    }

    buffer.append(" TABLE ");
    buffer.append(sqlcreatetablestmt.name);
    buffer.append(" (");
    boolean flag = false;
    for(Iterator iterator = sqlcreatetablestmt.columnList.iterator(); iterator.hasNext();)
    {
      if(flag)
        buffer.append(", ");
      SqlColumnDef sqlcolumndef = (SqlColumnDef)iterator.next();
      formatColumnDef(sqlcolumndef);
      flag = true;
    }

    // Constraints come after the columns, and formatTableConstraintList writes ", " before each
    // one, so each follows the previous column or constraint.
    formatTableConstraintList(sqlcreatetablestmt.constraintList);
    buffer.append(")");
    if(temporaryTableType == 1)
      buffer.append(" ON COMMIT DELETE ROWS ");
    else
    if(temporaryTableType == 2)
      buffer.append(" ON COMMIT PRESERVE ROWS ");
  }


  /**
   * Writes one FROM item. A null source writes nothing. Four catalog names are replaced by system
   * views and all other table names are lowercased, as are aliases. Joins recurse on both sides
   * and write the ON condition after the right side; subqueries are parenthesized and written by
   * formatSelectBase.
   */
  protected void formatTableSource(SqlTableSourceBase sqltablesourcebase)
    throws FormaterException
  {
    if(sqltablesourcebase == null)
      return;
    if(sqltablesourcebase instanceof SqlTableSource)
    {
      SqlTableSource sqltablesource = (SqlTableSource)sqltablesourcebase;
      if(sqltablesource.name.equalsIgnoreCase(Token.USERTABLES.value))
        buffer.append("information_schema.tables");
      else
      if(sqltablesource.name.equalsIgnoreCase(Token.USERCOLUMNS.value))
        buffer.append("information_schema.columns");
      else
      if(sqltablesource.name.equalsIgnoreCase(Token.SYSINDEXES.value))
        buffer.append("pg_indexes");
      else
      if(sqltablesource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value))
        buffer.append("information_schema.table_constraints");
      else
        buffer.append(sqltablesource.name.toLowerCase());
      if(sqltablesource.alias != null && sqltablesource.alias.length() != 0)
      {
        buffer.append(" ");
        buffer.append(sqltablesource.alias.toLowerCase());
      }
    } else
    if(sqltablesourcebase instanceof SqlJoinedTableSource)
    {
      SqlJoinedTableSource sqljoinedtablesource = (SqlJoinedTableSource)sqltablesourcebase;
      formatTableSource(sqljoinedtablesource.left);
      // Join codes 0 to 3 give INNER, LEFT OUTER, RIGHT OUTER and FULL OUTER joins, code 4 writes
      // a comma join, and any other code throws.
      switch(sqljoinedtablesource.joinType)
      {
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
      formatTableSource(sqljoinedtablesource.right);
      if(sqljoinedtablesource.condition != null)
      {
        buffer.append(" ON ");
        formatExpr(sqljoinedtablesource.condition);
      }
    } else
    if(sqltablesourcebase instanceof SqlSubQueryTableSource)
    {
      SqlSubQueryTableSource sqlsubquerytablesource = (SqlSubQueryTableSource)sqltablesourcebase;
      buffer.append("(");
      formatSelectBase(sqlsubquerytablesource.subQuery);
      buffer.append(")");
      if(sqltablesourcebase.alias != null)
      {
        buffer.append(" ");
        buffer.append(sqltablesourcebase.alias.toLowerCase());
      }
    } else
    {
      throw new FormaterException("TODO");
    }
  }

  protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr sqlprioridentifierexpr)
    throws FormaterException
  {
    // Prior identifiers belong to hierarchical queries, which formatSelect also rejects, so this
    // method always throws.
    throw new FormaterException("Not Support. PriorIdentifierExpr");
  }

  protected void formatCreateIndexStmt(SqlCreateIndexStmt sqlcreateindexstmt)
    throws FormaterException
  {
    // Index and table names are written as given, not lowercased. Only each item's expression is
    // written, and the item's sort mode is ignored.
    if(sqlcreateindexstmt.isUnique)
      buffer.append("CREATE UNIQUE INDEX ");
    else
      buffer.append("CREATE INDEX ");
    buffer.append(sqlcreateindexstmt.indexName);
    buffer.append(" ON ");
    buffer.append(sqlcreateindexstmt.tableName);
    buffer.append(" (");
    boolean flag = false;
    for(Iterator iterator = sqlcreateindexstmt.itemList.iterator(); iterator.hasNext();)
    {
      if(flag)
        buffer.append(", ");
      SqlOrderByItem sqlorderbyiterm = (SqlOrderByItem)iterator.next();
      formatExpr(sqlorderbyiterm.expr);
      flag = true;
    }

    buffer.append(")");
  }

  protected void formatChar(SqlCharExpr sqlcharexpr)
  {
    formatChar(sqlcharexpr, false);
  }

  /**
   * When toLower is true, the text is lowercased first. The constraint-type tokens are compared
   * ignoring case: KSQL_CT_P becomes P, KSQL_CT_F becomes R, KSQL_CT_U becomes U and KSQL_CT_C
   * becomes C. Any other text is quoted unchanged.
   */
  private void formatChar(SqlCharExpr sqlcharexpr, boolean toLower)
  {
    String text;
    if(toLower)
      text = sqlcharexpr.text.toLowerCase();
    else
      text = sqlcharexpr.text;
    if(text.equalsIgnoreCase(Token.KSQL_CT_P.value))
      text = "P";
    else
    if(text.equalsIgnoreCase(Token.KSQL_CT_F.value))
      text = "R";
    else
    if(text.equalsIgnoreCase(Token.KSQL_CT_U.value))
      text = "U";
    else
    if(text.equalsIgnoreCase(Token.KSQL_CT_C.value))
      text = "C";
    buffer.append("'");
    buffer.append(text);
    buffer.append("'");
  }

  /**
   * Maps catalog pseudo-column names to system view columns, depending on text already in the
   * buffer. Before any WHERE, the plain column name is written; inside a WHERE, the first
   * pseudo-column also writes the current-schema condition. The test is a substring search over
   * the whole lowercased buffer, so any earlier "where" or "table_schema" text counts.
   */
  protected void formatIdentifierExpr(SqlExpr sqlexpr)
  {
    String ident = ((SqlIdentifierExpr)sqlexpr).value;
    if(ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
    {
      // Example: after SELECT ... FROM information_schema.columns WHERE, the first
      // Token.KSQL_COL_NAME writes table_schema = current_schema() and column_name. A later one
      // finds table_schema in the buffer and writes column_name only.
      if(!buffer.toString().toLowerCase().contains("where"))
        ident = "column_name";
      else
      if(buffer.toString().toLowerCase().contains("table_schema"))
        ident = "column_name";
      else
       ident = "table_schema = current_schema() and column_name";
    } else
    if(ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
    {
      if(!buffer.toString().toLowerCase().contains("where"))
        ident = "table_name";
      else
      if(buffer.toString().toLowerCase().contains("table_schema"))
        ident = "table_name";
      else
        ident = "table_schema = current_schema() and table_name";
    } else
    if(ident.equalsIgnoreCase(Token.INDNAME.value))
    {
      // Index names test only for WHERE, so every index-name reference inside a WHERE repeats the
      // schemaname condition.
      if(!buffer.toString().toLowerCase().contains("where"))
        ident = "indexname";
      else
        ident = "schemaname = current_schema() and indexname";
    } else
    if(ident.equalsIgnoreCase(Token.TABNAME.value))
    {
      // If the buffer mentions pg_indexes, formatTableSource has mapped the index catalog, whose
      // column is tablename. This test runs before the WHERE test.
      if(buffer.toString().toLowerCase().contains("pg_indexes"))
        ident = "tablename";
      else
      if(!buffer.toString().toLowerCase().contains("where"))
        ident = "table_name";
      else
        ident = "table_schema = current_schema() and table_name";
    } else
    if(ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
      ident = "constraint_name";
    else
    if(ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
      ident = "table_name";
    else
    if(ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
      ident = "data_default";
    else
    if(ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
      ident = "nullable";
    else
    if(ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
      ident = "constraint_type";
    // A double-quoted identifier is lowercased with its quotes kept. KSQL_SEQ, in any case,
    // becomes the Serial text from formatIdentity, and any other name is appended as mapped.
    if (!ident.isEmpty() && ident.startsWith("\"")) {
    	ident = ident.toLowerCase();
    	buffer.append(ident);
    } else if(ident.equalsIgnoreCase("KSQL_SEQ")) {
       formatIdentity(sqlexpr);
    }
    else
    	buffer.append(ident);
  }

  
  public void formatInsertStmt(SqlInsertStmt sqlinsertstmt)
    throws FormaterException
  {
	  // Writes INSERT INTO with the table name from formatTableName and an optional column list.
	  // Then comes either the VALUES list or, when there are no values, the subquery written
	  // through formatSelectBase.
	  buffer.append("INSERT INTO ");
	    SqlInsert sqlinsert = sqlinsertstmt.insert;							//插入一条新纪录
	    String tableName = formatTableName(sqlinsert.tableName);
	    buffer.append(tableName);
	    if(!sqlinsert.columnList.isEmpty())
	    {
	      buffer.append(" (");
	      boolean flag = false;
	      boolean hasRowNum = false;
	      for(Iterator iterator = sqlinsert.columnList.iterator(); iterator.hasNext();)
	      {
	        Object colItem = iterator.next();
	        if(colItem instanceof SqlIdentifierExpr)
	        {
	          SqlIdentifierExpr sqlidentifierexpr = (SqlIdentifierExpr)colItem;
	          // the sequence column is generated and left out of the column list
	          if(sqlidentifierexpr.value.equalsIgnoreCase("KSQL_SEQ"))
	            hasRowNum = true;
	          if(!hasRowNum)
	          {
	            if(flag)
	              buffer.append(", ");
	            buffer.append(sqlidentifierexpr.value);
	          }
	        } else
	        if(colItem instanceof String)
	        {
	          if(flag)
	            buffer.append(", ");
	          buffer.append((String)colItem);
	        } else
	        {
	          throw new FormaterException((new StringBuilder()).append("unexpect expression: '").append(colItem).append("'").toString());
	        }
	        // hasRowNum is reset for every column, and flag turns true only after a column is
	        // written, so skipping KSQL_SEQ leaves no stray comma: (KSQL_SEQ, a, b) gives (a, b)
	        // and (a, KSQL_SEQ) gives (a). String items are written as given.
	        flag = (!hasRowNum) || flag;
	        hasRowNum = false;
	      }

	      buffer.append(")");
	    }
	    if(sqlinsert.valueList.size() != 0)
	    {
	      buffer.append(" VALUES (");
	      boolean flag2 = false;
	      for(Iterator iterator1 = sqlinsert.valueList.iterator(); iterator1.hasNext();)
	      {
	        if(flag2)
	          buffer.append(", ");
	        SqlExpr sqlexpr = (SqlExpr)iterator1.next();
	        formatExpr(sqlexpr);
	        flag2 = true;
	      }

	      buffer.append(")");
	    } else
	    {
	      buffer.append(" ");
	      formatSelectBase(sqlinsertstmt.insert.subQuery);
	    }
  }
  
  protected void formatUpdateStmt(SqlUpdateStmt sqlupdatestmt)
	throws FormaterException
  {
	SqlUpdate sqlupdate = sqlupdatestmt.update;
	buffer.append("UPDATE "); 				
    // The update table name and alias are written as given. Each SET item is written by
    // formateUpdateItem. A FROM table source throws, but only after the SET list is already in the
    // buffer.
    buffer.append(sqlupdate.updateTable.name);
    if(sqlupdate.updateTable.alias != null)
    {
      buffer.append(" ");
      buffer.append(sqlupdate.updateTable.alias);
    }
    buffer.append(" SET ");
    boolean flag = false;
    for(Iterator iterator = sqlupdate.updateList.iterator(); iterator.hasNext();)
    {
      AbstractUpdateItem sqlabstractupdateitem1 = (AbstractUpdateItem)iterator.next();
      if(flag)
      {
    	  buffer.append(", ");
    	  
      }
      formateUpdateItem(sqlabstractupdateitem1);
      flag = true;
    }

    if(sqlupdate.tableSource != null)
    {
      throw new FormaterException("not support");
    } 
    boolean whereFlag = false;
    if(sqlupdate.condition != null)
    {
      whereFlag = true;
      buffer.append(" WHERE "); //修改数据库表中数据的条件，没有WHERE子句，则修改所有的数据
        formatExpr(sqlupdate.condition);
    }
    // sub-query updates only touch rows the sub-query matches
    if(!KHints.containHint(sqlupdate.getHints(), "NOT_GEN_EXISTS")) 
    {
        // Each sub-query item adds EXISTS (subquery), joined with AND to an existing WHERE or
        // opening one, e.g. WHERE fid = 1 AND EXISTS (SELECT ...). The NOT_GEN_EXISTS hint
        // suppresses all of them.
        for(Iterator iterator1 = sqlupdate.updateList.iterator(); iterator1.hasNext();)
        {
          AbstractUpdateItem sqlabstractupdateitem = (AbstractUpdateItem)iterator1.next();
          if((sqlabstractupdateitem instanceof SubQueryUpdateItem))
          {
              if(whereFlag)
              {
                buffer.append(" AND ");
              } else
              {
                buffer.append(" WHERE ");
                whereFlag = true;
              }
              buffer.append("EXISTS (");
              formatSelectBase(((SubQueryUpdateItem)sqlabstractupdateitem).subQuery);
              buffer.append(")");
          }
        }
    }
  }
  
  private SqlExpr replaceLiteral(SqlExpr sqlexpr, Map map)
  {
    if(sqlexpr instanceof SqlBinaryOpExpr)
      sqlexpr = replaceLiteral((SqlBinaryOpExpr)sqlexpr, map);
    return sqlexpr;
  }

  private SqlExpr replaceLiteral(SqlBinaryOpExpr sqlbinaryopexpr, Map map)
  {
    if((sqlbinaryopexpr.left instanceof SqlIdentifierExpr) && (sqlbinaryopexpr.right instanceof SqlIdentifierExpr) && sqlbinaryopexpr.operator == 20)
    {
      SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr)sqlbinaryopexpr.left;
      SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr)sqlbinaryopexpr.right;
      String name = (new StringBuilder()).append(leftIdentExpr.value.toLowerCase()).append(".").append(rightIdentExpr.value.toLowerCase()).toString();
      SqlExpr sqlexpr = (SqlExpr)map.get(name);
      if(sqlexpr != null)
        return sqlexpr;
    } else
    {
      sqlbinaryopexpr.left = replaceLiteral(sqlbinaryopexpr.left, map);
      sqlbinaryopexpr.right = replaceLiteral(sqlbinaryopexpr.right, map);
    }
    return sqlbinaryopexpr;
  }
  
  protected void formatDeleteStmt(SqlDeleteStmt sqldeletestmt)
          throws FormaterException
      {
		  //从数据库中删除数据的条件，如果不加WHERE子句那么这个表中的所有记录都会被删除
          SqlDelete sqldelete = sqldeletestmt.delete;
          // There are three shapes. With no table name, the table source is written through
          // FormatDeleteUsing. A table name with a source writes FROM name using source. A bare
          // table name writes FROM plus the name from formatTableName. With neither a table name
          // nor a source, only DELETE FROM is written.
          buffer.append("DELETE ");
          
          if(sqldelete.tableName == null || sqldelete.tableName.length() <= 0)
          {
        	  buffer.append("FROM ");
        	  if(sqldelete.tableSource != null) {
        		  if(sqldelete.tableSource.getClass() == SqlJoinedTableSource.class) {
        			  // For a joined source, FormatDeleteUsing already writes the join condition
        			  // after where, so the statement's own condition joins it with AND: DELETE
        			  // FROM a using b where a.id = b.id AND a.fx = 1.
        			  FormatDeleteUsing(sqldelete.tableSource);
        			  if(sqldelete.condition != null)
                      {
                        buffer.append(" AND ");
                        formatExpr(sqldelete.condition);
                      }
        		  }
        		  else {
        			  FormatDeleteUsing(sqldelete.tableSource);
                      if(sqldelete.condition != null)
                      {
                        buffer.append(" WHERE ");
                        formatExpr(sqldelete.condition);
                      }
        		  }
        	  }          
          	}          
          else 
          {
            if(sqldelete.tableSource != null)
            {
            	 buffer.append(" FROM ");
            	 buffer.append(sqldelete.tableName);
            	 buffer.append(" using ");
                 formatTableSource(sqldelete.tableSource);
                 if(sqldelete.condition != null)
                 {
                   buffer.append(" WHERE ");
                   formatExpr(sqldelete.condition);
                 }
            }
            else
            {
            	buffer.append("FROM ");
            	String tblName = formatTableName(sqldelete.tableName);
            	buffer.append(tblName);
            	if(sqldelete.condition != null)
                {
                  buffer.append(" WHERE ");
                  formatExpr(sqldelete.condition);
                }
            }
           
          	}
          	
}
      

  protected void formatBlockStmt(SqlBlockStmt sqlblockstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt sqlsetlocalvariantstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatIfStmt(SqlIfStmt sqlifstmt)
          throws FormaterException
      {
		  
		  // Wraps the IF in an anonymous DO block quoted with $do$, so the inner statements can
		  // contain single quotes. Each branch statement goes through formatStmt and ends with a
		  // semicolon and a newline. A null or empty false list omits ELSE.
		  buffer.append("DO $do$ BEGIN ");
          buffer.append("IF ");
          formatExpr(sqlifstmt.condition);
          buffer.append(" THEN\n");
          for(int i = 0; i < sqlifstmt.trueStmtList.size(); i++)
          {
              SqlStmt sqlstmt = (SqlStmt)sqlifstmt.trueStmtList.get(i);
              formatStmt(sqlstmt);
              buffer.append(";\n");
          }

          if(sqlifstmt.falseStmtList != null && sqlifstmt.falseStmtList.size() > 0)
          {
              buffer.append("ELSE\n");
              for(int i = 0; i < sqlifstmt.falseStmtList.size(); i++)
              {
                  SqlStmt sqlstmt = (SqlStmt)sqlifstmt.falseStmtList.get(i);
                  formatStmt(sqlstmt);
                  buffer.append(";\n");
              }

          }
          buffer.append("END IF; END $do$;");
      }

  protected void formatWhileStmt(SqlWhileStmt sqlwhilestmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatDeallocateStmt(SqlDeallocateStmt sqldeallocatestmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatCloseStmt(SqlCloseStmt sqlclosestmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatOpenStmt(SqlOpenStmt sqlopenstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatCursorLoopStmt(SqlCursorLoopStmt sqlcursorloopstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatFetchStmt(SqlFetchStmt sqlfetchstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatBreakStmt(SqlBreakStmt sqlbreakstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatContinueStmt(SqlContinueStmt sqlcontinuestmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatGotoStmt(SqlGotoStmt sqlgotostmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }

  protected void formatLabelStmt(SqlLabelStmt sqllabelstmt)
          throws FormaterException
      {
          throw new FormaterException("TODO");
      }


  protected final void formatTableConstraintList(Collection collection)
    throws FormaterException
  {
    // Writes ", " before every constraint, so the list must follow at least one column. An empty
    // collection writes nothing.
    for(Iterator iterator = collection.iterator(); iterator.hasNext();)
    {
      SqlTableConstraint sqltableconstraint = (SqlTableConstraint)iterator.next();
      buffer.append(", ");
      formatTableConstraint(sqltableconstraint);
    }

  }

  protected void formatTableConstraint(SqlTableConstraint sqltableconstraint)
    throws FormaterException
  {
    // validConstraintName runs even for a null or empty name, before anything is written. The
    // CONSTRAINT prefix appears only for a non-empty name; otherwise the output starts with a
    // space, e.g. " PRIMARY KEY (fid)".
    validConstraintName(sqltableconstraint.name);
    if(sqltableconstraint.name != null && sqltableconstraint.name.length() != 0)
    {
      buffer.append("CONSTRAINT ");
      buffer.append(sqltableconstraint.name);
    }
    if(sqltableconstraint instanceof SqlTablePrimaryKey)
    {
      SqlTablePrimaryKey sqltableprimarykey = (SqlTablePrimaryKey)sqltableconstraint;
      buffer.append(" PRIMARY KEY (");
      boolean flag = false;
      for(Iterator iterator = sqltableprimarykey.columnList.iterator(); iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        String columnName = (String)iterator.next();
        buffer.append(columnName);
        flag = true;
      }

      buffer.append(")");
    } else
    if(sqltableconstraint instanceof SqlTableUnique)
    {
      SqlTableUnique sqltableunique = (SqlTableUnique)sqltableconstraint;
      // A clustered unique constraint writes UNIQUE CLUSTERED. In every constraint kind, column
      // names are written as given.
      if(sqltableunique.clustered)
        buffer.append(" UNIQUE CLUSTERED (");
      else
        buffer.append(" UNIQUE (");
      boolean flag = false;
      for(Iterator iterator = sqltableunique.columnList.iterator(); iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        String columnName = (String)iterator.next();
        buffer.append(columnName);
        flag = true;
      }

      buffer.append(")");
    } else
    if(sqltableconstraint instanceof SqlTableForeignKey)
    {
      SqlTableForeignKey sqltableforeignkey = (SqlTableForeignKey)sqltableconstraint;
      buffer.append(" FOREIGN KEY (");
      boolean flag = false;
      for(Iterator iterator = sqltableforeignkey.columnList.iterator(); iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        String columnName = (String)iterator.next();
        buffer.append(columnName);
        flag = true;
      }

      buffer.append(")");
      // Foreign keys list the local columns, then REFERENCES with the referenced table and its
      // columns, e.g. FOREIGN KEY (forgid) REFERENCES t_org (fid).
      buffer.append(" REFERENCES ");
      buffer.append(sqltableforeignkey.refTableName);
      buffer.append(" (");
      flag = false;
      for(Iterator iterator = sqltableforeignkey.refColumnList.iterator(); iterator.hasNext();)
      {
        if(flag)
          buffer.append(", ");
        String refColumnName = (String)iterator.next();
        buffer.append(refColumnName);
        flag = true;
      }

      buffer.append(")");
    } else
    if(sqltableconstraint instanceof SqlTableCheck)
    {
      SqlTableCheck sqltablecheck = (SqlTableCheck)sqltableconstraint;
      buffer.append(" CHECK (");
      // The check expression is formatted with the false flag, and the enclosing parentheses come
      // from this method.
      formatExpr(sqltablecheck.expr, false);
      buffer.append(")");
    } else
    {
      throw new FormaterException("TODO");
    }
  }


  protected void formatIdentity(SqlExpr sqlexpr)
  {
	// The spaces on both sides keep the type word apart from the surrounding text.
	buffer.append(" Serial ");
  }
  
  protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt sqlaltertablestmt, SqlColumnDef sqlcolumndef)
          throws FormaterException
      {
          // Only an allowNull of Boolean.FALSE adds the second statement after a semicolon, e.g.
          // ;ALTER TABLE t ALTER COLUMN c set NOT NULL. The statement is skipped whenever "
          // INTEGER" appears anywhere in the buffer.
          if(sqlcolumndef.allowNull == null || sqlcolumndef.allowNull != Boolean.TRUE)
          {
              if(sqlcolumndef.allowNull != null && sqlcolumndef.allowNull == Boolean.FALSE)
              {
            	if(buffer.indexOf(" INTEGER") < 0)
            	{
            		buffer.append(";ALTER TABLE ").append(sqlaltertablestmt.tableName.toLowerCase()).append(" ALTER COLUMN ");
            		buffer.append(sqlcolumndef.name.toLowerCase());
                	buffer.append(" set NOT NULL");
            	}
              }
          }
      }
  /**
   * Runs the same checks and writes the same clauses as formatColumnDef, but writes " type " after
   * the name and no nullability. formatColumnDefForAlterColumnNotNull adds NOT NULL as a separate
   * statement.
   */
  protected void formatColumnDefForAlterColumn(SqlColumnDef sqlcolumndef)
          throws FormaterException
      {
          if(sqlcolumndef.name == null)
              throw new FormaterException("column name is null");
          if(max_length_of_column_name != -1 && sqlcolumndef.name != null && sqlcolumndef.name.length() > max_length_of_column_name)
              throw new FormaterException((new StringBuilder()).append("column name greate than ").append(max_length_of_column_name).append(", column name is '").append(sqlcolumndef.name).append("'").toString());
          buffer.append(sqlcolumndef.name.toLowerCase());
          buffer.append(" type ");
          addColumnDataType(sqlcolumndef);
          if(sqlcolumndef.defaultValueExpr != null)
          {
              buffer.append(" DEFAULT ");
              formatExpr(sqlcolumndef.defaultValueExpr);
          }
          if(sqlcolumndef.containtName != null && sqlcolumndef.containtName.length() != 0)
          {
              validConstraintName(sqlcolumndef.containtName);
              buffer.append(" CONSTRAINT ");
              buffer.append(sqlcolumndef.containtName);
          }
          if(sqlcolumndef.isPrimaryKey)
              buffer.append(" PRIMARY KEY");
          if(sqlcolumndef.isUnique)
              buffer.append(" UNIQUE");
          if(sqlcolumndef.checkExpr != null)
          {
              buffer.append(" CHECK (");
              formatExpr(sqlcolumndef.checkExpr);
              buffer.append(")");
          }
      }

  /**
   * Maps the declared type name, ignoring case, to the target type and inserts length, precision
   * or scale unchecked. VARCHAR with length 50 gives CHARACTER VARYING (50), and DECIMAL with 18
   * and 4 gives NUMERIC (18, 4). An unknown name throws, with the column and type in the message.
   */
  private void addColumnDataType(SqlColumnDef sqlcolumndef)
          throws FormaterException
      {
          if(sqlcolumndef.dataType.equalsIgnoreCase("BIGINT") || sqlcolumndef.dataType.equalsIgnoreCase("INT8"))
              buffer.append("BIGINT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BIGSERIAL") || sqlcolumndef.dataType.equalsIgnoreCase("SERIAL8"))
              buffer.append("BIGSERIAL");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BIT"))
          {
              buffer.append("BIT (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BIT VARYING") || sqlcolumndef.dataType.equalsIgnoreCase("VARBIT"))
          {
              buffer.append("BIT VARYING (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BOOLEAN") || sqlcolumndef.dataType.equalsIgnoreCase("BOOL"))
              buffer.append("BOOLEAN");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BOX"))
              buffer.append("BOX");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BYTEA"))
              buffer.append("BYTEA");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("CHARACTER") || sqlcolumndef.dataType.equalsIgnoreCase("CHAR"))
          {
              buffer.append("CHARACTER (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("CHARACTER VARYING") || sqlcolumndef.dataType.equalsIgnoreCase("VARCHAR") || sqlcolumndef.dataType.equalsIgnoreCase("VARCHAR2"))
          {
              buffer.append("CHARACTER VARYING (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("CIDR"))
              buffer.append("CIDR");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("CIRCLE"))
              buffer.append("CIRCLE");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("DATE"))
              buffer.append("DATE");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("DOUBLE PRECISION"))
              buffer.append("DOUBLE PRECISION");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("INET"))
              buffer.append("INET");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("INTEGER") || sqlcolumndef.dataType.equalsIgnoreCase("INT") || sqlcolumndef.dataType.equalsIgnoreCase("INT4"))
          {
              // An auto-increment integer becomes SERIAL. The BIGINT branch has no such switch.
              if(sqlcolumndef.autoIncrement)
                  buffer.append("SERIAL");
              else
                  buffer.append("INTEGER");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("INTERVAL"))
          {
              buffer.append("INTERVAL (");
              buffer.append(sqlcolumndef.precision);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("LINE"))
              buffer.append("LINE");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("LSEG"))
              buffer.append("LSEG");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("MACADDR"))
              buffer.append("MACADDR");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("MONEY"))
              buffer.append("MONEY");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("NUMERIC"))
          {
              buffer.append("NUMERIC (");
              buffer.append(sqlcolumndef.precision);
              buffer.append(", ");
              buffer.append(sqlcolumndef.scale);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("PATH"))
              buffer.append("PATH");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("POINT"))
              buffer.append("POINT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("POLYGON"))
              buffer.append("POLYGON");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("REAL") || sqlcolumndef.dataType.equalsIgnoreCase("FLOAT4"))
              buffer.append("REAL");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("SMALLINT") || sqlcolumndef.dataType.equalsIgnoreCase("INT2"))
              buffer.append("SMALLINT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("SERIAL") || sqlcolumndef.dataType.equalsIgnoreCase("SERIAL4"))
              buffer.append("SERIAL");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("TEXT"))
              buffer.append("TEXT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("TIME") || sqlcolumndef.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE"))
              if(sqlcolumndef.precision == -1)
              {
              	// A precision of -1 means none and writes TIME WITHOUT TIME ZONE; precision 3
              	// writes TIME (3) WITHOUT TIME ZONE. The inner if/else is unbraced under the type
              	// test, and the next else binds to the type test only because this inner if has
              	// its own else. The three time branches below follow the same pattern.
              	buffer.append("TIME WITHOUT TIME ZONE");
              } else
              {
              	buffer.append("TIME (");
                buffer.append(sqlcolumndef.precision);
                buffer.append(") WITHOUT TIME ZONE");
              }
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("TIMETZ") || sqlcolumndef.dataType.equalsIgnoreCase("TIME WITH TIME ZONE"))
              if(sqlcolumndef.precision == -1)
              {
              	buffer.append("TIME WITH TIME ZONE");
              } else
              {
                buffer.append("TIME (");
                buffer.append(sqlcolumndef.precision);
                buffer.append(") WITH TIME ZONE");
              }
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("TIMESTAMP") || sqlcolumndef.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE"))
              if(sqlcolumndef.precision == -1)
              {
                  buffer.append("TIMESTAMP WITHOUT TIME ZONE");
              } else
              {
                  buffer.append("TIMESTAMP (");
                  buffer.append(sqlcolumndef.precision);
                  buffer.append(") WITHOUT TIME ZONE");
              }
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("TIMESTAMPZ") || sqlcolumndef.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE"))
              if(sqlcolumndef.precision == -1)
              {
            	buffer.append("TIMESTAMP WITH TIME ZONE");
              } else
              {
                  buffer.append("TIMESTAMP (");
                  buffer.append(sqlcolumndef.precision);
                  buffer.append(") WITH TIME ZONE");
              }
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BLOB"))
              buffer.append("BYTEA");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("CLOB"))
              buffer.append("TEXT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("DATETIME"))
              buffer.append("TIMESTAMP WITHOUT TIME ZONE");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("DECIMAL"))
          {
              // DECIMAL is written as NUMERIC. Just above, BLOB becomes BYTEA, CLOB becomes TEXT
              // and DATETIME becomes TIMESTAMP WITHOUT TIME ZONE.
              buffer.append("NUMERIC (");
              buffer.append(sqlcolumndef.precision);
              buffer.append(", ");
              buffer.append(sqlcolumndef.scale);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("NCHAR"))
          {
              buffer.append("CHARACTER (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("NCLOB"))
              buffer.append("TEXT");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("NVARCHAR") || sqlcolumndef.dataType.equalsIgnoreCase("NVARCHAR2"))
          {
              // NVARCHAR and NVARCHAR2 become VARCHAR with the given length, and NCHAR above
              // becomes CHARACTER.
              buffer.append("VARCHAR (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("VARBINARY"))
          {
              // VARBINARY becomes a bit string of the given length, while BINARY below becomes
              // BYTEA.
              buffer.append("BIT VARYING (");
              buffer.append(sqlcolumndef.length);
              buffer.append(")");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("BINARY"))
              buffer.append("BYTEA");
          else
          if(sqlcolumndef.dataType.equalsIgnoreCase("XMLTYPE") || sqlcolumndef.dataType.equalsIgnoreCase("XML"))
          {
              // XMLTYPE and XML both become lowercase xml. GEOMETRY and GEOGRAPHY below keep the
              // spelling of the declaration.
              buffer.append("xml");
          } else
          if(sqlcolumndef.dataType.equalsIgnoreCase("GEOMETRY")||sqlcolumndef.dataType.equalsIgnoreCase("GEOGRAPHY"))
              buffer.append(sqlcolumndef.dataType);
          else
              throw new FormaterException((new StringBuilder()).append("not support datatype, column name is '").append(sqlcolumndef.name).append("' datatype is '").append(sqlcolumndef.dataType).append("'").toString());
      }

  protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr sqlbinaryopexpr)
  {
    // The right side must be a character literal, or a ClassCastException is thrown. Y and N, in
    // any case, become 'YES' and 'NO', the values information_schema uses for is_nullable. Any
    // other text throws NotSupportedException with the expression text.
    SqlCharExpr sqlcharexpr = (SqlCharExpr)sqlbinaryopexpr.right;
    if(sqlcharexpr.text.equalsIgnoreCase("Y"))
      buffer.append("'YES'");
    else
    if(sqlcharexpr.text.equalsIgnoreCase("N"))
      buffer.append("'NO'");
    else
      throw new NotSupportedException((new StringBuilder()).append("unexpected expression: ").append(sqlbinaryopexpr.toString()).toString());
  }
  
  /**
   * Writes the table part of a DELETE that has no table name. Exact class tests (getClass ==) are
   * used, so a subclass of a source type reaches the final throw. Catalog names become subqueries
   * with a default alias, which is used only when the source has no alias of its own.
   */
  private void FormatDeleteUsing(SqlTableSourceBase sqltablesourcebase)
          throws FormaterException
      {
          if(sqltablesourcebase == null)
              return;
          if(sqltablesourcebase.getClass() == SqlTableSource.class)
          {
              SqlTableSource sqltablesource = (SqlTableSource)sqltablesourcebase;
              String sAlias = "";
              if(sqltablesource.name.equalsIgnoreCase(Token.USERTABLES.value)){
            	  buffer.append("(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
            	  sAlias = " AS KSQL_USERTABLES";
              }else
              if(sqltablesource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)){
            	  buffer.append("(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
            	  sAlias = " AS KSQL_USERCOLUMNS";
              } else if(sqltablesource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
            	  // The index subquery joins the catalog tables and keeps only the public
            	  // namespace, unlike the current-schema filters used elsewhere in this class.
            	  buffer.append("(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
            	  sAlias = " AS KSQL_INDEXES";
              } else if(sqltablesource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
            	  buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
            	  sAlias = " AS KSQL_CONSTRAINTS";
              }
              else
              {
              	String name = sqltablesource.name.toLowerCase();
                  buffer.append(name);
              }
              if(sqltablesource.alias == null || sqltablesource.alias.length() == 0)
              {
                      buffer.append(sAlias);
              } else
              {
                  buffer.append(" ");
                  buffer.append(sqltablesource.alias.toLowerCase());
              }
          } else
          if(sqltablesourcebase.getClass() == SqlJoinedTableSource.class)
          {
              SqlJoinedTableSource sqljoinedtablesource = (SqlJoinedTableSource)sqltablesourcebase;
              formatTableSource(sqljoinedtablesource.left);
              // Only join code 0 is accepted, written as left using right where condition. Both
              // sides go through formatTableSource, so catalog names there become plain system
              // view names rather than the subqueries above.
              switch(sqljoinedtablesource.joinType)
              {
              case 0:
                  buffer.append(" using ");
                  formatTableSource(sqljoinedtablesource.right);
                  if(sqljoinedtablesource.condition != null)
                  {
                      buffer.append(" where ");
                      formatExpr(sqljoinedtablesource.condition);
                  }
                  break;
              default:
                  throw new FormaterException("error");
              }
          } else
          if(sqltablesourcebase.getClass() == SqlSubQueryTableSource.class)
          {
              SqlSubQueryTableSource sqlsubquerytablesource = (SqlSubQueryTableSource)sqltablesourcebase;
              // A subquery source is parenthesized and written by formatSelectBase, with its alias
              // lowercased when present.
              buffer.append("(");
              formatSelectBase(sqlsubquerytablesource.subQuery);
              buffer.append(")");
              if(sqltablesourcebase.alias != null)
              {
                  buffer.append(" ");
                  buffer.append(sqltablesourcebase.alias.toLowerCase());
              }
          } else
          {
              throw new FormaterException("TODO");
          }
      }

      
      protected void formatInListExpr(SqlInListExpr sqlinlistexpr)
      	    throws FormaterException
      	{
          // Writes expr IN (...) or NOT IN (...). When expr is a catalog pseudo-column, character
          // items are lowercased and mapped through formatChar, as in equality:
          // Token.KSQL_COL_NAME IN ('FA', 'FB') gives column_name IN ('fa', 'fb'), plus any schema
          // condition formatIdentifierExpr adds. Other items go through formatExpr.
          formatExpr(sqlinlistexpr.expr);
          if(sqlinlistexpr.not)
          {
              buffer.append(" NOT IN (");
          } else
          {
              buffer.append(" IN (");
          }
          Iterator iterator = sqlinlistexpr.targetList.iterator();
          boolean flag = false;
          // flag is set in the loop's update step, so the separator precedes every item after the
          // first.
          for(; iterator.hasNext(); flag = true)
          {
              if(flag)
                  buffer.append(", ");
              SqlExpr sqlexpr = (SqlExpr)iterator.next();
              if((sqlinlistexpr.expr instanceof SqlIdentifierExpr) && (Token.KSQL_COL_NAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.KSQL_COL_DEFAULT.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.KSQL_COL_TABNAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.INDNAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.TABNAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.KSQL_CONS_NAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.KSQL_CONS_TABNAME.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH)) || Token.KSQL_CONS_TYPE.value.equals(((SqlIdentifierExpr)sqlinlistexpr.expr).value.toUpperCase(Locale.ENGLISH))) && (sqlexpr instanceof SqlCharExpr))
                  formatChar((SqlCharExpr)sqlexpr, true);
              else
                  formatExpr(sqlexpr);
          }

          buffer.append(")");
      	}
      
      
      /**
       * A datetime literal, which formatDateTimeExpr writes as quoted text, is wrapped in CAST(...
       * AS TIMESTAMP) so the interval arithmetic that follows applies to a timestamp, e.g.
       * CAST('...' AS TIMESTAMP) + 1 * interval '1 DAY'. Other expressions are written unchanged.
       */
      private void handleTSForDateAdd(boolean isSqlDateTimeExpr, SqlExpr sqlExpr) throws FormaterException {
	    if (isSqlDateTimeExpr) buffer.append("CAST(");     
	    formatExpr(sqlExpr);
	      
	    if (isSqlDateTimeExpr) buffer.append(" AS TIMESTAMP)");
	}
}
