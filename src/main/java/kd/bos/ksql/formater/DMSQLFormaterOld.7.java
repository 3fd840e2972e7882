/*
 * Renders a parsed statement tree as SQL text for one target dialect. It overrides the shared
 * formatter for date conversion, binary operators, PRIOR identifiers and UPDATE statements. Every
 * method appends to the inherited buffer by walking the tree and handing child nodes back to
 * formatExpr, so the output follows call order. The context and formaterContext entries are set
 * only around the nested calls that need them. UPDATE statements take one of two forms: plain
 * SET/WHERE with generated EXISTS filters, or, for a hinted subquery assignment, an update of an
 * inline view built by rewriting the subquery.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;

public class DMSQLFormaterOld extends SQLFormater {

    /**
     * Accepts exactly one argument and always writes a two-argument call whose second argument is
     * the format chosen below. A character literal with a dot after its first character becomes
     * TO_TIMESTAMP with a fractional-seconds format. A literal with no colon gets a zero time
     * appended so it fits the full date-time format. Any other literal, and any non-literal
     * argument, is written unchanged inside TO_DATE with the default format.
     */
    protected void format_TO_DATE_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.parameters.size() != 1)
            throw new FormaterException("ERROR");

        String format = "'YYYY-MM-DD HH24:MI:SS'";
        if (expr.parameters.get(0) instanceof SqlCharExpr) {
            SqlCharExpr dateTimeSqlExpr = (SqlCharExpr) expr.parameters.get(0);
            if (dateTimeSqlExpr.text.indexOf(".") > 0) {
                buffer.append("TO_TIMESTAMP");
                buffer.append("(");
                format = "'YYYY-MM-DD HH24:MI:SS:FF9'";
                formatExpr(new SqlCharExpr(dateTimeSqlExpr.text));
            } else if (dateTimeSqlExpr.text.indexOf(":") < 0) {
                buffer.append("TO_DATE");
                buffer.append("(");
                // A trailing space already separates the date part, so only the time digits are
                // added; otherwise the leading space is included too, giving one space in both
                // cases.
                if (dateTimeSqlExpr.text.endsWith(" ")) {
                    formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + "00:00:00"));
                } else {
                    formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + " 00:00:00"));
                }

            } else {
                buffer.append("TO_DATE");
                buffer.append("(");
                formatExpr(dateTimeSqlExpr);
            }
        } else {
            buffer.append("TO_DATE");
            buffer.append("(");
            formatExpr((SqlExpr)expr.parameters.get(0));
        }

        buffer.append(", ").append(format).append(")");
    }

    /**
     * Operators needing special output are handled first, and each of them returns. Operator 0
     * falls through to the generic path when no string operand is found. The generic path writes
     * the left operand, the symbol from the switch and then the right operand, wrapped in
     * parentheses when appendBrace is set. Operators 3, 4, 5 and 17, and any operator the switch
     * does not list, raise FormaterException after the left operand is already written.
     */
    @Override
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operator 21 is written as a MOD(left, right) call instead of an infix symbol.
        if (expr.operator == 21) {
            buffer.append("MOD(");
            formatExpr(expr.left);
            buffer.append(", ");
            formatExpr(expr.right);
            buffer.append(")");
            return;
        } else if (expr.operator == 13) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NULL)");
            return;
        } else if (expr.operator == 41) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
            return;
        } else if (expr.operator == 0) {

            // Operator 0 becomes || concatenation when either operand is a character literal, so
            // 'A' + name is written as 'A' || name.
            if (expr.left instanceof SqlCharExpr || expr.left instanceof SqlNCharExpr || expr.right instanceof SqlCharExpr || expr.right instanceof SqlNCharExpr) {
                formatExpr(expr.left);
                buffer.append(" || ");
                formatExpr(expr.right);
                return;
            }
            // A left operand calling one of these string functions also marks the expression as
            // concatenation; on the right only CHAR is recognised.
            if (expr.left instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.left;
                if (
                    funcExpr.methodName.equals("CHAR") ||
                        funcExpr.methodName.equals("LTRIM") ||
                        funcExpr.methodName.equals("RTRIM") ||
                        funcExpr.methodName.equals("LCASE") ||
                        funcExpr.methodName.equals("LOWER") ||
                        funcExpr.methodName.equals("UPPER") ||
                        funcExpr.methodName.equals("UCASE") ||
                        funcExpr.methodName.equals("SUBSTR")
                ) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.right;
                if (
                    funcExpr.methodName.equals("CHAR")
                ) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }


            // A nested binary operand counts when one of its own direct operands is a literal, so
            // an operand like ('A' + x) turns the outer operator into ||. Deeper nesting is not
            // inspected, and if nothing matches, the generic path writes +.
            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.left;
                if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr || binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.right;
                if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr || binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }
        } else if (expr.operator == 8) {
            // The parenthesis is opened once around the whole flattened chain rather than around
            // each OR.
            if (appendBrace) {
                buffer.append("(");
            }

            // Flattens nested OR chains without recursion; pending right operands are kept in a stack.
            List list = new ArrayList();
            SqlExpr sqlExpr = expr;
            // Trace for (a OR b) OR c: the left child is an OR, so c is pushed and the walk moves
            // into (a OR b). a is written followed by " OR ", then b is written. The stack is not
            // empty, so " OR " is added and c is popped and written. The result is a OR b OR c.
            while (true) {
                // The walk ends only when the current node is finished and no pushed right operand
                // remains.
                if (sqlExpr == null && list.isEmpty()) {
                    if (appendBrace) {
                        buffer.append(")");
                    }
                    return;
                }

                while (sqlExpr != null) {
                    if (!(sqlExpr instanceof SqlBinaryOpExpr)) {
                        formatExpr(sqlExpr);
                        sqlExpr = null;
                    } else {
                        SqlBinaryOpExpr sqlBExpr = (SqlBinaryOpExpr) sqlExpr;
                        if (sqlBExpr.operator == 8) {
                            // A left child that is itself an OR is walked into, and its right
                            // sibling is pushed so that it is written after the whole left
                            // subtree. Any other left child is written in one call, followed by
                            // OR.
                            if (sqlBExpr.left instanceof SqlBinaryOpExpr) {
                                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) sqlBExpr.left;
                                if (binaryOpLeft.operator == 8) {
                                    list.add(sqlBExpr.right);
                                    sqlExpr = binaryOpLeft;
                                } else {
                                    formatExpr(binaryOpLeft);
                                    buffer.append(" OR ");
                                    sqlExpr = sqlBExpr.right;
                                }
                            } else {
                                formatExpr(sqlBExpr.left);
                                buffer.append(" OR ");
                                sqlExpr = sqlBExpr.right;
                            }
                        } else {
                            formatExpr(sqlExpr);
                            sqlExpr = null;
                        }
                    }
                }

                // Each popped operand needs a leading OR, because the subtree just finished ended
                // without one.
                if (!list.isEmpty()) {
                    buffer.append(" OR ");
                    sqlExpr = (SqlExpr) list.remove(list.size() - 1);
                }
            }
        } else if (expr.operator == 10) {
            formatExpr(expr.left);
            buffer.append(" = ");
            // When the left side is an identifier that isToUpperCaseExpr accepts and the right
            // side is a character literal, the literal goes through formatChar with the
            // toUpperCase entry present. The entry is reset to null straight after, so it covers
            // only this one literal.
            if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                context.put("toUpperCase", "toUpperCase");
                formatChar((SqlCharExpr) expr.right);
                context.put("toUpperCase", null);
            } else {
                formatExpr(expr.right);
            }
            return;
        } else if (expr.operator == 20) {
            // Operator 20 joins its operands with a dot; formatSelectForUpdate builds such nodes
            // for its qualifier.column items.
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
            return;
        } else if (expr.operator == 43) {
            // binaryOpWithEscape stays true while both sides are written, so the generic path
            // below passes false as the second formatExpr argument for its left operand. It is set
            // back to false afterwards.
            formaterContext.setProperty("binaryOpWithEscape", "true");
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);
            formaterContext.setProperty("binaryOpWithEscape", "false");
            return;
        } else if (expr.operator == 1) {
            // Identifier, character and national-character aliases are written as their
            // upper-cased text without going through formatExpr; any other alias node is formatted
            // normally.
            formatExpr(expr.left);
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

        if (appendBrace) {
            buffer.append("(");
        }

        // A missing property gives null, which Boolean.parseBoolean reads as false.
        boolean binaryOpWithEscape = Boolean.parseBoolean((String) formaterContext.getProperty("binaryOpWithEscape"));

        // Operators 45 and 46 compare both operands in lower case, so a 45 b is written as
        // LOWER(a) LIKE LOWER(b).
        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append("LOWER(");
        }

        if (binaryOpWithEscape) {
            formatExpr(expr.left, false);
        } else {
            formatExpr(expr.left);
        }

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append(")");
        }

        // Each case only appends the operator symbol; the right operand is written after the
        // switch unless a LIKE case returns early.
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
            case 45:
                buffer.append(" LIKE ");

                // The literal gets the same toUpperCase handling as the = case. The early return
                // skips the common tail, so the closing parenthesis must be written here.
                if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                    context.put("toUpperCase", "toUpperCase");
                    formatChar((SqlCharExpr) expr.right);
                    context.put("toUpperCase", null);

                    if (appendBrace) {
                        buffer.append(")");
                    }
                    return;
                }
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

                // Same literal handling as the LIKE case above, also closing its own parenthesis
                // before returning.
                if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                    context.put("toUpperCase", "toUpperCase");
                    formatChar((SqlCharExpr) expr.right);
                    context.put("toUpperCase", null);

                    if (appendBrace) {
                        buffer.append(")");
                    }
                    return;
                }
                break;
            default:
                throw new FormaterException("not support");
        }

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append("LOWER(");
        }

        formatExpr(expr.right);

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append(")");
        }

        if (appendBrace) {
            buffer.append(")");
        }
    }

    /**
     * Writes PRIOR followed by the identifier's raw value, without going through formatExpr.
     */
    @Override
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        buffer.append("PRIOR ");
        buffer.append(expr.value);
    }

    /**
     * Writes UPDATE table [alias] SET items WHERE condition, using the flag to put commas between
     * items. Unlike formatUpdateStmt_old, it reads no hints and adds no EXISTS filters. A non-null
     * tableSource raises FormaterException.
     */
    protected void formatUpdateStmtForSepecific(SqlUpdate update) throws FormaterException {
        buffer.append("UPDATE ");
        buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null) {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }
        buffer.append(" SET ");
        boolean flag = false;
        Iterator iterator = update.updateList.iterator();
        while (iterator.hasNext()) {
            AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
            if (flag) {
                buffer.append(", ");
            }
            formateUpdateItem(abstract_item);
            flag = true;
        }

        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }

        if (update.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }
    }

    /**
     * The inline-view form is used only when the first update item is a subquery assignment whose
     * subquery has at least one hint. Every other update, including one whose later items are
     * subqueries, goes to formatUpdateStmt_old. An empty update list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    @Override
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        if (update.updateList.get(0) instanceof SubQueryUpdateItem) {
            SubQueryUpdateItem queryItem = (SubQueryUpdateItem) update.updateList.get(0);
            if (queryItem.subQuery != null && !queryItem.subQuery.getHints().isEmpty()) {
                formatUpdateStmt_New(stmt);
                return;
            }
        }

        formatUpdateStmt_old(stmt);
    }

    /**
     * Writes UPDATE hints (rewritten subquery) SET KSQL_V_0=KSQL_T_0, ..., so target columns are
     * assigned through the select items of an inline view. formatSelectForUpdate must run before
     * formatSelectBase, because it adds the table, condition, hint and aliased items that the
     * written SELECT relies on.
     */
    private void formatUpdateStmt_New(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        if (update.updateList.get(0) instanceof SubQueryUpdateItem) {
            String tPrefix = "KSQL_T_";
            String vPrefix = "KSQL_V_";
            buffer.append("UPDATE ");
            buffer.append(getHints().formatHints(update.getHints(), update));

            buffer.append("(");
            SubQueryUpdateItem queryItem = (SubQueryUpdateItem) update.updateList.get(0);
            formatSelectForUpdate(queryItem.subQuery, update, queryItem, tPrefix, vPrefix);
            formatSelectBase(queryItem.subQuery);
            buffer.append(") SET ");
            // The i-th target column is paired with the select item aliased KSQL_T_i, so the
            // subquery must yield at least as many items as there are listed columns. For two
            // columns the tail is SET KSQL_V_0=KSQL_T_0, KSQL_V_1=KSQL_T_1.
            List cols = queryItem.columnList;
            for (int i = 0; i < cols.size(); i++) {
                buffer.append((i > 0) ? ", " : "")
                    .append(vPrefix).append(i).append("=").append(tPrefix).append(i);
            }
            // No WHERE clause follows, because the update condition has already been merged into
            // the subquery's own condition.
            return;
        } else {
            buffer.append("UPDATE ");
            buffer.append(getHints().formatHints(update.getHints(), update));
            buffer.append(update.updateTable.name);
            if (update.updateTable.alias != null) {
                buffer.append(" ");
                buffer.append(update.updateTable.alias);
            }
            buffer.append(" SET ");
            boolean flag = false;

            SqlUpdateItem item;
            for (Iterator iterator = update.updateList.iterator(); iterator.hasNext(); flag = true) {
                buffer.append(flag ? ", " : "");
                item = (SqlUpdateItem) iterator.next();
                buffer.append(item.name);
                buffer.append(" = ");
                this.formatExpr(item.expr);
            }

            if (update.tableSource != null) {
                throw new FormaterException("not support");
            }

            if (update.condition != null) {
                buffer.append(" WHERE ");
                formatExpr(update.condition);
            }
        }
    }

    /**
     * Rewrites the subquery tree in place so it can serve as an updatable view. The update table
     * is added to its FROM unless tableSourceExist already finds it there. The update condition is
     * ANDed into its WHERE and BYPASS_UJVC is put first among its hints. Its own select items are
     * re-aliased, and one qualifier.column item per target column is appended. For a union, each
     * branch is rewritten the same way.
     */
    private void formatSelectForUpdate(SqlSelectBase select, SqlUpdate update, SubQueryUpdateItem queryItem, String tPrefix, String vPrefix) {
        if (select instanceof SqlSelect) {
            SqlSelect sSelect = (SqlSelect) select;
            boolean tableSourceExist = tableSourceExist(select, update.updateTable.name, update.updateTable.alias);
            if (!tableSourceExist) {
                if (sSelect.tableSource == null) {
                    sSelect.tableSource = update.updateTable;
                } else if (update.updateTable != null) {
                    SqlJoinedTableSource sjts = new SqlJoinedTableSource();
                    sjts.joinType = 4;
                    sjts.left = update.updateTable;
                    sjts.right = sSelect.tableSource;
                    sSelect.tableSource = sjts;
                }
            }
            if (update.condition != null) {
                if (sSelect.condition == null) {
                    sSelect.condition = update.condition;
                } else {
                    // Operator 7, which formatBinaryOpExpr writes as AND, combines the subquery's
                    // own condition with the update condition.
                    SqlBinaryOpExpr opExpr = new SqlBinaryOpExpr();
                    opExpr.operator = 7;
                    opExpr.left = sSelect.condition;
                    opExpr.right = update.condition;
                    sSelect.condition = opExpr;
                }
            }
            sSelect.getHints().add(0, new KHint("BYPASS_UJVC"));
            // Aliases are set before the KSQL_V_ items are appended, so the numbering covers only
            // the subquery's own items; two items become KSQL_T_0 and KSQL_T_1.
            for (int i = 0; i < sSelect.selectList.size(); i++) {
                SqlSelectItem item = (SqlSelectItem) sSelect.selectList.get(i);
                item.alias = tPrefix + i;
            }

            // The appended items are qualified by the table alias, or by the table name when the
            // alias is null or blank.
            String name = update.updateTable.alias;
            if (name == null || name.trim().length() == 0) {
                name = update.updateTable.name;
            }
            for (int i = 0; i < queryItem.columnList.size(); i++) {
                SqlSelectItem item = new SqlSelectItem();
                item.alias = vPrefix + i;
                SqlBinaryOpExpr expr = new SqlBinaryOpExpr();
                expr.operator = 20;
                expr.left = new SqlIdentifierExpr(name);
                expr.right = new SqlIdentifierExpr((String) queryItem.columnList.get(i));
                item.expr = expr;
                sSelect.selectList.add(item);
            }
        } else if (select instanceof SqlUnionSelect) {
            SqlUnionSelect unionSelect = (SqlUnionSelect) select;
            formatSelectForUpdate(unionSelect.left, update, queryItem, tPrefix, vPrefix);
            formatSelectForUpdate(unionSelect.right, update, queryItem, tPrefix, vPrefix);
        }
    }

    /**
     * A union contains the table if either branch does; any other select kind yields false.
     */
    private boolean tableSourceExist(SqlSelectBase select, String name, String alais) {
        if (select instanceof SqlSelect) {
            SqlSelect sSelect = (SqlSelect) select;
            return tableSourceExist(sSelect.tableSource, name, alais);
        } else if (select instanceof SqlUnionSelect) {
            SqlUnionSelect unionSelect = (SqlUnionSelect) select;
            if (tableSourceExist(unionSelect.left, name, alais)) return true;
            return tableSourceExist(unionSelect.right, name, alais);
        }
        return false;
    }

    /**
     * Table names match ignoring case, but aliases must match exactly. A null update alias matches
     * only a source that also has no alias, so t and t with alias x are treated as different.
     * Joins are searched on both sides, and any other source kind never matches.
     */
    private boolean tableSourceExist(SqlTableSourceBase tableSource, String name, String alais) {
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource ts = (SqlTableSource) tableSource;
            if (alais == null) {
                return ts.alias == null && name.equalsIgnoreCase(ts.name);
            } else {
                return alais.equals(ts.alias) && name.equalsIgnoreCase(ts.name);
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource ts = (SqlJoinedTableSource) tableSource;
            if (tableSourceExist(ts.left, name, alais)) return true;
            return tableSourceExist(ts.right, name, alais);
        }
        return false;
    }

    /**
     * Writes the plain UPDATE ... SET ... WHERE form. Then, unless the update hints contain
     * NOT_GEN_EXISTS, it adds an EXISTS (subquery) test for every subquery assignment, so only
     * rows for which that subquery returns a row are changed.
     */
    private void formatUpdateStmt_old(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        buffer.append("UPDATE ");
        buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null) {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }
        buffer.append(" SET ");
        boolean flag = false;
        Iterator iterator = update.updateList.iterator();
        while (iterator.hasNext()) {
            AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
            if (flag) {
                buffer.append(", ");
            }
            formateUpdateItem(abstract_item);
            flag = true;
        }

        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }

        // whereFlag records whether WHERE is already written, so each EXISTS is either joined with
        // AND or opens the clause. With no condition and two subquery items, the tail is WHERE
        // EXISTS (...) AND EXISTS (...).
        boolean whereFlag = false;
        if (update.condition != null) {
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }

        if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
            // The iterator is taken afresh because the first pass over the update list has already
            // used it up.
            iterator = update.updateList.iterator();
            while (iterator.hasNext()) {
                AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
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
}
