/*
 * Translates a KSQL string into SQL for a numeric target database type. The main translate method
 * rejects empty input and trims surrounding spaces. For seven type codes it doubles backslashes
 * unless the text starts with the no-escape marker. It then applies the length limiter and the
 * before-translation extension hook. Next it either returns the text after a dialect marker
 * untouched, or passes it to TransInner.transSQL and the after-translation hook. Overloads without
 * a flag argument read the static overlong-name flag, so its setter affects later calls from every
 * thread. changeToKSqlLimit parses statements and applies a limit visitor to each SELECT.
 */
package kd.bos.ksql;

import java.util.Iterator;
import java.util.List;

import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.exception.SqlTranslateException;
import kd.bos.ksql.extension.KSQLExtensionsRegister;
import kd.bos.ksql.formater.FormatOptions;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;
import kd.bos.ksql.shell.trace.TraceInfo;
import kd.bos.ksql.visitor.ToSelectLimitVisitor;

public final class TransUtil {
	
	/**
	 * Text that still starts with this marker after escaping and the before hook skips
	 * translation; every leading copy is stripped and the rest is returned as written.
	 */
	public static final String Dialect_Prefix = "/*dialect*/";
	
	private static final int DIALECT_PREFIX_LENGTH = Dialect_Prefix.length();
	
	/**
	 * Only recognised inside the backslash-escaping branch and only as the very first characters,
	 * so it must come before any dialect marker.
	 */
	public static final String NO_ESCAPE_SLASH = "/*noEscapeSlash*/";
	
	private static final int NO_ESCAPE_SLASH_LENGTH = NO_ESCAPE_SLASH.length();
	
	//当字段名超过了指定长度（IDLENGTH）,是否抛出异常，否则只是修改字段名
	private static boolean throwExWhenNameTooLong = false;

	private TransUtil() {
	}

	public static String translate(String kSql, int targetDbType) throws SqlTranslateException {
		return translate(kSql, targetDbType, null, null, throwExWhenNameTooLong);
	}
	
	public static String translate(String kSql, int targetDbType, FormatOptions options) throws SqlTranslateException {
		return translate(kSql, targetDbType, options, null, throwExWhenNameTooLong);
	}

	public static String translate(String kSql, int targetDbType, FormatOptions options, FormaterContext formaterContext, boolean throwExWhenNameTooLong) throws SqlTranslateException {
		if (kSql == null || kSql.length() == 0) {
			throw new IllegalArgumentException("KSQL can not be empty!");
		}

		// Trimming is triggered only by a plain space at either end, e.g. "\tselect 1" with no
		// space at either end is left untouched.
		if(kSql.charAt(0)==' ' || kSql.charAt(kSql.length()-1)==' ') {
			kSql = kSql.trim();
			if(kSql.length()==0) {
				throw new IllegalArgumentException("KSQL can not be empty!");
			}
		}
		
		//MySQL类数据库中需要处理斜杠“\”
		if(	(targetDbType == 6 || 
			targetDbType == 17 || 
			targetDbType == 19 || 
			targetDbType == 24 || 
			targetDbType == 26 || 
			targetDbType == 105 || 
			targetDbType == 106 )
			&& Boolean.parseBoolean(System.getProperty("ksql.mysql.escape.slash", "true")))
		{
			// The branch runs only when the system property ksql.mysql.escape.slash is absent or
			// parses as true, ignoring case; any other value disables escaping for these codes.
			boolean escapeSlash = true;
			if(kSql.startsWith(NO_ESCAPE_SLASH)) {
				kSql = kSql.substring(NO_ESCAPE_SLASH_LENGTH);
				escapeSlash=false;
			}

			//需要处理斜杠
			if(escapeSlash) {
				StringBuilder buf = new StringBuilder(kSql.length());
				char[] chs = kSql.toCharArray();
				// Each backslash is written twice, e.g. "a\b" (3 chars) becomes "a\\b" (4 chars).
				for (char ch : chs) {
					if (ch == '\\') {
						buf.append(ch);
					}
					buf.append(ch);
				}
				// Doubling can only add characters, so equal lengths mean nothing changed and the
				// original string is kept.
				if (kSql.length() != buf.length()) {
					kSql = buf.toString();
				}
			}
		}

		// Runs after escaping, so the text it sees includes any doubled backslashes.
		KSqlLimiter.limitMaxLength(kSql);

		// The hook's result is what the dialect check sees, so a hook can add or remove the
		// dialect marker.
		kSql = KSQLExtensionsRegister.handleKSQLBeforeTrans(kSql);

		if (kSql.startsWith(Dialect_Prefix)) {
			kSql = kSql.substring(DIALECT_PREFIX_LENGTH);
			while(kSql.startsWith(Dialect_Prefix)){
				kSql = kSql.substring(DIALECT_PREFIX_LENGTH);				
			}
			if(kSql.length()==0){
				throw new IllegalArgumentException("KSQL can not be empty!");
			}
			if(TransInner.isWarnDialectSQL()) {
				TransInner.warnDialectSQL(kSql);
			}
			return kSql;
		}

		String ret = TransInner.transSQL(kSql, targetDbType, options, formaterContext, throwExWhenNameTooLong);

		ret = KSQLExtensionsRegister.handleKSQLAfterTrans(ret);
		
		if (ret.length() == 0) {
			// The message quotes the text as it was before translation, after escaping and the
			// before hook.
			throw new IllegalArgumentException("KSQL can not be empty: " + kSql);
		}
		
		return ret;
	}
	

	/**
	 * 当字段名超过了指定长度（IDLENGTH）,是否抛出异常
	 */
	public static boolean isThrowExWhenNameTooLong() {
		return throwExWhenNameTooLong;
	}

	/**
	 * 当字段名超过了指定长度（IDLENGTH）,是否抛出异常
	 */
	public static void setThrowExWhenNameTooLong(boolean throwExWhenNameTooLong) {
		TransUtil.throwExWhenNameTooLong = throwExWhenNameTooLong;
	}


	@Deprecated
	public static final String translate(String kSql, int targetDbType, TraceInfo traceInfo) throws SqlTranslateException {
		// traceInfo is ignored; the options and context are null.
		return translate(kSql, targetDbType, null, null, throwExWhenNameTooLong);
	}

	@Deprecated
	public static final String translate(String kSql, int targetDbType, TraceInfo traceInfo, FormaterContext formaterContext) throws SqlTranslateException {
		// Only the trace's format options are used; a null trace gives null options.
		return translate(kSql, targetDbType, traceInfo==null ? null: traceInfo.getFormatOptions(), formaterContext, throwExWhenNameTooLong);
	}
	
	@Deprecated
	public static final String translate(String kSql, int targetDbType, TraceInfo traceInfo, boolean throwExWhenNameTooLong) throws SqlTranslateException {
		// traceInfo is ignored.
		return translate(kSql, targetDbType, null, null, throwExWhenNameTooLong);
	}

	@Deprecated
	public static String translate(String kSql, int targetDbType, FormatOptions options, boolean throwExWhenNameTooLong) throws SqlTranslateException {
		return translate(kSql, targetDbType, options, null, throwExWhenNameTooLong);
	}
	@Deprecated
	public static final String translate(String ksql, int targetDbType, boolean throwExWhenNameTooLong) throws SqlTranslateException {
		return translate(ksql, targetDbType, null, null, throwExWhenNameTooLong);
	}

	@Deprecated
	public static String translate(StringBuilder sqlBuffer, int targetDbType) throws SqlTranslateException {
		return translate(sqlBuffer.toString(), targetDbType, null, null, throwExWhenNameTooLong);
	}

	@Deprecated
	public static String translate(StringBuilder sqlBuffer, int targetDbType, boolean throwExWhenNameTooLong) throws SqlTranslateException {
		return translate(sqlBuffer.toString(), targetDbType,null, null, throwExWhenNameTooLong);
	}

	/**
	 * 修改KSql的limit值
	 *
	 * @param ksql KSql语句
	 * @param limit limit值
	 * @return 修改后的KSQL
	 * @throws ParserException
	 */
	public static String changeToKSqlLimit(String ksql, int limit)
			throws ParserException {
		// Offset is fixed at 0.
		return changeToKSqlLimit(ksql, limit, 0);
	}

	/**
	 * Statements are parsed with the current static name flag and rejoined with ';' and no spaces;
	 * non-SELECT statements are printed as parsed, and an empty statement list yields "".
	 */
	private static String changeToKSqlLimit(String ksql, int limit, int offset) throws ParserException {
		Lexer lexer = new Lexer(ksql);
		SqlParser parser = new SqlParser(lexer);
		parser.setThrowExWhenNameTooLong(throwExWhenNameTooLong);
		List stmtCol = (List) parser.parseStmtList();
		if (stmtCol != null && stmtCol.size() > 0) {
			ToSelectLimitVisitor topSelectVisitor = new ToSelectLimitVisitor(limit, offset);
			Iterator iterator = stmtCol.iterator();

			StringBuilder ret = new StringBuilder(1024);
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					ret.append(';');
				}
				SqlObject sqlObject = (SqlObject) iterator.next();

				//只处理select语句
				if (sqlObject instanceof SqlSelectStmt) {
					sqlObject.accept(topSelectVisitor);
				}

				ret.append(sqlObject.toString());
				flag = true;
			}
			return ret.toString();
		}
		return "";
	}
}
