/*
 * Turns a parsed statement tree into SQL text by appending to one StringBuilder, choosing a method
 * by each node's class. format walks a list of statements; formatStmt and formatSqlObject dispatch
 * on the node's type, and the statement methods recurse into formatSelectBase, formatTableSource
 * and formatExpr until literals and names append their own text, so the output order is the call
 * order. Subclasses change the output by overriding protected hooks such as formatTableName,
 * columnType, binaryOperator, getHints and alterItemSeparator. The max_length_of_ fields feed
 * checks that run before DDL text is written. executeIfStmt is the one path that runs SQL: it uses
 * the buffer as scratch space and executes through a JDBC Statement taken from formaterContext.
 */
package kd.bos.ksql.formater;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.FormaterContext;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.HierarchicalQueryClause;
import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlCaseItem;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSelectLimit;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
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
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlConvertTypeExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlSomeExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.expr.SqlXinListExpr;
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
import kd.bos.ksql.parser.Token;

/**
 * Writes a statement tree into the buffer. Its own rendering of every node is KSQL, the source
 * language, so that KSQL text parsed and written again gives equivalent KSQL; the dialect
 * formatters override the hooks whose output differs for their database.
 * <p>
 * The max_length_of_… limits are -1 (none) here; a dialect sets its own in its constructor and
 * the validate… hooks enforce them.
 */
public class SQLFormater {
    /**
     * Static, so every SQLFormater whose getHints is not overridden hands out this same
     * HintsFormater.
     */
    private static final HintsFormater KSQL_HINTS = new HintsFormater();

    /**
     * Every format method appends here, and format returns the builder's whole content. Text
     * already in a builder passed to the constructor therefore leads the result, and format never
     * empties it, so a second call appends after the first call's output.
     */
    protected StringBuilder buffer;
    /** Values the formatting of one batch passes between its hooks; cleared by format. */
    protected Map<String, Object> context = new HashMap<String, Object>();
    /**
     * executeIfStmt reads its "stmt" and "conn" properties and sets "isIfStmtType" on it;
     * setFormaterContext replaces the instance.
     */
    protected FormaterContext formaterContext = new FormaterContext();
    protected FormatOptions options;
    /**
     * Each limit is -1 for no check. A positive value makes checkLength or validateCreateTableStmt
     * throw FormaterException when it is exceeded; for example, a table limit of 30 rejects a
     * 31-character name.
     */
    protected int max_length_of_index_name = -1;
    protected int max_length_of_table_name = -1;
    protected int max_length_of_constraint_name = -1;
    protected int max_length_of_column_name = -1;
    /**
     * Compared with the number of columns in a CREATE TABLE, not with a length of text.
     */
    protected int max_length_of_column_count = -1;
    protected int max_length_of_row_size = -1;

    /**
     * Delegates with null, so the formatter starts from a new, empty builder.
     */
    public SQLFormater() {
        this(null);
    }

    /**
     * Writes into the given buffer, or a new one when it is null.
     */
    public SQLFormater(StringBuilder buffer) {
        // With a caller's builder, output lands after whatever it already holds, and the caller
        // sees every append as it happens.
        this.buffer = buffer == null ? new StringBuilder() : buffer;
    }

    /**
     * Returns the field itself, the same builder the formatter keeps writing to, so changes made
     * through it show up in later output.
     */
    public StringBuilder getBuffer() {
        return buffer;
    }

    public void setOptions(FormatOptions options) {
        this.options = options;
    }

    /**
     * Set it before formatting an IF that executeIfStmt runs, since that method takes its
     * Statement or Connection from this object.
     */
    public void setFormaterContext(FormaterContext formaterContext) {
        this.formaterContext = formaterContext;
    }

    /**
     * The writer of the statements' hints; KSQL keeps every hint as /*+ … *&#47;.
     */
    public HintsFormater getHints() {
        // formatSelect, formatInsertStmt, formatUpdateStmt, formatHintForDelete and
        // formatSqlObject all call getHints() rather than reading the field, so a subclass
        // override reaches every one of them.
        return KSQL_HINTS;
    }

    /**
     * Writes the statements one after another, separated by ";\n", and returns the buffer's text.
     */
    public String format(Collection stmtList) throws FormaterException {
        // Values that one batch's hooks left in context are dropped here so they cannot steer the
        // next batch; the buffer is not cleared.
        context.clear();
        // Set to true by the loop's update step, after each body, so the separator goes before
        // every statement but the first: statements a, b and c give "a;\nb;\nc", with no separator
        // after the last. An empty collection leaves the buffer as it was.
        boolean flag = false;
        for (Iterator iterator = stmtList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                buffer.append(";\n");
            }
            // An element that is not a SqlStmt raises ClassCastException here.
            formatStmt((SqlStmt) iterator.next());
        }
        return buffer.toString();
    }

    /**
     * Writes any node: a statement, query, expression, table source or one of their parts, an
     * ALTER TABLE item among them. This is what SqlObject.toString() uses.
     */
    public void formatSqlObject(SqlObject obj) throws FormaterException {
        // The checks run in this order and the first match wins. Top-level expressions are written
        // with appendBrace false, so a binary operation at the root gets no parentheses.
        if (obj instanceof SqlStmt) {
            formatStmt((SqlStmt) obj);
        } else if (obj instanceof SqlExpr) {
            formatExpr((SqlExpr) obj, false);
        } else if (obj instanceof SqlSelectBase) {
            formatSelectBase((SqlSelectBase) obj);
        } else if (obj instanceof SqlTableSourceBase) {
            formatTableSource((SqlTableSourceBase) obj);
        } else if (obj instanceof SqlInsert) {
            // A bare insert, update or delete is wrapped in its statement class so that the same
            // overridable statement hooks write it.
            formatInsertStmt(new SqlInsertStmt((SqlInsert) obj));
        } else if (obj instanceof SqlUpdate) {
            formatUpdateStmt(new SqlUpdateStmt((SqlUpdate) obj));
        } else if (obj instanceof SqlDelete) {
            formatDeleteStmt(new SqlDeleteStmt((SqlDelete) obj));
        } else if (obj instanceof SqlSelectItem) {
            formatSelectItem((SqlSelectItem) obj);
        } else if (obj instanceof SqlOrderByItem) {
            formatOrderByItem((SqlOrderByItem) obj);
        } else if (obj instanceof AbstractUpdateItem) {
            formateUpdateItem((AbstractUpdateItem) obj);
        } else if (obj instanceof SqlColumnDef) {
            formatColumnDef((SqlColumnDef) obj);
        } else if (obj instanceof SqlTableConstraint) {
            formatTableConstraint((SqlTableConstraint) obj);
        } else if (obj instanceof KHint) {
            // The hint text is returned rather than appended, so it is appended here.
            buffer.append(getHints().formatHint((KHint) obj));
        } else if (obj != null) {
            // Any other non-null node is taken as an ALTER TABLE item; a node of no known kind
            // makes formatAlterTableItem throw FormaterException. A null node writes nothing.
            formatAlterTableItem(obj);
        }
    }

    public void formatStmt(SqlStmt stmt) throws FormaterException {
        // A select statement is only a wrapper; its inner query is written directly.
        if (stmt instanceof SqlSelectStmt) {
            formatSelectBase(((SqlSelectStmt) stmt).select);
        } else if (stmt instanceof SqlInsertStmt) {
            formatInsertStmt((SqlInsertStmt) stmt);
        } else if (stmt instanceof SqlUpdateStmt) {
            formatUpdateStmt((SqlUpdateStmt) stmt);
        } else if (stmt instanceof SqlDeleteStmt) {
            formatDeleteStmt((SqlDeleteStmt) stmt);
        } else if (stmt instanceof SqlCreateTableStmt) {
            formatCreateTableStmt((SqlCreateTableStmt) stmt);
        } else if (stmt instanceof SqlCreateIndexStmt) {
            formatCreateIndexStmt((SqlCreateIndexStmt) stmt);
        } else if (stmt instanceof SqlAlterTableStmt) {
            formatAlterTableStmt((SqlAlterTableStmt) stmt);
        } else if (stmt instanceof SqlDropTableStmt) {
            formatDropTableStmt((SqlDropTableStmt) stmt);
        } else if (stmt instanceof SqlDropViewStmt) {
            formatDropViewStmt((SqlDropViewStmt) stmt);
        } else if (stmt instanceof SqlShowTablesStmt) {
            formatShowTablesStmt((SqlShowTablesStmt) stmt);
        } else if (stmt instanceof SqlShowColumnsStmt) {
            formatShowColumnsStmt((SqlShowColumnsStmt) stmt);
        } else if (stmt instanceof SqlCommentStmt) {
            formatCommentStmt((SqlCommentStmt) stmt);
        } else if (stmt instanceof SqlExecStmt) {
            formatExecStmt((SqlExecStmt) stmt);
        } else if (stmt instanceof SqlBlockStmt) {
            formatBlockStmt((SqlBlockStmt) stmt);
        } else if (stmt instanceof SqlSetLocalVariantStmt) {
            formatSetLocalVariantStmt((SqlSetLocalVariantStmt) stmt);
        } else if (stmt instanceof SqlIfStmt) {
            formatIfStmt((SqlIfStmt) stmt);
        } else if (stmt instanceof SqlWhileStmt) {
            formatWhileStmt((SqlWhileStmt) stmt);
        } else if (stmt instanceof SqlCursorLoopStmt) {
            formatCursorLoopStmt((SqlCursorLoopStmt) stmt);
        } else if (stmt instanceof SqlDeallocateStmt) {
            formatDeallocateStmt((SqlDeallocateStmt) stmt);
        } else if (stmt instanceof SqlCloseStmt) {
            formatCloseStmt((SqlCloseStmt) stmt);
        } else if (stmt instanceof SqlOpenStmt) {
            formatOpenStmt((SqlOpenStmt) stmt);
        } else if (stmt instanceof SqlFetchStmt) {
            formatFetchStmt((SqlFetchStmt) stmt);
        } else if (stmt instanceof SqlBreakStmt) {
            formatBreakStmt((SqlBreakStmt) stmt);
        } else if (stmt instanceof SqlContinueStmt) {
            formatContinueStmt((SqlContinueStmt) stmt);
        } else if (stmt instanceof SqlGotoStmt) {
            formatGotoStmt((SqlGotoStmt) stmt);
        } else if (stmt instanceof SqlLabelStmt) {
            formatLabelStmt((SqlLabelStmt) stmt);
        } else {
            // A null stmt fails no instanceof test and reaches this line, where getClass() raises
            // NullPointerException.
            throw new FormaterException("not support statement " + stmt.getClass().getName());
        }
    }

    // ------------------------------------------------------------------ queries

    /**
     * A select, or left UNION [ALL] right; a union's ORDER BY and OPTION follow it.
     */
    protected void formatSelectBase(SqlSelectBase select) throws FormaterException {
        // A plain select is written completely by formatSelect, including its own ORDER BY and
        // OPTION, so the union steps below are skipped.
        if (select instanceof SqlSelect) {
            formatSelect((SqlSelect) select);
            return;
        }
        // A select base that is neither a select nor a union is rejected, not skipped.
        if (!(select instanceof SqlUnionSelect)) {
            throw new FormaterException("not support " + select.getClass().getName());
        }
        SqlUnionSelect union = (SqlUnionSelect) select;
        // The left side is bracketed when it is itself a union, so the tree (a UNION b) UNION c
        // comes out as "(a UNION b) UNION c".
        formatUnionPart(union.left, union.left instanceof SqlUnionSelect);
        // option 1 gives UNION ALL; any other value gives plain UNION.
        buffer.append(union.option == 1 ? " UNION ALL " : " UNION ");
        formatUnionPart(union.right, false);
        // These follow the right part, outside its parentheses, so they apply to the whole union.
        formatOrderBy(union);
        formatOptions(union);
    }

    /**
     * A part of a union goes in parentheses when it carries its own ORDER BY, or when a union
     * stands on the left, since "a UNION b UNION c" reads as a UNION (b UNION c).
     */
    private void formatUnionPart(SqlSelectBase part, boolean brace) throws FormaterException {
        // A part with its own ORDER BY is bracketed even on the right: a UNION (b ORDER BY x)
        // keeps the sort inside b.
        brace = brace || !part.orderBy.isEmpty();
        if (brace) {
            buffer.append("(");
        }
        formatSelectBase(part);
        if (brace) {
            buffer.append(")");
        }
    }

    /**
     * SELECT [hints] [DISTINCT | ALL] [TOP n[, m] [PERCENT]] items [INTO t] [FROM source]
     * [WHERE …] [START WITH … CONNECT BY …] [GROUP BY … [WITH ROLLUP]] [HAVING …] [ORDER BY …]
     * [OPTION …], with the words as they were written.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {
        // The keywords come from the node's written words, which keeps the casing of the source
        // text.
        buffer.append(select.getSelectWord()).append(' ');
        // formatHints appends to the buffer itself; hints sit right after SELECT and before
        // DISTINCT.
        getHints().formatHints(select.getHints(), select, buffer);
        // distinct 1 writes the written word, or DISTINCT when none was written; otherwise a
        // written word (such as ALL) is echoed as it stands and nothing is added when none was
        // written.
        if (select.distinct == 1) {
            buffer.append(word(select.getDistinctWord(), "DISTINCT")).append(' ');
        } else if (select.getDistinctWord() != null) {
            buffer.append(select.getDistinctWord()).append(' ');
        }
        if (select.limit != null) {
            SqlSelectLimit limit = select.limit;
            // rowCount always follows the TOP word; a non-zero offset is added after a comma. For
            // example, rowCount 10 and offset 5 give "TOP 10, 5 ".
            buffer.append(select.getTopWord()).append(' ').append(limit.rowCount);
            if (limit.offset != 0) {
                buffer.append(", ").append(limit.offset);
            }
            // type 1 adds PERCENT. In both cases a trailing space separates the clause from the
            // first select item.
            buffer.append(limit.type == 1 ? " PERCENT " : " ");
        }
        // An empty select list writes nothing between the SELECT prefix and the next clause.
        for (int i = 0; i < select.selectList.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formatSelectItem(select.selectList.get(i));
        }
        if (select.into != null) {
            // Only the new table's name goes through formatTableName; the INTO word is copied as
            // written.
            buffer.append(' ').append(select.into.getIntoWord()).append(' ')
                    .append(formatTableName(select.into.new_table));
        }
        // Each optional clause starts with a space and its written keyword, so clauses that are
        // absent leave no gaps.
        if (select.tableSource != null) {
            buffer.append(' ').append(select.getFromWord()).append(' ');
            formatTableSource(select.tableSource);
        }
        if (select.condition != null) {
            buffer.append(' ').append(select.getWhereWord()).append(' ');
            formatExpr(select.condition, false);
        }
        // START WITH and CONNECT BY are each written only when their condition is present, so
        // either one may appear without the other.
        HierarchicalQueryClause hierarchical = select.hierarchicalQueryClause;
        if (hierarchical != null) {
            if (hierarchical.startWithCondition != null) {
                buffer.append(' ').append(hierarchical.getStartWithWord()).append(' ');
                formatExpr(hierarchical.startWithCondition, false);
            }
            if (hierarchical.connectByCondition != null) {
                buffer.append(' ').append(hierarchical.getConnectByWord()).append(' ');
                formatExpr(hierarchical.connectByCondition, false);
            }
        }
        // WITH ROLLUP is written only inside a non-empty GROUP BY; hasWithRollUp alone, with no
        // groupBy, writes nothing.
        if (!select.groupBy.isEmpty()) {
            buffer.append(' ').append(select.getGroupByWord()).append(' ');
            formatExprList(select.groupBy);
            if (select.hasWithRollUp) {
                buffer.append(' ').append(select.getWithRollUpWord());
            }
        }
        if (select.having != null) {
            buffer.append(' ').append(select.getHavingWord()).append(' ');
            formatExpr(select.having, false);
        }
        formatOrderBy(select);
        formatOptions(select);
    }

    /**
     * expr [[AS] alias], or alias = expr where it was written so.
     */
    private void formatSelectItem(SqlSelectItem item) throws FormaterException {
        // An alias that is null or empty counts as no alias, so the expression is written bare.
        boolean hasAlias = item.alias != null && item.alias.length() != 0;
        // The isMark form puts the alias first: alias "n" gives "n = expr".
        if (hasAlias && item.isMark) {
            buffer.append(item.alias).append(" = ");
        }
        formatExpr(item.expr, false);
        // Otherwise the alias follows, with the written AS word when there is one: "expr AS n", or
        // "expr n" when asWord is empty.
        if (hasAlias && !item.isMark) {
            buffer.append(' ');
            if (item.asWord != null && item.asWord.length() != 0) {
                buffer.append(item.asWord).append(' ');
            }
            buffer.append(item.alias);
        }
    }

    private void formatOrderBy(SqlSelectBase select) throws FormaterException {
        // An empty ORDER BY writes nothing at all, not even a space.
        if (select.orderBy.isEmpty()) {
            return;
        }
        // A missing written word falls back to ORDER BY, through word().
        buffer.append(' ').append(word(select.getOrderByWord(), "ORDER BY")).append(' ');
        for (int i = 0; i < select.orderBy.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formatOrderByItem(select.orderBy.get(i));
        }
    }

    /**
     * expr [PINYIN | STROKE | RADICAL] [ASC | DESC]; the direction is written only when it was
     * written or is DESC.
     */
    private void formatOrderByItem(SqlOrderByItem item) throws FormaterException {
        formatExpr(item.expr, false);
        // -1 means no Chinese sort; 2 writes PINYIN, 3 writes STROKE, and any other value writes
        // RADICAL, unless a word was written, which is used instead.
        if (item.chineseOrderByMode != -1) {
            String mode = item.chineseOrderByMode == 2 ? "PINYIN" : item.chineseOrderByMode == 3 ? "STROKE" : "RADICAL";
            buffer.append(' ').append(word(item.getOrgChineseOrderByType(), mode));
        }
        // Mode 1 is descending; every other value is treated as ascending.
        String direction = item.mode == 1 ? "DESC" : "ASC";
        String written = item.getOrgOrderByName();
        // The written word survives only when it names the same direction. Written "asc" with mode
        // 0 gives " asc"; nothing written with mode 0 gives nothing; written "asc" with mode 1
        // gives " DESC".
        if (written != null && written.equalsIgnoreCase(direction)) {
            buffer.append(' ').append(written);
        } else if (item.mode == 1) {
            buffer.append(" DESC");
        }
    }

    /**
     * OPTION hint …, the hints as they were written; FAST and MAXDOP with their number.
     */
    private void formatOptions(SqlSelectBase select) {
        // A null or empty map means the statement has no OPTION clause, so nothing is written.
        Map<String, Object> optionMap = select.getOptionMapDirect();
        if (optionMap == null || optionMap.isEmpty()) {
            return;
        }
        // The written words list drives the output order; the map only supplies numbers.
        List<String> words = select.getOptionMapOrgWord();
        for (int i = 0; i < words.size(); i++) {
            String written = words.get(i);
            // The first word is written whole and later ones lose everything up to their first
            // space. With words "OPTION FAST" and "OPTION MAXDOP", and a map of FAST to 10 and
            // MAXDOP to 2, the result is " OPTION FAST 10 MAXDOP 2". A word without a space gives
            // indexOf -1, so the substring starts at 0 and the whole word is kept.
            buffer.append(' ').append(i == 0 ? written : written.substring(written.indexOf(' ') + 1));
            // The map key is the part after the first space, upper-cased with Locale.ENGLISH so
            // that locale rules cannot change the letters.
            String hint = written.substring(written.indexOf(' ') + 1).toUpperCase(Locale.ENGLISH);
            // A hint whose map value is null is written as the bare word, without a number.
            if (optionMap.get(hint) != null) {
                buffer.append(' ').append(optionMap.get(hint));
            }
        }
    }

    /**
     * Returns true when an ORDER BY item sorts Chinese text by PINYIN, STROKE or RADICAL.
     */
    protected boolean checkHaveChineseOrderBy(List<SqlOrderByItem> orderBy) {
        // Returns on the first item whose mode is not -1; an empty list gives false.
        for (SqlOrderByItem item : orderBy) {
            if (item.chineseOrderByMode != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a loop's body, CURRENT_LOOP_COUNT is set back to the value it had before the loop. For
     * example, an outer loop 0 holding inner loop 1 gets 0 back, so a continue after the inner
     * loop targets ksql_loop_0_end.
     */
    protected static void restoreCurrentLoop(SqlBlockStmt block, Integer outerLoopCount) {
        // A null block leaves everything unchanged.
        if (block != null) {
            Map attrs = block.extendedAttributes();
            // A null outer count means no loop encloses this one, so the attribute is removed
            // rather than set to null.
            if (outerLoopCount != null) {
                attrs.put("CURRENT_LOOP_COUNT", outerLoopCount);
            } else {
                attrs.remove("CURRENT_LOOP_COUNT");
            }
        }
    }

    /**
     * Whether the source reads SYSINDEXES: the table itself, either side of a join, or the source
     * of a sub-select.
     */
    protected static boolean isIndexSource(SqlTableSourceBase tableSource) {
        // The name is compared with Token.SYSINDEXES.value ignoring case.
        if (tableSource instanceof SqlTableSource) {
            return ((SqlTableSource) tableSource).name.equalsIgnoreCase(Token.SYSINDEXES.value);
        }
        // A join counts when either side does, checked recursively, so nested joins are searched
        // to any depth.
        if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            return isIndexSource(joinedTable.left) || isIndexSource(joinedTable.right);
        }
        // Only a sub-query that is a plain SqlSelect is searched; a union sub-query gives false.
        if (tableSource instanceof SqlSubQueryTableSource && ((SqlSubQueryTableSource) tableSource).subQuery instanceof SqlSelect) {
            return isIndexSource(((SqlSelect) ((SqlSubQueryTableSource) tableSource).subQuery).tableSource);
        }
        return false;
    }

    /**
     * A table (name [[AS] alias] [WITH (hint)]), a join (left join right [ON condition]) or a
     * sub-query ((query) [[AS] alias]).
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource table = (SqlTableSource) tableSource;
            // The name goes through the overridable hook; the alias and the locking hint are
            // copied as written.
            buffer.append(formatTableName(table.name));
            formatTableAlias(table);
            // The WITH clause is written only when a locking hint is present; the hint's written
            // word wins over lockingHint.
            if (table.lockingHint != null) {
                buffer.append(' ').append(table.getWithWord()).append(" (")
                        .append(word(table.getHintWord(), table.lockingHint)).append(')');
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource join = (SqlJoinedTableSource) tableSource;
            formatTableSource(join.left);
            // JOIN_WORDS[join.joinType] is evaluated before word() chooses, so joinType must be 0
            // to 4 even when a written word is used; any other value raises
            // ArrayIndexOutOfBoundsException.
            String joinWord = word(join.getJoinWord(), JOIN_WORDS[join.joinType]);
            // A comma join gets no leading space: "a, b", while other joins give "a LEFT JOIN b".
            if (",".equals(joinWord)) {
                buffer.append(", ");
            } else {
                buffer.append(' ').append(joinWord).append(' ');
            }
            formatTableSource(join.right);
            if (join.condition != null) {
                buffer.append(' ').append(word(join.getOnWord(), "ON")).append(' ');
                formatExpr(join.condition, false);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            // A sub-query is always in parentheses and takes its alias after the closing one.
            buffer.append('(');
            formatSelectBase(((SqlSubQueryTableSource) tableSource).subQuery);
            buffer.append(')');
            formatTableAlias(tableSource);
        } else {
            throw new FormaterException("not support " + tableSource.getClass().getName());
        }
    }

    /**
     * Indexed by joinType: 0 INNER, 1 LEFT, 2 RIGHT, 3 FULL, 4 CROSS.
     */
    private static final String[] JOIN_WORDS = {"INNER JOIN", "LEFT JOIN", "RIGHT JOIN", "FULL JOIN", "CROSS JOIN"};

    private void formatTableAlias(SqlTableSourceBase tableSource) {
        // An empty alias writes nothing; the AS word is written only when the source had one.
        if (tableSource.alias != null && tableSource.alias.length() != 0) {
            buffer.append(' ');
            if (tableSource.getAsWord() != null && tableSource.getAsWord().length() != 0) {
                buffer.append(tableSource.getAsWord()).append(' ');
            }
            buffer.append(tableSource.alias);
        }
    }

    /**
     * The name of a table as the database writes it; KSQL keeps it as given.
     */
    protected String formatTableName(String tableName) {
        // Used by the table-name spots of this class, such as FROM, INSERT, UPDATE, DDL and
        // COMMENT ON, so a dialect can quote or case names in one place.
        return tableName;
    }

    /**
     * The name of a column as the database writes it; KSQL keeps it as given.
     */
    protected String formatColumnName(String columnName) {
        // Used for insert and update columns, column definitions, constraint columns and DEFAULT
        // items, so an override applies to all of them.
        return columnName;
    }

    // ------------------------------------------------------------------ DML

    /**
     * INSERT [hints] INTO table [(columns)] VALUES (values) | query.
     */
    protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        // Hints come between INSERT and INTO, after the space that INSERT already carries.
        SqlInsert insert = stmt.insert;
        buffer.append("INSERT ");
        getHints().formatHints(insert.getHints(), insert, buffer);
        buffer.append("INTO ").append(formatTableName(insert.tableName));
        // An empty column list writes no parentheses, so the insert relies on the table's column
        // order.
        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            for (int i = 0; i < insert.columnList.size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                // A column may be an expression node or some other object; the latter is turned
                // into text by String.valueOf and passed through formatColumnName.
                Object column = insert.columnList.get(i);
                if (column instanceof SqlExpr) {
                    formatExpr((SqlExpr) column, false);
                } else {
                    buffer.append(formatColumnName(String.valueOf(column)));
                }
            }
            buffer.append(')');
        }
        // A sub-query wins over the value list; when neither is present, the output is "VALUES
        // ()".
        if (insert.subQuery != null) {
            buffer.append(' ');
            formatSelectBase(insert.subQuery);
        } else {
            // Values are written without parentheses around binary operations: "VALUES (a + 1,
            // 'x')".
            buffer.append(" VALUES (");
            formatExprList(insert.valueList);
            buffer.append(')');
        }
    }

    /**
     * UPDATE [hints] table [alias] SET items [FROM source] [WHERE condition].
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        // The update's target must be present: its name and alias are read without a null check.
        SqlUpdate update = stmt.update;
        buffer.append("UPDATE ");
        getHints().formatHints(update.getHints(), update, buffer);
        buffer.append(formatTableName(update.updateTable.name));
        // An alias on the target is written as it stands, before SET.
        formatTableAlias(update.updateTable);
        buffer.append(" SET ");
        for (int i = 0; i < update.updateList.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formateUpdateItem(update.updateList.get(i));
        }
        // FROM is written only when there is a source besides the target.
        if (update.tableSource != null) {
            buffer.append(" FROM ");
            formatTableSource(update.tableSource);
        }
        if (update.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(update.condition, false);
        }
    }

    /**
     * column = value, or (column, …) = (query).
     */
    protected void formateUpdateItem(AbstractUpdateItem updateItem) throws FormaterException {
        // A plain item is "col = expr", with the expression written without outer parentheses.
        if (updateItem instanceof SqlUpdateItem) {
            SqlUpdateItem item = (SqlUpdateItem) updateItem;
            buffer.append(formatColumnName(item.name)).append(" = ");
            formatExpr(item.expr, false);
        } else if (updateItem instanceof SubQueryUpdateItem) {
            SubQueryUpdateItem item = (SubQueryUpdateItem) updateItem;
            buffer.append('(');
            // Column names are joined with ", " and the first gets no separator: "(a, b) = (SELECT
            // …)".
            for (int i = 0; i < item.columnList.size(); i++) {
                buffer.append(i > 0 ? ", " : "").append(formatColumnName(item.columnList.get(i)));
            }
            buffer.append(") = (");
            formatSelectBase(item.subQuery);
            buffer.append(')');
        } else {
            throw new FormaterException("not support " + updateItem.getClass().getName());
        }
    }

    /**
     * DELETE [hints] FROM table, DELETE [hints] target FROM source or DELETE [hints] FROM source,
     * then [WHERE condition].
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {
        // The text shape depends on the presence of a table name and of a source. Name "t" with
        // source "t x" gives "DELETE t FROM t x"; name alone gives "DELETE FROM t"; a source alone
        // gives "DELETE FROM" followed by the source.
        SqlDelete delete = stmt.delete;
        buffer.append("DELETE ");
        // The hints come before the output of formatDelStmtTableAlis, so a dialect that writes a
        // target there still gets the hints first.
        formatHintForDelete(stmt);
        formatDelStmtTableAlis(delete);
        // An empty table name counts as no name, so the third form is used.
        boolean hasName = delete.tableName != null && delete.tableName.length() != 0;
        if (hasName && delete.tableSource != null) {
            buffer.append(formatTableName(delete.tableName)).append(" FROM ");
            formatTableSource(delete.tableSource);
        } else if (hasName) {
            buffer.append("FROM ").append(formatTableName(delete.tableName));
        } else {
            buffer.append("FROM ");
            formatTableSource(delete.tableSource);
        }
        if (delete.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(delete.condition, false);
        }
    }

    /**
     * The delete's hints, right after DELETE.
     */
    protected void formatHintForDelete(SqlDeleteStmt stmt) throws FormaterException {
        getHints().formatHints(stmt.delete.getHints(), stmt.delete, buffer);
    }

    /**
     * What a database writes between DELETE and FROM to name the rows' table; KSQL writes it
     * only as the table name of DELETE target FROM source.
     */
    protected void formatDelStmtTableAlis(SqlDelete delete) throws FormaterException {
    }

    // ------------------------------------------------------------------ DDL

    /**
     * CREATE TABLE name (columns[, constraints]) [tablespace], after validateCreateTableStmt.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        // Runs before anything is appended, so a limit failure leaves this statement's text out of
        // the buffer; constraint-name checks happen later, during writing.
        validateCreateTableStmt(stmt);
        buffer.append("CREATE TABLE ").append(formatTableName(stmt.name)).append(" (");
        for (int i = 0; i < stmt.columnList.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formatColumnDef(stmt.columnList.get(i));
        }
        // Each constraint is led by ", ", which puts it after the last column inside the same
        // parentheses.
        formatTableConstraintList(stmt.constraintList);
        buffer.append(')');
        // The tablespace goes after the closing parenthesis; an empty name writes nothing.
        formatTableSpace(stmt.tableSpace);
    }

    /**
     * Checks a CREATE TABLE against the limits of the database: the table name, the number of
     * columns and each column name.
     */
    protected void validateCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        // The table name is checked first, then the column count, then each column name, and the
        // first failure stops the check.
        checkLength("table", stmt.name, max_length_of_table_name);
        // With a limit of 1000, a table of 1001 columns fails with a message that gives both
        // numbers and the table name.
        if (max_length_of_column_count != -1 && stmt.columnList.size() > max_length_of_column_count) {
            throw new FormaterException("column count greater than " + max_length_of_column_count
                    + ", table '" + stmt.name + "' has " + stmt.columnList.size() + " columns");
        }
        for (SqlColumnDef column : stmt.columnList) {
            checkLength("column", column.name, max_length_of_column_name);
        }
    }

    /**
     * Checks a constraint name against the limit; null passes.
     */
    protected void validConstraintName(String name) throws FormaterException {
        checkLength("constraint", name, max_length_of_constraint_name);
    }

    /**
     * A limit of -1 or a null name passes without a check.
     */
    private static void checkLength(String kind, String name, int max) throws FormaterException {
        // Compares the number of Java chars, not bytes: a 31-char name against a limit of 30
        // throws "table name greater than 30, table name is '…'".
        if (max != -1 && name != null && name.length() > max) {
            throw new FormaterException(kind + " name greater than " + max + ", " + kind + " name is '" + name + "'");
        }
    }

    /**
     * name type[(length) | (precision, scale)] [COLLATE c] [NULL | NOT NULL] [DEFAULT value]
     * [IDENTITY] [CONSTRAINT name] [PRIMARY KEY | UNIQUE] [CLUSTERED] [CHECK (condition)].
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        // The shared type part comes first, and the KSQL-only options follow it.
        formatColumnType(column);
        if (column.autoIncrement) {
            buffer.append(" IDENTITY");
        }
        // The name is checked against the constraint limit before it is written, so a name that is
        // too long throws before CONSTRAINT appears.
        if (column.containtName != null && column.containtName.length() != 0) {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ").append(column.containtName);
        }
        // PRIMARY KEY wins when both flags are set; UNIQUE is written only without it.
        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        } else if (column.isUnique) {
            buffer.append(" UNIQUE");
        }
        if (column.clustered) {
            buffer.append(" CLUSTERED");
        }
        if (column.checkExpr != null) {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr, false);
            buffer.append(')');
        }
    }

    /**
     * name type[(length) | (precision, scale)] [COLLATE c] [NULL | NOT NULL] [DEFAULT value], the
     * type as columnType gives it: the part of a column that every dialect writes alike.
     */
    protected void formatColumnType(SqlColumnDef column) throws FormaterException {
        // The type text comes from the columnType hook, so a dialect maps type names without
        // rewriting this method.
        buffer.append(formatColumnName(column.name)).append(' ').append(columnType(column.dataType));
        // A positive length wins. Otherwise a positive precision writes both numbers: precision 18
        // and scale 2 give "(18, 2)". When both are zero or less, no size is written.
        if (column.length > 0) {
            buffer.append('(').append(column.length).append(')');
        } else if (column.precision > 0) {
            buffer.append('(').append(column.precision).append(", ").append(column.scale).append(')');
        }
        // The collation is written only when it is not null; an empty string would still write
        // COLLATE.
        if (column.collateName != null) {
            buffer.append(" COLLATE ").append(column.collateName);
        }
        // allowNull is a Boolean: true writes NULL, false writes NOT NULL, and null writes
        // neither.
        if (column.allowNull != null) {
            buffer.append(column.allowNull ? " NULL" : " NOT NULL");
        }
        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            // Unlike most places, this calls formatExpr with parentheses on, so a default of 1 + 2
            // is written as "DEFAULT (1 + 2)".
            formatExpr(column.defaultValueExpr);
        }
    }

    /**
     * The dialect's name of a KSQL column type; KSQL keeps it.
     */
    protected String columnType(String dataType) {
        return dataType;
    }

    /**
     * Each constraint after the columns, led by ", ".
     */
    protected void formatTableConstraintList(Collection constraintList) throws FormaterException {
        // The raw collection's elements are cast one by one, so a non-constraint element raises
        // ClassCastException.
        for (Object constraint : constraintList) {
            buffer.append(", ");
            formatTableConstraint((SqlTableConstraint) constraint);
        }
    }

    /**
     * [CONSTRAINT name] PRIMARY KEY [CLUSTERED] (columns) | UNIQUE [CLUSTERED] (columns) |
     * FOREIGN KEY (columns) REFERENCES table (columns) | CHECK (condition).
     */
    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        // Checked before the name is written; a null name passes and writes no CONSTRAINT prefix.
        validConstraintName(constraint.name);
        if (constraint.name != null && constraint.name.length() != 0) {
            buffer.append("CONSTRAINT ").append(constraint.name).append(' ');
        }
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
            // The CLUSTERED flag changes only the keyword; the column list follows in parentheses.
            buffer.append(primaryKey.clustered ? "PRIMARY KEY CLUSTERED " : "PRIMARY KEY ");
            formatNameList(primaryKey.columnList);
        } else if (constraint instanceof SqlTableUnique) {
            SqlTableUnique unique = (SqlTableUnique) constraint;
            buffer.append(unique.clustered ? "UNIQUE CLUSTERED " : "UNIQUE ");
            formatNameList(unique.columnList);
        } else if (constraint instanceof SqlTableForeignKey) {
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
            buffer.append("FOREIGN KEY ");
            formatNameList(foreignKey.columnList);
            buffer.append(" REFERENCES ").append(formatTableName(foreignKey.refTableName)).append(' ');
            formatNameList(foreignKey.refColumnList);
        } else if (constraint instanceof SqlTableCheck) {
            buffer.append("CHECK (");
            formatExpr(((SqlTableCheck) constraint).expr, false);
            buffer.append(')');
        } else {
            throw new FormaterException("not support " + constraint.getClass().getName());
        }
    }

    /**
     * Names go through formatColumnName; an empty list gives "()".
     */
    private void formatNameList(List<String> names) {
        buffer.append('(');
        for (int i = 0; i < names.size(); i++) {
            buffer.append(i > 0 ? ", " : "").append(formatColumnName(names.get(i)));
        }
        buffer.append(')');
    }

    /**
     * The tablespace of a table or index, as ON tablespace.
     */
    protected void formatTableSpace(String tableSpace) {
        // A null or empty tablespace writes nothing; otherwise it is written as " ON name".
        if (tableSpace != null && tableSpace.length() != 0) {
            buffer.append(" ON ").append(tableSpace);
        }
    }

    /**
     * CREATE [UNIQUE] [CLUSTERED] INDEX name ON table (items) [tablespace].
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        // UNIQUE goes before CLUSTERED when both are set.
        buffer.append("CREATE ");
        if (stmt.isUnique) {
            buffer.append("UNIQUE ");
        }
        if (stmt.isCluster) {
            buffer.append("CLUSTERED ");
        }
        buffer.append("INDEX ").append(getIndexName(stmt)).append(" ON ")
                .append(formatTableName(stmt.tableName)).append(" (");
        for (int i = 0; i < stmt.itemList.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            // Index columns are order-by items, so each may carry DESC or a Chinese sort word as
            // formatOrderByItem writes them.
            formatOrderByItem(stmt.itemList.get(i));
        }
        buffer.append(')');
        formatTableSpace(stmt.tableSpace);
    }

    /**
     * The index's name, checked against the limit.
     */
    protected String getIndexName(SqlCreateIndexStmt stmt) throws FormaterException {
        // A null name passes the check and is returned as null.
        checkLength("index", stmt.indexName, max_length_of_index_name);
        return stmt.indexName;
    }

    /**
     * ALTER TABLE name item[, item …]: ADD columns and constraints, DROP COLUMN / CONSTRAINT,
     * ALTER COLUMN definition, ADD DEFAULT value FOR column, DROP DEFAULT FOR column.
     */
    protected void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        buffer.append("ALTER TABLE ").append(formatTableName(stmt.tableName)).append(' ');
        // A statement whose list is empty but whose single item is set is treated as a list of
        // one; with neither, only "ALTER TABLE name " is written.
        List<SqlObject> items = stmt.items.isEmpty() && stmt.item != null
                ? Collections.singletonList(stmt.item) : stmt.items;
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formatAlterTableItem(items.get(i));
        }
    }

    private void formatAlterTableItem(SqlObject item) throws FormaterException {
        // Column definitions come first, then constraints; both share the one ADD word.
        if (item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem add = (SqlAlterTableAddItem) item;
            buffer.append("ADD ");
            for (int i = 0; i < add.columnDefItemList.size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                formatColumnDef(add.columnDefItemList.get(i));
            }
            for (int i = 0; i < add.constraintItemList.size(); i++) {
                // A constraint needs a separator when something precedes it. One column c1 and a
                // constraint give "ADD c1 …, CONSTRAINT …", while a constraint alone gives "ADD
                // CONSTRAINT …".
                if (i > 0 || !add.columnDefItemList.isEmpty()) {
                    buffer.append(alterItemSeparator("ADD "));
                }
                formatTableConstraint(add.constraintItemList.get(i));
            }
        } else if (item instanceof SqlAlterTableDropItem) {
            SqlAlterTableDropItem drop = (SqlAlterTableDropItem) item;
            buffer.append("DROP ");
            if (!drop.columnDefItemList.isEmpty()) {
                // Column names are joined as they are given, without formatColumnName: ["a", "b"]
                // gives "DROP COLUMN a, b".
                buffer.append("COLUMN ").append(String.join(alterItemSeparator("DROP COLUMN "), drop.columnDefItemList));
            }
            if (!drop.constraintItemList.isEmpty()) {
                // Constraints after dropped columns get a separator: "DROP COLUMN a, CONSTRAINT
                // pk"; with no columns, CONSTRAINT follows DROP directly.
                buffer.append(drop.columnDefItemList.isEmpty() ? "" : alterItemSeparator("DROP "))
                        .append("CONSTRAINT ").append(String.join(alterItemSeparator("DROP CONSTRAINT "), drop.constraintItemList));
            }
        } else if (item instanceof SqlAlterTableAlterColumnItem) {
            buffer.append("ALTER COLUMN ");
            formatColumnDef(((SqlAlterTableAlterColumnItem) item).columnDef);
        } else if (item instanceof SqlAlterTableAddDefaultItem) {
            SqlAlterTableAddDefaultItem addDefault = (SqlAlterTableAddDefaultItem) item;
            buffer.append("ADD DEFAULT ");
            // The default is written with parentheses on, so a binary expression comes out
            // bracketed.
            formatExpr(addDefault.value);
            buffer.append(" FOR ").append(formatColumnName(addDefault.columnName));
        } else if (item instanceof SqlAlterTableDropDefaultItem) {
            buffer.append("DROP DEFAULT FOR ")
                    .append(formatColumnName(((SqlAlterTableDropDefaultItem) item).columnName));
        } else {
            throw new FormaterException("not support " + item.getClass().getName());
        }
    }

    /**
     * What goes before a later constraint or dropped name of an ALTER TABLE item whose verb is
     * given: KSQL writes only ", ", a database that wants the verb again writes it here.
     */
    protected String alterItemSeparator(String verb) {
        // The verb is ignored here; an override can return it, for example as ", ADD ", to repeat
        // it before each later part.
        return ", ";
    }

    protected void formatDropTableStmt(SqlDropTableStmt stmt) throws FormaterException {
        buffer.append("DROP TABLE ").append(formatTableName(stmt.tableName));
    }

    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        // The view name is copied as it stands, without formatTableName.
        buffer.append("DROP VIEW ").append(stmt.viewName);
    }

    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        buffer.append("SHOW TABLES");
    }

    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        buffer.append("SHOW COLUMNS");
        // FROM is added only for a non-empty table name, which is copied without formatTableName.
        if (stmt.tableName != null && stmt.tableName.length() != 0) {
            buffer.append(" FROM ").append(stmt.tableName);
        }
    }

    /**
     * COMMENT ON TABLE table IS 'comment' or COMMENT ON COLUMN table.column IS 'comment'.
     */
    protected void formatCommentStmt(SqlCommentStmt stmt) throws FormaterException {
        buffer.append("COMMENT ON ");
        // A null column name means a table comment; an empty one still writes a column comment.
        if (stmt.getColumnName() == null) {
            buffer.append("TABLE ").append(formatTableName(stmt.getTableName()));
        } else {
            buffer.append("COLUMN ").append(formatTableName(stmt.getTableName())).append('.')
                    .append(formatColumnName(stmt.getColumnName()));
        }
        // The comment text goes between the quotes as it is stored.
        buffer.append(" IS '").append(stmt.getComment()).append('\'');
    }

    // ------------------------------------------------------------------ procedural statements

    /**
     * EXEC name param, ….
     */
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        // Parameters follow after a single space, joined by ", "; with none, only EXEC and the
        // name are written.
        buffer.append("EXEC ").append(stmt.processName);
        if (!stmt.paramList.isEmpty()) {
            buffer.append(' ');
            formatExprList(stmt.paramList);
        }
    }

    /**
     * BEGIN, the declarations and statements each ended by ";\n", END.
     */
    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        buffer.append("BEGIN\n");
        // Each declaration ends with ";\n", before any statement of the block.
        for (SqlBlockStmt.DeclItem item : stmt.declItemList) {
            buffer.append("DECLARE ").append(item.name);
            // A declaration that is not a cursor is cast to DeclVarItem, so any other kind raises
            // ClassCastException.
            if (item instanceof SqlBlockStmt.DeclCurItem) {
                buffer.append(" CURSOR FOR ");
                formatSelectBase(((SqlBlockStmt.DeclCurItem) item).select);
            } else {
                SqlBlockStmt.DeclVarItem var = (SqlBlockStmt.DeclVarItem) item;
                buffer.append(' ').append(var.dataType);
                // Same size rule as formatColumnType: a positive length wins over precision, and
                // none is written when both are zero or less.
                if (var.length > 0) {
                    buffer.append('(').append(var.length).append(')');
                } else if (var.precision > 0) {
                    buffer.append('(').append(var.precision).append(", ").append(var.scale).append(')');
                }
                if (var.defaultValueExpr != null) {
                    buffer.append(" = ");
                    formatExpr(var.defaultValueExpr, false);
                }
            }
            buffer.append(";\n");
        }
        // Each statement ends with ";\n", so END starts a new line: "BEGIN\nDECLARE @a INT;\nSET
        // @a = 1;\nEND".
        formatStmtList(stmt.stmtList);
        buffer.append("END");
    }

    /**
     * Appends ";\n" after every statement, the last included, so callers write END directly after.
     */
    private void formatStmtList(List<SqlStmt> stmtList) throws FormaterException {
        for (SqlStmt stmt : stmtList) {
            formatStmt(stmt);
            buffer.append(";\n");
        }
    }

    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        // The variable is written with parentheses on and the value with them off.
        buffer.append("SET ");
        formatExpr(stmt.variant);
        buffer.append(" = ");
        formatExpr(stmt.value, false);
    }

    /**
     * IF condition BEGIN statements END [ELSE BEGIN statements END].
     */
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        buffer.append("IF ");
        formatExpr(stmt.condition, false);
        buffer.append("\nBEGIN\n");
        formatStmtList(stmt.trueStmtList);
        buffer.append("END");
        // The ELSE block is written only for a non-empty false list; an IF without one ends at its
        // END.
        if (!stmt.falseStmtList.isEmpty()) {
            buffer.append("\nELSE\nBEGIN\n");
            formatStmtList(stmt.falseStmtList);
            buffer.append("END");
        }
    }

    /**
     * IF [NOT] EXISTS (query) run where it is written, for a database without procedural blocks:
     * the query runs on the statement "stmt" or the connection "conn" of the formatter context,
     * then the statements of the branch that holds; the text left is the ignore marker, which
     * TransInner doesn't cache.
     */
    protected void executeIfStmt(SqlIfStmt stmt) throws FormaterException {
        // The isIfStmtType property is set on the shared context before the probe query is built
        // and is not removed by this method.
        formaterContext.setProperty("isIfStmtType", "true");

        // Records whether this method opened the Statement, so that finally closes only what it
        // created.
        boolean isCreateStatement = false;
        Statement statement = null;
        try {
            // The condition must be an EXISTS expression; anything else raises ClassCastException,
            // which is not turned into a FormaterException.
            boolean isNotExists = ((SqlExistsExpr) stmt.condition).not;

            // The probe query is formatted into the buffer, copied out and the buffer cleared, so
            // each branch statement below starts from an empty buffer.
            formatSelectBase(((SqlExistsExpr) stmt.condition).subQuery);

            // The probe is the EXISTS sub-query by itself, not wrapped in EXISTS, so its result
            // rows decide the branch.
            String ifSql = buffer.toString();
            buffer.delete(0, buffer.length());

            // A Statement stored under stmt in the context is reused and left open; otherwise one
            // is created from the conn property and closed in finally. A missing connection raises
            // NullPointerException.
            statement = (Statement) formaterContext.getProperty("stmt");
            if (statement == null) {
                Connection connection = (Connection) formaterContext.getProperty("conn");
                statement = connection.createStatement();
                isCreateStatement = true;
            }

            // Assigned inside the try-with-resources block, so the ResultSet is closed before any
            // branch statement runs.
            boolean holds;
            try (ResultSet resultSet = statement.executeQuery(ifSql)) {
                // NOT EXISTS takes the true branch when the probe returns no row, and EXISTS when it
                // returns at least one; only the first next() call matters.
                holds = ((isNotExists == true) && (!resultSet.next())) || ((isNotExists == false) && (resultSet.next()));
            }

            // Each branch statement is formatted and executed before the next one is formatted; a
            // SQLException stops the branch part-way and is rethrown below.
            if (holds) {
                for (int i = 0; i < stmt.trueStmtList.size(); i++) {
                    SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
                    formatStmt(itemStmt);

                    // Each formatted statement is split on CR or LF and every piece is executed
                    // separately; limit -1 keeps trailing empty pieces, which are executed too.
                    String[] sqls = buffer.toString().split("[\\r\\n]", -1);

                    for (String sql : sqls) {
                        statement.execute(sql);
                    }
                    buffer.delete(0, buffer.length());
                }
            } else {
                // A null or empty false list runs nothing when the condition fails.
                if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
                    for (int i = 0; i < stmt.falseStmtList.size(); i++) {
                        SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
                        formatStmt(itemStmt);

                        String[] sqls = buffer.toString().split("[\\r\\n]", -1);

                        for (String sql : sqls) {
                            statement.execute(sql);
                        }
                        buffer.delete(0, buffer.length());
                    }
                }
            }

            // After execution the buffer holds only the marker, so the caller receives no SQL for
            // the IF itself.
            buffer.delete(0, buffer.length());
            // Replaces any text so the caller gets just this marker as the IF's output.
            buffer.append("/*ignore*/");
        } catch (SQLException e) {
            // Failures of the probe query or of a branch statement surface as FormaterException,
            // with the SQLException kept as the cause.
            throw new FormaterException(e.getMessage(), e);
        } finally {
            // A Statement taken from the context belongs to the caller and stays open.
            if (isCreateStatement && statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // An exception thrown here, inside finally, replaces any exception already on
                    // its way out of the try.
                    throw new FormaterException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * WHILE condition BEGIN statements END.
     */
    protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
        buffer.append("WHILE ");
        formatExpr(stmt.condition, false);
        buffer.append("\nBEGIN\n");
        formatStmtList(stmt.stmtList);
        buffer.append("END");
    }

    /**
     * OPEN cursor; FETCH NEXT FROM cursor INTO variables; WHILE @@FETCH_STATUS = 0 runs the
     * statements and fetches the next row; CLOSE cursor.
     */
    protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt) throws FormaterException {
        // One fetch node serves both FETCH lines, so both carry the same INTO list.
        SqlFetchStmt fetch = new SqlFetchStmt(stmt.curName);
        fetch.intoList.addAll(stmt.intoList);
        buffer.append("OPEN ").append(stmt.curName).append(";\n");
        formatFetchStmt(fetch);
        // The loop runs while the fetch succeeds. With cursor c and variable @a the text is "OPEN
        // c;\nFETCH NEXT FROM c INTO @a;\nWHILE @@FETCH_STATUS = 0\nBEGIN\n…FETCH NEXT FROM c INTO
        // @a;\nEND;\nCLOSE c".
        buffer.append(";\nWHILE @@FETCH_STATUS = 0\nBEGIN\n");
        formatStmtList(stmt.stmtList);
        // The second fetch ends the body, so each pass reads the next row before the status is
        // tested again.
        formatFetchStmt(fetch);
        // No ";" follows CLOSE, so the enclosing list's separator ends it.
        buffer.append(";\nEND;\nCLOSE ").append(stmt.curName);
    }

    protected void formatDeallocateStmt(SqlDeallocateStmt stmt) throws FormaterException {
        buffer.append("DEALLOCATE ").append(stmt.curName);
    }

    protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
        buffer.append("CLOSE ").append(stmt.curName);
    }

    protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
        buffer.append("OPEN ").append(stmt.curName);
    }

    /**
     * FETCH NEXT FROM cursor [INTO variables].
     */
    protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
        buffer.append("FETCH NEXT FROM ").append(stmt.curName);
        if (!stmt.intoList.isEmpty()) {
            buffer.append(" INTO ");
            formatExprList(stmt.intoList);
        }
    }

    protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
        buffer.append("BREAK");
    }

    protected void formatContinueStmt(SqlContinueStmt stmt) throws FormaterException {
        buffer.append("CONTINUE");
    }

    protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
        buffer.append("GOTO ").append(stmt.name);
    }

    protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
        // A label is the name directly followed by a colon, for GOTO to target.
        buffer.append(stmt.name).append(':');
    }

    /**
     * Doubles every single quote written from pos on, so that the statement text there can stand
     * inside a string literal such as EXEC('…'); returns the builder that holds the result.
     */
    protected StringBuilder escapeQuotes(StringBuilder text, int pos) {
        // Builds a new builder, with 16 chars of slack for the added quotes; the input is not
        // changed, so callers must use the returned builder.
        StringBuilder result = new StringBuilder(text.length() + 16);
        // Text before pos is copied unchanged, so quotes there stay single.
        result.append(text, 0, pos);
        for (int i = pos; i < text.length(); i++) {
            char c = text.charAt(i);
            result.append(c);
            // Each quote is written twice: with pos after "EXEC('", the text a = 'x' becomes a =
            // ''x''.
            if (c == '\'') {
                result.append('\'');
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ expressions

    /**
     * Writes an expression; a binary operation goes in parentheses.
     */
    public void formatExpr(SqlExpr expr) throws FormaterException {
        // Nested operands come through here with parentheses on, while top-level callers pass
        // false. The condition a = b AND c = d at the top therefore gives "(a = b) AND (c = d)".
        formatExpr(expr, true);
    }

    /**
     * Writes an expression by its class; appendBrace tells whether a binary operation goes in
     * parentheses.
     */
    public void formatExpr(SqlExpr expr, boolean appendBrace) throws FormaterException {
        if (expr == null) {
            // A null expression raises IllegalArgumentException, not FormaterException.
            throw new IllegalArgumentException("expr is null");
        }
        // The checks run in this order and the first match wins, so a class that extends two of
        // these types gets the earlier branch.
        if (expr instanceof SqlAllColumnExpr) {
            buffer.append('*');
        } else if (expr instanceof SqlConvertTypeExpr) {
            SqlConvertTypeExpr type = (SqlConvertTypeExpr) expr;
            buffer.append(type.typeName);
            if (type.getLen() != null) {
                buffer.append('(').append(type.getLen()).append(')');
            }
        } else if (expr instanceof SqlIdentifierExpr) {
            formatIdentifierExpr(expr);
        } else if (expr instanceof SqlIntExpr) {
            // Numeric literals are written from their source text, so the number's written form,
            // such as 1.50, is kept.
            buffer.append(((SqlIntExpr) expr).text);
        } else if (expr instanceof SqlLongExpr) {
            buffer.append(((SqlLongExpr) expr).text);
        } else if (expr instanceof SqlDoubleExpr) {
            buffer.append(((SqlDoubleExpr) expr).text);
        } else if (expr instanceof SqlBinaryOpExpr) {
            formatBinaryOpExpr((SqlBinaryOpExpr) expr, appendBrace);
        } else if (expr instanceof SqlMethodInvokeExpr) {
            formatMethodInvokeExpr((SqlMethodInvokeExpr) expr);
        } else if (expr instanceof SqlAggregateExpr) {
            formatAggregateExprExpr((SqlAggregateExpr) expr);
        } else if (expr instanceof SqlCharExpr) {
            formatChar((SqlCharExpr) expr);
        } else if (expr instanceof SqlNCharExpr) {
            formatNChar((SqlNCharExpr) expr);
        } else if (expr instanceof SqlVarRefExpr) {
            formatVarRef((SqlVarRefExpr) expr);
        } else if (expr instanceof SqlCaseExpr) {
            formatCaseExpr((SqlCaseExpr) expr);
        } else if (expr instanceof SqlInListExpr) {
            formatInListExpr((SqlInListExpr) expr);
        } else if (expr instanceof SqlXinListExpr) {
            formatXinListExpr((SqlXinListExpr) expr);
        } else if (expr instanceof SqlExistsExpr) {
            formatExiststExpr((SqlExistsExpr) expr);
        } else if (expr instanceof SqlInSubQueryExpr) {
            formatInSubQueryExpr((SqlInSubQueryExpr) expr);
        } else if (expr instanceof SqlAllExpr) {
            formatAllExpr((SqlAllExpr) expr);
        } else if (expr instanceof SqlBetweenExpr) {
            formatBetweenExpr((SqlBetweenExpr) expr);
        } else if (expr instanceof SqlAnyExpr) {
            formatAnyExpr((SqlAnyExpr) expr);
        } else if (expr instanceof SqlSomeExpr) {
            formatSomeExpr((SqlSomeExpr) expr);
        } else if (expr instanceof SqlNullExpr) {
            formatNullExpr((SqlNullExpr) expr);
        } else if (expr instanceof SqlDateTimeExpr) {
            formatDateTimeExpr((SqlDateTimeExpr) expr);
        } else if (expr instanceof QueryExpr) {
            formatQueryExpr((QueryExpr) expr);
        } else if (expr instanceof SqlPriorIdentifierExpr) {
            formatPriorIdentifierExpr((SqlPriorIdentifierExpr) expr);
        } else if (expr instanceof SqlNotExpr) {
            formatNotExpr((SqlNotExpr) expr);
        } else if (expr instanceof SqlIdentityExpr) {
            formatIdentityExpr(expr);
        } else {
            // An expression class with no branch here is reported by its class name.
            throw new FormaterException("not support " + expr.getClass().getName());
        }
    }

    private void formatExprList(List<? extends SqlExpr> exprList) throws FormaterException {
        // List elements are written with parentheses off and joined by ", ".
        for (int i = 0; i < exprList.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            formatExpr(exprList.get(i), false);
        }
    }

    protected void formatIdentifierExpr(SqlExpr expr) {
        // The value is cast from SqlExpr, so only identifier nodes may be passed.
        buffer.append(((SqlIdentifierExpr) expr).value);
    }

    /**
     * Whether a literal compared with this identifier is upper-cased: the KSQL catalog columns
     * that hold table, column, index and constraint names, which some databases keep in upper
     * case.
     */
    protected boolean isToUpperCaseExpr(SqlIdentifierExpr expr) {
        // Compared ignoring case, so both the upper- and lower-case forms of each catalog name
        // match.
        String name = expr.value;
        return name.equalsIgnoreCase(Token.TABNAME.value) || name.equalsIgnoreCase(Token.INDNAME.value)
                || name.equalsIgnoreCase(Token.KSQL_COL_NAME.value)
                || name.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)
                || name.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)
                || name.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value);
    }

    /**
     * left operator right with the operator codes of SqlBinaryOpExpr, in parentheses when
     * appendBrace is set; a qualifier a.b and an alias never are.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operator 20 writes left.right with no spaces and returns before the parentheses step, so
        // it is never bracketed.
        if (expr.operator == 20) {
            formatExpr(expr.left);
            buffer.append('.');
            formatExpr(expr.right);
            return;
        }
        // Operator 1 writes "left AS right", also never bracketed.
        if (expr.operator == 1) {
            formatExpr(expr.left);
            buffer.append(" AS ");
            formatExpr(expr.right);
            return;
        }
        // The text comes from the overridable binaryOperator, so a dialect can rename or drop
        // operators; a null result is rejected.
        String operator = binaryOperator(expr.operator);
        if (operator == null) {
            throw new FormaterException("not support operator " + expr.operator);
        }
        if (appendBrace) {
            buffer.append('(');
        }
        if (expr.operator == 43) {
            // The pattern test before ESCAPE stays without parentheses: a LIKE b ESCAPE c.
            formatExpr(expr.left, false);
        } else {
            // The left operand is bracketed when it is itself a binary operation: (a + b) * c
            // comes out as "(a + b) * c".
            formatExpr(expr.left);
        }
        buffer.append(operator);
        // Operators 13 and 41 ignore the right operand and write NULL, giving "x IS NULL" and "x
        // IS NOT NULL".
        if (expr.operator == 13 || expr.operator == 41) {
            buffer.append("NULL");
        } else {
            formatExpr(expr.right);
        }
        if (appendBrace) {
            buffer.append(')');
        }
    }

    /**
     * The text of an operator code, with its spaces; null for a code KSQL doesn't write.
     */
    protected String binaryOperator(int operator) {
        // Each text carries its own spaces, since formatBinaryOpExpr appends it between the
        // operands without adding any.
        switch (operator) {
            case 0:
                return " + ";
            case 2:
            // Codes 2 and 10 share the " = " text.
            case 10:
                return " = ";
            case 7:
                return " AND ";
            case 8:
                return " OR ";
            case 9:
                return " / ";
            case 11:
                return " > ";
            case 12:
                return " >= ";
            case 13:
                return " IS ";
            case 14:
                return " < ";
            case 15:
                return " <= ";
            case 16:
                return " <> ";
            case 18:
            // Codes 18 and 44 both write plain LIKE.
            case 44:
                return " LIKE ";
            case 19:
                return " >> ";
            case 21:
                return " % ";
            case 22:
                return " * ";
            case 23:
                return " != ";
            case 24:
                return " !< ";
            case 25:
                return " !> ";
            case 26:
                return " - ";
            case 40:
                return " NOT LIKE ";
            case 41:
                return " IS NOT ";
            case 42:
                return " || ";
            case 43:
                return " ESCAPE ";
            case 45:
                return " ILIKE ";
            case 46:
                return " NOT ILIKE ";
            // Any other code, including 1 and 20 which formatBinaryOpExpr handles before reaching
            // here, gives null.
            default:
                return null;
        }
    }

    /**
     * [owner.]call; KSQL writes the call as it stands, through formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // The owner, when present, is written with parentheses on and joined to the call by a dot.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }
        formeatUnkownMethodInvokeExpr(expr);
    }

    /**
     * A call that no dialect rule rewrites, after its owner: name(arguments).
     */
    protected void formeatUnkownMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // A call with no parameters gives "name()".
        buffer.append(expr.methodName).append('(');
        formatExprList(expr.parameters);
        buffer.append(')');
    }

    /**
     * name([DISTINCT] arguments).
     */
    protected void formatAggregateExprExpr(SqlAggregateExpr expr) throws FormaterException {
        // DISTINCT goes inside the parentheses, before the first argument: "COUNT(DISTINCT a)".
        buffer.append(expr.methodName).append('(');
        if (expr.distinct) {
            buffer.append("DISTINCT ");
        }
        formatExprList(expr.paramList);
        buffer.append(')');
    }

    protected void formatChar(SqlCharExpr expr) throws FormaterException {
        // The text goes between single quotes as it is stored.
        buffer.append('\'').append(expr.text).append('\'');
    }

    protected void formatNChar(SqlNCharExpr expr) throws FormaterException {
        // Same as formatChar, but with the N prefix before the opening quote.
        buffer.append("N'").append(expr.text).append('\'');
    }

    protected void formatVarRef(SqlVarRefExpr expr) throws FormaterException {
        buffer.append(expr.text);
    }

    protected void formatNullExpr(SqlNullExpr expr) {
        buffer.append("NULL");
    }

    /**
     * CASE [value] WHEN … THEN … [ELSE …] END.
     */
    protected void formatCaseExpr(SqlCaseExpr expr) throws FormaterException {
        // A simple CASE writes its value after CASE; a searched CASE has none.
        buffer.append("CASE");
        if (expr.valueExpr != null) {
            buffer.append(' ');
            formatExpr(expr.valueExpr);
        }
        for (SqlCaseItem item : expr.itemList) {
            buffer.append(" WHEN ");
            // Conditions are written without outer parentheses, while THEN and ELSE values are
            // written with them.
            formatExpr(item.conditionExpr, false);
            buffer.append(" THEN ");
            formatExpr(item.valueExpr);
        }
        if (expr.elseExpr != null) {
            buffer.append(" ELSE ");
            formatExpr(expr.elseExpr);
        }
        buffer.append(" END");
    }

    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        formatExpr(expr.expr);
        // An empty target list gives "IN ()".
        buffer.append(expr.not ? " NOT IN (" : " IN (");
        formatExprList(expr.targetList);
        buffer.append(')');
    }

    /**
     * An XIN list is written as the IN list it stands for.
     */
    protected void formatXinListExpr(SqlXinListExpr expr) throws FormaterException {
        // Produces the same text as formatInListExpr.
        formatExpr(expr.expr);
        buffer.append(expr.not ? " NOT IN (" : " IN (");
        formatExprList(expr.targetList);
        buffer.append(')');
    }

    protected void formatInSubQueryExpr(SqlInSubQueryExpr expr) throws FormaterException {
        formatExpr(expr.expr);
        buffer.append(expr.not ? " NOT IN (" : " IN (");
        formatSelectBase(expr.subQuery);
        buffer.append(')');
    }

    protected void formatExiststExpr(SqlExistsExpr expr) throws FormaterException {
        // NOT is written before EXISTS, so it negates the whole test.
        buffer.append(expr.not ? "NOT EXISTS (" : "EXISTS (");
        formatSelectBase(expr.subQuery);
        buffer.append(')');
    }

    protected void formatBetweenExpr(SqlBetweenExpr expr) throws FormaterException {
        // Each operand is bracketed when it is a binary operation: "x BETWEEN (a + 1) AND b".
        formatExpr(expr.testExpr);
        buffer.append(expr.not ? " NOT BETWEEN " : " BETWEEN ");
        formatExpr(expr.beginExpr);
        buffer.append(" AND ");
        formatExpr(expr.endExpr);
    }

    protected void formatAllExpr(SqlAllExpr expr) throws FormaterException {
        // Only "ALL (query)" is written; the comparison before it comes from the enclosing binary
        // operation, as in "x > ALL (…)".
        formatSubQuery("ALL (", expr.subQuery);
    }

    protected void formatAnyExpr(SqlAnyExpr expr) throws FormaterException {
        formatSubQuery("ANY (", expr.subQuery);
    }

    protected void formatSomeExpr(SqlSomeExpr expr) throws FormaterException {
        formatSubQuery("SOME (", expr.subQuery);
    }

    protected void formatQueryExpr(QueryExpr expr) throws FormaterException {
        formatSubQuery("(", expr.subQuery);
    }

    /**
     * The head ends with "(" and this method adds the closing ")".
     */
    private void formatSubQuery(String head, SqlSelectBase subQuery) throws FormaterException {
        buffer.append(head);
        formatSelectBase(subQuery);
        buffer.append(')');
    }

    protected void formatNotExpr(SqlNotExpr expr) throws FormaterException {
        // The operand is bracketed when it is a binary operation: "NOT (a = b)".
        buffer.append("NOT ");
        formatExpr(expr.expr);
    }

    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        // The identifier is copied as it stands after PRIOR.
        buffer.append("PRIOR ").append(expr.value);
    }

    /**
     * {ts'yyyy-MM-dd HH:mm:ss'}, {d'yyyy-MM-dd'} or {t'HH:mm:ss'}.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        // Both strings are built every time and zero-padded, so a month of 3 is written as 03 and
        // a year of 987 as 0987.
        String date = String.format("%04d-%02d-%02d", expr.getYear(), expr.getMonth(), expr.getDate());
        String time = String.format("%02d:%02d:%02d", expr.getHour(), expr.getMinute(), expr.getSecond());
        // DATE writes only the date part and TIME only the time part; any other type writes both,
        // joined by a space.
        if (expr.timeType() == SqlDateTimeExpr.DATE) {
            buffer.append("{d '").append(date);
        } else if (expr.timeType() == SqlDateTimeExpr.TIME) {
            buffer.append("{t '").append(time);
        } else {
            buffer.append("{ts '").append(date).append(' ').append(time);
        }
        buffer.append("'}");
    }

    /**
     * IDENTITY(name), the next value of a sequence.
     */
    protected void formatIdentityExpr(SqlExpr expr) {
        // The expression is cast to SqlIdentityExpr, so only that node may be passed.
        buffer.append("IDENTITY(").append(((SqlIdentityExpr) expr).name).append(')');
    }

    /**
     * The identity column value that KSQL_SEQ stands for; KSQL writes the node as it stands.
     */
    protected void formatIdentity(SqlExpr expr) {
        // Any other node goes to formatIdentifierExpr, which casts it to SqlIdentifierExpr and
        // raises ClassCastException for other kinds.
        if (expr instanceof SqlIdentityExpr) {
            formatIdentityExpr(expr);
        } else {
            formatIdentifierExpr(expr);
        }
    }

    /**
     * A null or empty written word falls back to the standard keyword; any other written word is
     * used as it stands, casing included.
     */
    private static String word(String written, String standard) {
        return written == null || written.length() == 0 ? standard : written;
    }
}
