/*
 * Renders the KSQL syntax tree as SQL for OceanBase running in Oracle mode. It overrides the
 * Oracle parent's handlers for inserts, column definitions, selects, table sources, CASE, method
 * calls, binary operators and IN lists. Every handler appends to the buffer inherited from the
 * parent and recurses through formatExpr, formatSelectBase and formatTableSource, so output order
 * follows the tree walk. Row limits become ROWNUM filters; an offset adds an outer ROWNUM window,
 * built after block comments are cut from the select's text and moved to its front. KSQL
 * dictionary pseudo-tables and pseudo-columns are mapped onto USER_* views and their column names.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.SqlCaseItem;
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
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.parser.Token;
import kd.bos.util.ConfigurationUtil;
import kd.bos.util.DisCardUtil;

/**
 * 生成用于OceanBase的Oracle模式的SQL
 */
public class OceanBaseForOracleSQLFormater extends OracleSQLFormater {

    /**
     * System property names that getParallelNum reads on every call, so a changed property applies
     * to the next paginated query.
     */
    private static String KEY_PARALLEL_ENABLE = "oracle.parallel.enable";
    private static String KEY_PARALLEL_NUM    = "oracle.parallel.num";
    
    /**
     * Largest number of values written into one IN (...) list; formatInListExpr splits longer
     * lists into several IN groups. Being static, it is shared by every formatter instance.
     */
    private static int splitInCount = 500000;
    
    static
    {
        // Registers a listener under ksql.ob.split_in_count with 500000 as the starting value. The
        // callback overwrites splitInCount with whatever integer it receives, and formatInListExpr
        // reads the field directly, so a new value applies to the next IN list formatted.
        ConfigurationUtil.observeInteger("ksql.ob.split_in_count", splitInCount, (v) -> splitInCount = v);
    }
    
    public OceanBaseForOracleSQLFormater()
    {
        this(null);
    }

    public OceanBaseForOracleSQLFormater(StringBuilder sb)
    {
        super(sb);
    }


    /**
     * Both formatInsertStmt and formatSelect route their statement hints through this accessor, so
     * changing it changes hint output for both.
     */
    @Override
    public OracleHints getHints() {
        return Oracle9iHints.getInstance();
    }

    protected String getParallelHint(){
        int num = getParallelNum();
        return num > 0 ? "/*+parallel("+num+")*/" : "";
    }

    /**
     * Resolves the parallel degree from system properties. Parallelism is on unless
     * oracle.parallel.enable parses as false, and the degree is 8 unless oracle.parallel.num
     * parses as an integer; -1 means disabled. Boolean.parseBoolean never throws and maps anything
     * other than a case-insensitive "true" to false, so a value such as "yes" turns the hint off.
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
                // Integer.parseInt throws NumberFormatException on text such as "eight" or "8 ",
                // and the catch then keeps the default of 8.
                num = Integer.parseInt(str);
            } catch (Exception t) {
                DisCardUtil.discard();
            }
        }
        return num;

    }

    /**
     * Writes an N-prefixed literal with expr.text placed unchanged between the quotes, e.g. text
     * abc becomes N'abc'.
     */
    @Override
    protected void formatNChar(SqlNCharExpr expr) throws FormaterException {
        buffer.append("N'");
        buffer.append(expr.text);
        buffer.append("'");
    }

    /**
     * Writes INSERT [hints] INTO table [(columns)] followed by either a VALUES list or a
     * sub-select. Only a column named KSQL_SEQ, compared case-insensitively, sets hasRowNum, and
     * that flag affects only the sub-select form.
     */
    protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        boolean hasRowNum = false;
        SqlInsert insert = stmt.insert;

        buffer.append("INSERT ");
        // Hints go between INSERT and INTO; the hints formatter writes straight into this.buffer,
        // and both branches then continue with INTO.
        if(insert.getHints() != null && !insert.getHints().isEmpty()) {
            this.getHints().formatHints(insert.getHints(), insert, this.buffer);
            this.buffer.append("INTO ");
        } else {
            buffer.append("INTO ");
        }

        buffer.append(insert.tableName);
        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            Iterator<?> iterator = insert.columnList.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                Object colItem = iterator.next();

                // Column entries may be identifier nodes or plain strings. Anything else aborts
                // with FormaterException after part of the statement is already in the buffer.
                if (colItem instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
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

        // A non-empty valueList takes precedence over subQuery. hasRowNum is ignored here, and
        // each value is formatted through formatExpr, comma separated.
        if (insert.valueList.size() != 0) {
            buffer.append(" VALUES (");
            Iterator<?> iterator = insert.valueList.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }
                SqlExpr valueExpr = (SqlExpr) iterator.next();
                this.formatExpr(valueExpr);
                flag = true;
            }
            buffer.append(")");
        } else {
            buffer.append(" ");
            // For a sub-select into a KSQL_SEQ column, the query is wrapped so ROWNUM becomes the
            // first value of every row, ahead of all sub-select columns. For example, columns
            // (KSQL_SEQ, FNAME) with a sub-select of N from T give roughly SELECT ROWNUM,KSQL_V1.*
            // FROM (SELECT N FROM T) KSQL_V1.
            if (hasRowNum) {
                buffer.append("SELECT ROWNUM,KSQL_V1.* FROM (");
            }
            this.formatSelectBase(stmt.insert.subQuery);
            if (hasRowNum) {
                buffer.append(") KSQL_V1");
            }
        }
    }

    /**
     * Writes one column definition in a fixed order: name, type, DEFAULT, NULL or NOT NULL,
     * CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK. Type names are matched case-insensitively
     * through a nested chain of negated tests. Each else branch below belongs to the test that
     * excluded it, so read from the innermost branch outward when changing a mapping.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        buffer.append(column.name);
        buffer.append(" ");

        // CHAR and NCHAR keep their name with (length). In the outer else branches,
        // VARCHAR/VARCHAR2 become VARCHAR2 (length) and NVARCHAR/NVARCHAR2 become NVARCHAR2
        // (length).
        if(column.dataType.equalsIgnoreCase("CHAR")) {
            buffer.append("CHAR (");
            buffer.append(column.length);
            buffer.append(")");
        } else if(!column.dataType.equalsIgnoreCase("VARCHAR") && !column.dataType.equalsIgnoreCase("VARCHAR2")) {
            if(column.dataType.equalsIgnoreCase("NCHAR")) {
                buffer.append("NCHAR (");
                buffer.append(column.length);
                buffer.append(")");
            } else if(!column.dataType.equalsIgnoreCase("NVARCHAR") && !column.dataType.equalsIgnoreCase("NVARCHAR2")) {
                // NUMBER and DECIMAL leave this test for the else-if further down, where they
                // become NUMBER (precision, scale) or bare NUMBER.
                if(!column.dataType.equalsIgnoreCase("NUMBER") && !column.dataType.equalsIgnoreCase("DECIMAL")) {
                    // True unless the type is INT or INTEGER without autoIncrement; those two fall
                    // to the else branch and become NUMBER (10). An autoIncrement INT or INTEGER
                    // continues down to the dedicated INT branch further in.
                    if((!column.dataType.equalsIgnoreCase("INT") || column.autoIncrement) && (!column.dataType.equalsIgnoreCase("INTEGER") || column.autoIncrement)) {
                        // SMALLINT and BIGINT get the fixed precisions NUMBER (5) and NUMBER (19).
                        // DATETIME and DATE both become DATE in the matching else branch.
                        if(column.dataType.equalsIgnoreCase("SMALLINT")) {
                            buffer.append("NUMBER (5)");
                        } else if(column.dataType.equalsIgnoreCase("BIGINT")) {
                            buffer.append("NUMBER (19)");
                        } else if(!column.dataType.equalsIgnoreCase("DATETIME") && !column.dataType.equalsIgnoreCase("DATE")) {
                            if(column.dataType.equalsIgnoreCase("LONG")) {
                                buffer.append("LONG");
                            } else if(!column.dataType.equalsIgnoreCase("RAW") && !column.dataType.equalsIgnoreCase("BINARY")) {
                                if(!column.dataType.equalsIgnoreCase("LONG RAW") && !column.dataType.equalsIgnoreCase("VARBINARY")) {
                                    if(column.dataType.equalsIgnoreCase("ROWID")) {
                                        buffer.append("ROWID");
                                    } else if(column.dataType.equalsIgnoreCase("BLOB")) {
                                        buffer.append("BLOB");
                                    } else if(!column.dataType.equalsIgnoreCase("CLOB") && !column.dataType.equalsIgnoreCase("NCLOB")) {
                                        if(column.dataType.equalsIgnoreCase("BFILE")) {
                                            buffer.append("BFILE");
                                        } else if(column.dataType.equalsIgnoreCase("UROWID")) {
                                            buffer.append("UROWID");
                                        } else if(column.dataType.equalsIgnoreCase("FLOAT")) {
                                            // A length of 0 writes plain FLOAT; otherwise the
                                            // length becomes the precision, e.g. length 53 gives
                                            // FLOAT (53).
                                            if(column.length != 0) {
                                                buffer.append("FLOAT (");
                                                buffer.append(column.length);
                                                buffer.append(")");
                                            } else {
                                                buffer.append("FLOAT");
                                            }
                                        } else if((column.dataType.equalsIgnoreCase("INT") || column.dataType.equalsIgnoreCase("INTEGER")) && column.autoIncrement) {
                                            // Only the type INT is written here. The column name
                                            // is stored in the shared context under "Identity" for
                                            // code outside this method to read.
                                            buffer.append("INT");
                                            this.context.put("Identity", column.name);
                                        } else {
                                            // Any type not matched above, other than XMLTYPE or
                                            // XML, aborts with FormaterException naming the column
                                            // and its type.
                                            if(!column.dataType.equalsIgnoreCase("XMLTYPE") && !column.dataType.equalsIgnoreCase("XML")) {
                                                throw new FormaterException("not support datatype, column name is \'" + column.name + "\' datatype is \'" + column.dataType + "\'");
                                            }

                                            buffer.append("XMLTYPE");
                                        }
                                    } else {
                                        buffer.append("CLOB");
                                    }
                                } else {
                                    buffer.append("RAW (");
                                    buffer.append(column.length);
                                    buffer.append(")");
                                }
                            } else {
                                buffer.append("RAW (");
                                buffer.append(column.length);
                                buffer.append(")");
                            }
                        } else {
                            buffer.append("DATE");
                        }
                    } else {
                        buffer.append("NUMBER (10)");
                    }
                } else if(column.precision >= 0) {
                    buffer.append("NUMBER (");
                    buffer.append(column.precision);
                    buffer.append(", ");
                    buffer.append(column.scale);
                    buffer.append(")");
                } else {
                    buffer.append("NUMBER");
                }
            } else {
                buffer.append("NVARCHAR2 (");
                buffer.append(column.length);
                buffer.append(")");
            }
        } else {
            buffer.append("VARCHAR2 (");
            buffer.append(column.length);
            buffer.append(")");
        }

        // A char or nchar default whose toString is empty is written as a single-space literal
        // instead. Every other default, including non-character expressions, goes through
        // formatExpr.
        if(column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            // [oracle不支持"",""被认为是空字符串]
            if(!((column.defaultValueExpr instanceof SqlCharExpr) || (column.defaultValueExpr instanceof SqlNCharExpr))
                    || !"".equals(column.defaultValueExpr.toString())) {
                this.formatExpr(column.defaultValueExpr);
            }else {
                buffer.append(" ' ' ");
            }
        }

        // 主键列不输出 NULL
        if(column.allowNull != null && column.allowNull == Boolean.TRUE) {
            if(!column.isPrimaryKey)
                buffer.append(" NULL");
        } else if(column.allowNull != null && column.allowNull == Boolean.FALSE) {
            buffer.append(" NOT NULL");
        } else {
            DisCardUtil.discard();
        }

        // The constraint name is validated before it is written. Because it precedes PRIMARY KEY,
        // UNIQUE and CHECK, it names whichever of those follow.
        if(column.containtName != null && column.containtName.length() != 0) {
            this.validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }

        if(column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        }

        if(column.isUnique) {
            buffer.append(" UNIQUE");
        }

        if(column.checkExpr != null) {
            buffer.append(" CHECK (");
            this.formatExpr(column.checkExpr);
            buffer.append(")");
        }

    }

    /**
     * Writes a full SELECT in this order: optional CREATE TABLE ... AS prefix, select list, FROM,
     * WHERE, row limit, CONNECT BY, GROUP BY, HAVING, ORDER BY, and finally any offset window.
     * Select-item aliases and aggregate arguments are changed in place, so formatting the same
     * tree twice sees the rewritten values.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {
        // SELECT ... INTO new_table is written as CREATE TABLE new_table AS SELECT ...
        if(select.into != null) {
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }

        int selectStart = buffer.length();
        // ROWNUM is assigned before ORDER BY and GROUP BY take effect. So when a limit is combined
        // with sorting or grouping, the query is nested and the ROWNUM filter is applied outside
        // it. The closing ") WHERE ROWNUM" near the end tests the same condition, so the
        // parentheses balance.
        if(select.limit != null && (select.orderBy.size() != 0 || select.groupBy.size() != 0))
            buffer.append("SELECT * FROM (SELECT ");
        else {
            buffer.append("SELECT ");
        }

        // formatHints appends straight to buffer, so hints land right after SELECT, which is the
        // inner SELECT when the wrapper was opened.
        getHints().formatHints(select.getHints(), select, buffer);

        // distinct 1 writes DISTINCT, 0 writes nothing, and any other value aborts.
        if(select.distinct == 1) {
            buffer.append("DISTINCT ");
        } else if(select.distinct != 0) {
            throw new FormaterException("distinct option not support.");
        } else {
            DisCardUtil.discard();
        }


        Iterator<?> iterator = select.selectList.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if (flag)
                buffer.append(", ");

            SqlSelectItem item = (SqlSelectItem) iterator.next();

            //兼容以SqlKSQL字符开头的列名:表名等
            if(item.expr instanceof SqlIdentifierExpr){
                // An unaliased identifier naming one of the KSQL pseudo-columns gets the token's
                // own value as its alias, written back into the select item. The result column
                // therefore keeps the KSQL name after the expression is swapped for a dictionary
                // column below.
                if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_NAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_DEFAULT.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value)	&& item.alias == null){
                    item.alias = Token.TABNAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)	&& item.alias == null){
                    item.alias = Token.KSQL_CREATETIME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_TABNAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_LENGTH.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_TYPE.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)	&& item.alias == null){
                    item.alias = Token.KSQL_COL_NULLABLE.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value)	&& item.alias == null){
                    item.alias = Token.INDNAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)	&& item.alias == null){
                    item.alias = Token.KSQL_CONS_NAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)	&& item.alias == null){
                    item.alias = Token.KSQL_CONS_TABNAME.value;
                }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)	&& item.alias == null){
                    item.alias = Token.KSQL_CONS_TYPE.value;
                }
            }else if(item.expr instanceof SqlAggregateExpr){
                // Identifiers inside aggregate arguments, such as a count over a pseudo-column,
                // are renamed in place to the matching dictionary column. There is no alias to
                // preserve in this position.
                List TparamList = ((SqlAggregateExpr)item.expr).paramList;
                Iterator TparamListIter = TparamList.iterator();
                while(TparamListIter.hasNext()){
                    SqlExpr param = (SqlExpr)TparamListIter.next();
                    if(param instanceof SqlIdentifierExpr){
                        if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)){
                            ((SqlIdentifierExpr)param).value = "COLUMN_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)){
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.TABNAME.value)){
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.INDNAME.value)){
                            ((SqlIdentifierExpr)param).value = "INDEX_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)){
                            ((SqlIdentifierExpr)param).value = "CONSTRAINT_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)){
                            ((SqlIdentifierExpr)param).value = "TABLE_NAME";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)){
                            ((SqlIdentifierExpr)param).value = "CONSTRAINT_TYPE";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)){
                            ((SqlIdentifierExpr)param).value = "DATA_DEFAULT";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
                            ((SqlIdentifierExpr)param).value = "NULLABLE";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)){
                            ((SqlIdentifierExpr)param).value = "DATA_LENGTH";
                        }else if(((SqlIdentifierExpr)param).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)){
                            ((SqlIdentifierExpr)param).value = "DATA_TYPE";
                        }
                    }
                }
            }

            // For aliased items, a pseudo-column identifier is replaced by a fresh identifier
            // holding the dictionary column name, leaving the original node intact; the alias is
            // then appended upper-cased. For example, Token.KSQL_COL_NAME with its automatic alias
            // becomes COLUMN_NAME followed by that alias.
            if (null != item.alias && 0 != item.alias.length()) {
                if(item.expr instanceof SqlIdentifierExpr){
                    if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)){
                        SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
                        columnNameExpr.value = "COLUMN_NAME";
                        this.formatExpr(columnNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CREATE_TIME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "INDEX_NAME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_NAME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_TYPE";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_DEFAULT";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "NULLABLE";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_TYPE";
                        this.formatExpr(tableNameExpr);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_LENGTH";
                        this.formatExpr(tableNameExpr);
                    }else{
                        this.formatExpr(item.expr);
                    }
                }else{
                    this.formatExpr(item.expr);
                }
                buffer.append(" ");
                buffer.append(item.alias.toUpperCase());
            } else {
                // Every pseudo-column tested here already had a null alias filled in above. So for
                // them these branches run only when the alias is an empty string, and formatExpr
                // is then called with false as its second argument.
                if(item.expr instanceof SqlIdentifierExpr){
                    if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)){
                        SqlIdentifierExpr columnNameExpr = new SqlIdentifierExpr();
                        columnNameExpr.value = "COLUMN_NAME";
                        this.formatExpr(columnNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.TABNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CREATE_TIME";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.INDNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "INDEX_NAME";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_NAME";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "TABLE_NAME";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "CONSTRAINT_TYPE";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "DATA_DEFAULT";
                        this.formatExpr(tableNameExpr,false);
                    }else if(((SqlIdentifierExpr)item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)){
                        SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
                        tableNameExpr.value = "NULLABLE";
                        this.formatExpr(tableNameExpr,false);
                    }else{
                        this.formatExpr(item.expr,false);
                    }
                }else{
                    this.formatExpr(item.expr,false);
                }
            }
            flag = true;
        }

        // A select without a table source reads from DUAL, since Oracle syntax requires a FROM
        // clause.
        if(select.tableSource != null) {
            buffer.append(" FROM ");
            this.formatTableSource(select.tableSource);
        } else {
            buffer.append(" FROM DUAL");
        }

        boolean whereFlag = false;

        if(select.condition != null) {
            buffer.append(" WHERE ");
            this.formatExpr(select.condition);
            whereFlag = true;
        }

        // Without ORDER BY or GROUP BY, the limit is an inline ROWNUM filter covering offset plus
        // count; e.g. rowCount 10 and offset 20 give ROWNUM <= 30. Rows before the offset are
        // removed later by the window at the end.
        if (select.limit != null && select.orderBy.size() == 0 && select.groupBy.size() == 0) {
            if (whereFlag == false) {
                buffer.append(" WHERE ROWNUM <= ");
            } else {
                buffer.append(" AND ROWNUM <= ");
            }

            buffer.append(select.limit.rowCount + select.limit.offset);

            // limit.type 1 is rejected with FormaterException here, and again in the nested form
            // below.
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }

            whereFlag = true;
        }

        // START WITH is optional, but a hierarchical clause without a CONNECT BY condition aborts.
        if(select.hierarchicalQueryClause != null) {
            if(select.hierarchicalQueryClause.startWithCondition != null) {
                buffer.append(" START WITH ");
                this.formatExpr(select.hierarchicalQueryClause.startWithCondition);
            }
            if(select.hierarchicalQueryClause.connectByCondition != null){
                buffer.append(" CONNECT BY ");
                this.formatExpr(select.hierarchicalQueryClause.connectByCondition);
            }else{
                throw new FormaterException("connectByCondition is null");
            }
        }

        if(select.groupBy.size() != 0) {
            buffer.append(" GROUP BY ");
            // With hasWithRollUp, the whole group list goes inside one ROLLUP(...), e.g. GROUP BY
            // ROLLUP(A, B).
            if(select.hasWithRollUp) {
                buffer.append("ROLLUP(");
            }
            flag = false;
            iterator = select.groupBy.iterator();
            while (iterator.hasNext()) {
                if (flag)
                    buffer.append(", ");
                SqlExpr expr = (SqlExpr) iterator.next();
                this.formatExpr(expr);
                flag = true;
            }
            if(select.hasWithRollUp) {
                buffer.append(")");
            }
        }

        if(select.having != null) {
            buffer.append(" HAVING ");
            this.formatExpr(select.having);
        }

        if(select.orderBy.size() != 0) {
            buffer.append(" ORDER BY ");

            flag = false;
            iterator = select.orderBy.iterator();
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
                // A chineseOrderByMode other than -1 wraps the key in NLSSORT, with the collation
                // chosen by mode: 2 pinyin, 3 stroke, 4 radical. For example:
                // NLSSORT(NAME,'NLS_SORT=SCHINESE_PINYIN_M') ASC.
                if(orderByIterm.chineseOrderByMode!=-1){
                    buffer.append("NLSSORT(");
                    this.formatExpr(orderByIterm.expr);
                    buffer.append(",'NLS_SORT=");
                    if(orderByIterm.chineseOrderByMode==2){
                        buffer.append("SCHINESE_PINYIN_M')");
                    }else if(orderByIterm.chineseOrderByMode==3){
                        buffer.append("SCHINESE_STROKE_M')");
                    }else if(orderByIterm.chineseOrderByMode==4){
                        buffer.append("SCHINESE_RADICAL_M')");
                    }
                }else{
                    this.formatExpr(orderByIterm.expr);
                }
                // mode 0 is written as ASC; every other value is written as DESC.
                if (orderByIterm.mode == 0) {
                    buffer.append(" ASC");
                } else {
                    buffer.append(" DESC");
                }

                flag = true;
            }

            if (select.distinct != 1) {
                if (select.limit != null && select.groupBy.size() == 0) {
                    DisCardUtil.discard();
                }
            }
        }

        // The outer filter of the nested form again covers offset plus count, e.g. ") WHERE ROWNUM
        // <= 30" for offset 20 and count 10.
        if (select.limit != null && (select.groupBy.size() != 0 || select.orderBy.size() != 0)) {
            if (select.limit != null) {
                buffer.append(") WHERE ROWNUM <= ");
                buffer.append(select.limit.rowCount + select.limit.offset);

                if (select.limit.type == 1) {
                    throw new FormaterException("Not support");
                }
            }
        }

        // A non-zero offset wraps this select's own text, from where it starts in the buffer, in a
        // numbered window. Each row gets rownum_r, and only rows offset+1 through offset+count are
        // kept; e.g. offset 20 and count 10 keep rownum_r BETWEEN 21 AND 30. Block comments, hints
        // included, are cut out of that text first and put back at its front, ahead of the new
        // outer SELECT.
        if (select.limit != null && select.limit.offset != 0) {
            StringBuilder selectBuffer = new StringBuilder(buffer.substring(selectStart));
            //采集注释内容占用的位置在buffer中的下标
            List<CommentsPos> comments = collectCommentsPos(selectBuffer);
            StringBuilder buffer2 = new StringBuilder();
            StringBuilder commentStr = new StringBuilder();
            // When no comment is found, the buffer is wrapped as it is.
            if(comments.size()>0) {
                int lastCommentEnd=0;
                for (int i = 0; i < comments.size(); i++) {
                    CommentsPos comment = comments.get(i);
                    //收集注释
                    commentStr.append(selectBuffer.substring(comment.commentStart, comment.commentEnd));
                    //将注释去掉后的字符串
                    if (lastCommentEnd < comment.commentStart) {
                        buffer2.append(selectBuffer.substring(lastCommentEnd, comment.commentStart));
                    }
                    if (i == comments.size() - 1) {
                        buffer2.append(selectBuffer.substring(comment.commentEnd, selectBuffer.length()));
                    }
                    lastCommentEnd = comment.commentEnd;
                }
                selectBuffer = buffer2;
            }
            // The parallel hint from getParallelHint goes right after the outer SELECT; it is
            // empty when parallelism is off.
            selectBuffer.insert(0, "SELECT " + getParallelHint() + "* FROM ( SELECT rownum_t.*,ROWNUM as rownum_r FROM ( ");
            selectBuffer.append(")  rownum_t) rownum_t2 WHERE rownum_t2.rownum_r BETWEEN ").
                    append(select.limit.offset + 1).append(" AND ").append(select.limit.rowCount + select.limit.offset);
            if(comments.size()>0){
                selectBuffer.insert(0, commentStr);
            }
            buffer.setLength(selectStart);
            buffer.append(selectBuffer);
        }
        formatLockingHint(select);
    }

    /**
     * Writes a FROM item: a simple table, with KSQL dictionary names mapped to USER_* views; a
     * join tree, formatted recursively left then right; or a parenthesised sub-select. A null
     * source writes nothing, and an unknown subtype aborts.
     */
    @Override
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (null == tableSource) {
            return;
        }

        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;

            // 兼容以SqlKSQL字符开头的列名/表名
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                // The tables pseudo-table becomes an inline view exposing TABLE_NAME and
                // CREATE_TIME, the same names formatSelect substitutes for the TABNAME and
                // KSQL_CREATETIME pseudo-columns. The column and column-default pseudo-tables both
                // read USER_TAB_COLUMNS.
                buffer.append("(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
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

            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toUpperCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;

            this.formatTableSource(joinedTable.left);

            // joinType 0 to 3 write INNER, LEFT, RIGHT and FULL OUTER joins, 4 writes a comma
            // join, and anything else aborts. ON is written after the right side only when a
            // condition exists, e.g. A INNER JOIN B ON c1.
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
                this.buffer.append(" ON ");
                this.formatExpr(joinedTable.condition);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

            buffer.append("(");
            this.formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");

            // Sub-query aliases are upper-cased, the same as table aliases above.
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toUpperCase());
            }
        } else {
            throw new FormaterException("not support tableSource:" + tableSource);
        }
    }

    /**
     * 收集注释的开始和结束位置。
     */
    private List<CommentsPos> collectCommentsPos(StringBuilder buffer)
    {
        char query[] = buffer.toString().toCharArray();
        int queryLength = query.length;
        char lastChar = 0;
        int commentStart = -1;
        List<CommentsPos> comments = new ArrayList<CommentsPos>();
        for (int i = 0; i < queryLength; i++)
        {
            char car = query[i];
            switch (car)
            {
                case '*':
                {
                    if (lastChar == '/')
                    {
                        // The start points at the slash, one position before the asterisk.
                        commentStart = i - 1;
                    }
                    lastChar = car;
                    break;
                }
                case '/':
                {
                    if (lastChar == '*')
                    {
                        int commentEnd = i + 1;
                        // 找到结束注释符，注释结束位置要比开始位置大，同时排除没有开始注释的结束注释符。
                        if (commentEnd > commentStart && commentStart != -1)
                        {
                            comments.add(new CommentsPos(commentStart, commentEnd));
                            commentStart = -1;
                        }
                    }
                    lastChar = car;
                    break;
                }
                default:
                {
                    lastChar = car;
                    break;
                }
            }
        }
        return comments;
    }

    /**
     * Writes a simple CASE when valueExpr is set and a searched CASE otherwise, with WHEN/THEN
     * pairs in list order and an optional ELSE.
     */
    @Override
    protected void formatCaseExpr(SqlCaseExpr expr) throws FormaterException {
        buffer.append("CASE ");

        if (expr.valueExpr != null) {
            this.formatExpr(expr.valueExpr);
        }

        for (Iterator<?> iterator = expr.itemList.iterator(); iterator.hasNext();) {
            buffer.append(" WHEN ");
            SqlCaseItem caseItem = (SqlCaseItem) iterator.next();

            this.formatExpr(caseItem.conditionExpr);

            buffer.append(" THEN ");
            this.formatExpr(caseItem.valueExpr);
        }

        if (null != expr.elseExpr) {
            buffer.append(" ELSE ");
            this.formatExpr(expr.elseExpr);
        }

        buffer.append(" END");
    }

    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // Upper-casing with Locale.ENGLISH keeps the name comparison independent of the default
        // locale's case rules, such as the Turkish dotless i.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        // When the old-style DATEDIFF rendering applies, it has already written the whole call;
        // every other call goes to the Oracle parent.
        if (useTimeFunctionOldVersion(expr, methodNameI)) {
            return;
        }

        super.formatMethodInvokeExpr(expr);
    }

    /**
     * Returns true only when it handles the call itself, which requires the KSqlLimiter
     * new-version flag to be off and the name to be DATEDIFF. Any owner is written first as
     * "owner.", and the expansion then depends on the argument count.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI) throws FormaterException {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
            return false;
        }
        if (methodNameI.compareTo("DATEDIFF") == 0) {
            if (expr.owner != null) {
                this.formatExpr(expr.owner);
                this.buffer.append('.');
            }

            // datediff(参数1,参数2)
            if (expr.parameters.size() == 2) {
                // With two arguments, the difference (second minus first) is multiplied by 86400
                // (60 * 60 * 24) and turned to text. SUBSTR then drops the text's last 19
                // characters and FLOOR is applied. Both arguments are formatted twice, the second
                // time inside LENGTH.
                buffer.append("FLOOR(SUBSTR(TO_CHAR((");
                this.formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                this.formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * 60 * 60 * 24),0,LENGTH(TO_CHAR((");
                this.formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                this.formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * 60 * 60 * 24))-19))");
            } else if (expr.parameters.size() == 3) {
                // datediff（日期，参数1, 参数2)
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("unexpect parameters.");
                }

                // With three arguments, the first must be a non-empty identifier naming the unit,
                // matched upper-cased. The result is the third argument minus the second, each
                // cast to DATE and truncated to that unit before comparing.
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }

                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || datepart.length() == 0) {
                    throw new FormaterException("illegal datepart.");
                }

                datepart = datepart.toUpperCase(Locale.ENGLISH);

                // Years and months come from MONTHS_BETWEEN of the truncated dates, with years
                // divided by 12, then ROUND. For example, a start late in one year and an end
                // early in the next both truncate to January, giving 12 months and so 1.
                if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                    buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'YYYY'), TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'YYYY'))/12)");
                } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                    buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'MM'), TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'MM')))");
                } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    buffer.append("ROUND( TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'DD'))");
                } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                    buffer.append("((TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'HH')  - TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'HH') ) * 24)");
                } else if ("MINUTE".equals(datepart) || "MI".equals(datepart)|| "N".equals(datepart)) {
                    buffer.append("(( TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'MI') - TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'MI')) * 24 * 60)");
                } else if ("SECOND".equals(datepart) || "SS".equals(datepart)|| "S".equals(datepart)) {
                    buffer.append("((TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(" AS DATE), 'SS') - TRUNC( CAST(");
                    this.formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(" AS DATE), 'SS')) * 24 * 60 * 60)");
                } else {
                    // An unknown unit name aborts with FormaterException.
                    throw new FormaterException("not support datepart:" + datepart);
                }
            } else {
                throw new FormaterException("unexpect parameters.");
            }
            return true;
        }
        return false;
    }

    /**
     * Writes a binary operator node. These shapes return early: MOD for code 21, IS NULL / IS NOT
     * NULL for 13 and 41, concatenation for code 0 on text operands, an iterative OR chain,
     * equality with upper-casing, member access, ESCAPE and AS. Everything else takes the generic
     * path: optional parentheses, LOWER wrapping for 45/46, the left side, the operator text from
     * the switch, then the right side.
     */
    @Override
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        if (expr.operator == 21) {
            buffer.append("MOD(");
            this.formatExpr(expr.left);
            buffer.append(", ");
            this.formatExpr(expr.right);
            buffer.append(")");
            return;
        }

        // Only the left operand is written; the right operand of codes 13 and 41 is ignored.
        if (expr.operator == 13) {
            buffer.append("(");
            this.formatExpr(expr.left);
            buffer.append(" IS NULL)");
            return;
        }

        if (expr.operator == 41) {
            buffer.append("(");
            this.formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
            return;
        }

        // Code 0, which the generic switch writes as +, becomes || concatenation when the operands
        // look like text. That means either side is a char literal, the left is a call to one of
        // the listed string functions, the right is a CHAR call, or either side is a binary node
        // with a char-literal child. For example, 'A' + NAME gives 'A' || NAME, while A + B stays
        // A + B.
        if (expr.operator == 0) {
            if((expr.left instanceof SqlCharExpr) || (expr.left instanceof SqlNCharExpr) || (expr.right instanceof SqlCharExpr) || (expr.right instanceof SqlNCharExpr)) {
                this.formatExpr(expr.left);
                buffer.append(" || ");
                this.formatExpr(expr.right);
                return;
            }

            if (expr.left instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = ((SqlMethodInvokeExpr) expr.left);
                // Function names are compared with case-sensitive equals, so a lower-case substr
                // here does not trigger concatenation.
                if ((funcExpr.methodName.equals("CHAR")) ||
                        (funcExpr.methodName.equals("LTRIM")) ||
                        (funcExpr.methodName.equals("RTRIM")) ||
                        (funcExpr.methodName.equals("LCASE")) ||
                        (funcExpr.methodName.equals("LOWER")) ||
                        (funcExpr.methodName.equals("UPPER")) ||
                        (funcExpr.methodName.equals("UCASE")) ||
                        (funcExpr.methodName.equals("SUBSTR"))) {
                    this.formatExpr(expr.left);
                    buffer.append(" || ");
                    this.formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = ((SqlMethodInvokeExpr) expr.right);
                if ((funcExpr.methodName.equals("CHAR"))) {
                    this.formatExpr(expr.left);
                    buffer.append(" || ");
                    this.formatExpr(expr.right);
                    return;
                }
            }

            // Only the direct children of each side are inspected for char literals.
            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.left;
                if((binaryOpExpr.left instanceof SqlCharExpr) || (binaryOpExpr.left instanceof SqlNCharExpr) || (binaryOpExpr.right instanceof SqlCharExpr) || (binaryOpExpr.right instanceof SqlNCharExpr)) {
                    this.formatExpr(expr.left);
                    buffer.append(" || ");
                    this.formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.right;
                if((binaryOpExpr.left instanceof SqlCharExpr) || (binaryOpExpr.left instanceof SqlNCharExpr) || (binaryOpExpr.right instanceof SqlCharExpr) || (binaryOpExpr.right instanceof SqlNCharExpr)) {
                    this.formatExpr(expr.left);
                    buffer.append(" || ");
                    this.formatExpr(expr.right);
                    return;
                }
            }
        }

        // OR 链迭代展开，避免深度递归
        if (expr.operator == 8) {
            if (appendBrace) {
                this.buffer.append("(");
            }

            // Holds the right operands of left-nested ORs that are still to be written, popped
            // from the end. For ((a OR b) OR c) OR d, d and then c are pushed, and the output is a
            // OR b OR c OR d, left to right. Right-nested ORs need no stack, because after writing
            // the left side the loop continues with the right child.
            List<SqlExpr> list = new ArrayList<SqlExpr>();

            for (SqlExpr sqlExpr = expr;;) {
                if (sqlExpr != null) {
                    if (sqlExpr instanceof SqlBinaryOpExpr) {
                        SqlBinaryOpExpr sqlBExpr = (SqlBinaryOpExpr) sqlExpr;

                        if (sqlBExpr.operator == 8) {
                            if (sqlBExpr.left instanceof SqlBinaryOpExpr) {
                                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) sqlBExpr.left;

                                if (binaryOpLeft.operator == 8) {
                                    list.add(sqlBExpr.right);
                                    sqlExpr = binaryOpLeft;
                                    continue;
                                } else {
                                    // A non-OR left child is written whole, then the walk moves to
                                    // the right child.
                                    this.formatExpr(binaryOpLeft);
                                    this.buffer.append(" OR ");
                                    sqlExpr = sqlBExpr.right;
                                    continue;
                                }
                            } else {
                                this.formatExpr(sqlBExpr.left);
                                this.buffer.append(" OR ");
                                sqlExpr = sqlBExpr.right;
                                continue;
                            }
                        }
                    }

                    this.formatExpr(sqlExpr);
                    sqlExpr = null;
                    continue;
                }

                // When the current path is exhausted, the next pending operand is taken; an empty
                // stack ends the chain.
                if (list.isEmpty()) {
                    break;
                } else {
                    this.buffer.append(" OR ");
                    sqlExpr = (SqlExpr) list.remove(list.size() - 1);
                    continue;
                }
            }

            if (appendBrace) {
                this.buffer.append(")");
            }

            return;
        }

        if (expr.operator == 10) // SELECT [SCREENID] = 'X8';
        {
            this.formatExpr(expr.left);
            buffer.append(" = ");

            // When isToUpperCaseExpr accepts the left identifier and the right is a char literal,
            // the literal is written with the toUpperCase context flag set. The flag is then
            // cleared so later literals are not affected.
            if (expr.left instanceof SqlIdentifierExpr) {
                if (isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                    this.context.put("toUpperCase", "toUpperCase");
                    this.formatChar((SqlCharExpr) expr.right);
                    this.context.put("toUpperCase", null);
                    return;
                }
            }

            this.formatExpr(expr.right);
            return;
        }

        // Member access is written as left.right, with no spaces or parentheses.
        if (expr.operator == 20) {
            this.formatExpr(expr.left);
            buffer.append(".");
            this.formatExpr(expr.right);
            return;
        }

        // eg for select cid from [EIS_TEST].dbo.[T_EIS_ATTACHTEST] where cid > 0
        // ESCAPE eis_annoatt.attname = 'fxfdsadf' ESCAPE'\' and
        // eis_annoatt.checksum = 'xxxxx' and eis_annoatt.annotherid = '6123456' and
        // eis_annoatt.group =2 and hasattach = 1;
        if (expr.operator == 43) {
            // While both sides are written, this flag makes nested binary nodes format their left
            // operand through formatExpr(..., false), checked on the generic path below. It is
            // reset to false after the right side is written.
            formaterContext.setProperty("binaryOpWithEscape", "true");

            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);

            formaterContext.setProperty("binaryOpWithEscape", "false");
            return;
        }

        // An identifier or string-literal alias is written as the bare upper-cased name, so 'abc'
        // becomes ABC without quotes; other alias nodes are formatted normally.
        if (expr.operator == 1) {
            this.formatExpr(expr.left);

            buffer.append(" AS ");

            if (expr.right instanceof SqlIdentifierExpr) {
                String alias = ((SqlIdentifierExpr) expr.right).value.toUpperCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlCharExpr) {
                String alias = ((SqlCharExpr) expr.right).text.toUpperCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlNCharExpr) {
                String alias = ((SqlNCharExpr) expr.right).text.toUpperCase();
                buffer.append(alias);
            } else {
                formatExpr(expr.right);
            }

            return;
        }

        // The early returns above ignore appendBrace, except the OR chain, which handles it
        // itself; only the generic path opens and closes these parentheses.
        if (appendBrace) {
            this.buffer.append("(");
        }

        // Reads the flag set by an enclosing ESCAPE node; a missing property parses as false.
        boolean binaryOpWithEscape = Boolean.parseBoolean((String) formaterContext.getProperty("binaryOpWithEscape"));

        // Codes 45 and 46 compare case-insensitively by wrapping both sides in LOWER, e.g.
        // LOWER(NAME) LIKE LOWER('%a%').
        if (expr.operator == 45 || expr.operator == 46) {
            this.buffer.append("LOWER(");
        }

        if (binaryOpWithEscape) {
            this.formatExpr(expr.left, false);
        } else {
            this.formatExpr(expr.left);
        }

        if (expr.operator == 45 || expr.operator == 46) {
            this.buffer.append(")");
        }

        // Maps operator codes to SQL text. Codes 3, 4, 5, 17 and any unknown code abort with
        // FormaterException.
        switch (expr.operator) {
        case 0:
            this.buffer.append(" + ");
            break;
        case 1:
            this.buffer.append(" AS ");
            break;
        case 2:
            this.buffer.append(" = ");
            break;
        case 3:
            throw new FormaterException("not support");
        case 4:
            throw new FormaterException("not support");
        case 5:
            throw new FormaterException("not support");
        case 7:
            this.buffer.append(" AND ");
            break;
        case 8:
            this.buffer.append(" OR ");
            break;
        case 9:
            this.buffer.append(" / ");
            break;
        case 10:
            this.buffer.append(" = ");
            break;
        case 11:
            this.buffer.append(" > ");
            break;
        case 12:
            this.buffer.append(" >= ");
            break;
        case 14:
            this.buffer.append(" < ");
            break;
        case 15:
            this.buffer.append(" <= ");
            break;
        case 16:
            this.buffer.append(" <> ");
            break;
        case 17:
            throw new FormaterException("not support");
        case 18:
        case 45:
            this.buffer.append(" LIKE ");

            // Applies the same upper-casing rule as for equality. This early return must close the
            // brace itself, because it skips the closing code at the end.
            if (expr.left instanceof SqlIdentifierExpr) {
                if (isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                    this.context.put("toUpperCase", "toUpperCase");
                    this.formatChar((SqlCharExpr) expr.right);
                    this.context.put("toUpperCase", null);
                    if (appendBrace) {
                        this.buffer.append(")");
                    }
                    return;
                }
            }

            break;
        case 19:
            this.buffer.append(" >> ");
            break;
        case 20:
            this.buffer.append(".");
            break;
        case 21:
            this.buffer.append(" % ");
            break;
        case 22:
            this.buffer.append(" * ");
            break;
        case 23:
            this.buffer.append(" != ");
            break;
        case 24:
            this.buffer.append(" !< ");
            break;
        case 25:
            this.buffer.append(" !> ");
            break;
        case 26:
            this.buffer.append(" - ");
            break;
        case 27:
            this.buffer.append(" UNION ");
            break;
        case 40:
        case 46:
            this.buffer.append(" NOT LIKE ");
            break;
        case 42:
            this.buffer.append(" || ");
            break;
        case 44:
            this.buffer.append(" LIKE ");

            // Code 44 follows the same LIKE rule, including its own closing brace on the early
            // return.
            if (expr.left instanceof SqlIdentifierExpr) {
                if (isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                    this.context.put("toUpperCase", "toUpperCase");
                    this.formatChar((SqlCharExpr) expr.right);
                    this.context.put("toUpperCase", null);
                    if (appendBrace) {
                        this.buffer.append(")");
                    }
                    return;
                }
            }

            break;
        default:
            throw new FormaterException("not support");
        }

        if (expr.operator == 45 || expr.operator == 46) {
            this.buffer.append("LOWER(");
        }

        this.formatExpr(expr.right);

        if (expr.operator == 45 || expr.operator == 46) {
            this.buffer.append(")");
        }

        if (appendBrace) {
            this.buffer.append(")");
        }
    }

    /**
     * Writes (x IN (...)) and splits long lists so that no single IN list holds more than
     * splitInCount values. At each split, index is reset to 1 and then incremented, so every later
     * chunk also holds splitInCount values. With a limit of 3, values a to g give (x IN (a, b, c)
     * OR x IN (d, e, f) OR x IN (g)); NOT IN chunks are joined with AND instead, which keeps the
     * meaning of a single NOT IN.
     */
    @Override
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        buffer.append("(");
        this.formatExpr(expr.expr);

        if (expr.not) {
            buffer.append(" NOT IN (");
        } else {
            buffer.append(" IN (");
        }

        Iterator<?> iterator = expr.targetList.iterator();
        boolean flag = false;
        int index = 1;
        while (iterator.hasNext()) {
            SqlExpr exprItem = (SqlExpr) iterator.next();
            if (index <= splitInCount) {
                if (flag) {
                    buffer.append(", ");
                }

                formatExpr(exprItem);
                flag = true;
            } else {
                if (expr.not) {
                    buffer.append(") AND ");
                } else {
                    buffer.append(") OR ");
                }

                // The tested expression is formatted again for every chunk, so it appears once per
                // group.
                this.formatExpr(expr.expr);

                if (expr.not) {
                    buffer.append(" NOT IN (");
                } else {
                    buffer.append(" IN (");
                }

                formatExpr(exprItem);
                flag = true;
                index = 1;
            }

            index++;
        }
        buffer.append(")");

        // Closes the outer parenthesis opened at the start, which groups the OR or AND chain into
        // a single predicate.
        buffer.append(")");
    }

    /**
     * Position of one block comment found by collectCommentsPos, as offsets into the buffer at
     * scan time. commentStart is at the opening slash and commentEnd just past the closing slash,
     * so the pair can be passed straight to substring.
     */
    static class CommentsPos
    {
        int commentEnd = 0;
        int commentStart = -1;

        CommentsPos(int commentStart, int commentEnd)
        {
            this.commentStart = commentStart;
            this.commentEnd = commentEnd;
        }
    }
}
