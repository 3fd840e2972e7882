/*
 * Turns a parsed KSQL statement tree into Oracle SQL text by appending to the inherited buffer. It
 * overrides the hooks for SELECT, INSERT, column definitions and table sources. Nested expressions
 * and sub-selects go back through the inherited formatExpr and formatSelectBase, so the output is
 * built by mutual recursion. Row limits become ROWNUM predicates, sometimes by wrapping text that
 * is already written. Offset paging inserts a prefix where the select's own text starts, so it
 * wraps only that select. KSQL metadata table and column tokens are rewritten to Oracle
 * data-dictionary views and their column names.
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

public class Oracle9SQLFormater extends OracleSQLFormater {
    /**
     * System property keys, read again on every getParallelNum call, so a changed property affects
     * the next formatted statement.
     */
    private static String KEY_PARALLEL_ENABLE     = "oracle.parallel.enable";
    private static String KEY_PARALLEL_NUM        = "oracle.parallel.num";
    
    public Oracle9SQLFormater(){
        super(null);
    }
    
    /**
     * Output is appended to the builder passed in, after any text it already holds.
     */
    public Oracle9SQLFormater(StringBuilder sb){
        super(sb);
    }
    
    /**
     * Both formatInsertStmt and formatSelect render their hint lists through this shared
     * Oracle9iHints instance.
     */
    public OracleHints getHints() {
        return Oracle9iHints.getInstance();
    }
    
    protected String getParallelHint() {
        int num = getParallelNum();
        return (num > 0) ? ("/*+parallel(" + num + ")*/") : "";
    }

    /**
     * Parallelism is on by default. Boolean.parseBoolean treats any value other than a
     * case-insensitive "true" as false, so a value such as "yes" turns the hint off. Once enabled,
     * the degree defaults to 8.
     */
    private int getParallelNum() {
        boolean enable = true;
        String str = System.getProperty(KEY_PARALLEL_ENABLE);
        if (str != null) {
            try {
                enable = Boolean.parseBoolean(str);
            } catch (Exception t) {
                DisCardUtil.discard(); 
            }
        }

        if (!enable) {
            return -1;
        }

        int num = 8;
        str = System.getProperty(KEY_PARALLEL_NUM);
        if (str != null) {
            try {
                // A non-numeric value such as "abc" makes parseInt throw NumberFormatException.
                // The catch below then keeps the default of 8, and the value is passed on
                // unchecked otherwise, including 0 or negative numbers.
                num = Integer.parseInt(str);
            } catch (Exception t) {
                DisCardUtil.discard(); 
            }
        }
        return num;
    }
    
    /**
     * Writes a national-character literal as N'...', copying expr.text between the quotes as it
     * is.
     */
    protected void formatNChar(SqlNCharExpr expr) throws FormaterException {
        buffer.append("N'");
        buffer.append(expr.text);
        buffer.append("'");
    }
    
    /**
     * Emits INSERT, then any hints, then INTO table, an optional column list, and either a VALUES
     * list or a sub-select. If the column list names KSQL_SEQ, a sub-select is wrapped so ROWNUM
     * fills that column. For example, columns (KSQL_SEQ, A) with sub-select "SELECT B FROM S" give
     * "INSERT INTO T (KSQL_SEQ, A) SELECT ROWNUM,KSQL_V1.* FROM (SELECT B FROM S) KSQL_V1".
     */
    protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        boolean hasRowNum = false;
        SqlInsert insert = stmt.insert;
        
        buffer.append("INSERT ");
        // Hints sit between INSERT and INTO. A null or empty hint list skips the hint formatter
        // entirely.
        if (null != insert.getHints() && !insert.getHints().isEmpty()) {
            getHints().formatHints(insert.getHints(), insert, buffer);
            buffer.append("INTO ");
        } else {
            buffer.append("INTO ");
        }
        buffer.append(insert.tableName);
        // When the list is empty no parentheses are written, so values or sub-select columns map
        // to the table's own column order.
        if (false == insert.columnList.isEmpty()) {
            buffer.append(" (");
            boolean flag = false;
            for (Iterator iterator = insert.columnList.iterator(); iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                Object colItem = iterator.next();
                // Column entries may be identifier nodes or plain strings. Anything else aborts
                // with a FormaterException after the preceding columns have already been appended.
                if (colItem instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
                    // The match is case-insensitive and only sets a flag. The column name itself
                    // is still written as given.
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {                             
                        hasRowNum = true;
                    }
                    buffer.append(identExpr.value);
                } else if (colItem instanceof String) {
                    buffer.append((String) colItem);
                } else {
                    throw new FormaterException("unexpect expression: '" + colItem + "'");
                }
                flag = true;
            }
            buffer.append(")");
        }
        // A non-empty VALUES list takes precedence. The sub-select branch, and with it the ROWNUM
        // wrapping, is used only when valueList is empty.
        if (insert.valueList.size() != 0)
        {
            buffer.append(" VALUES (");
            boolean flag = false;
            for (Iterator iterator = insert.valueList.iterator(); iterator.hasNext();)
            {
                if (flag)
                    buffer.append(", ");
                // Each value must be a SqlExpr. The cast fails at runtime for any other element
                // type.
                SqlExpr valueExpr = (SqlExpr) iterator.next();
                formatExpr(valueExpr);
                flag = true;
            }

            buffer.append(")");
        } else {
            buffer.append(" ");                                    
            if (hasRowNum) {
                // ROWNUM is always the first column the wrapper selects, followed by every column
                // of the inner query.
                buffer.append("SELECT ROWNUM,KSQL_V1.* FROM (");
            }
            // Renders the sub-select through the inherited dispatcher, which can come back into
            // formatSelect below.
            formatSelectBase(stmt.insert.subQuery);
            if (hasRowNum) {
                buffer.append(") KSQL_V1");
            }
        }
    }
    
    /**
     * Maps the KSQL data type, compared case-insensitively, to an Oracle type. It then appends, in
     * fixed order, DEFAULT, NULL or NOT NULL, CONSTRAINT name, PRIMARY KEY, UNIQUE and CHECK. For
     * example, name F, type varchar, length 50 and allowNull FALSE give "F VARCHAR2 (50) NOT
     * NULL". An unrecognised type throws before any suffix is written.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        buffer.append(column.name);
        buffer.append(" ");
        // The sized character types (CHAR, VARCHAR/VARCHAR2, NCHAR, NVARCHAR/NVARCHAR2) all append
        // column.length in parentheses as it stands.
        if (column.dataType.equalsIgnoreCase("CHAR"))
        {
            buffer.append("CHAR ");
            buffer.append("(");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("VARCHAR")) || (column.dataType.equalsIgnoreCase("VARCHAR2")))
        {
            buffer.append("VARCHAR2 ");
            buffer.append("(");
            buffer.append(column.length);
            buffer.append(")");

        } else if (column.dataType.equalsIgnoreCase("NCHAR")) {
            buffer.append("NCHAR ");
            buffer.append("(");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("NVARCHAR")) || (column.dataType.equalsIgnoreCase("NVARCHAR2")))
        {
            buffer.append("NVARCHAR2 ");
            buffer.append("(");
            buffer.append(column.length);
            buffer.append(")");

        } else if ((column.dataType.equalsIgnoreCase("NUMBER")) || (column.dataType.equalsIgnoreCase("DECIMAL")))
        {
            // A negative precision means no size, giving a bare NUMBER. Precision 18 with scale 2
            // gives "NUMBER (18, 2)", and the scale is always written alongside the precision.
            if (column.precision >= 0){
                buffer.append("NUMBER ");
                buffer.append("(");
                buffer.append(column.precision);
                buffer.append(", ");
                buffer.append(column.scale);
                buffer.append(")");
            }else{
                buffer.append("NUMBER");
            }
        } else if (((column.dataType.equalsIgnoreCase("INT")) && (!column.autoIncrement)) || ((column.dataType.equalsIgnoreCase("INTEGER")) && (!column.autoIncrement))) {
            buffer.append("NUMBER ");
            buffer.append("(10)");
        } else if (column.dataType.equalsIgnoreCase("SMALLINT"))
        {
            buffer.append("NUMBER ");
            buffer.append("(5)");
        } else if (column.dataType.equalsIgnoreCase("BIGINT"))
        {
            buffer.append("NUMBER ");
            buffer.append("(19)");
        } else if ((column.dataType.equalsIgnoreCase("DATETIME")) || (column.dataType.equalsIgnoreCase("DATE")))
        {
            buffer.append("DATE");
        } else if (column.dataType.equalsIgnoreCase("LONG"))
        {
            buffer.append("LONG");
        } else if ((column.dataType.equalsIgnoreCase("RAW")) || (column.dataType.equalsIgnoreCase("BINARY")))
        {
            buffer.append("RAW ");
            buffer.append("(");
            buffer.append(column.length);
            buffer.append(")");

        } else if (column.dataType.equalsIgnoreCase("LONG RAW") || (column.dataType.equalsIgnoreCase("VARBINARY")))
        {
            buffer.append("LONG RAW");
        } else if (column.dataType.equalsIgnoreCase("ROWID"))
        {
            buffer.append("ROWID");
        } else if (column.dataType.equalsIgnoreCase("BLOB"))
        {
            buffer.append("BLOB");
        } else if (column.dataType.equalsIgnoreCase("CLOB"))
        {
            buffer.append("CLOB");
        } else if (column.dataType.equalsIgnoreCase("NCLOB"))
        {
            buffer.append("NCLOB");
        } else if (column.dataType.equalsIgnoreCase("BFILE"))
        {
            buffer.append("BFILE");
        } else if (column.dataType.equalsIgnoreCase("UROWID"))
        {
            buffer.append("UROWID");
        } else if (column.dataType.equalsIgnoreCase("FLOAT"))
        {
            // A length of 0 means no binary precision was given, so plain FLOAT is written.
            if (column.length != 0) {
                buffer.append("FLOAT ");
                buffer.append("(");
                buffer.append(column.length);
                buffer.append(")");
            } else {
                buffer.append("FLOAT");
            }
        } else if ((column.dataType.equalsIgnoreCase("INT") || column.dataType.equalsIgnoreCase("INTEGER")) && (column.autoIncrement)) {
            buffer.append("INT");
            context.put("Identity", column.name);
        } else if ((column.dataType.equalsIgnoreCase("XMLTYPE")) || (column.dataType.equalsIgnoreCase("XML")))
        {
            buffer.append("XMLTYPE");
        } else {
            throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '" + column.dataType + "'");
        }
        
        //创建表时可以给字段赋默认值
        if ( null != column.defaultValueExpr)
        {
            buffer.append(" DEFAULT ");
            
            // 默认值是空字符时，Oracle会把它存成NULL，所以这里把默认值存成空格
            if (((column.defaultValueExpr instanceof SqlCharExpr) || (column.defaultValueExpr instanceof SqlNCharExpr)) && ("".equals(column.defaultValueExpr.toString()))) {
                // The spaces around the quotes only separate tokens. The stored default is a
                // single space character.
                buffer.append(" ' ' ");
            } else {
                formatExpr(column.defaultValueExpr);
            }
        }
        // allowNull has three states: TRUE writes NULL, FALSE writes NOT NULL, and null writes
        // nothing, leaving the database default.
        if (column.allowNull != null && column.allowNull == Boolean.TRUE)
        {
            //如果列是NULL，同时还是主键，这样的语句在Oracle中会提示错误，所以这里不输出NULL
            if(!column.isPrimaryKey)
            {
               buffer.append(" NULL");
            }
        } else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
            buffer.append(" NOT NULL");
        }else{
            DisCardUtil.discard(); 
        }
        if ((column.containtName != null) && (column.containtName.length() != 0)) {
            // The inherited name check runs before any constraint text is appended.
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }
        // PRIMARY KEY and UNIQUE are independent flags, so both can be emitted for one column.
        if (column.isPrimaryKey)
            buffer.append(" PRIMARY KEY");
        if (column.isUnique)
            buffer.append(" UNIQUE");
        if (column.checkExpr != null)
        {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }
    
    protected void formatSelect(SqlSelect select) throws FormaterException {
        if (select.into != null)
        {
            // SELECT ... INTO becomes CREATE TABLE new_table AS followed by the query.
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }

        int selectStart = buffer.length();
        if (select.limit != null && (select.orderBy.size() != 0 || select.groupBy.size() != 0)) {
            // Opens a wrapper so ROWNUM is counted only after sorting or grouping. The matching ")
            // WHERE ROWNUM <= N" is appended near the end of this method.
            buffer.append("SELECT * FROM (SELECT ");
        } else {
            // sql_server 'SELECT TOP N' == oracle
            // 'SELECT ... FROM TABLE WHERE ROWNUM <= N' need process in End
            buffer.append("SELECT ");
        }
        
        // Hints go directly after the SELECT keyword, which is the inner SELECT when the wrapper
        // was opened.
        getHints().formatHints(select.getHints(), select, buffer);

        // Only 0 (none) and 1 (DISTINCT) are accepted. Any other value throws.
        if (select.distinct == 1)
        {
            buffer.append("DISTINCT ");
        } else if (select.distinct == 0) {
            DisCardUtil.discard(); 
        }else{
            throw new FormaterException("distinct option not support.");
        }
        
        boolean flag = false;
        for (Iterator iterator = select.selectList.iterator(); iterator.hasNext();)
        {
            if (flag)
                buffer.append(", ");
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            // A KSQL metadata identifier with no alias is given its own token text as the alias.
            // This sends it through the aliased branch below, so the result column keeps the KSQL
            // name while the Oracle dictionary column is selected. The alias is written into the
            // tree itself and persists after formatting.
            if(item.expr instanceof SqlIdentifierExpr){
                if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_NAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_DEFAULT.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value) && item.alias == null) {
                    item.alias = Token.TABNAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value) && item.alias == null) {
                    item.alias = Token.KSQL_CREATETIME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_TABNAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_LENGTH.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_TYPE.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value) && item.alias == null) {
                    item.alias = Token.KSQL_COL_NULLABLE.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value) && item.alias == null) {
                    item.alias = Token.INDNAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value) && item.alias == null) {
                    item.alias = Token.KSQL_CONS_NAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value) && item.alias == null) {
                    item.alias = Token.KSQL_CONS_TABNAME.value;
                } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value) && item.alias == null) {
                    item.alias = Token.KSQL_CONS_TYPE.value;
                }
            }else if(item.expr instanceof SqlAggregateExpr){
                // Identifiers inside aggregate arguments are renamed in place to dictionary
                // columns. For example, COUNT over the Token.KSQL_COL_NAME identifier is rewritten
                // to COUNT(COLUMN_NAME). The change is permanent in the tree.
                List TparamList = ((SqlAggregateExpr)item.expr).paramList;
                Iterator paramListItor = TparamList.iterator();
                while(paramListItor.hasNext()){
                    SqlExpr param = (SqlExpr) paramListItor.next();
                    if(param instanceof SqlIdentifierExpr){
                        if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
                            ((SqlIdentifierExpr)param).value = "COLUMN_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.TABNAME.value)) {
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.INDNAME.value)) {
                            ((SqlIdentifierExpr)param).value = "INDEX_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                            ((SqlIdentifierExpr)param).value = "CONSTRAINT_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                            ((SqlIdentifierExpr)param).value = "CONSTRAINT_TYPE";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                            ((SqlIdentifierExpr)param).value = "DATA_DEFAULT";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
                            ((SqlIdentifierExpr)param).value = "NULLABLE";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)){
                            ((SqlIdentifierExpr)param).value = "DATA_LENGTH";
                        } else if (((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
                            ((SqlIdentifierExpr)param).value = "DATA_TYPE";
                        }
                    }
                }
            }
            // Aliased branch: metadata tokens are swapped for fresh identifier nodes holding the
            // Oracle dictionary column name. The expression is followed by a space and the alias
            // in upper case, with no AS keyword.
            if (item.alias != null && item.alias.length() != 0) {
                // 系统表字段在oracle环境中转换为对应的列名，再跟上别名
            	if(item.expr instanceof SqlIdentifierExpr){
            		if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) { 
                        SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
                        columnNameExpr.value = "COLUMN_NAME";
                        formatExpr(columnNameExpr);       
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        formatExpr(tableNameExpr);
                    } else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
                    	SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CREATE_TIME";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "INDEX_NAME";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_NAME";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_TYPE";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_DEFAULT";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "NULLABLE";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_TYPE";
                        formatExpr(tableNameExpr);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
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
                buffer.append((item.alias).toUpperCase());
            }else{
            	// Metadata identifiers reach this branch only when their alias is an empty string,
            	// because null aliases were filled in above. The second formatExpr argument,
            	// false, selects the inherited two-argument overload.
            	if(item.expr instanceof SqlIdentifierExpr){
            		if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) { 
                        SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
                        columnNameExpr.value = "COLUMN_NAME";
                        formatExpr(columnNameExpr, false);       
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CREATE_TIME";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "INDEX_NAME";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_NAME";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_TYPE";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_DEFAULT";
                        formatExpr(tableNameExpr, false);
                    } else if (((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "NULLABLE";
                        formatExpr(tableNameExpr, false);
	                } else {
	                    formatExpr(item.expr, false);
	                }
            	} else {
            		formatExpr(item.expr, false);
            	}
            }
            flag = true;
        }
        // Oracle requires a FROM clause, so a select with no table source reads from DUAL.
        if (select.tableSource != null)
        {
            buffer.append(" FROM ");
            formatTableSource(select.tableSource);
        } else {
            buffer.append(" FROM DUAL");
        }

        boolean whereFlag = false;
        if (select.condition != null)
        {
            buffer.append(" WHERE ");
            formatExpr(select.condition);
            whereFlag = true;
        }
        
        // 'SELECT ... FROM TABLE WHERE ROWNUM <= N'
        if(select.limit != null && select.orderBy.size() == 0 && select.groupBy.size() == 0)
        {
            if (whereFlag == false) {
                buffer.append(" WHERE ROWNUM <= ");
            } else {
                buffer.append(" AND ROWNUM <= ");                
            }
            buffer.append(select.limit.rowCount + select.limit.offset);
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }
            whereFlag = true;
        }
        
        // Hierarchical clauses follow the whole WHERE clause, including any ROWNUM predicate.
        // START WITH is optional, but a missing CONNECT BY condition throws.
        if(select.hierarchicalQueryClause != null) {
            if(select.hierarchicalQueryClause.startWithCondition != null) {
                buffer.append(" START WITH ");
                formatExpr(select.hierarchicalQueryClause.startWithCondition);
            }
            if(select.hierarchicalQueryClause.connectByCondition != null) {
                buffer.append(" CONNECT BY ");
                formatExpr(select.hierarchicalQueryClause.connectByCondition);
            }else{
                throw new FormaterException("connectByCondition is null");
            }
        }

        if (select.groupBy.size() != 0) {
            buffer.append(" GROUP BY ");
            // With rollup, the entire GROUP BY list is enclosed in one ROLLUP(...).
            if(select.hasWithRollUp){
                buffer.append("ROLLUP(");
            }
            flag = false;
            for (Iterator iterator = select.groupBy.iterator(); iterator.hasNext();) {
                if (flag)
                    buffer.append(", ");
                SqlExpr expr = (SqlExpr) iterator.next();
                formatExpr(expr);
                flag = true;
            }
            if(select.hasWithRollUp){
                buffer.append(")");
            }
        }
        if (select.having != null)
        {
            buffer.append(" HAVING ");
            formatExpr(select.having);
        }
        if (select.orderBy.size() != 0) {
            buffer.append(" ORDER BY ");
            flag = false;
            for (Iterator iterator = select.orderBy.iterator(); iterator.hasNext();) {
                if (flag)
                    buffer.append(", ");
                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
                // chineseOrderByMode -1 sorts by the plain expression. Modes 2, 3 and 4 wrap it in
                // NLSSORT with the pinyin, stroke or radical Chinese collation.
                if (orderByIterm.chineseOrderByMode != -1) {
                    buffer.append("NLSSORT(");
                    formatExpr(orderByIterm.expr);
                    buffer.append(",'NLS_SORT=");
                    if (orderByIterm.chineseOrderByMode == 2)
                        buffer.append("SCHINESE_PINYIN_M')");
                    else if (orderByIterm.chineseOrderByMode == 3)
                        buffer.append("SCHINESE_STROKE_M')");
                    else if (orderByIterm.chineseOrderByMode == 4)
                        buffer.append("SCHINESE_RADICAL_M')");
                }
                else {
                    formatExpr(orderByIterm.expr);
                }

                // mode 0 gives ASC. Every other value gives DESC.
                if (orderByIterm.mode == 0)
                    buffer.append(" ASC");
                else
                    buffer.append(" DESC");
                flag = true;
            }

            if (select.distinct != 1 && select.limit != null && select.groupBy.size() == 0)
            {
                DisCardUtil.discard(); 
            }
        }

        // Closes the wrapper opened at the start of the statement. For example, ORDER BY X with
        // rowCount 5 and offset 0 gives "SELECT * FROM (SELECT ... ORDER BY X ASC) WHERE ROWNUM <=
        // 5".
        if(select.limit != null && (select.groupBy.size() != 0 || select.orderBy.size() != 0) && select.limit != null)
        {
            buffer.append(") WHERE ROWNUM <= ");
            buffer.append(select.limit.rowCount + select.limit.offset);
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }
        }

        // Offset paging numbers the rows already capped at rowCount + offset and keeps positions
        // offset+1 to rowCount+offset inclusive. The prefix is inserted where this select's text
        // starts, so it wraps only this select.
        if(select.limit != null && select.limit.offset != 0) {
            buffer.insert(selectStart, "SELECT " + getParallelHint() + "* FROM ( SELECT rownum_t.*,ROWNUM as rownum_r FROM ( ");
            buffer.append(")  rownum_t) rownum_t2 WHERE rownum_t2.rownum_r BETWEEN ")
            .append(select.limit.offset + 1).append(" AND ").append(select.limit.rowCount + select.limit.offset);
        }
        //支持LOCK字段，将它转译为Oracle的SELECT FOR UPDATE语法来实现加锁功能
        formatLockingHint(select);
    }
    
    /**
     * Renders a FROM-clause source recursively. Named tables pass through or map to dictionary
     * views, joins render left, keyword, right and ON, and sub-queries are parenthesised. A null
     * source writes nothing.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null)
            return;

        if (tableSource instanceof SqlTableSource)
        {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            if (simpleTableSource.isVariableTable()) {
                // A variable table becomes TABLE(?), a bind placeholder, and its name is not
                // written.
                buffer.append("TABLE(?)");
            } else if(simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)){
                // The user-tables token becomes an inline view over USER_OBJECTS limited to tables
                // and views. It exposes TABLE_NAME and CREATE_TIME, the names formatSelect maps
                // the table-name and create-time tokens to.
                buffer.append("(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME"
                        + " FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
            } else if(simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                buffer.append("USER_TAB_COLUMNS");
            } else if(simpleTableSource.name.equalsIgnoreCase(Token.TABLECOLUMNDEFAULTVALUE.value)) {
                buffer.append("USER_TAB_COLUMNS");
            } else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append("USER_INDEXES");
            } else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                buffer.append("USER_CONSTRAINTS");
            } else {
                buffer.append(simpleTableSource.name);
            }
            // Aliases are written upper-cased, matching the upper-cased select-list aliases.
            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append((simpleTableSource.alias).toUpperCase());
            }
            
        } else if (tableSource instanceof SqlJoinedTableSource){
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            // The left side is formatted first, recursively, so a chain of joins nested on the
            // left renders in reading order.
            formatTableSource(joinedTable.left);

            // Join codes: 0 inner, 1 left outer, 2 right outer, 3 full outer, 4 comma join. Any
            // other code throws.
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

            // ON is written only when a condition exists, which a comma join normally lacks.
            if (joinedTable.condition != null)
            {
                buffer.append(" ON ");
                formatExpr(joinedTable.condition);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            buffer.append("(");
            // The nested query goes through the inherited dispatcher, so its own limits and hints
            // are formatted as well.
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toUpperCase());
            }
        } else {
            // Any other table-source subtype is rejected.
            throw new FormaterException("not support tableSource:" + tableSource);
        }
    }
}
