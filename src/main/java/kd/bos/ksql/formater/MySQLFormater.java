package kd.bos.ksql.formater;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectInto;
import kd.bos.ksql.dom.SqlSelectLimit;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlConvertTypeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.util.UUTN;

/**
 * MySQL. It builds on the T-SQL base, whose XIN, ILIKE and DELETE alias FROM join forms MySQL
 * takes as they are, and writes: LIMIT for TOP, CONCAT for string concatenation, the KSQL
 * functions in MySQL form, temporary tables without their # prefix, MySQL column types, the KSQL
 * metadata tables from information_schema, and `name` for a [name] or "name".
 */
public class MySQLFormater extends TSQLFormater {
    /** KSQL column types that MySQL names otherwise. */
    private static final Map<String, String> TYPES = new HashMap<String, String>();

    /** The KSQL metadata tables, as queries on information_schema with the KSQL column names. */
    private static final Map<String, String> CATALOG = new HashMap<String, String>();

    private static final FunctionTemplates FUNCTIONS = new FunctionTemplates()
            .add("ATAN2({0}, {1})", 2, "ATN2")
            .add("CHAR_LENGTH({0})", 1, "LEN", "LENGTH")
            .add("LOCATE({0}, {1})", 2, "CHARINDEX")
            .add("LOCATE({0}, {1}, {2})", 3, "CHARINDEX")
            .add("UUID()", 0, "NEWID")
            .add("IFNULL({0}, {1})", 2, "ISNULL", "NVL")
            .add("NOW()", 0, "GETDATE")
            .add("CAST({0} AS CHAR)", 1, "TO_CHAR", "TOCHAR")
            // TO_CHAR(value, NUMBER, scale)
            .add("CAST(CAST({0} AS DECIMAL(65, {2})) AS CHAR)", 3, "TO_CHAR", "TOCHAR")
            .add("CAST({0} AS SIGNED)", 1, "TO_INT", "TO_INTEGER")
            .add("CAST({0} AS DOUBLE)", 1, "TO_NUMBER")
            .add("CAST({0} AS DECIMAL(65, 30))", 1, "TO_DECIMAL")
            .add("CAST({0} AS DECIMAL({1}, {2}))", 3, "TO_DECIMAL")
            .add("CAST({0} AS DATETIME)", 1, "TO_DATE")
            .add("TIMESTAMPADD(SECOND, {1}, {0})", 2, "DATEADD", "DATETIMEADD", "ADD_SECONDS")
            .add("TIMESTAMPADD(MINUTE, {1}, {0})", 2, "ADD_MINUTES")
            .add("TIMESTAMPADD(HOUR, {1}, {0})", 2, "ADD_HOURS")
            .add("TIMESTAMPADD(DAY, {1}, {0})", 2, "ADD_DAYS")
            .add("TIMESTAMPADD(MONTH, {1}, {0})", 2, "ADD_MONTHS")
            .add("TIMESTAMPADD(YEAR, {1}, {0})", 2, "ADD_YEARS")
            .add("TIMESTAMPDIFF(SECOND, {0}, {1})", 2, "DATEDIFF")
            .add("TIMESTAMPDIFF(DAY, {1}, {0})", 2, "DAYS_BETWEEN")
            .add("TIMESTAMPDIFF(MONTH, {1}, {0})", 2, "MONTHS_BETWEEN");

    static {
        String[][] types = {{"NVARCHAR", "VARCHAR"}, {"NVARCHAR2", "VARCHAR"}, {"VARCHAR2", "VARCHAR"},
            {"NCHAR", "CHAR"}, {"INTEGER", "INT"}, {"NUMBER", "DECIMAL"}, {"NUMERIC", "DECIMAL"},
            {"SMALLDATETIME", "DATETIME"}, {"NTEXT", "LONGTEXT"}, {"CLOB", "LONGTEXT"},
            {"NCLOB", "LONGTEXT"}, {"IMAGE", "LONGBLOB"}, {"BLOB", "LONGBLOB"}};
        for (String[] type : types) {
            TYPES.put(type[0], type[1]);
        }
        CATALOG.put(Token.USERTABLES.value, "(SELECT table_name KSQL_TABNAME, create_time KSQL_CREATETIME"
                + " FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE')");
        CATALOG.put(Token.USERCOLUMNS.value, "(SELECT table_name KSQL_COL_TABNAME, column_name KSQL_COL_NAME,"
                + " data_type KSQL_COL_TYPE, character_maximum_length KSQL_COL_LENGTH,"
                + " CASE is_nullable WHEN 'YES' THEN 'Y' ELSE 'N' END KSQL_COL_NULLABLE,"
                + " column_default KSQL_COL_DEFAULT FROM information_schema.columns WHERE table_schema = DATABASE())");
        CATALOG.put(Token.SYSINDEXES.value, "(SELECT DISTINCT table_name KSQL_TABNAME, index_name KSQL_INDNAME"
                + " FROM information_schema.statistics WHERE table_schema = DATABASE())");
        CATALOG.put(Token.SYSCONSTRAINTS.value, "(SELECT table_name KSQL_CONS_TABNAME, constraint_name KSQL_CONS_NAME,"
                + " CASE constraint_type WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U'"
                + " WHEN 'FOREIGN KEY' THEN 'F' ELSE 'C' END KSQL_CONS_TYPE"
                + " FROM information_schema.table_constraints WHERE constraint_schema = DATABASE())");
    }

    public MySQLFormater() {
        this(null);
    }

    public MySQLFormater(StringBuilder sb) {
        super(sb);
        max_length_of_index_name = 64;
        max_length_of_table_name = 64;
        max_length_of_constraint_name = 64;
        max_length_of_column_name = 64;
        max_length_of_column_count = 4096;
    }

    /**
     * [CREATE [TEMPORARY] TABLE t AS] SELECT … [LIMIT n [OFFSET m]]: TOP moves to the end, and
     * SELECT … INTO t creates t from the query.
     */
    @Override
    protected void formatSelect(SqlSelect select) throws FormaterException {
        SqlSelectLimit limit = select.limit;
        SqlSelectInto into = select.into;
        if (limit != null && limit.type == 1) {
            throw new FormaterException("not support TOP n PERCENT");
        }
        if (into != null) {
            buffer.append(createTable(into.new_table)).append(" AS ");
        }
        select.limit = null;
        select.into = null;
        try {
            super.formatSelect(select);
        } finally {
            select.limit = limit;
            select.into = into;
        }
        if (limit != null) {
            buffer.append(" LIMIT ").append(limit.rowCount);
            if (limit.offset != 0) {
                buffer.append(" OFFSET ").append(limit.offset);
            }
        }
    }

    private String createTable(String name) {
        return (UUTN.isTempTable(name) ? "CREATE TEMPORARY TABLE " : "CREATE TABLE ") + formatTableName(name);
    }

    /**
     * A table without its locking hint, which MySQL doesn't take; a KSQL metadata table becomes
     * its information_schema query, named by its alias or else its own name.
     */
    @Override
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (!(tableSource instanceof SqlTableSource)) {
            super.formatTableSource(tableSource);
            return;
        }
        SqlTableSource table = (SqlTableSource) tableSource;
        String catalog = CATALOG.get(table.name.toUpperCase(Locale.ENGLISH));
        buffer.append(catalog == null ? formatTableName(table.name) : catalog);
        if (table.alias != null && table.alias.length() != 0) {
            buffer.append(' ').append(quote(table.alias));
        } else if (catalog != null) {
            buffer.append(' ').append(table.name);
        }
    }

    /**
     * A temporary table #t or ##t is t.
     */
    @Override
    protected String formatTableName(String tableName) {
        return quote(tableName.replaceFirst("^##?", ""));
    }

    @Override
    protected String formatColumnName(String columnName) {
        return quote(columnName);
    }

    @Override
    protected void formatIdentifierExpr(SqlExpr expr) {
        buffer.append(quote(((SqlIdentifierExpr) expr).value));
    }

    /**
     * A name quoted as [name] or "name" is `name`; any other stays as it is.
     */
    private static String quote(String name) {
        if (name.length() > 1 && (name.charAt(0) == '[' || name.charAt(0) == '"')) {
            return '`' + name.substring(1, name.length() - 1) + '`';
        }
        return name;
    }

    /**
     * The constraint type codes KSQL_CT_P, _U, _F and _C are the letters of KSQL_CONS_TYPE.
     */
    @Override
    protected void formatChar(SqlCharExpr expr) throws FormaterException {
        String text = expr.text.toUpperCase(Locale.ENGLISH);
        if (text.equals(Token.KSQL_CT_P.value) || text.equals(Token.KSQL_CT_U.value)
                || text.equals(Token.KSQL_CT_F.value) || text.equals(Token.KSQL_CT_C.value)) {
            buffer.append('\'').append(text.charAt(text.length() - 1)).append('\'');
        } else {
            super.formatChar(expr);
        }
    }

    /**
     * a || b, and a + b where one side is a string, are CONCAT(a, b): MySQL's || is OR.
     */
    @Override
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        if (expr.operator == 42 || expr.operator == 0 && (isString(expr.left) || isString(expr.right))) {
            buffer.append("CONCAT(");
            formatExpr(expr.left, false);
            buffer.append(", ");
            formatExpr(expr.right, false);
            buffer.append(')');
        } else {
            super.formatBinaryOpExpr(expr, appendBrace);
        }
    }

    private static boolean isString(SqlExpr expr) {
        return expr instanceof SqlCharExpr || expr instanceof SqlNCharExpr;
    }

    /**
     * !< and !> are >= and <=.
     */
    @Override
    protected String binaryOperator(int operator) {
        return operator == 24 ? " >= " : operator == 25 ? " <= " : super.binaryOperator(operator);
    }

    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        String name = expr.methodName.toUpperCase(Locale.ENGLISH);
        List<SqlExpr> args = expr.parameters;
        if (expr.owner != null) {
            super.formatMethodInvokeExpr(expr);
        } else if (args.size() == 3 && (name.equals("DATEADD") || name.equals("DATETIMEADD"))) {
            // DATEADD(datepart, number, date)
            buffer.append("TIMESTAMPADD(").append(FunctionTemplates.datepart(args.get(0)).replace("DAYOFYEAR", "DAY")).append(", ");
            formatExpr(args.get(1));
            buffer.append(", ");
            formatExpr(args.get(2));
            buffer.append(')');
        } else if (args.size() == 3 && name.equals("DATEDIFF")) {
            // DATEDIFF(datepart, start, end)
            buffer.append("TIMESTAMPDIFF(").append(FunctionTemplates.datepart(args.get(0)).replace("DAYOFYEAR", "DAY")).append(", ");
            formatExpr(args.get(1));
            buffer.append(", ");
            formatExpr(args.get(2));
            buffer.append(')');
        } else if (args.size() == 2 && name.equals("DATENAME")) {
            buffer.append("CAST(").append(FunctionTemplates.datepart(args.get(0))).append('(');
            formatExpr(args.get(1), false);
            buffer.append(") AS CHAR)");
        } else if (args.size() == 2 && (name.equals("TO_CHAR") || name.equals("TOCHAR"))) {
            // TO_CHAR(date, 'YYYY-MM-DD HH24:MI:SS')
            buffer.append("DATE_FORMAT(");
            formatExpr(args.get(0), false);
            buffer.append(", '").append(((SqlCharExpr) args.get(1)).text.toUpperCase(Locale.ENGLISH)
                    .replace("YYYY", "%Y").replace("MM", "%m").replace("DD", "%d").replace("HH24", "%H")
                    .replace("MI", "%i").replace("SS", "%s").replace(".FF9", ".%f")).append("')");
        } else if (args.size() == 2 && name.equals("CONVERT")) {
            // CONVERT(type, value), which is also how KSQL holds CAST(value AS type)
            buffer.append("CAST(");
            formatExpr(args.get(1), false);
            buffer.append(" AS ").append(castType(args.get(0))).append(')');
        } else if (!FUNCTIONS.write(expr, this)) {
            super.formatMethodInvokeExpr(expr);
        }
    }


    /**
     * The type of CAST: character types are CHAR, integers SIGNED, decimals DECIMAL, floats
     * DOUBLE, with the length given; the others as they are.
     */
    private static String castType(SqlExpr expr) {
        String type = ((SqlIdentifierExpr) expr).value.toUpperCase(Locale.ENGLISH);
        String len = expr instanceof SqlConvertTypeExpr ? ((SqlConvertTypeExpr) expr).getLen() : null;
        if (type.matches("N?(VAR)?CHAR2?|N?TEXT")) {
            type = "CHAR";
        } else if (type.matches("(BIG|SMALL|TINY)?INT(EGER)?")) {
            return "SIGNED";
        } else if (type.matches("DECIMAL|NUMERIC|NUMBER")) {
            type = "DECIMAL";
        } else if (type.matches("FLOAT|REAL|DOUBLE")) {
            return "DOUBLE";
        }
        return len == null ? type : type + "(" + len + ")";
    }

    /**
     * CREATE [TEMPORARY] TABLE t (…): a # or ## name is a temporary table.
     */
    @Override
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        validateCreateTableStmt(stmt);
        buffer.append(createTable(stmt.name)).append(" (");
        for (int i = 0; i < stmt.columnList.size(); i++) {
            buffer.append(i > 0 ? ", " : "");
            formatColumnDef(stmt.columnList.get(i));
        }
        formatTableConstraintList(stmt.constraintList);
        buffer.append(')');
        formatTableSpace(stmt.tableSpace);
    }

    /**
     * name type[(length) | (precision, scale)] [NULL | NOT NULL] [DEFAULT value] [AUTO_INCREMENT]
     * [PRIMARY KEY | UNIQUE] [[CONSTRAINT name] CHECK (condition)], with MySQL's type names.
     */
    @Override
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        formatColumnType(column);
        buffer.append(column.autoIncrement ? " AUTO_INCREMENT" : "");
        buffer.append(column.isPrimaryKey ? " PRIMARY KEY" : column.isUnique ? " UNIQUE" : "");
        if (column.checkExpr != null) {
            if (column.containtName != null && column.containtName.length() != 0) {
                validConstraintName(column.containtName);
                buffer.append(" CONSTRAINT ").append(column.containtName);
            }
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr, false);
            buffer.append(')');
        }
    }

    /**
     * MySQL's name of a KSQL column type.
     */
    @Override
    protected String columnType(String dataType) {
        String type = TYPES.get(dataType.toUpperCase(Locale.ENGLISH));
        return type == null ? dataType : type;
    }

    /**
     * A primary key or unique constraint without CLUSTERED, which MySQL doesn't take.
     */
    @Override
    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        int start = buffer.length();
        super.formatTableConstraint(constraint);
        dropClustered(start);
    }

    /**
     * An index without CLUSTERED.
     */
    @Override
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        int start = buffer.length();
        super.formatCreateIndexStmt(stmt);
        dropClustered(start);
    }

    private void dropClustered(int start) {
        int at = buffer.indexOf("CLUSTERED ", start);
        if (at >= 0) {
            buffer.delete(at, at + "CLUSTERED ".length());
        }
    }

    /**
     * MySQL wants the verb again before each later constraint or dropped column.
     */
    @Override
    protected String alterItemSeparator(String verb) {
        return ", " + verb;
    }

    /**
     * No tablespace is written: MySQL keeps each table in its own.
     */
    @Override
    protected void formatTableSpace(String tableSpace) {
    }

    /**
     * UPDATE t SET … FROM source is UPDATE source SET …, with t first unless the source names it.
     */
    @Override
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        if (update.tableSource == null) {
            super.formatUpdateStmt(stmt);
            return;
        }
        buffer.append("UPDATE ");
        if (!names(update.tableSource, update.updateTable.name)) {
            formatTableSource(update.updateTable);
            buffer.append(", ");
        }
        formatTableSource(update.tableSource);
        buffer.append(" SET ");
        for (int i = 0; i < update.updateList.size(); i++) {
            buffer.append(i > 0 ? ", " : "");
            formateUpdateItem(update.updateList.get(i));
        }
        if (update.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(update.condition, false);
        }
    }

    private static boolean names(SqlTableSourceBase source, String name) {
        if (source instanceof SqlJoinedTableSource) {
            return names(((SqlJoinedTableSource) source).left, name) || names(((SqlJoinedTableSource) source).right, name);
        }
        return name.equalsIgnoreCase(source.alias)
                || source instanceof SqlTableSource && name.equalsIgnoreCase(((SqlTableSource) source).name);
    }

    /**
     * MySQL runs no IF outside a stored program, so the IF runs here: see executeIfStmt.
     */
    @Override
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        executeIfStmt(stmt);
    }

    /**
     * CALL name(params).
     */
    @Override
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        buffer.append("CALL ").append(stmt.processName).append('(');
        for (int i = 0; i < stmt.paramList.size(); i++) {
            buffer.append(i > 0 ? ", " : "");
            formatExpr(stmt.paramList.get(i), false);
        }
        buffer.append(')');
    }
}
