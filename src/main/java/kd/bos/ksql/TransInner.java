package kd.bos.ksql;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.extension.KSQLExtensionsRegister;
import kd.bos.ksql.formater.FormatOptions;
import kd.bos.ksql.formater.FormaterFactory;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;
import kd.bos.ksql.rebuild.SqlReBuilderManager;
import kd.bos.ksql.schema.KSQLSchemaContext;
import kd.bos.ksql.util.LRUCacheMap;
import kd.bos.ksql.visitor.DMAggregateVisitor;
import kd.bos.ksql.visitor.SharedConnectionVisitor;

import org.apache.log4j.Logger;

public class TransInner {
    private static Logger log = Logger.getLogger("KSQL-TRANS");

    /**
     * Default entries per LRU map, replaced by ksql.trans.cache.size when that property is all
     * digits.
     */
    private static int ksql_trans_cache_size = 512;
    /**
     * SQL or cache keys longer than this many characters, 4096 by default, bypass both caches.
     */
    private static int ksql_trans_nocache_sql_length = 4096;
    private static final boolean WARN_DIALECT_SQL;
    /**
     * Holds one map per code from DbType.getAllTypes, filled once in the static block; transSQL
     * looks up its target code here and assumes an entry exists.
     */
    private static final Map<Integer, Map<String, TransResult>> cacheMaps;
    private static final Map<String, List<SqlStmt>> dtsStatementMap;
    /**
     * Counts formatter runs, including runs that then fail, since it is bumped before format.
     */
    final static AtomicLong transCount = new AtomicLong();

    static {
        String size = System.getProperty("ksql.trans.cache.size");
        // A value with any non-digit, such as "-1" or "1k", is ignored and the default kept; a
        // digit string too large for int makes parseInt throw during class initialization.
        if (size != null && size.matches("\\d+")) {
            ksql_trans_cache_size = Integer.parseInt(size);
        }
        String length = System.getProperty("ksql.trans.no_cache_sql_length");
        if (length != null && length.matches("\\d+")) {
            ksql_trans_nocache_sql_length = Integer.parseInt(length);
        }
        WARN_DIALECT_SQL = Boolean.getBoolean("ksql.warnDialectSQL");
        cacheMaps = new HashMap<Integer, Map<String, TransResult>>(16);
        for (int type : DbType.getAllTypes()) {
            cacheMaps.put(type, Collections.synchronizedMap(new LRUCacheMap(ksql_trans_cache_size)));
        }
        dtsStatementMap = Collections.synchronizedMap(new LRUCacheMap(ksql_trans_cache_size));

        // Rebuilder setup runs here because transSQL and parseStatement consult
        // SqlReBuilderManager when building keys.
        SqlReBuilderManager.init();
    }

    static boolean isWarnDialectSQL() {
        return WARN_DIALECT_SQL;
    }

    static void warnDialectSQL(String sql) {
        log.warn("Dialect SQL: " + sql);
    }

    static String transSQL(String ksql, int targetDbType, FormatOptions options, FormaterContext formaterContext,
               boolean throwExWhenNameTooLong) {
        // Over-long text is translated directly and never stored.
        if (ksql.length() > ksql_trans_nocache_sql_length) {
            return doTransSQL(ksql, targetDbType, options, formaterContext, throwExWhenNameTooLong);
        }
        Map<String, TransResult> cacheMap = cacheMaps.get(targetDbType);
        // When the rebuilder is on, the provider's current value prefixes the key, so the same SQL
        // under different values is cached separately.
        String key = SqlReBuilderManager.isEnable() ? SqlReBuilderManager.getReBuilder().getColumnValueProvider().get() + ksql : ksql;
        // The name length switch and the format options change the output, so they are part of the key.
        key = (throwExWhenNameTooLong ? "1" : "0") + key;
        // Example: with throwExWhenNameTooLong true, no rebuilder, and options whose save flag is
        // false and whose temp table space is T, "SELECT 1" gets the key "false,T;1SELECT 1".
        if (options != null) {
            key = options.isSaveColumnName2Context() + "," + options.getTempTableSpace() + ";" + key;
        }
        if (CONSTANT.CONNECTION_SHARD) {
            KSQLSchemaContext schemaContext = KSQLSchemaContext.get();
            if (schemaContext != null) {
                // The shared-connection prefix adds the schema's database type and schema, keeping
                // translations for different schemas apart.
                key = schemaContext.getDbType() + schemaContext.getSchema() + key;
            }
        }
        // The prefixes can push a short SQL over the limit, so the length is checked again on the
        // full key.
        if (key.length() > ksql_trans_nocache_sql_length) {
            return doTransSQL(ksql, targetDbType, options, formaterContext, throwExWhenNameTooLong);
        }

        TransResult result = cacheMap.get(key);
        // A cached result serves a caller that passes a context only if it was stored with one, so
        // cloneContext never runs on a null cached context. Otherwise the SQL is translated again
        // and the entry replaced.
        if(result != null && (formaterContext == null || result.formaterContext != null)){
            result.cloneContext(formaterContext);
            return result.getSql();
        }

        String sql = doTransSQL(ksql, targetDbType, options, formaterContext, throwExWhenNameTooLong);
        if (!sql.startsWith("/*ignore*/")) {
            cacheMap.put(key, new TransResult(sql, formaterContext));
        }
        return sql;
    }

    private static String doTransSQL(String ksql, int targetDbType, FormatOptions options, FormaterContext formaterContext,
                     boolean throwExWhenNameTooLong) {
        try {
            Lexer lexer = new Lexer(ksql);
            SqlParser parser = new SqlParser(lexer);
            parser.setThrowExWhenNameTooLong(throwExWhenNameTooLong);
            List stmtCol;
            stmtCol = parser.parseStmtList();
            stmtCol = KSQLExtensionsRegister.handleStmtsAfterParser(stmtCol);
            // Returns an empty string when parsing or the extension hook yields no statements.
            if (stmtCol == null || stmtCol.size() <= 0) {
                return "";
            }
            //开启DB连接共享时，给子语句加上shard标识
            if(CONSTANT.CONNECTION_SHARD){
                if(targetDbType == DbType.MySQL || targetDbType == DbType.GoldenDB
                    || targetDbType == DbType.PostgresSQL || targetDbType == DbType.TDSQL
                    || targetDbType == DbType.TiDB || targetDbType == DbType.PolarDB){
                    KSQLSchemaContext schemaContext = KSQLSchemaContext.get();
                    if (schemaContext != null) {
                        SharedConnectionVisitor shardConnectionVisitor = new SharedConnectionVisitor(schemaContext.getSchema());
                        for (Object o : stmtCol) {
                            SqlObject sqlObject = (SqlObject) o;
                            sqlObject.accept(shardConnectionVisitor);
                        }
                    }
                }
            }

            // DM targets get an extra visitor pass over each statement before formatting.
            if (targetDbType == DbType.DM) {
                DMAggregateVisitor dmAggregateVisitor = new DMAggregateVisitor();
                for (Object o : stmtCol) {
                    SqlObject sqlObject = (SqlObject) o;
                    sqlObject.accept(dmAggregateVisitor);
                }
            }
            SQLFormater formater = FormaterFactory.getFormater(targetDbType);
            if (formaterContext != null) {
                formater.setFormaterContext(formaterContext);
            }
            if (options != null) {
                formater.setOptions(options);
            }
            transCount.incrementAndGet();
            formater.format(stmtCol);

            return formater.getBuffer().toString();
        } catch (RuntimeException ex) {
            logFormatError(ex, ksql, targetDbType);
            throw ex;
        } catch (Exception ex) {
            logFormatError(ex, ksql, targetDbType);
            throw new RuntimeException(new ParserException(ex, ksql, targetDbType));
        } catch (Error e) {
            logFormatError(e, ksql, targetDbType);
            throw e;
        }
    }

    /**
     * Returns the cached list object itself, so every caller with the same key shares one
     * statement list. Unlike transSQL, the key has no option or schema parts, and a failed parse
     * stores nothing.
     */
    public static List<SqlStmt> parseStatement(String ksql) {
        String key = SqlReBuilderManager.isEnable() ? SqlReBuilderManager.getReBuilder().getColumnValueProvider().get() + ksql : ksql;
        if (key.length() > ksql_trans_nocache_sql_length) {
            return parseStmt(ksql);
        }

        List<SqlStmt> result = dtsStatementMap.get(key);
        if(result != null){
            return result;
        }

        result = parseStmt(ksql);
        dtsStatementMap.put(key, result);
        return result;
    }

    private static List<SqlStmt> parseStmt(String ksql) {
        try {
            Lexer lexer = new Lexer(ksql);
            SqlParser parser = new SqlParser(lexer);
            // The name-length rule comes from TransUtil here rather than from a caller argument.
            parser.setThrowExWhenNameTooLong(TransUtil.isThrowExWhenNameTooLong());
            return parser.parseStmtList();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(new ParserException(ex, ksql));
        } catch (Error e) {
            throw e;
        }
    }

    private static void logFormatError(Throwable ex, String kSql, int targetDbType) {
        log.info("Format sql error, target database is '" + DbType.getName(targetDbType) + "' detail message is :\n" + ex.getMessage()
            + "\nsource sql is : \n" + kSql, ex);
    }

    private static void logParseError(Throwable ex, String kSql) {
        log.info("Parse sql error, detail message is :\n" + ex.getMessage()
            + "\nsource sql is : \n" + kSql, ex);
    }

    /**
     * Pairs cached SQL with the formatter context that was in use when it was produced.
     */
    private static class TransResult {

        private final String sql;
        private final FormaterContext formaterContext;

        public TransResult(String sql, FormaterContext formaterContext) {
            this.sql = sql;
            this.formaterContext = formaterContext;
        }

        public String getSql() {
            return sql;
        }

        /**
         * A null caller context needs nothing; otherwise the caller's context is passed to
         * copyProperty on the stored one.
         */
        public void cloneContext(FormaterContext context) {
            if(context == null){
                return;
            }
            formaterContext.copyProperty(context);
        }
    }
}
