/*
 * Parses a token stream into a SELECT syntax tree. select walks the clauses in a fixed order:
 * hint, DISTINCT/ALL, TOP, select list, INTO, FROM, WHERE, START WITH/CONNECT BY and GROUP BY. It
 * then chains UNION branches and reads ORDER BY and OPTION query hints. Every method reads and
 * advances one shared TokenList, which the SqlExprParser (for expressions) and any nested
 * SelectParser (for subqueries) also use, so each method starts at the current token and leaves
 * the cursor just past what it consumed. Table sources go through tableSource and the recursive
 * tableSourceRest, which handle aliases, joins and locking hints, and each optional clause method
 * does nothing when its keyword is absent.
 */
package kd.bos.ksql.parser;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.ksql.CONSTANT;
import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.KSqlUtil;
import kd.bos.ksql.dom.HierarchicalQueryClause;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectInto;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSelectLimit;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.rebuild.SqlStmtRebuilder;
import kd.bos.util.DisCardUtil;
import kd.bos.util.dbhint.DBHintContext;

/**
 * 负责构建 {@link SqlSelect}。<br>
 * 语法定义如下：
 * 
 * <pre>
 * select          -> "SELECT" _selectList _from? _where? _groupBy? selectRest
 * selectRest      -> ( "UNION" "ALL"? select )?
 * _selectList     -> ( "DISTINCT" | "ALL" )? _selectItem ( "," _selectItem )*
 * _selectItem     -> _expr as?
 * _from           -> "FROM" _tableSource
 * _where          -> "WHERE" _expr
 * _groupBy        -> "GROUP" "BY" _selectList ( "HAVING" _expr )?
 *
 * _orderBy        -> "ORDER" "BY" _expr ( "ASC" | "DESC" )? ( "," _expr ( "ASC" | "DESC" )? )
 * as              -> "AS"? _Identifier?
 *
 * _tableSource    -> _simpleTableSource
 *                  | "(" _selectvar ")"
 *
 * _joinTableSource -> _tableSource_joinType_for_onCondition
 *
 * _tableSource_joinType_for_onCondition
 *                 -> ( _joinTableSource)? "," _simpleTableSource
 *                  | ( _joinTableSource)? "JOIN" _tableSource "ON" _exptr
 *                  | ( _joinTableSource)? "INNER" "JOIN" _tableSource "ON" _exptr   
 *                  | ( _joinTableSource)? "LEFT" "OUTER"? "JOIN" _tableSource "ON" _exptr
 *                  | ( _joinTableSource)? "RIGHT" "OUTER"? "JOIN" _tableSource "ON" _exptr        
 *                  | ( _joinTableSource)? "FULL" "OUTER"? "JOIN" _tableSource "ON" _exptr
 *                  | ( _joinTableSource)? "CROSS" "JOIN" _tableSource
 * 
 * _tableSourceRest  ->  (("," | "inner" | "left" | "right" | "full" | "join")
 *                          _tableSource)?
 * </pre>
 */
public class SelectParser extends SqlParserBase {
	/**
	 * Token cursor shared with exprParser and with any nested SelectParser made for subqueries;
	 * every lookup(0) reads the current token and every match() advances it for all of them.
	 */
	private final TokenList _tokenList;
	/**
	 * Parses expressions (select items, conditions, GROUP BY lists) from the same token list, so
	 * after an expr() call the cursor sits on the first token that did not belong to the
	 * expression.
	 */
	private final SqlExprParser exprParser;

	/**
	 * 从给定的SQL构造 {@link SelectParser}。
	 * 
	 * @throws ParserException
	 */
	public SelectParser(final String sql) throws ParserException {
		// Builds its own lexer and token list from the SQL text; exprParser has to be created
		// after the token list because it reads from it.
		final Lexer lexer = new Lexer(sql);	// 实例化词法分析器
		this._tokenList = new TokenList(lexer);	// 实例化token列表
		this.exprParser = new SqlExprParser(this._tokenList);	// 构建SqlExprParser
	}

	/**
	 * 从给定的token构造 {@link SelectParser}。
	 */
	public SelectParser(final TokenList tokenList) {
		// Continues on an existing token list from wherever its cursor stands; tableSource uses
		// this for subqueries so the nested parse advances the caller's cursor too.
		this._tokenList = tokenList;
		this.exprParser = new SqlExprParser(this._tokenList);
	}

	/**
	 * 构建（或直接获取）{@link SqlSelect}。
	 * @return
	 * @throws ParserException
	 */
	public SqlSelectBase select() throws ParserException {
		// Top-level entry: a trailing ORDER BY is parsed here and attached to the result, which
		// may be a whole UNION chain.
		return this.select(true);
	}

	/**
	 * 构建（或直接获取）{@link SqlSelect}。<br>
	 * @param parseOrderBy		是否解析 ORDER BY 子句
	 * @return
	 * @throws ParserException
	 */
	public SqlSelectBase select(final boolean parseOrderBy) throws ParserException {
		// parseOrderBy is false only for the right-hand branches of a UNION, so a trailing ORDER
		// BY is left for the outermost call and attaches to the whole union rather than to its
		// last branch.
		SqlSelectBase rtnValue;
		if ((this._tokenList.lookup(0)).equals(Token.SelectToken)) {	// 以select开头
			final SqlSelect select = new SqlSelect();
			// The original spelling of each keyword is kept through getOrgValue next to the parsed
			// structure; the same pattern recurs for every clause word below.
			select.setSelectWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match(Token.SelectToken);
			// The clause order is fixed: hints must come directly after SELECT, then DISTINCT/ALL,
			// then TOP, so in SELECT TOP 5 DISTINCT a the DISTINCT is not taken as the distinct
			// option.
			this.selectHint(select);	// 解析提示信息
			this.selectListOption(select);	// DISTINCT / ALL
			this.top(select);	// TOP x
			this.selectList(select.selectList);
			this.into(select);
			this.from(select);
			this.where(select);
			this.hierarchicalQueryClause(select);	// START WITH / CONNECT BY子句
			this.groupBy(select);
			// selectRest folds any following UNION branches into the result, so rtnValue may be a
			// SqlUnionSelect instead of this SqlSelect.
			rtnValue = this.selectRest(select);
		} else if ((this._tokenList.lookup(0)).equals(Token.OpenBraceToken)) {	// 以(开头
			// Parenthesized query: the inner select() runs with ORDER BY parsing on, so an ORDER
			// BY inside the parentheses belongs to the inner query.
			this._tokenList.match();
			final SqlSelectBase select = this.select();
			this._tokenList.match(Token.CloseBraceToken);
			if (parseOrderBy) {
				// Handles (SELECT ...) ORDER BY x UNION SELECT ..., where x attaches to the
				// parenthesized query before the union node is built around it.
				this.orderBy(select);	// 这里可以解析一下，万一有orderBy子句呢
			}
			rtnValue = this.selectRest(select);
		} else {
			// Any other first token is rejected, including a statement that does not start with
			// SELECT or an opening parenthesis.
			throw new ParserException(
					"not support token:" + this._tokenList.lookup(0));
		}
		if (parseOrderBy) {
			// When a union was built above, an ORDER BY after the last branch lands here and
			// attaches to the union node.
			this.orderBy(rtnValue);

		}
		
		// No parentheses are matched after OPTION, so hint words must follow it directly. Because
		// right-hand union branches run this code too, an OPTION after the last branch is consumed
		// by the innermost select call.
		if(this._tokenList.lookup(0).equals(Token.OptionToken)) {
			final String optionWd = this._tokenList.lookup(0).value;
			this._tokenList.match();//select * from t option 
			// Both collections belong to the returned node and are filled in place: optionMap gets
			// a normalized key (an Integer value for FAST and MAXDOP, null otherwise) and
			// optionWord gets the words as written.
			Map optionMap = rtnValue.getOptionMap();
			List optionWord = rtnValue.getOptionMapOrgWord();
			boolean isMatchAnyHint = false; 
			// Worked example: OPTION FAST 10 MAXDOP 2 puts FAST->10 and MAXDOP->2 into the map and
			// adds the OPTION word plus FAST, then the OPTION word plus MAXDOP, to the word list;
			// the next non-hint token ends the loop.
			for (;;) {
				final String query_hint = this._tokenList.lookup(0).value;
				// Hint words are compared case-insensitively against the token value, in the fixed
				// order of this if-chain.
				if ("CONCAT".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match(Token.KEYWORD);
					final String word = this._tokenList.lookup(0).value;
					// Two-word hints pass the expected second token to match, e.g. CONCAT must be
					// followed by UNION before the pair is recorded.
					this._tokenList.match(Token.UnionToken);
					optionMap.put("CONCAT UNION",null);
					optionWord.add(optionWd + " "+ query_hint + " "+word);
				} else if ("EXPAND".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.INT, "VIEWS", false);
					optionMap.put("EXPAND VIEWS",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("FAST".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String numStr = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.INT);
					// A count beyond int range makes Integer.parseInt throw NumberFormatException
					// rather than ParserException; the number goes into the map but not into the
					// recorded word.
					int num = Integer.parseInt(numStr);
					optionMap.put("FAST",num);
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("FASTFIRSTROW".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					optionMap.put("FASTFIRSTROW",null);
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("FOR".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.UpdateToken);
					optionMap.put("FORCE UPDATE",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("FORCE".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.OrderToken);
					optionMap.put("FORCE ORDER",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("HASH".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					// HASH takes GROUP, UNION or JOIN as its follower, which selects the map key;
					// any other follower throws.
					if ((this._tokenList.lookup(0)).equals(Token.GroupToken)) {
						this._tokenList.match();
						optionMap.put("HASH GROUP",null);
					} else if ((this._tokenList.lookup(0)).equals(Token.UnionToken)) {
						this._tokenList.match();
						optionMap.put("HASH UNION",null);
					} else if ((this._tokenList.lookup(0)).equals(Token.JoinToken)) {
						this._tokenList.match();
						optionMap.put("HASH JOIN",null);
					} else {
						throw new ParserException(
								"not support token:" + this._tokenList.lookup(0));
					}
					optionWord.add(optionWd + " "+ query_hint+" "+word);
				} else if ("KEEP".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.PlanToken);
					optionMap.put("KEEP PLAN",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("KEEPFIXED".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.PlanToken);
					optionMap.put("KEEPFIXED PLAN",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("MAXDOP".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String numStr = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.INT);
					int num = Integer.parseInt(numStr);
					optionMap.put("MAXDOP",new Integer(num));
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("MERGE".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					// MERGE accepts only UNION or JOIN as its follower.
					if ((this._tokenList.lookup(0)).equals(Token.UnionToken)) {
						this._tokenList.match();
						optionMap.put("MERGE UNION",null);
					} else if ((this._tokenList.lookup(0)).equals(Token.JoinToken)) {
						this._tokenList.match();
						optionMap.put("MERGE JOIN",null);
					} else {
						throw new ParserException(
								"not support token:" + this._tokenList.lookup(0));
					}
					optionWord.add(optionWd + " "+ query_hint+" "+word);
				} else if ("ORDER".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match(Token.KEYWORD);
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.GroupToken);
					optionMap.put("ORDER GROUP",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("LOOP".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.JoinToken);
					optionMap.put("LOOP JOIN",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("ROBUST".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					final String word = this._tokenList.lookup(0).value;
					this._tokenList.match(Token.PlanToken);
					optionMap.put("ROBUST PLAN",null);
					optionWord.add(optionWd + " "+ query_hint +" "+ word);
				} else if ("ROWLOCK".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					optionMap.put("ROWLOCK",null);
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("TABLOCK".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					optionMap.put("TABLOCK",null);
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("UPDLOCK".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					optionMap.put("UPDLOCK",null);
					optionWord.add(optionWd + " "+ query_hint);
				} else if ("XLOCK".equalsIgnoreCase(query_hint)) {
					isMatchAnyHint = true;
					this._tokenList.match();
					optionMap.put("XLOCK",null);
					optionWord.add(optionWd + " "+ query_hint);
				} else {
					// The first token that is not a known hint ends the list and is left
					// unconsumed for the caller.
					break;
				}
			}
			// OPTION with no recognized hint after it is a syntax error.
			if(!isMatchAnyHint) {
				throw new ParserException("Syntax Error. Option hints ... , current"
						+ " token is : " + this._tokenList.lookup(0).toString());
			}
			
		}

		// These two post-processing steps run on every select() call, including union branches and
		// subqueries, so they see each partial result as well as the final one.
		KSqlUtil.AutoChineseSortField(rtnValue);
		KSqlLimiter.limitSelectAllColumn(rtnValue);
		return rtnValue;
	}

	/**
	 * Reads INTO followed by one identifier naming the new table, stored both as its value and in
	 * its original spelling; without INTO the field is left unset.
	 */
	private void into(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.IntoToken)) {
			String intoWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			// A non-identifier after INTO throws with the token's line and column.
			if (this._tokenList.lookup(0).type != Token.IDENTIFIER) {
				throw new ParserException("Error. token:"
						+ this._tokenList.lookup(0).value,
						this._tokenList.lookup(0).beginLine,
						this._tokenList.lookup(0).beginColumn);
			}
			final SqlSelectInto into = new SqlSelectInto();
			into.setIntoWord(intoWord);
			into.new_table = this._tokenList.lookup(0).value;
			into.setNewTableOrgName(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			select.into = into;
		}
	}

	/**
	 * Builds UNION chains by recursion. The right branch is parsed with select(false), which runs
	 * its own selectRest, so later unions nest on the right: A UNION ALL B UNION C gives
	 * SqlUnionSelect(A, SqlUnionSelect(B, C, 0), 1). option is 1 only when ALL follows UNION.
	 */
	private final SqlSelectBase selectRest(final SqlSelectBase select)
			throws ParserException {
		SqlSelectBase v_select = select;
		if ((this._tokenList.lookup(0)).equals(Token.UnionToken)) {
			this._tokenList.match();
			int option = 0;
			if ((this._tokenList.lookup(0)).equals(Token.AllToken)) {
				this._tokenList.match();
				option = 1;
			}
			final SqlSelectBase right = this.select(false);
			v_select = new SqlUnionSelect(v_select, right, option);
			v_select = this.selectRest(v_select);
		}
		return v_select;
	}

	/**
	 * Reads an optional START WITH condition, then an optional CONNECT BY condition, in that order
	 * only. The clause object is created by whichever part comes first, and the field is set to
	 * null when neither is present.
	 */
	private void hierarchicalQueryClause(final SqlSelect select) throws ParserException{
		HierarchicalQueryClause hierarchicalQueryClause = null;
		String hierarchicalQueryClauseWord = "";
		if ((this._tokenList.lookup(0)).equals(Token.StartToken)) {
			hierarchicalQueryClauseWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			hierarchicalQueryClauseWord += " " + this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.WithToken);// Start With
			
			hierarchicalQueryClause = new HierarchicalQueryClause();
			hierarchicalQueryClause.setStartWithWord(hierarchicalQueryClauseWord);
			// 处理 start with的条件
			hierarchicalQueryClause.startWithCondition = this.exprParser.expr();
		}
		// If START WITH came first, the same clause object receives the CONNECT BY part; the word
		// variable is overwritten, so each part keeps only its own two keywords.
		if ((this._tokenList.lookup(0)).equals(Token.ConnectToken)) {	// connect by的情况
			hierarchicalQueryClauseWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			hierarchicalQueryClauseWord += " " + this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.ByToken);// ConnectBy
			if(hierarchicalQueryClause == null){
				hierarchicalQueryClause = new HierarchicalQueryClause();
			}
			hierarchicalQueryClause.setConnectByWord(hierarchicalQueryClauseWord);
			// 处理 connect by的条件
			hierarchicalQueryClause.connectByCondition = this.exprParser.expr();
		}
		select.hierarchicalQueryClause = hierarchicalQueryClause;
	}
	
	/**
	 * 构建（或直接获取）distinct和all选项。
	 * @param select
	 * @throws ParserException
	 */
	private final void selectListOption(final SqlSelect select)
			throws ParserException {
		// distinct becomes 1 for DISTINCT and 0 for ALL; with neither keyword the field is not
		// touched here.
		if ((this._tokenList.lookup(0)).equals(Token.DistinctToken)) {
			select.setDistinctWord(this._tokenList.lookup(0).getOrgValue());
			select.distinct = 1;
			this._tokenList.match();
		} else if ((this._tokenList.lookup(0)).equals(Token.AllToken)) {
			select.setDistinctWord(this._tokenList.lookup(0).getOrgValue());
			select.distinct = 0;
			this._tokenList.match();
		}
	}
	/**
	 * dbhint解析
	 * @param select
	 * @throws ParserException
	 */
	private void selectHint(final SqlSelect select) throws ParserException {
		// An explicit HINT token is handed to HintsParser and then consumed without any further
		// syntax check here.
		if(this._tokenList.lookup(0).type == Token.HINT){//dbhint字符串
			String hints = this._tokenList.lookup(0).value;
			select.getHints().addAll(HintsParser.parse(hints));
			this._tokenList.match();//匹配hints字符串,忽略语法检查
		}else if(CONSTANT.ORACLE_DBHINT){//如果没有手动指定
			DBHintContext dbHintContext = DBHintContext.get();
			if(dbHintContext!=null && dbHintContext.isEffective()){//有效
				String hints = dbHintContext.getHintContent();
				select.getHints().addAll(HintsParser.parse(hints));
			}
		}
	}
	
	/**
	 * Parses TOP n [, m] [PERCENT] into a SqlSelectLimit: TOP 10, 5 PERCENT gives count 10, offset
	 * 5 and type 1, and without PERCENT type keeps its default.
	 */
	private final void top(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.TopToken)) {
			select.setTopWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			// TOP must be followed by an integer token, otherwise the error carries its line and
			// column.
			if (this._tokenList.lookup(0).type != Token.INT) {
				throw new ParserException("Error. ",
						this._tokenList.lookup(0).beginLine,
						this._tokenList.lookup(0).beginColumn);
			}
			final SqlSelectLimit top = new SqlSelectLimit(Integer
					.parseInt(this._tokenList.lookup(0).value));
			this._tokenList.match();

			if ((this._tokenList.lookup(0)).equals(Token.CommaToken)) {
				this._tokenList.match();
				// After the comma, an offset is taken only when the next token is an INT.
				if (this._tokenList.lookup(0).type == Token.INT) {
					top.offset = Integer.parseInt(this._tokenList.lookup(0).value);
					this._tokenList.match();
				}
			}

			if ((this._tokenList.lookup(0)).equals(Token.PercentToken)) {
				top.type = 1;
				this._tokenList.match();
			}

			select.limit = top;
		}
	}
	
	/**
	 * FROM is optional; without it tableSource stays unset and the cursor is not moved.
	 */
	private final void from(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.FromToken)) {
			select.setFromWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			select.tableSource = this.tableSource();
		}
	}

	private final void where(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.WhereToken)) {
			select.setWhereWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			final SqlExpr expr = this.exprParser.expr();
			select.condition = expr;
		}
		// SqlStmtRebuilder.rebuild runs whether or not WHERE was present, receiving either the
		// parsed condition or the field's current value, and its result replaces the condition.
		select.condition = SqlStmtRebuilder.rebuild(select.condition,select);
	}

	/**
	 * WITH ROLLUP and HAVING are only looked for after GROUP BY, so a HAVING without GROUP BY is
	 * not consumed by this method.
	 */
	private final void groupBy(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.GroupToken)) {
			String tmp = this._tokenList.lookup(0).getOrgValue(); 
			this._tokenList.match();
			tmp += " " + this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.ByToken);
			select.setGroupByWord(tmp);
			// The grouping expressions are added directly to the select's groupBy collection.
			this.exprParser.exprList(select.groupBy);
			this.withRollUp(select);
			this.having(select);
		}
	}

	private final void withRollUp(final SqlSelect select) throws ParserException{
		//需要处理group by with rollup这种情况 	
		String tmp;
		// Two-token lookahead: a WITH not followed by ROLLUP is left in place, and both tokens are
		// consumed only when they appear together.
		if ((this._tokenList.lookup(0)).equals(Token.WithToken)) {
			tmp = this._tokenList.lookup(0).getOrgValue(); 
			if( (this._tokenList.lookup(1)).equals(Token.RollUpToken) ){
				//是 group by with rollup
				tmp += " " + this._tokenList.lookup(1).getOrgValue();
				select.setWithRollUpWord(tmp);
				select.hasWithRollUp = true;
				this._tokenList.match();
				this._tokenList.match();
			}
		}
	}

	private final void having(final SqlSelect select) throws ParserException {
		if ((this._tokenList.lookup(0)).equals(Token.HavingToken)) {
			select.setHavingWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			select.having = this.exprParser.expr();
		}
	}

	private final void orderBy(final SqlSelectBase select) throws ParserException {
		// The ORDER word is consumed first; the match() at the top of each loop pass then consumes
		// BY on the first pass and the separating comma on later passes.
		if ((this._tokenList.lookup(0)).equals(Token.OrderToken)) {
			String tmp = this._tokenList.lookup(0).getOrgValue(); 
			this._tokenList.match();
			tmp += " " + this._tokenList.lookup(0).getOrgValue();
			select.setOrderByWord(tmp);
			do {
				this._tokenList.match();
				String chineseOBN = null;
				int chineseOrderByMode = -1;
				// Example: ORDER BY name PINYIN DESC, id yields SqlOrderByItem(name, 1, 2) then
				// SqlOrderByItem(id, 0, -1).
				final SqlExpr expr = this.exprParser.expr();
				// The Chinese sort word (PINYIN 2, STROKE 3, RADICAL 4) is only recognized between
				// the expression and ASC/DESC; -1 means none was given.
				if ((this._tokenList.lookup(0)).equals(Token.PinYinToken)) {
					chineseOBN = this._tokenList.lookup(0).getOrgValue();
					chineseOrderByMode = 2;
					this._tokenList.match();
				} else if ((this._tokenList.lookup(0)).equals(Token.StrokeToken)) {
					chineseOBN = this._tokenList.lookup(0).getOrgValue();
					chineseOrderByMode = 3;
					this._tokenList.match();
				} else if ((this._tokenList.lookup(0))
						.equals(Token.RadicalToken)) {
					chineseOBN = this._tokenList.lookup(0).getOrgValue();
					chineseOrderByMode = 4;
					this._tokenList.match();
				} else {
					chineseOrderByMode = -1;
				}
				SqlOrderByItem orderByItem;
				if ((this._tokenList.lookup(0)).equals(Token.AscToken)) {
					orderByItem = new SqlOrderByItem(
							expr,
							0,
							chineseOrderByMode);
					orderByItem.setOrgOrderByName(this._tokenList.lookup(0).getOrgValue());
					orderByItem.setOrgChineseOrderByType(chineseOBN);
					this._tokenList.match();
				} else if ((this._tokenList.lookup(0)).equals(Token.DescToken)) {
					orderByItem = new SqlOrderByItem(
							expr,
							1,
							chineseOrderByMode);
					orderByItem.setOrgOrderByName(this._tokenList.lookup(0).getOrgValue());
					orderByItem.setOrgChineseOrderByType(chineseOBN);
					this._tokenList.match();
				} else {
					orderByItem = new SqlOrderByItem(
							expr,
							0,
							chineseOrderByMode);
					// Without ASC or DESC the item is ascending (0) and its original direction
					// word is the empty string.
					orderByItem.setOrgOrderByName("");
					orderByItem.setOrgChineseOrderByType(chineseOBN);
				}
				// Items are appended in source order to the node passed in, which may be a plain
				// select or a union.
				select.orderBy.add(orderByItem);
			} while ((this._tokenList.lookup(0)).equals(Token.CommaToken));
		}
	}

	/**
	 * Reads a comma-separated list of select items. Each item is an expression with an optional
	 * alias from as(); alternatively, if the expression is a SqlBinaryOpExpr with operator code 2
	 * or 10 whose left side is a plain identifier, that identifier becomes the alias, the right
	 * side becomes the item and isMark is set.
	 */
	private final void selectList(final Collection selectItemCol)
			throws ParserException {
		SqlExpr expr = this.exprParser.expr();
		String alias = null;
		boolean isMark = false;
		if (expr instanceof SqlBinaryOpExpr) {
			final SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr;
			if ((binaryOpExpr.operator == 2 || binaryOpExpr.operator == 10)
					&& binaryOpExpr.left instanceof SqlIdentifierExpr) {
				expr = binaryOpExpr.right;
				alias = ((SqlIdentifierExpr) binaryOpExpr.left).value;
				isMark = true;
			}
		}
		// sb[0] receives the AS word as written ("" if none) and sb[1] the alias as written; in
		// the binary-operator form there is no AS word and the alias text is the identifier value.
		String[] sb = new String[2];
		if (alias == null) {
			alias = this.as(sb);
		} else {
			sb[0] = "";
			sb[1] = alias;
		}
		// The first item is parsed unconditionally, so the list always holds at least one entry
		// when this returns.
		selectItemCol.add(new SqlSelectItem(expr, alias, sb[1], sb[0],isMark));

		// Each comma repeats exactly the handling of the first item, with alias, isMark and sb
		// reset per item.
		while ((this._tokenList.lookup(0)).equals(Token.CommaToken)) {
			this._tokenList.match();
			alias = null;
			expr = this.exprParser.expr();
			isMark = false;
			if (expr instanceof SqlBinaryOpExpr) {
				final SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr;
				if ((binaryOpExpr.operator == 2 || binaryOpExpr.operator == 10)
						&& binaryOpExpr.left instanceof SqlIdentifierExpr) {
					expr = binaryOpExpr.right;
					alias = ((SqlIdentifierExpr) binaryOpExpr.left).value;
					isMark = true;
				}
			}
			sb = new String[2];
			if (alias == null) {
				alias = this.as(sb);
			} else {
				sb[0] = "";
				sb[1] = alias;
			}
			selectItemCol.add(new SqlSelectItem(expr, alias, sb[1], sb[0],isMark));
		}
	}

	/**
	 * Parses one table source and passes it to tableSourceRest for aliases, joins and locking
	 * hints. It accepts a parenthesized source, a subquery starting with SELECT, a possibly dotted
	 * identifier, a table variable, or one of the listed system keywords used as a table name.
	 */
	public SqlTableSourceBase tableSource() throws ParserException {
		SqlTableSourceBase tablesource = null;
		int openBraceCount = 0;
		if ((this._tokenList.lookup(0)).equals(Token.OpenBraceToken)) {
			// The inside of the parentheses is parsed recursively, and for a subquery any UNION
			// before the closing parenthesis is folded in with selectRest.
			this._tokenList.match();
			tablesource = this.tableSource();
			SqlSubQueryTableSource subQueryTabSrc = null;
			if(tablesource instanceof SqlSubQueryTableSource){
				subQueryTabSrc = ((SqlSubQueryTableSource)tablesource);
				subQueryTabSrc.subQuery = this.selectRest(subQueryTabSrc.subQuery);
			}
			this._tokenList.match(Token.CloseBraceToken);
			// The alias after the parenthesis is attached only to a subquery source and only if
			// non-empty; (SELECT a FROM t) x sets alias x with its AS word and original spelling.
			final String[] sb = new String[2];
			final String alias = this.as(sb);
			if (alias != null && alias.length() != 0 && subQueryTabSrc != null) {
				subQueryTabSrc.alias = alias;
				subQueryTabSrc.setAsWord(sb[0]);
				subQueryTabSrc.setOrgAlias(sb[1]);
			}
			// This branch returns here after its own tableSourceRest call, so joins after the
			// parenthesized source are handled once.
			tablesource = this.tableSourceRest(tablesource);
			return tablesource;
		} else if ((this._tokenList.lookup(0)).equals(Token.SelectToken)) {
			// A nested parser on the same token list reads the whole subquery, including its own
			// ORDER BY, and leaves the cursor after it.
			final SelectParser selectParser = new SelectParser(this._tokenList);
			final SqlSelectBase subQuery = selectParser.select();
			tablesource = new SqlSubQueryTableSource(subQuery);
		} else if (this._tokenList.lookup(0).type == Token.IDENTIFIER) {
			final StringBuilder tableName = new StringBuilder();
			final StringBuilder orgTableName = new StringBuilder();
			tableName.append(this._tokenList.lookup(0).value);
			orgTableName.append(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match(Token.IDENTIFIER);

			// Table variable form T(?): the name becomes "T(?)", the source is flagged as a
			// variable table, and the token inside the parentheses must be a VARIABLE.
			if (this._tokenList.lookup(0).equals(Token.OpenBraceToken)) {// 表变量，形如 name(?)
				this._tokenList.match();
				this._tokenList.match(Token.VARIABLE);
				this._tokenList.match(Token.CloseBraceToken);

				tableName.append("(?)");
				tablesource = new SqlTableSource(tableName.toString());
				((SqlTableSource) tablesource).setOrgName(orgTableName.toString());
				((SqlTableSource) tablesource).setVariableTable(true);
			} else {
				// Dotted names are built segment by segment in both spellings, e.g. db.dbo.t gives
				// "db.dbo.t"; each segment after a period must be an identifier.
				while ((this._tokenList.lookup(0)).equals(Token.PeriodToken)) {
					tableName.append(".");
					orgTableName.append(".");
					this._tokenList.match();// .
					tableName.append(this._tokenList.lookup(0).value);
					orgTableName.append(this._tokenList.lookup(0).getOrgValue());
					this._tokenList.match(Token.IDENTIFIER);
				}
				tablesource = new SqlTableSource(tableName.toString());
				((SqlTableSource) tablesource).setOrgName(orgTableName.toString());
			}
		} else if (((this._tokenList.lookup(0)).type == Token.KEYWORD)
				&& (((this._tokenList.lookup(0)).value.equalsIgnoreCase(Token.USERTABLES.value)) 
						|| (this._tokenList.lookup(0)).value.equalsIgnoreCase(Token.USERCOLUMNS.value)
						|| (this._tokenList.lookup(0)).value.equalsIgnoreCase(Token.SYSINDEXES.value))
				|| (this._tokenList.lookup(0)).value.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)
				|| (this._tokenList.lookup(0)).value.equalsIgnoreCase(Token.FunctionToken.value)) {

			// 系统表及函数关键字作为表名处理

			final StringBuilder tableName = new StringBuilder();
			final StringBuilder orgTableName = new StringBuilder();
			tableName.append(this._tokenList.lookup(0).value);
			orgTableName.append(this._tokenList.lookup(0).getOrgValue());
			// These keywords are stored as table names with their value and original spelling, and
			// no dotted suffix is read.
			this._tokenList.match(Token.KEYWORD);
			tablesource = new SqlTableSource(tableName.toString());
			((SqlTableSource) tablesource).setOrgName(orgTableName.toString());
		}
		for (; openBraceCount != 0; openBraceCount--) {
			this._tokenList.match(Token.CloseBraceToken);
		}
		return tableSourceRest(tablesource);
	}

	/**
	 * 构建（或直接获取）{@link SqlTableSource}。<br>
	 * 一条SQL语句执行起来就像是一张表，即：表是原子的。如果一张表能定义出来，那么所有的MySQL关联查询极有可能就可以写出来了。<br>
	 * 例如，mysql的所有表定义语法<table border="1">
	 * <tr><td>CROSS JOIN</td><td>tableA CROSS JOIN tableB</td></tr>
	 * <tr><td>INNER JOIN</td><td>table_reference [INNER | CROSS] JOIN tableB [ON ... ]</td></tr>
	 * <tr><td>STRAIGHT_JOIN</td><td>table_reference STRAIGHT_JOIN tableB</td></tr>
	 * <tr><td>LEFT JOIN</td><td>
	 * table_reference LEFT [OUTER] JOIN tableB [ON...]<br>
	 * table_reference LEFT [OUTER] JOIN tableB USING (column_list)<br>
	 * 备注：自然连接(natural)
	 * </td></tr>
	 * <tr><td>RIGTH JOIN</td><td>
	 * table_reference RIGHT [OUTER] JOIN tableB [ON ...]<br>
	 * table_reference RIGHT [OUTER] JOIN tableB USING (column_list)
	 * </td></tr>
	 * <tr><td>逗号连接</td><td>FROM tableA, tableB [, tableC]</td></tr>
	 * </table>
	 * @return
	 * @throws ParserException
	 */
	private final SqlTableSourceBase tableSourceRest(SqlTableSourceBase tablesource) throws ParserException {
		// Works by recursion. An alias (with or without AS, as an identifier, quoted string or
		// N-string) is stored, and the method calls itself to look for a join. A join keyword
		// builds a SqlJoinedTableSource with type 0 for JOIN and INNER JOIN, 1 LEFT, 2 RIGHT, 3
		// FULL, and 4 for CROSS JOIN and comma.
		if ((this._tokenList.lookup(0)).equals(Token.AsToken)) {
			tablesource.setAsWord(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			if (this._tokenList.lookup(0).type == Token.IDENTIFIER) {
				// tab AS A
				if (tablesource.alias != null) {
					// A source that already has an alias cannot take another one after AS.
					throw new ParserException("Error");
				}
				tablesource.alias = this._tokenList.lookup(0).value;
				tablesource.setOrgAlias(this._tokenList.lookup(0).getOrgValue());
				this._tokenList.match();
				tablesource = this.tableSourceRest(tablesource);

			} else if (this._tokenList.lookup(0).type == Token.STRING) {
				// tab AS 'A'
				if (tablesource.alias != null) {
					throw new ParserException("Error");
				}
				// A string alias is stored with single quotes added, so AS 'A' gives the alias
				// 'A'.
				tablesource.setAlias("'" + this._tokenList.lookup(0).value + "'");
				this._tokenList.match();
				tablesource = this.tableSourceRest(tablesource);
			} else {
				throw new ParserException("Error");
			}
		} else if (this._tokenList.lookup(0).type == Token.IDENTIFIER) {
			// tab A
			if (tablesource.alias != null
					&& tablesource.alias.length() != 0) {
				// A second bare identifier after an aliased source throws, with the offending
				// token's original text and position in the message.
				final Token lookup = this._tokenList.lookup(0);
				if(Objects.isNull(lookup)) {
					throw new ParserException("Error", 0, 0);
				}
				final String errorTemplate = "SQL ERROR：syntax error at or near [%s], position: %s";
				final String errorMessage = String.format(errorTemplate, lookup.getOrgValue(), lookup.position);
				throw new ParserException(errorMessage, 0, 0);
			}
			tablesource.alias = this._tokenList.lookup(0).value;
			tablesource.setOrgAlias(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			tablesource = this.tableSourceRest(tablesource);

		} else if (this._tokenList.lookup(0).type == Token.STRING) {
			// tab 'A'
			if (tablesource.alias != null
					&& tablesource.alias.length() != 0) {
				throw new ParserException("Error", 0, 0);
			}
			tablesource.setAlias("'" + this._tokenList.lookup(0).value + "'");
			this._tokenList.match();
			tablesource = this.tableSourceRest(tablesource);
		} else if (this._tokenList.lookup(0).type == Token.NSTRING) {
			// tab N'A'
			if (tablesource.alias != null
					&& tablesource.alias.length() != 0) {
				throw new ParserException("Error", 0, 0);
			}
			// An N-string alias keeps its prefix: N'A' is stored as N'A', with the token's
			// original text as the original alias.
			tablesource.alias = "N'" + this._tokenList.lookup(0).value + "'";
			tablesource.setOrgAlias(this._tokenList.lookup(0).getOrgValue());
			this._tokenList.match();
			tablesource = this.tableSourceRest(tablesource);
		} else if ((this._tokenList.lookup(0)).equals(Token.JoinToken)) {
			// tab JOIN C JOIN D
			final String joinWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();// JOIN
			// The right side is parsed by tableSource, whose own tableSourceRest finds nothing to
			// join before ON, so the ON condition belongs to this join. Example: a JOIN b ON c1
			// LEFT JOIN d ON c2 becomes Join(Join(a, b, 0), d, 1) through the follow-up check
			// below.
			final SqlTableSourceBase right = this.tableSource();
			String onWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.OnToken);
			final SqlExpr condition = this.exprParser.expr();
			tablesource = new SqlJoinedTableSource(tablesource, right,
					0, condition, joinWord, onWord);
		} else if ((this._tokenList.lookup(0)).equals(Token.InnerToken)) {
			String joinWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();// INNER
			// INNER must be followed by JOIN; the recorded join word is both words as written.
			joinWord += " " + this._tokenList.lookup(0).getOrgValue(); 
			this._tokenList.match(Token.JoinToken);
			
			final SqlTableSourceBase right = this.tableSource();
			String onWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.OnToken);
			final SqlExpr condition = this.exprParser.expr();
			tablesource = new SqlJoinedTableSource(tablesource, right,
					0, condition, joinWord, onWord);
		} else if ((this._tokenList.lookup(0)).equals(Token.LeftToken)) {
			String joinWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			if ((this._tokenList.lookup(0)).equals(Token.OuterToken)) {
				joinWord += " "+ this._tokenList.lookup(0).getOrgValue(); 	
				this._tokenList.match(Token.OuterToken);
			}
			// OUTER is optional for LEFT, RIGHT and FULL; when present it is included in the
			// recorded join word.
			joinWord += " "+this._tokenList.lookup(0).getOrgValue(); 	
			this._tokenList.match(Token.JoinToken);
			final SqlTableSourceBase right = this.tableSource();
			
			String onWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.OnToken);
			final SqlExpr condition = this.exprParser.expr();
			
			// For LEFT joins the ON condition is passed to checkOuterJoinCondition before the node
			// is built; RIGHT and FULL joins skip this step.
			checkOuterJoinCondition(condition);
			
			tablesource = new SqlJoinedTableSource(tablesource, right,
					1, condition, joinWord, onWord);
		} else if ((this._tokenList.lookup(0)).equals(Token.RightToken)) {
			String joinWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			if ((this._tokenList.lookup(0)).equals(Token.OuterToken)) {
				joinWord += " "+ this._tokenList.lookup(0).getOrgValue(); 	
				this._tokenList.match(Token.OuterToken);
			}
			joinWord += " "+this._tokenList.lookup(0).getOrgValue(); 	
			this._tokenList.match(Token.JoinToken);
			final SqlTableSourceBase right = this.tableSource();
			String onWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.OnToken);
			final SqlExpr condition = this.exprParser.expr();
			tablesource = new SqlJoinedTableSource(tablesource, right,
					2, condition, joinWord, onWord);
		} else if ((this._tokenList.lookup(0)).equals(Token.FullToken)) {
			String joinWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			if ((this._tokenList.lookup(0)).equals(Token.OuterToken)) {
				joinWord += " "+ this._tokenList.lookup(0).getOrgValue(); 	
				this._tokenList.match(Token.OuterToken);
			}
			joinWord += " "+this._tokenList.lookup(0).getOrgValue(); 	
			this._tokenList.match(Token.JoinToken);
			final SqlTableSourceBase right = this.tableSource();
			String onWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match(Token.OnToken);
			final SqlExpr condition = this.exprParser.expr();
			tablesource = new SqlJoinedTableSource(tablesource, right,
					3, condition, joinWord, onWord);
		} else if ((this._tokenList.lookup(0)).equals(Token.CrossToken)) {
			String crossWord = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();// CROSS
			crossWord += " "+this._tokenList.lookup(0).getOrgValue(); 	
			this._tokenList.match(Token.JoinToken);
			final SqlTableSourceBase right = this.tableSource();
			// CROSS JOIN reads no ON clause, so its condition is null and the ON word is empty.
			tablesource = new SqlJoinedTableSource(tablesource, right,
					4, null, crossWord, "");
		} else if ((this._tokenList.lookup(0)).equals(Token.CommaToken)) {
			this._tokenList.match();// ,
			// The right side's own tableSourceRest takes any further comma, so a, b, c nests to
			// the right: Join(a, Join(b, c, 4), 4).
			final SqlTableSourceBase right = this.tableSource();
			tablesource = new SqlJoinedTableSource(tablesource, right,
					4, null, ",", "");
		}

		// After an alias or a join, another comma or join keyword continues the chain with the
		// result so far as the left side; CROSS is not in this list.
		if ((this._tokenList.lookup(0)).equals(Token.CommaToken)
				|| (this._tokenList.lookup(0)).equals(Token.InnerToken)
				|| (this._tokenList.lookup(0)).equals(Token.LeftToken)
				|| (this._tokenList.lookup(0)).equals(Token.RightToken)
				|| (this._tokenList.lookup(0)).equals(Token.FullToken)
				|| (this._tokenList.lookup(0)).equals(Token.JoinToken)) {
			tablesource = this.tableSourceRest(tablesource);
		}

		// 解析 with (holdlock) 等锁定提示
		if(tablesource instanceof SqlTableSource)
		{
			final SqlTableSource tabSrc = (SqlTableSource)tablesource;
			if ((this._tokenList.lookup(0)).equals(Token.WithToken)) {
				tabSrc.setWithWord(this._tokenList.lookup(0).getOrgValue());
				this._tokenList.match();// WITH
				this._tokenList.match(Token.OpenBraceToken);
				final String lockingHint = this._tokenList.lookup(0).value;
				if (lockingHint.equalsIgnoreCase("HOLDLOCK")
						|| lockingHint.equalsIgnoreCase("READPAST")
						|| lockingHint.equalsIgnoreCase("NOLOCK")
						|| lockingHint.equalsIgnoreCase("PAGLOCK")
						|| lockingHint.equalsIgnoreCase("READCOMMITTED")) {
					tabSrc.setHintWord(lockingHint);
					tabSrc.lockingHint = lockingHint
							.toUpperCase();
				} else {
					throw new ParserException("Not support locking hints.");
				}
				// The hint word and the closing parenthesis are both consumed, so the cursor ends
				// after the whole WITH (...) part.
				this._tokenList.match();// locking hint
				this._tokenList.match(Token.CloseBraceToken);

			}
		}

		return tablesource;
	}
	
	/**
	 * Walks a LEFT JOIN condition: operator code 10 ends the walk, codes 7, 15 and 12 recurse into
	 * both operands, and code 20, any other operator or a non-binary expression calls
	 * DisCardUtil.discard().
	 */
	private static void checkOuterJoinCondition(SqlExpr expr)
			throws ParserException {
		if (expr instanceof SqlBinaryOpExpr) {
			SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr;
			if (binaryOpExpr.operator == 10) {
				// OK
				return;
			}
			if (binaryOpExpr.operator == 7) {
				checkOuterJoinCondition(binaryOpExpr.left);
				checkOuterJoinCondition(binaryOpExpr.right);
				return;
			}
			if (binaryOpExpr.operator == 15) {
				checkOuterJoinCondition(binaryOpExpr.left);
				checkOuterJoinCondition(binaryOpExpr.right);
				return;
			}
			if (binaryOpExpr.operator == 12) {
				checkOuterJoinCondition(binaryOpExpr.left);
				checkOuterJoinCondition(binaryOpExpr.right);
				return;
			}
			if (binaryOpExpr.operator == 20) {
				DisCardUtil.discard();
				return;
			}
			
			DisCardUtil.discard();
		} else {
			DisCardUtil.discard();
		}
	}

	/**
	 * Reads an optional alias, with or without AS, and returns its value or null. sb[0] gets the
	 * AS word or "", and sb[1] the alias as written; a string alias is returned wrapped in single
	 * quotes. After AS a string or identifier is required, otherwise it throws; without AS and
	 * with no alias token nothing is consumed and sb[1] keeps its value.
	 */
	private final String as(final String[] sb) throws ParserException {
		String rtnValue = null;
		if ((this._tokenList.lookup(0)).equals(Token.AsToken)) {
			sb[0] = this._tokenList.lookup(0).getOrgValue();
			this._tokenList.match();
			if (this._tokenList.lookup(0).type == Token.STRING) {
				rtnValue = "'" + this._tokenList.lookup(0).value + "'";
				sb[1] = rtnValue;
				this._tokenList.match();
			} else if (this._tokenList.lookup(0).type == Token.IDENTIFIER) {
				rtnValue = this._tokenList.lookup(0).value;
				sb[1] = this._tokenList.lookup(0).getOrgValue();
				this._tokenList.match();
			} else {
				throw new ParserException("Error",0,0);
			}
		} else {
			sb[0] = "";
			if (this._tokenList.lookup(0).type == Token.STRING) {
				rtnValue = "'" + this._tokenList.lookup(0).value + "'";
				sb[1] = rtnValue;
				this._tokenList.match();
			} else if (this._tokenList.lookup(0).type == Token.IDENTIFIER) {
				rtnValue = this._tokenList.lookup(0).value;
				sb[1] = this._tokenList.lookup(0).getOrgValue();
				this._tokenList.match();
			}
		}
		return rtnValue;
	}
}
