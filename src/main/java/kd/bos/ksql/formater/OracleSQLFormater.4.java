/*
 * Renders a parsed SQL tree as Oracle SQL text in the inherited buffer. Joined table sources are
 * written as a comma-separated FROM list, and their conditions are moved into WHERE, with outer
 * joins marked by Oracle's "(+)". Catalog pseudo-table names are replaced by Oracle dictionary
 * views. Date-time literals become TO_DATE calls, and simple CASE becomes DECODE.
 * appendOuterJoinCondition orders join operands by their positions in the name list that
 * computeTableSourceList fills, so that list must come from the same table source tree.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.SqlCaseItem;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;

public class OracleSQLFormater extends SQLFormater {

    /*
     * Collects the upper-cased names (or aliases) of all tables in a table source tree,
     * in the order they appear in the FROM clause.
     */
    private void computeTableSourceList(SqlTableSourceBase tableSource, List tableSourceList) {
        // A null source adds nothing to the list.
        if (tableSource == null) {
            return;
        }
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource tabSource = (SqlTableSource) tableSource;
            // The alias takes precedence over the name. Upper-casing makes the later indexOf
            // lookups case-insensitive, so an alias "t1" is stored as "T1".
            if (tabSource.alias != null && tabSource.alias.length() != 0) {
                tableSourceList.add(tabSource.alias.toUpperCase());
            } else {
                tableSourceList.add(tabSource.name.toUpperCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            // Visiting left before right keeps list positions in the same order that
            // formatTableSource writes the tables.
            computeTableSourceList(joinedTable.left, tableSourceList);
            computeTableSourceList(joinedTable.right, tableSourceList);
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            // A subquery without an alias still takes a slot (null), so the positions of the
            // tables after it stay aligned with the FROM order.
            tableSourceList.add(subQueryTableSource.alias != null ? subQueryTableSource.alias.toUpperCase() : null);
        }
    }

    /*
     * Writes the conditions of joined table sources into the WHERE clause, since joins
     * are rendered as a comma separated table list.
     */
    private boolean appendJoinedCondition(List tableSourceList, SqlJoinedTableSource tableSource, boolean whereFlag)
            throws FormaterException {
        // Nested joins are written first, and whereFlag is threaded through them so that only the
        // first condition written gets WHERE. For example, with (A join B) join C, the nested pair
        // writes " WHERE cond1" and this node then writes " AND cond2".
        if (tableSource.left instanceof SqlJoinedTableSource) {
            whereFlag = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) tableSource.left, whereFlag);
        }
        if (tableSource.right instanceof SqlJoinedTableSource) {
            whereFlag = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) tableSource.right, whereFlag);
        }
        if (!whereFlag && tableSource.condition != null) {
            buffer.append(" WHERE ");
        } else if (tableSource.condition != null) {
            buffer.append(" AND ");
        }
        // joinType 0 and 4 write the condition as is. joinType 2 uses the form with "(+) = " after
        // the left operand, while 1 and 3 append "(+)" after the whole comparison. Any other value
        // throws.
        if (tableSource.joinType != 0 && tableSource.joinType != 4) {
            if (tableSource.joinType == 2) {
                appendOuterJoinCondition(tableSourceList, tableSource.condition, false);
            } else if (tableSource.joinType == 1) {
                appendOuterJoinCondition(tableSourceList, tableSource.condition, true);
            } else {
                if (tableSource.joinType != 3) {
                    throw new FormaterException("not support tableSource:" + tableSource);
                }
                appendOuterJoinCondition(tableSourceList, tableSource.condition, true);
            }
        } else if (tableSource.condition != null) {
            formatExpr(tableSource.condition);
        }
        // The method reports true even when this node had no condition.
        whereFlag = true;
        return whereFlag;
    }

    /*
     * Renders an outer join condition using Oracle's "(+)" syntax. Operands are swapped
     * so the table that comes first in the FROM clause is on the left.
     */
    private void appendOuterJoinCondition(List tableSourceList, SqlExpr conditionExpr, boolean leftJoin)
            throws FormaterException {
        if (conditionExpr instanceof SqlBinaryOpExpr) {
            SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) conditionExpr;
            // For operator 10, both operands are reduced to their leading identifier through
            // getRootExpr. Anything other than identifiers on both sides is rejected.
            if (binaryOpExpr.operator == 10) {
                SqlExpr leftRootExpr = getRootExpr(binaryOpExpr.left);
                SqlExpr rightRootExpr = getRootExpr(binaryOpExpr.right);
                if (!(leftRootExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("not support join condition.");
                }
                String leftTabName = ((SqlIdentifierExpr) leftRootExpr).value;
                leftTabName = leftTabName.toUpperCase();
                if (!(rightRootExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("not support join condition.");
                }
                String rightTabName = ((SqlIdentifierExpr) rightRootExpr).value;
                rightTabName = rightTabName.toUpperCase();
                // indexOf gives -1 for a name that is not in the list. An unlisted name therefore
                // never moves to the right: it stays left, or is swapped to the left when the
                // other name is listed.
                int leftIndex = tableSourceList.indexOf(leftTabName);
                int rightIndex = tableSourceList.indexOf(rightTabName);
                // For example, with the list [A, B], "B.FID = A.FID" gives leftIndex 1 and
                // rightIndex 0. The condition is rebuilt as "A.FID = B.FID" in a new expression,
                // so the original tree is not changed.
                if (leftIndex > rightIndex) {
                    binaryOpExpr = new SqlBinaryOpExpr(binaryOpExpr.right, binaryOpExpr.operator, binaryOpExpr.left);
                }
                // With the example above, the leftJoin form writes "A.FID = B.FID (+)" and the
                // other form writes "A.FID (+) = B.FID".
                if (leftJoin) {
                    formatExpr(binaryOpExpr);
                    buffer.append(" (+)");
                } else {
                    // This branch writes its own " (+) = " between the operands instead of
                    // formatting the binary expression as a whole.
                    formatExpr(binaryOpExpr.left);
                    buffer.append(" (+) = ");
                    formatExpr(binaryOpExpr.right);
                }
            } else {
                // Only operator 7 is accepted beyond operator 10. Each side is handled
                // recursively, and the results are joined by " AND ", so every comparison gets its
                // own "(+)".
                if (binaryOpExpr.operator != 7) {
                    throw new FormaterException("not support join condition.");
                }
                appendOuterJoinCondition(tableSourceList, binaryOpExpr.left, leftJoin);
                buffer.append(" AND ");
                appendOuterJoinCondition(tableSourceList, binaryOpExpr.right, leftJoin);
            }
        } else {
            // A condition that is not binary is written unchanged, with no "(+)" marker.
            formatExpr(conditionExpr);
        }
    }

    /*
     * Follows the left operand of qualified names (operator 20) down to the leading identifier.
     */
    private static SqlExpr getRootExpr(SqlExpr expr) {
        if (expr instanceof SqlBinaryOpExpr) {
            SqlBinaryOpExpr binaryExpr = (SqlBinaryOpExpr) expr;
            if (binaryExpr.operator == 20) {
                return getRootExpr(binaryExpr.left);
            }
        }
        return expr;
    }

    @Override
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            // Names beginning with "#" are rejected before any output is written.
            if (simpleTableSource.name.startsWith("#")) {
                throw new FormaterException("not support talbeSource:" + simpleTableSource);
            }
            // Catalog names from Token are matched case-insensitively. USERTABLES becomes an
            // inline subquery that exposes OBJECT_NAME as TABLE_NAME and CREATED as CREATE_TIME,
            // covering both tables and views.
            if(simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
            	buffer.append("(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)){
            	buffer.append("USER_TAB_COLUMNS");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)){
            	buffer.append("USER_INDEXES");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)){
            	buffer.append("USER_CONSTRAINTS");
            }
            else{
            	// Other table names are written exactly as given, while aliases below are
            	// upper-cased to match the names stored by computeTableSourceList.
            	buffer.append(simpleTableSource.name);
            }

            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toUpperCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            formatTableSource(joinedTable.left);
            // The join type and condition are dropped here. appendJoinedCondition is what brings
            // the condition back in the WHERE clause.
            buffer.append(", ");
            formatTableSource(joinedTable.right);
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");

            // Unlike simple tables, this checks only for null before writing the alias.
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toUpperCase());
            }
        } else {
            throw new FormaterException("not support tableSource:" + tableSource);
        }
    }
    
    @Override
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
    	buffer.append("TO_DATE('");
    	// -19000: date and time, -19001: date only, -19002: time only
    	if(expr.timeType() == -19000) {
    		// Each field is padded to two digits by a prefix, so month 3 gives "-03" and month 12
    		// gives "-12". A year below 10 gets one leading zero, and larger years are written as
    		// is.
    		buffer.append(expr.getYear() < 10 ? "0" : "");
        	buffer.append(expr.getYear());
        	buffer.append(expr.getMonth() < 10 ? "-0" : "-");
        	buffer.append(expr.getMonth());
        	buffer.append(expr.getDate() < 10 ? "-0" : "-");
        	buffer.append(expr.getDate());
        	buffer.append(expr.getHour() < 10 ? " 0" : " ");
        	buffer.append(expr.getHour());
        	buffer.append(expr.getMinute() < 10 ? ":0" : ":");
        	buffer.append(expr.getMinute());
        	buffer.append(expr.getSecond() < 10 ? ":0" : ":");
        	buffer.append(expr.getSecond());
        	buffer.append("', 'YYYY-MM-DD HH24:MI:SS')");
    	} else if(expr.timeType() == -19001) {
    		buffer.append(expr.getYear() < 10 ? "0" : "");
        	buffer.append(expr.getYear());
        	buffer.append(expr.getMonth() < 10 ? "-0" : "-");
        	buffer.append(expr.getMonth());
        	buffer.append(expr.getDate() < 10 ? "-0" : "-");
        	buffer.append(expr.getDate());
        	buffer.append("', 'YYYY-MM-DD')");
    	} else if(expr.timeType() == -19002) {
    		// The time-only form has no date part, so the hour is the first field and has no
    		// separator before it.
    		buffer.append(expr.getHour() < 10 ? "0" : "");
        	buffer.append(expr.getHour());
        	buffer.append(expr.getMinute() < 10 ? ":0" : ":");
        	buffer.append(expr.getMinute());
        	buffer.append(expr.getSecond() < 10 ? ":0" : ":");
        	buffer.append(expr.getSecond());
        	buffer.append("', 'HH24:MI:SS')");
    	}
    }

    @Override
    protected void formatCaseExpr(SqlCaseExpr expr) throws FormaterException {
        if (expr.valueExpr != null) {
            // A CASE with a value expression maps directly onto DECODE's argument list. For
            // example, CASE x WHEN 1 THEN 'a' ELSE 'b' END becomes DECODE(x, 1, 'a', 'b').
            buffer.append("DECODE(");
            formatExpr(expr.valueExpr);

            Iterator iterator = expr.itemList.iterator();
            while (iterator.hasNext()) {
                buffer.append(", ");
                SqlCaseItem caseItem = (SqlCaseItem) iterator.next();
                formatExpr(caseItem.conditionExpr);
                buffer.append(", ");
                formatExpr(caseItem.valueExpr);
            }

            // Without an ELSE, DECODE receives only the value and the pairs, so the argument count
            // stays even.
            if (expr.elseExpr != null) {
                buffer.append(", ");
                formatExpr(expr.elseExpr);
            }

            buffer.append(")");

        } else {
            // A searched CASE, which has no value expression, has no DECODE form, so it is written
            // as a standard CASE.
            buffer.append("CASE ");
            Iterator iterator = expr.itemList.iterator();
            while (iterator.hasNext()) {
                buffer.append(" WHEN ");
                SqlCaseItem caseItem = (SqlCaseItem) iterator.next();
                formatExpr(caseItem.conditionExpr);

                buffer.append(" THEN ");
                formatExpr(caseItem.valueExpr);
            }

            if (expr.elseExpr != null) {
                buffer.append(" ELSE ");
                formatExpr(expr.elseExpr);
            }
            buffer.append(" END");

        }

    }

}
