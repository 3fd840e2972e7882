/*
 * Renders a parsed SqlSelect tree as SQL text in a dialect that uses ROWNUM, DUAL, CONNECT BY,
 * NLSSORT and FOR UPDATE, appending everything to the inherited buffer. formatSelect writes the
 * clauses in a fixed order: an optional CREATE TABLE prefix, the select list, FROM, WHERE, the row
 * cap, the join conditions, the hierarchical clause, GROUP BY, HAVING, ORDER BY and the lock. Join
 * conditions are added to the WHERE part by appendJoinedCondition, which is given the table names
 * gathered by computeTableSourceList. A boolean is passed along so that the first condition opens
 * with WHERE and each later one joins with AND. Select items naming special column tokens are
 * printed as fixed column names such as COLUMN_NAME and TABLE_NAME, and this step changes aliases
 * and parameter values in the tree itself.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;
import kd.bos.util.DisCardUtil;

/**
 * Overrides only select rendering and hint placement; every other statement and expression is
 * rendered by the inherited SQLFormater.
 */
public class DMSQLFormaterOld extends SQLFormater {

	/**
	 * Writes the query hints through getHints() straight into the buffer; formatSelect calls it
	 * right after the SELECT keyword and before DISTINCT, so hints land in that position.
	 */
	protected void formateQueryHints(SqlSelect x) throws FormaterException {
		getHints().formatHints(x.getHints(), x, buffer);
	}


	@Override
	protected void formatSelect(SqlSelect x) throws FormaterException {
		// A SELECT INTO target turns the whole statement into CREATE TABLE new_table AS SELECT ...
		if (x.into != null) {
			buffer.append("CREATE TABLE ");
			buffer.append(x.into.new_table);
			buffer.append(" AS ");
		}

		// With both a limit and an ORDER BY, the query is wrapped in an outer SELECT so the ROWNUM
		// cap applies to the rows the inner query has already sorted. The wrapper is closed by the
		// ") WHERE ROWNUM <= n" written in the ORDER BY block, so both places must keep the same
		// condition.
		if (x.limit != null && x.orderBy.size() != 0) {
			buffer.append("SELECT * FROM (SELECT ");
		} else {
			buffer.append("SELECT ");
		}
		formateQueryHints(x);
		// A distinct value of 1 prints DISTINCT and 0 prints nothing; any other value throws.
		if (x.distinct == 1) {
			buffer.append("DISTINCT ");
		} else if (x.distinct == 0) {
			DisCardUtil.discard();
		} else {
			throw new FormaterException("distinct option not support.");
		}

		// bComma is false before the first item and true after it, so ", " is only written between
		// items; the same flag is reused for GROUP BY and ORDER BY.
		boolean bComma = false;
		for (Iterator iterator = x.selectList.iterator(); iterator.hasNext();) {
			if (bComma) {
				buffer.append(", ");
			}

			SqlSelectItem item = (SqlSelectItem) iterator.next();

			// An identifier item that matches one of the special tokens (case-insensitively) and
			// has no alias gets the token's own value as its alias. This changes the SqlSelectItem
			// in the tree, so the item then takes the alias branch below: the mapped column name
			// is printed, followed by that alias in upper case. An alias the caller already set is
			// kept.
			if (item.expr instanceof SqlIdentifierExpr) {
				if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_NAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)
						&& item.alias == null)
					item.alias = Token.TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_LENGTH.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_TYPE.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_NULLABLE.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_DEFAULT.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)
						&& item.alias == null)
					item.alias = Token.INDNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_NAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_TYPE.value;
			} else if (item.expr instanceof SqlAggregateExpr) {
				// For aggregate items, identifier parameters matching a token are renamed in
				// place, for example COUNT over KSQL_COL_NAME becomes COUNT(COLUMN_NAME). Other
				// parameter kinds are left alone, and no alias is added. Because the value is
				// overwritten, formatting the same tree a second time finds no token left to map.
				List TparamList = ((SqlAggregateExpr) item.expr).paramList;
				for (Iterator paramListItor = TparamList.iterator(); paramListItor.hasNext();) {
					SqlExpr param = (SqlExpr) paramListItor.next();
					if (param instanceof SqlIdentifierExpr) {
						if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
							((SqlIdentifierExpr) param).value = "COLUMN_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.INDNAME.value))
							((SqlIdentifierExpr) param).value = "INDEX_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
							((SqlIdentifierExpr) param).value = "CONSTRAINT_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
							((SqlIdentifierExpr) param).value = "CONSTRAINT_TYPE";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
							((SqlIdentifierExpr) param).value = "DATA_DEFAULT";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
							((SqlIdentifierExpr) param).value = "NULLABLE";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
							((SqlIdentifierExpr) param).value = "DATA_LENGTH";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
							((SqlIdentifierExpr) param).value = "DATA_TYPE";
						}
					}
				}

			}

			// A non-empty alias is printed in upper case after a single space, with no AS. For
			// token identifiers, a new SqlIdentifierExpr holding the mapped name is formatted in
			// place of item.expr, so the tree's expression keeps the token.
			if (item.alias != null && item.alias.length() != 0) {
				if (item.expr instanceof SqlIdentifierExpr) {
					if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "COLUMN_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "INDEX_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_TYPE";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_DEFAULT";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "NULLABLE";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_LENGTH";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_TYPE";
						formatExpr(tableNameExpr);
					} else
						formatExpr(item.expr);
				} else {
					formatExpr(item.expr);
				}
				buffer.append(" ");
				buffer.append(item.alias.toUpperCase());
			} else {
				// This branch also maps tokens, but it calls the two-argument formatExpr overload
				// with false. A token identifier only reaches it when its alias is the empty
				// string, because a null alias was already filled in above.
				if (item.expr instanceof SqlIdentifierExpr) {
					if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "COLUMN_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "INDEX_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_TYPE";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_DEFAULT";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "NULLABLE";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_LENGTH";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_TYPE";
						formatExpr(tableNameExpr, false);
					} else
						formatExpr(item.expr, false);
				} else {
					formatExpr(item.expr, false);
				}
			}

			bComma = true;
		}

		// With no table source, the query selects FROM DUAL.
		if (x.tableSource != null) {
			buffer.append(" FROM ");
			formatTableSource(x.tableSource);
		} else {
			buffer.append(" FROM DUAL");
		}

		// The list holds the visible name of every table in the FROM tree, in left-to-right order.
		// It is built once here and passed to the outer-join rendering.
		List tableSourceList = new ArrayList();
		computeTableSourceList(x.tableSource, tableSourceList);

		boolean bWhere = false;
		if (x.condition != null) {
			buffer.append(" WHERE ");
			formatExpr(x.condition);
			bWhere = true;
		}

		// A limit with no ORDER BY becomes a ROWNUM condition, either opening the WHERE clause or
		// joined to it with AND. For limit type 1 the exception is thrown after the cap text has
		// already been appended to the buffer.
		if (x.limit != null && x.orderBy.size() == 0) {
			if (!bWhere) {
				buffer.append(" WHERE ROWNUM <= ");
			} else {
				buffer.append(" AND ROWNUM <= ");
			}

			buffer.append(x.limit.rowCount);
			if (x.limit.type == 1) {
				throw new FormaterException("Not support");
			}
			// The flag is set so that join conditions appended next start with AND.
			bWhere = true;
		}

		// Join conditions are written after WHERE and the ROWNUM cap, and before START WITH and
		// GROUP BY. The boolean the call returns is not used.
		if (x.tableSource instanceof SqlJoinedTableSource) {
			appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.tableSource, bWhere);
		}

		// START WITH is optional, but CONNECT BY is required: a hierarchical clause without it
		// throws, even after START WITH has been written.
		if (x.hierarchicalQueryClause != null) {
			if (x.hierarchicalQueryClause.startWithCondition != null) {
				buffer.append(" START WITH ");
				SqlExpr startWithExpr = x.hierarchicalQueryClause.startWithCondition;
				formatExpr(startWithExpr);
			}

			if (x.hierarchicalQueryClause.connectByCondition != null) {
				buffer.append(" CONNECT BY ");
				SqlExpr connectByExpr = x.hierarchicalQueryClause.connectByCondition;
				formatExpr(connectByExpr);
			} else
				throw new FormaterException("connectByCondition is null");
		}

		// With hasWithRollUp set, the whole grouping list is wrapped as ROLLUP(a, b).
		if (x.groupBy.size() != 0) {
			buffer.append(" GROUP BY ");
			if (x.hasWithRollUp) {
				buffer.append("ROLLUP(");
			}
			bComma = false;
			for (Iterator iterator = x.groupBy.iterator(); iterator.hasNext();) {
				if (bComma) {
					buffer.append(", ");
				}

				SqlExpr expr = (SqlExpr) iterator.next();
				formatExpr(expr);

				bComma = true;
			}
			if (x.hasWithRollUp) {
				buffer.append(")");
			}

		}

		if (x.having != null) {
			buffer.append(" HAVING ");
			formatExpr(x.having);
		}

		if (x.orderBy.size() != 0) {
			buffer.append(" ORDER BY ");

			bComma = false;
			for (Iterator iterator = x.orderBy.iterator(); iterator.hasNext();) {
				if (bComma) {
					buffer.append(", ");
				}

				SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
				// A chineseOrderByMode other than -1 wraps the sort key as
				// NLSSORT(expr,'NLS_SORT=...'). Mode 2 selects pinyin, 3 selects stroke and 4
				// selects radical collation.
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
				} else {
					formatExpr(orderByIterm.expr);
				}

				// Sort mode 0 prints ASC; every other value prints DESC.
				if (orderByIterm.mode == 0) {
					buffer.append(" ASC");
				} else {
					buffer.append(" DESC");
				}

				bComma = true;
			}

			// This closes the wrapper opened at the SELECT keyword. The cap is written outside the
			// inner ORDER BY, for example SELECT * FROM (SELECT ... ORDER BY a ASC) WHERE ROWNUM
			// <= 10.
			if (x.limit != null) {
				buffer.append(") WHERE ROWNUM <= ");
				buffer.append(x.limit.rowCount);
				if (x.limit.type == 1) {
					throw new FormaterException("Not support");
				}
			}
		}

		// Only a single plain table source is checked. A "holdlock" hint (case-insensitive)
		// becomes FOR UPDATE at the very end; other hints, and hints on joined sources, produce
		// nothing.
		if (x.tableSource instanceof SqlTableSource) {
			if (((SqlTableSource) x.tableSource).lockingHint != null
					&& ((SqlTableSource) x.tableSource).lockingHint.length() > 0) {
				if ("holdlock".equalsIgnoreCase(((SqlTableSource) x.tableSource).lockingHint)) {
					buffer.append(" FOR UPDATE");
				}
			}
		}
	}

	/**
	 * Walks the FROM tree depth-first, left then right, and adds each table's alias in upper case,
	 * or its name when there is no alias. For example, orders o JOIN items gives ["O", "ITEMS"]. A
	 * subquery adds its alias unchanged, and a null source adds nothing.
	 */
	private void computeTableSourceList(SqlTableSourceBase x, List tableSourceList) {
		if (x == null)
			return;

		if ((x instanceof SqlTableSource)) {
			SqlTableSource tabSource = (SqlTableSource) x;
			if ((tabSource.alias != null) && (tabSource.alias.length() != 0)) {
				tableSourceList.add(tabSource.alias.toUpperCase());
			} else {
				tableSourceList.add(tabSource.name.toUpperCase());
			}
		} else if ((x instanceof SqlJoinedTableSource)) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) x;
			computeTableSourceList(joinedTable.left, tableSourceList);
			computeTableSourceList(joinedTable.right, tableSourceList);
		} else if (x instanceof SqlSubQueryTableSource) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) x;
			tableSourceList.add(subQueryTableSource.alias);
		}
	}

	/**
	 * Works in post-order: conditions from nested joins on the left, then on the right, are
	 * written before this join's own condition. The flag is threaded through and returned, so only
	 * the first written condition opens WHERE. For example, (a JOIN b ON c1) LEFT JOIN c ON c2
	 * with no WHERE gives " WHERE c1 AND " followed by the outer form of c2. This method always
	 * returns true.
	 */
	private boolean appendJoinedCondition(List tableSourceList, SqlJoinedTableSource x, boolean bWhere)
			throws FormaterException {
		if ((x.left instanceof SqlJoinedTableSource)) {
			bWhere = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.left, bWhere);
		}

		if ((x.right instanceof SqlJoinedTableSource)) {
			bWhere = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.right, bWhere);
		}

		// A null condition writes no keyword here, yet join types 1, 2 and 3 still pass it on to
		// appendOuterJoinCondition.
		if ((!bWhere) && (x.condition != null)) {
			buffer.append(" WHERE ");
		} else if (x.condition != null) {
			buffer.append(" AND ");
		}

		// Join types 0 and 4 print their condition as is. Type 2 calls appendOuterJoinCondition
		// with false, types 1 and 3 call it with true, and any other type throws.
		if ((x.joinType == 0) || (x.joinType == 4)) {
			if (x.condition != null)
				formatExpr(x.condition);
		} else if (x.joinType == 2) {
			appendOuterJoinCondition(tableSourceList, x.condition, false);
		} else if (x.joinType == 1) {
			appendOuterJoinCondition(tableSourceList, x.condition, true);
		} else if (x.joinType == 3) {
			appendOuterJoinCondition(tableSourceList, x.condition, true);
		} else {
			throw new FormaterException("not support tableSource:" + x);
		}
		bWhere = true;
		return bWhere;
	}
}
