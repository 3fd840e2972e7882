package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlCommentStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlDropViewStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlShowColumnsStmt;
import kd.bos.ksql.dom.stmt.SqlShowTablesStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.exception.ParserException;

/**
 * Parses KSQL statements separated by ';', in T-SQL's syntax:
 * <pre>
 * SELECT …                                       (SelectParser)
 * INSERT [INTO] t [(c, …)] VALUES (x, …) | query
 * UPDATE t [alias] SET c = x, (c, …) = (select …), … [FROM source] [WHERE condition]
 * DELETE [FROM] t [FROM source] [WHERE condition]
 * CREATE TABLE t (column | constraint, …) [ON tablespace]
 *   column: name type[(length) | (precision, scale)] [COLLATE c] [NULL | NOT NULL] [DEFAULT value]
 *           [IDENTITY] [CONSTRAINT name] [PRIMARY KEY | UNIQUE] [CLUSTERED] [CHECK (condition)],
 *           the options in any order; one number is the precision of DECIMAL and NUMERIC
 *   constraint: [CONSTRAINT name] PRIMARY KEY [CLUSTERED] (c, …) | UNIQUE [CLUSTERED] (c, …)
 *           | FOREIGN KEY (c, …) REFERENCES t (c, …) | CHECK (condition)
 * CREATE [UNIQUE] [CLUSTERED] INDEX name ON t (expr [ASC | DESC], …) [ON tablespace]
 * ALTER TABLE t item, …: ADD column | constraint, … | DROP COLUMN c, … [, CONSTRAINT n, …]
 *   | ALTER COLUMN column | ADD DEFAULT value FOR c | DROP DEFAULT FOR c
 * DROP TABLE t | DROP VIEW v | SHOW TABLES | SHOW COLUMNS [FROM t]
 * COMMENT ON TABLE t IS 'text' | COMMENT ON COLUMN t.c IS 'text'
 * DECLARE @v [AS] type[(…)] [= value], … | DECLARE c CURSOR FOR query
 * SET @v = expr | IF condition body [ELSE body] | WHILE condition body
 *   body: one statement, or BEGIN … END whose statements become the body
 * BEGIN statement; … END | EXEC[UTE] proc [arg, …] | GOTO label | label: | BREAK | CONTINUE
 * OPEN c | FETCH [NEXT] [FROM] c [INTO @v, …] | CLOSE c | DEALLOCATE c
 * </pre>
 * A hint comment may follow the first word of a DML statement. {@link #stmt()} picks the method of
 * each statement kind by its first word; another kind is a ParserException. Within BEGIN … END,
 * as between the statements of a script, a ';' ends each statement.
 * <p>
 * A DECLARE puts its names into the enclosing block; a script that declares anything becomes one
 * {@link SqlBlockStmt}, the unit whose declarations the formatters write (an Oracle declare …
 * begin … end). The cursor loop is written as the formatters expand it, T-SQL's
 * {@code OPEN c; FETCH NEXT FROM c INTO @v, …; WHILE @@FETCH_STATUS = 0 BEGIN …; FETCH NEXT FROM c
 * INTO @v, …; END; CLOSE c}: a statement list that holds these four becomes one
 * {@link SqlCursorLoopStmt}.
 */
public class SqlParser extends SqlParserBase {
    protected final TokenList tokens;
    protected final SqlExprParser exprParser;

    public SqlParser(Lexer lexer) throws ParserException {
        this.tokens = new TokenList(lexer);
        this.exprParser = new SqlExprParser(tokens);
    }

    public List<SqlStmt> parseStmtList() throws ParserException {
        SqlBlockStmt script = new SqlBlockStmt();
        for (;;) {
            while (isOp(";")) {
                tokens.match();
            }
            if (tokens.lookup(0).type == Token.EOF) {
                break;
            }
            stmtOrDeclare(script);
            if (!isOp(";") && tokens.lookup(0).type != Token.EOF) {
                throw tokens.error("end of statement expected");
            }
        }
        foldCursorLoops(script.stmtList);
        if (script.declItemList.isEmpty()) {
            return script.stmtList;
        }
        List<SqlStmt> stmts = new ArrayList<SqlStmt>();
        stmts.add(script);
        return stmts;
    }

    /** A DECLARE, whose names go to the block's declarations, or a statement of the block. */
    private void stmtOrDeclare(SqlBlockStmt block) throws ParserException {
        if (isName("DECLARE")) {
            declare(block.declItemList);
        } else {
            block.stmtList.add(stmt());
        }
    }

    /** One statement, chosen by its first word. */
    protected SqlStmt stmt() throws ParserException {
        Token first = tokens.lookup(0);
        if (first.type == Token.IDENTIFIER && tokens.lookup(1).type == Token.OPERATOR
                && tokens.lookup(1).value.equals(":")) {
            tokens.match();
            tokens.match();
            return new SqlLabelStmt(first.value);
        }
        if (first.equals(Token.SelectToken) || first.equals(Token.OpenBraceToken)) {
            return select();
        } else if (isWord("INSERT")) {
            return insert();
        } else if (first.equals(Token.UpdateToken)) {
            return update();
        } else if (isWord("DELETE")) {
            return delete();
        } else if (isName("CREATE")) {
            return create();
        } else if (isName("ALTER")) {
            return alterTable();
        } else if (matchName("DROP")) {
            if (matchName("TABLE")) {
                return new SqlDropTableStmt(tableName());
            }
            tokens.match(Token.IDENTIFIER, "VIEW", false);
            return new SqlDropViewStmt(tableName());
        } else if (isName("COMMENT")) {
            return comment();
        } else if (matchName("SHOW")) {
            if (matchName("TABLES")) {
                return new SqlShowTablesStmt();
            }
            tokens.match(Token.IDENTIFIER, "COLUMNS", false);
            if (tokens.lookup(0).equals(Token.FromToken)) {
                tokens.match();
                return new SqlShowColumnsStmt(tableName());
            }
            return new SqlShowColumnsStmt(null);
        } else if (isName("IF") || isName("WHILE")) {
            return ifOrWhile();
        } else if (isName("BEGIN")) {
            return block();
        } else if (matchWord("SET")) {
            SqlVarRefExpr variant = new SqlVarRefExpr(tokens.match(Token.VARIABLE).value);
            tokens.match(Token.OPERATOR, "=", true);
            return new SqlSetLocalVariantStmt(variant, exprParser.expr());
        } else if (matchName("OPEN")) {
            return new SqlOpenStmt(name("cursor"));
        } else if (isName("FETCH")) {
            return fetch();
        } else if (matchName("CLOSE")) {
            return new SqlCloseStmt(name("cursor"));
        } else if (matchName("DEALLOCATE")) {
            return new SqlDeallocateStmt(name("cursor"));
        } else if (matchName("EXEC") || matchName("EXECUTE")) {
            SqlExecStmt exec = new SqlExecStmt(tableName());
            if (!isOp(";") && tokens.lookup(0).type != Token.EOF && !isWord("END") && !isWord("ELSE")) {
                exprParser.exprList(exec.paramList);
            }
            return exec;
        } else if (matchName("GOTO")) {
            return new SqlGotoStmt(tokens.match(Token.IDENTIFIER).value);
        } else if (matchName("BREAK")) {
            return new SqlBreakStmt();
        } else if (matchName("CONTINUE")) {
            return new SqlContinueStmt();
        }
        throw tokens.error("statement not supported");
    }

    /** CREATE TABLE or CREATE [UNIQUE] [CLUSTERED] INDEX. */
    protected SqlStmt create() throws ParserException {
        tokens.match();
        if (matchName("TABLE")) {
            SqlCreateTableStmt table = new SqlCreateTableStmt(tableName());
            tokens.match(Token.OpenBraceToken);
            do {
                if (isConstraint()) {
                    table.constraintList.add(tableConstraint());
                } else {
                    table.columnList.add(columnDef());
                }
            } while (matchOp(","));
            tokens.match(Token.CloseBraceToken);
            table.tableSpace = tableSpace();
            return table;
        }
        SqlCreateIndexStmt index = new SqlCreateIndexStmt();
        index.isUnique = matchName("UNIQUE");
        index.isCluster = matchName("CLUSTERED");
        tokens.match(Token.IDENTIFIER, "INDEX", false);
        index.indexName = tokens.match(Token.IDENTIFIER).value;
        tokens.match(Token.OnToken);
        index.tableName = tableName();
        tokens.match(Token.OpenBraceToken);
        do {
            SqlExpr expr = exprParser.expr();
            Token direction = tokens.lookup(0);
            SqlOrderByItem item = new SqlOrderByItem(expr, direction.equals(Token.DescToken) ? 1 : 0, -1);
            if (direction.equals(Token.AscToken) || direction.equals(Token.DescToken)) {
                item.setOrgOrderByName(tokens.match().getOrgValue());
            }
            index.itemList.add(item);
        } while (matchOp(","));
        tokens.match(Token.CloseBraceToken);
        index.tableSpace = tableSpace();
        return index;
    }

    /** [ON tablespace], null without. */
    private String tableSpace() throws ParserException {
        if (tokens.lookup(0).equals(Token.OnToken)) {
            tokens.match();
            return tokens.match(Token.IDENTIFIER).value;
        }
        return null;
    }

    /** A column definition of CREATE TABLE or ALTER TABLE. */
    protected SqlColumnDef columnDef() throws ParserException {
        SqlColumnDef column = new SqlColumnDef();
        column.name = tokens.match(Token.IDENTIFIER).value;
        dataType(column);
        for (;;) {
            if (matchName("COLLATE")) {
                column.collateName = tokens.match(Token.IDENTIFIER).value;
            } else if (matchWord("NULL")) {
                column.allowNull = Boolean.TRUE;
            } else if (matchWord("NOT")) {
                tokens.match(Token.KEYWORD, "NULL", true);
                column.allowNull = Boolean.FALSE;
            } else if (matchName("DEFAULT")) {
                column.defaultValueExpr = exprParser.additive();
            } else if (matchName("IDENTITY")) {
                column.autoIncrement = true;
            } else if (matchName("CONSTRAINT")) {
                column.containtName = tokens.match(Token.IDENTIFIER).value;
            } else if (matchName("PRIMARY")) {
                tokens.match(Token.IDENTIFIER, "KEY", false);
                column.isPrimaryKey = true;
            } else if (matchName("UNIQUE")) {
                column.isUnique = true;
            } else if (matchName("CLUSTERED")) {
                column.clustered = true;
            } else if (matchName("CHECK")) {
                column.checkExpr = bracedExpr();
            } else {
                return column;
            }
        }
    }

    /** type[(length) | (precision, scale)] into the column; one number is DECIMAL's precision. */
    private void dataType(SqlColumnDef column) throws ParserException {
        column.dataType = tokens.match(Token.IDENTIFIER).value;
        if (matchOp("(")) {
            int size = Integer.parseInt(tokens.match(Token.INT).value);
            if (matchOp(",")) {
                column.precision = size;
                column.scale = Integer.parseInt(tokens.match(Token.INT).value);
            } else if (column.dataType.equalsIgnoreCase("DECIMAL") || column.dataType.equalsIgnoreCase("NUMERIC")) {
                column.precision = size;
            } else {
                column.length = size;
            }
            tokens.match(Token.CloseBraceToken);
        }
    }

    private boolean isConstraint() {
        return isName("CONSTRAINT") || isName("PRIMARY") || isName("UNIQUE") || isName("FOREIGN") || isName("CHECK");
    }

    /** A table constraint, after the columns of CREATE TABLE or in ALTER TABLE ADD. */
    protected SqlTableConstraint tableConstraint() throws ParserException {
        String name = matchName("CONSTRAINT") ? tokens.match(Token.IDENTIFIER).value : null;
        SqlTableConstraint constraint;
        if (matchName("PRIMARY")) {
            tokens.match(Token.IDENTIFIER, "KEY", false);
            SqlTablePrimaryKey primaryKey = new SqlTablePrimaryKey();
            primaryKey.clustered = matchName("CLUSTERED");
            nameList(primaryKey.columnList);
            constraint = primaryKey;
        } else if (matchName("UNIQUE")) {
            SqlTableUnique unique = new SqlTableUnique();
            unique.clustered = matchName("CLUSTERED");
            nameList(unique.columnList);
            constraint = unique;
        } else if (matchName("FOREIGN")) {
            tokens.match(Token.IDENTIFIER, "KEY", false);
            SqlTableForeignKey foreignKey = new SqlTableForeignKey();
            nameList(foreignKey.columnList);
            tokens.match(Token.IDENTIFIER, "REFERENCES", false);
            foreignKey.refTableName = tableName();
            nameList(foreignKey.refColumnList);
            constraint = foreignKey;
        } else {
            tokens.match(Token.IDENTIFIER, "CHECK", false);
            SqlTableCheck check = new SqlTableCheck();
            check.expr = bracedExpr();
            constraint = check;
        }
        constraint.name = name;
        return constraint;
    }

    /** (name, …) into the list. */
    private void nameList(List<String> names) throws ParserException {
        tokens.match(Token.OpenBraceToken);
        do {
            names.add(tokens.match(Token.IDENTIFIER).value);
        } while (matchOp(","));
        tokens.match(Token.CloseBraceToken);
    }

    private SqlExpr bracedExpr() throws ParserException {
        tokens.match(Token.OpenBraceToken);
        SqlExpr expr = exprParser.expr();
        tokens.match(Token.CloseBraceToken);
        return expr;
    }

    /** ALTER TABLE t item, …; a comma followed by ADD, DROP or ALTER starts the next item. */
    protected SqlAlterTableStmt alterTable() throws ParserException {
        tokens.match();
        tokens.match(Token.IDENTIFIER, "TABLE", false);
        SqlAlterTableStmt alter = new SqlAlterTableStmt(tableName());
        do {
            alter.items.add(alterTableItem());
        } while (matchOp(","));
        alter.item = alter.items.get(0);
        return alter;
    }

    private SqlObject alterTableItem() throws ParserException {
        if (matchName("ADD")) {
            if (matchName("DEFAULT")) {
                SqlAlterTableAddDefaultItem addDefault = new SqlAlterTableAddDefaultItem();
                addDefault.value = exprParser.expr();
                tokens.match(Token.IDENTIFIER, "FOR", false);
                addDefault.columnName = tokens.match(Token.IDENTIFIER).value;
                return addDefault;
            }
            SqlAlterTableAddItem add = new SqlAlterTableAddItem();
            do {
                if (isConstraint()) {
                    add.constraintItemList.add(tableConstraint());
                } else {
                    add.columnDefItemList.add(columnDef());
                }
            } while (matchCommaInItem());
            return add;
        } else if (matchName("DROP")) {
            if (matchName("DEFAULT")) {
                tokens.match(Token.IDENTIFIER, "FOR", false);
                SqlAlterTableDropDefaultItem dropDefault = new SqlAlterTableDropDefaultItem();
                dropDefault.columnName = tokens.match(Token.IDENTIFIER).value;
                return dropDefault;
            }
            SqlAlterTableDropItem drop = new SqlAlterTableDropItem();
            List<String> names = null;
            do {
                if (matchName("COLUMN")) {
                    names = drop.columnDefItemList;
                } else if (matchName("CONSTRAINT")) {
                    names = drop.constraintItemList;
                } else if (names == null) {
                    throw tokens.error("COLUMN or CONSTRAINT expected");
                }
                names.add(tokens.match(Token.IDENTIFIER).value);
            } while (matchCommaInItem());
            return drop;
        }
        tokens.match(Token.IDENTIFIER, "ALTER", false);
        tokens.match(Token.IDENTIFIER, "COLUMN", false);
        SqlAlterTableAlterColumnItem alterColumn = new SqlAlterTableAlterColumnItem();
        alterColumn.columnDef = columnDef();
        return alterColumn;
    }

    /** Consumes a comma that continues the current ALTER TABLE item. */
    private boolean matchCommaInItem() {
        String next = tokens.lookup(1).value;
        if (!isOp(",") || next.equalsIgnoreCase("ADD") || next.equalsIgnoreCase("DROP") || next.equalsIgnoreCase("ALTER")) {
            return false;
        }
        tokens.match();
        return true;
    }

    /** COMMENT ON TABLE t IS 'text' or COMMENT ON COLUMN t.c IS 'text'. */
    protected SqlCommentStmt comment() throws ParserException {
        tokens.match();
        tokens.match(Token.OnToken);
        boolean onColumn = matchName("COLUMN");
        if (!onColumn) {
            tokens.match(Token.IDENTIFIER, "TABLE", false);
        }
        String table = tableName();
        String column = null;
        if (onColumn) {
            int dot = table.lastIndexOf('.');
            if (dot < 0) {
                throw tokens.error("table.column expected");
            }
            column = table.substring(dot + 1);
            table = table.substring(0, dot);
        }
        tokens.match(Token.KEYWORD, "IS", true);
        Token text = tokens.lookup(0);
        if (text.type != Token.STRING && text.type != Token.NSTRING) {
            throw tokens.error("comment string expected");
        }
        return new SqlCommentStmt(table, column, tokens.match().value);
    }

    /** DECLARE @v [AS] type [= value], … or DECLARE c CURSOR FOR query, into the block's list. */
    private void declare(List<SqlBlockStmt.DeclItem> items) throws ParserException {
        tokens.match();
        do {
            String name = name("variable or cursor");
            if (matchName("CURSOR")) {
                tokens.match(Token.IDENTIFIER, "FOR", false);
                SqlBlockStmt.DeclCurItem cursor = new SqlBlockStmt.DeclCurItem();
                cursor.name = name;
                cursor.select = new SelectParser(tokens).select();
                items.add(cursor);
            } else {
                matchWord("AS");
                SqlColumnDef type = new SqlColumnDef();
                dataType(type);
                SqlBlockStmt.DeclVarItem variable = new SqlBlockStmt.DeclVarItem();
                variable.name = name;
                variable.dataType = type.dataType;
                variable.length = type.length;
                variable.precision = type.precision;
                variable.scale = type.scale;
                if (matchOp("=")) {
                    variable.defaultValueExpr = exprParser.expr();
                }
                items.add(variable);
            }
        } while (matchOp(","));
    }

    /** BEGIN, statements each ended by ';' or by END, END. */
    protected SqlBlockStmt block() throws ParserException {
        tokens.match();
        SqlBlockStmt block = new SqlBlockStmt();
        for (;;) {
            while (isOp(";")) {
                tokens.match();
            }
            if (matchWord("END")) {
                foldCursorLoops(block.stmtList);
                return block;
            }
            stmtOrDeclare(block);
            if (!isOp(";") && !isWord("END")) {
                throw tokens.error("';' or END expected");
            }
        }
    }

    /** IF condition body [ELSE body] or WHILE condition body. */
    protected SqlStmt ifOrWhile() throws ParserException {
        boolean isIf = isName("IF");
        tokens.match();
        SqlExpr condition = exprParser.expr();
        if (!isIf) {
            SqlWhileStmt loop = new SqlWhileStmt(condition);
            body(loop.stmtList);
            return loop;
        }
        SqlIfStmt stmt = new SqlIfStmt(condition);
        body(stmt.trueStmtList);
        if (matchWord("ELSE")) {
            body(stmt.falseStmtList);
        }
        return stmt;
    }

    /** One statement, or the statements of a BEGIN … END that declares nothing, into the list. */
    private void body(List<SqlStmt> stmts) throws ParserException {
        SqlStmt stmt = stmt();
        if (stmt instanceof SqlBlockStmt && ((SqlBlockStmt) stmt).declItemList.isEmpty()) {
            stmts.addAll(((SqlBlockStmt) stmt).stmtList);
        } else {
            stmts.add(stmt);
        }
    }

    /** FETCH [NEXT] [FROM] c [INTO @v, …]. */
    protected SqlFetchStmt fetch() throws ParserException {
        tokens.match();
        matchName("NEXT");
        if (tokens.lookup(0).equals(Token.FromToken)) {
            tokens.match();
        }
        SqlFetchStmt fetch = new SqlFetchStmt(name("cursor"));
        if (tokens.lookup(0).equals(Token.IntoToken)) {
            tokens.match();
            do {
                fetch.intoList.add(new SqlVarRefExpr(tokens.match(Token.VARIABLE).value));
            } while (matchOp(","));
        }
        return fetch;
    }

    /**
     * Replaces each OPEN c, FETCH c INTO vars, WHILE @@FETCH_STATUS = 0 whose body ends with the
     * same FETCH, CLOSE c of the list by one cursor loop over the rest of the body.
     */
    private static void foldCursorLoops(List<SqlStmt> stmts) {
        for (int i = 0; i + 3 < stmts.size(); i++) {
            if (!(stmts.get(i) instanceof SqlOpenStmt) || !(stmts.get(i + 1) instanceof SqlFetchStmt)
                    || !(stmts.get(i + 2) instanceof SqlWhileStmt) || !(stmts.get(i + 3) instanceof SqlCloseStmt)) {
                continue;
            }
            String cursor = ((SqlOpenStmt) stmts.get(i)).curName;
            SqlFetchStmt fetch = (SqlFetchStmt) stmts.get(i + 1);
            SqlWhileStmt loop = (SqlWhileStmt) stmts.get(i + 2);
            List<SqlStmt> body = loop.stmtList;
            if (fetch.curName.equalsIgnoreCase(cursor) && isFetchStatusZero(loop.condition) && !body.isEmpty()
                    && sameFetch(fetch, body.get(body.size() - 1))
                    && ((SqlCloseStmt) stmts.get(i + 3)).curName.equalsIgnoreCase(cursor)) {
                SqlCursorLoopStmt cursorLoop = new SqlCursorLoopStmt(cursor);
                cursorLoop.intoList.addAll(fetch.intoList);
                cursorLoop.stmtList.addAll(body.subList(0, body.size() - 1));
                stmts.subList(i, i + 4).clear();
                stmts.add(i, cursorLoop);
            }
        }
    }

    private static boolean isFetchStatusZero(SqlExpr condition) {
        if (!(condition instanceof SqlBinaryOpExpr)) {
            return false;
        }
        SqlBinaryOpExpr equality = (SqlBinaryOpExpr) condition;
        return equality.operator == 10 && equality.left instanceof SqlVarRefExpr
                && ((SqlVarRefExpr) equality.left).text.equalsIgnoreCase("@@FETCH_STATUS")
                && equality.right instanceof SqlIntExpr && ((SqlIntExpr) equality.right).value == 0;
    }

    private static boolean sameFetch(SqlFetchStmt fetch, SqlStmt stmt) {
        if (!(stmt instanceof SqlFetchStmt) || !((SqlFetchStmt) stmt).curName.equalsIgnoreCase(fetch.curName)
                || ((SqlFetchStmt) stmt).intoList.size() != fetch.intoList.size()) {
            return false;
        }
        for (int i = 0; i < fetch.intoList.size(); i++) {
            String other = ((SqlVarRefExpr) ((SqlFetchStmt) stmt).intoList.get(i)).text;
            if (!other.equalsIgnoreCase(((SqlVarRefExpr) fetch.intoList.get(i)).text)) {
                return false;
            }
        }
        return true;
    }

    /** A cursor or variable name: an identifier or @name. */
    private String name(String what) throws ParserException {
        int type = tokens.lookup(0).type;
        if (type != Token.IDENTIFIER && type != Token.VARIABLE) {
            throw tokens.error(what + " name expected");
        }
        return tokens.match().value;
    }

    protected SqlSelectStmt select() throws ParserException {
        SqlSelectBase select = new SelectParser(tokens).select();
        checkAliases(select);
        return new SqlSelectStmt(select);
    }

    protected SqlInsertStmt insert() throws ParserException {
        tokens.match();
        List<KHint> hints = hints();
        matchWord("INTO");
        SqlInsert insert = new SqlInsert(tableName());
        insert.getHints().addAll(hints);
        if (isOp("(") && !tokens.lookup(1).equals(Token.SelectToken)) {
            tokens.match();
            do {
                insert.columnList.add(new SqlIdentifierExpr(tokens.match(Token.IDENTIFIER).value));
            } while (matchOp(","));
            tokens.match(Token.CloseBraceToken);
        }
        if (matchWord("VALUES")) {
            tokens.match(Token.OpenBraceToken);
            exprParser.exprList(insert.valueList);
            tokens.match(Token.CloseBraceToken);
        } else {
            insert.subQuery = new SelectParser(tokens).select();
        }
        return new SqlInsertStmt(insert);
    }

    protected SqlUpdateStmt update() throws ParserException {
        tokens.match();
        List<KHint> hints = hints();
        SqlTableSourceBase table = new SelectParser(tokens).tableSource();
        if (!(table instanceof SqlTableSource)) {
            throw tokens.error("one table expected");
        }
        SqlUpdate update = new SqlUpdate((SqlTableSource) table);
        update.getHints().addAll(hints);
        tokens.match(Token.KEYWORD, "SET", true);
        do {
            if (matchOp("(")) {
                SubQueryUpdateItem item = new SubQueryUpdateItem();
                do {
                    item.columnList.add(tokens.match(Token.IDENTIFIER).value);
                } while (matchOp(","));
                tokens.match(Token.CloseBraceToken);
                tokens.match(Token.OPERATOR, "=", true);
                tokens.match(Token.OpenBraceToken);
                SqlSelectBase query = new SelectParser(tokens).select();
                if (!(query instanceof SqlSelect)) {
                    throw tokens.error("one select expected");
                }
                item.subQuery = (SqlSelect) query;
                tokens.match(Token.CloseBraceToken);
                update.updateList.add(item);
            } else {
                String name = tableName();
                tokens.match(Token.OPERATOR, "=", true);
                update.updateList.add(new SqlUpdateItem(name, exprParser.expr()));
            }
        } while (matchOp(","));
        if (tokens.lookup(0).equals(Token.FromToken)) {
            tokens.match();
            update.tableSource = new SelectParser(tokens).tableSource();
        }
        update.condition = where();
        return new SqlUpdateStmt(update);
    }

    protected SqlDeleteStmt delete() throws ParserException {
        tokens.match();
        List<KHint> hints = hints();
        if (tokens.lookup(0).equals(Token.FromToken)) {
            tokens.match();
        }
        SqlDelete delete = new SqlDelete(tableName());
        delete.getHints().addAll(hints);
        if (tokens.lookup(0).equals(Token.FromToken)) {
            tokens.match();
            delete.tableSource = new SelectParser(tokens).tableSource();
        }
        delete.condition = where();
        return new SqlDeleteStmt(delete);
    }

    /** [WHERE condition], null without. */
    protected SqlExpr where() throws ParserException {
        if (tokens.lookup(0).equals(Token.WhereToken)) {
            tokens.match();
            return exprParser.expr();
        }
        return null;
    }

    /** A name that may be qualified, a.b.c, as written. */
    protected String tableName() throws ParserException {
        StringBuilder name = new StringBuilder(tokens.match(Token.IDENTIFIER).value);
        while (matchOp(".")) {
            name.append('.').append(tokens.match(Token.IDENTIFIER).value);
        }
        return name.toString();
    }

    /** The hints of a hint comment at the current token, if there is one. */
    protected List<KHint> hints() throws ParserException {
        if (tokens.lookup(0).type == Token.HINT) {
            return HintsParser.parse(tokens.match().value);
        }
        return new ArrayList<KHint>();
    }

    /** Applies the name length limit to the aliases of the select lists of a query. */
    private void checkAliases(SqlSelectBase select) throws ParserException {
        if (select instanceof SqlUnionSelect) {
            checkAliases(((SqlUnionSelect) select).left);
            checkAliases(((SqlUnionSelect) select).right);
        } else if (select instanceof SqlSelect) {
            for (SqlSelectItem item : ((SqlSelect) select).selectList) {
                item.alias = checkName(item.alias);
            }
        }
    }

    protected boolean isOp(String op) {
        Token token = tokens.lookup(0);
        return token.type == Token.OPERATOR && token.value.equals(op);
    }

    protected boolean matchOp(String op) {
        if (isOp(op)) {
            tokens.match();
            return true;
        }
        return false;
    }

    protected boolean isWord(String word) {
        Token token = tokens.lookup(0);
        return token.type == Token.KEYWORD && token.value.equals(word);
    }

    protected boolean matchWord(String word) {
        if (isWord(word)) {
            tokens.match();
            return true;
        }
        return false;
    }

    /** Whether the current token is the word, as identifier or keyword, case aside. */
    protected boolean isName(String word) {
        Token token = tokens.lookup(0);
        return (token.type == Token.IDENTIFIER || token.type == Token.KEYWORD) && token.value.equalsIgnoreCase(word);
    }

    protected boolean matchName(String word) {
        if (isName(word)) {
            tokens.match();
            return true;
        }
        return false;
    }
}
