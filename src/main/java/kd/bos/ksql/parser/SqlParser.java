package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.exception.ParserException;

/**
 * Parses KSQL statements separated by ';', in T-SQL's syntax:
 * <pre>
 * SELECT …                                       (SelectParser)
 * INSERT [INTO] t [(c, …)] VALUES (x, …) | query
 * UPDATE t [alias] SET c = x, (c, …) = (select …), … [FROM source] [WHERE condition]
 * DELETE [FROM] t [FROM source] [WHERE condition]
 * </pre>
 * A hint comment may follow the first word. {@link #stmt()} picks the method of each statement
 * kind by its first word; another kind is a ParserException until a method for it is added there.
 */
public class SqlParser extends SqlParserBase {
    protected final TokenList tokens;
    protected final SqlExprParser exprParser;

    public SqlParser(Lexer lexer) throws ParserException {
        this.tokens = new TokenList(lexer);
        this.exprParser = new SqlExprParser(tokens);
    }

    public List<SqlStmt> parseStmtList() throws ParserException {
        List<SqlStmt> stmts = new ArrayList<SqlStmt>();
        for (;;) {
            while (isOp(";")) {
                tokens.match();
            }
            if (tokens.lookup(0).type == Token.EOF) {
                return stmts;
            }
            stmts.add(stmt());
            if (!isOp(";") && tokens.lookup(0).type != Token.EOF) {
                throw tokens.error("end of statement expected");
            }
        }
    }

    /** One statement, chosen by its first word. */
    protected SqlStmt stmt() throws ParserException {
        Token first = tokens.lookup(0);
        if (first.equals(Token.SelectToken) || first.equals(Token.OpenBraceToken)) {
            return select();
        } else if (isWord("INSERT")) {
            return insert();
        } else if (first.equals(Token.UpdateToken)) {
            return update();
        } else if (isWord("DELETE")) {
            return delete();
        }
        throw tokens.error("statement not supported");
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
}
