/*
 * Depth-first, pre-order walk of the KSQL statement tree that the visitors in this package build
 * on. visit guards against null and asks visitNode whether to go on. visitChildren picks the
 * node's child fields through an instanceof chain and sends each one back through visit, and
 * visitAll does the same for list fields. Rewrites happen in visitNode, before the node's children
 * are read, so a child that visitNode replaced is walked in its new form. SqlVisitor keeps no
 * state of its own, so one instance may walk several trees.
 */
package kd.bos.ksql.visitor;

import java.util.List;

import kd.bos.ksql.dom.HierarchicalQueryClause;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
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
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlSomeExpr;
import kd.bos.ksql.dom.expr.SqlXinListExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;

/**
 * Walks a statement tree: each node goes to visitNode, then, unless that returned false, its
 * children are visited in the order they are written. Subclasses override visitNode.
 */
public class SqlVisitor {

    /**
     * A null node is skipped silently, which lets visitChildren pass optional fields such as a
     * missing WHERE or HAVING straight in.
     */
    public void visit(SqlObject node) {
        if (node != null && visitNode(node)) {
            visitChildren(node);
        }
    }

    /**
     * Called for each node before its children; false skips the children.
     */
    protected boolean visitNode(SqlObject node) {
        // By default the walk goes on, so a plain SqlVisitor touches every node and changes
        // nothing. A subclass returns false to prune, as ToSelectLimitVisitor does, so the limit
        // goes on the outer query and never reaches its sub-queries.
        return true;
    }

    /**
     * Entries that are not SqlObject are passed over; the list itself must not be null, since it
     * is iterated directly.
     */
    private void visitAll(List<?> nodes) {
        for (Object node : nodes) {
            if (node instanceof SqlObject) {
                visit((SqlObject) node);
            }
        }
    }

    /**
     * Only the first matching instanceof branch runs, so a node type that extends a type listed
     * earlier gets that earlier branch's children. A new node type needs its own branch here, or
     * its children are never visited. The method is protected, so a subclass can override it to
     * walk extra fields.
     */
    protected void visitChildren(SqlObject node) {
        // Statement wrappers only forward to the DOM node they hold, so a visitor sees, for
        // example, SqlSelectStmt and then its SqlSelect or union before anything inside.
        if (node instanceof SqlSelectStmt) {
            visit(((SqlSelectStmt) node).select);
        } else if (node instanceof SqlInsertStmt) {
            visit(((SqlInsertStmt) node).insert);
        } else if (node instanceof SqlUpdateStmt) {
            visit(((SqlUpdateStmt) node).update);
        } else if (node instanceof SqlDeleteStmt) {
            visit(((SqlDeleteStmt) node).delete);
        } else if (node instanceof SqlSelect) {
            // Clauses are walked in written order: select list, FROM, WHERE, START WITH/CONNECT
            // BY, GROUP BY, HAVING; ORDER BY comes last, through the SqlSelectBase check at the
            // end. For SELECT a FROM t WHERE c = 1 ORDER BY a the order is the item a, then t,
            // then c = 1 with its operands, then the ORDER BY item.
            SqlSelect select = (SqlSelect) node;
            visitAll(select.selectList);
            visit(select.tableSource);
            visit(select.condition);
            visit(select.hierarchicalQueryClause);
            visitAll(select.groupBy);
            visit(select.having);
        } else if (node instanceof SqlUnionSelect) {
            visit(((SqlUnionSelect) node).left);
            visit(((SqlUnionSelect) node).right);
        } else if (node instanceof SqlSelectItem) {
            visit(((SqlSelectItem) node).expr);
        } else if (node instanceof SqlOrderByItem) {
            visit(((SqlOrderByItem) node).expr);
        } else if (node instanceof HierarchicalQueryClause) {
            // START WITH before CONNECT BY; visit skips whichever is null.
            visit(((HierarchicalQueryClause) node).startWithCondition);
            visit(((HierarchicalQueryClause) node).connectByCondition);
        } else if (node instanceof SqlJoinedTableSource) {
            // The joined tables come before the ON condition, and a nested left join is walked
            // completely first. So in t_a a join t_b b on a.fid = b.fid, SharedConnectionVisitor
            // rewrites t_a, then t_b, then walks the condition.
            SqlJoinedTableSource join = (SqlJoinedTableSource) node;
            visit(join.left);
            visit(join.right);
            visit(join.condition);
        } else if (node instanceof SqlSubQueryTableSource) {
            // A derived table is walked into, so the tables of a FROM sub-query are reached like
            // the outer ones.
            visit(((SqlSubQueryTableSource) node).subQuery);
        } else if (node instanceof SqlInsert) {
            // Only the column list, the VALUES and the source query are child nodes. The target
            // table is a plain name field, which is why SharedConnectionVisitor renames
            // SqlInsert.tableName in visitNode itself.
            SqlInsert insert = (SqlInsert) node;
            visitAll(insert.columnList);
            visitAll(insert.valueList);
            visit(insert.subQuery);
        } else if (node instanceof SqlUpdate) {
            // Target table, SET items, an extra FROM source and WHERE, in that order.
            SqlUpdate update = (SqlUpdate) node;
            visit(update.updateTable);
            visitAll(update.updateList);
            visit(update.tableSource);
            visit(update.condition);
        } else if (node instanceof SqlDelete) {
            // As with INSERT, the DELETE target is a name field and is not visited; only the FROM
            // source and the condition are.
            visit(((SqlDelete) node).tableSource);
            visit(((SqlDelete) node).condition);
        } else if (node instanceof SqlUpdateItem) {
            visit(((SqlUpdateItem) node).expr);
        } else if (node instanceof SubQueryUpdateItem) {
            visit(((SubQueryUpdateItem) node).subQuery);
        } else if (node instanceof SqlBinaryOpExpr) {
            visit(((SqlBinaryOpExpr) node).left);
            visit(((SqlBinaryOpExpr) node).right);
        } else if (node instanceof SqlMethodInvokeExpr) {
            // Function and aggregate arguments are walked after their call node, so
            // DMAggregateVisitor renames an aggregate before reaching its arguments.
            visitAll(((SqlMethodInvokeExpr) node).parameters);
        } else if (node instanceof SqlAggregateExpr) {
            visitAll(((SqlAggregateExpr) node).paramList);
        } else if (node instanceof SqlCaseExpr) {
            // The operand of a simple CASE comes first, then each WHEN item (condition, then
            // result), then the ELSE value; visit skips any field that is null.
            SqlCaseExpr caseExpr = (SqlCaseExpr) node;
            visit(caseExpr.valueExpr);
            visitAll(caseExpr.itemList);
            visit(caseExpr.elseExpr);
        } else if (node instanceof SqlCaseItem) {
            visit(((SqlCaseItem) node).conditionExpr);
            visit(((SqlCaseItem) node).valueExpr);
        } else if (node instanceof SqlInListExpr) {
            visit(((SqlInListExpr) node).expr);
            visitAll(((SqlInListExpr) node).targetList);
        } else if (node instanceof SqlXinListExpr) {
            visit(((SqlXinListExpr) node).expr);
            visitAll(((SqlXinListExpr) node).targetList);
        } else if (node instanceof SqlInSubQueryExpr) {
            visit(((SqlInSubQueryExpr) node).expr);
            visit(((SqlInSubQueryExpr) node).subQuery);
        } else if (node instanceof SqlBetweenExpr) {
            SqlBetweenExpr between = (SqlBetweenExpr) node;
            visit(between.testExpr);
            visit(between.beginExpr);
            visit(between.endExpr);
        } else if (node instanceof SqlExistsExpr) {
            visit(((SqlExistsExpr) node).subQuery);
        } else if (node instanceof SqlNotExpr) {
            visit(((SqlNotExpr) node).expr);
        } else if (node instanceof SqlAnyExpr) {
            visit(((SqlAnyExpr) node).subQuery);
        } else if (node instanceof SqlSomeExpr) {
            visit(((SqlSomeExpr) node).subQuery);
        } else if (node instanceof SqlAllExpr) {
            visit(((SqlAllExpr) node).subQuery);
        } else if (node instanceof QueryExpr) {
            visit(((QueryExpr) node).subQuery);
        } else if (node instanceof SqlCreateTableStmt) {
            // Columns come before table constraints, and each column's DEFAULT and CHECK
            // expressions are walked through the SqlColumnDef branch.
            visitAll(((SqlCreateTableStmt) node).columnList);
            visitAll(((SqlCreateTableStmt) node).constraintList);
        } else if (node instanceof SqlColumnDef) {
            visit(((SqlColumnDef) node).defaultValueExpr);
            visit(((SqlColumnDef) node).checkExpr);
        } else if (node instanceof SqlTableCheck) {
            visit(((SqlTableCheck) node).expr);
        } else if (node instanceof SqlCreateIndexStmt) {
            visitAll(((SqlCreateIndexStmt) node).itemList);
        } else if (node instanceof SqlAlterTableStmt) {
            // ALTER TABLE items, then what each one carries: new columns and constraints, a
            // changed column definition, or a new default value.
            visitAll(((SqlAlterTableStmt) node).items);
        } else if (node instanceof SqlAlterTableAddItem) {
            visitAll(((SqlAlterTableAddItem) node).columnDefItemList);
            visitAll(((SqlAlterTableAddItem) node).constraintItemList);
        } else if (node instanceof SqlAlterTableAlterColumnItem) {
            visit(((SqlAlterTableAlterColumnItem) node).columnDef);
        } else if (node instanceof SqlAlterTableAddDefaultItem) {
            visit(((SqlAlterTableAddDefaultItem) node).value);
        } else if (node instanceof SqlBlockStmt) {
            SqlBlockStmt block = (SqlBlockStmt) node;
            // Declarations come before the statement list. Cursor declarations lead into their
            // SELECT, and any other declaration is cast to a variable declaration and leads into
            // its default value, so a new DeclItem kind needs its own branch here.
            for (SqlBlockStmt.DeclItem item : block.declItemList) {
                if (item instanceof SqlBlockStmt.DeclCurItem) {
                    visit(((SqlBlockStmt.DeclCurItem) item).select);
                } else {
                    visit(((SqlBlockStmt.DeclVarItem) item).defaultValueExpr);
                }
            }
            visitAll(block.stmtList);
        } else if (node instanceof SqlIfStmt) {
            // Condition, then the THEN statements, then the ELSE statements.
            visit(((SqlIfStmt) node).condition);
            visitAll(((SqlIfStmt) node).trueStmtList);
            visitAll(((SqlIfStmt) node).falseStmtList);
        } else if (node instanceof SqlWhileStmt) {
            visit(((SqlWhileStmt) node).condition);
            visitAll(((SqlWhileStmt) node).stmtList);
        } else if (node instanceof SqlCursorLoopStmt) {
            visitAll(((SqlCursorLoopStmt) node).intoList);
            visitAll(((SqlCursorLoopStmt) node).stmtList);
        } else if (node instanceof SqlFetchStmt) {
            visitAll(((SqlFetchStmt) node).intoList);
        } else if (node instanceof SqlSetLocalVariantStmt) {
            // The variable being set is visited before the value given to it.
            visit(((SqlSetLocalVariantStmt) node).variant);
            visit(((SqlSetLocalVariantStmt) node).value);
        } else if (node instanceof SqlExecStmt) {
            visitAll(((SqlExecStmt) node).paramList);
        }
        // Runs after the chain for every SqlSelectBase, so ORDER BY items are always the last
        // children of a select or union, after HAVING or after the right branch.
        if (node instanceof SqlSelectBase) {
            visitAll(((SqlSelectBase) node).orderBy);
        }
    }
}
