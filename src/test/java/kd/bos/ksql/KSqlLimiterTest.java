/*
 * Runs queries through SelectParser by way of Parse, which turns the ban's
 * IllegalArgumentException into "banned" and any other parse error into a failure. By default,
 * SELECT * over a single table is refused unless that table's name starts with ksql_, while
 * several tables or a qualified a.* pass. With the system property set, the ban reaches joins as
 * well.
 */
package kd.bos.ksql;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Function;

import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.parser.SelectParser;

import org.junit.Test;

/**
 * The select-all ban as SelectParser applies it. KSqlLimiter reads ksql.forbid_select_star once,
 * when it loads, so the case with the setting on loads it anew in a class loader of its own.
 */
public class KSqlLimiterTest {

    /** Parses a query: "parsed", or "banned" when the ban rejects it. */
    public static class Parse implements Function<String, String> {
        public String apply(String sql) {
            try {
                new SelectParser(sql).select();
                return "parsed";
            } catch (IllegalArgumentException banned) {
                return "banned";
            } catch (ParserException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void singleTableSelectAllIsBannedUnlessExempt() {
        Parse parse = new Parse();
        assertEquals("banned", parse.apply("select * from t_a"));
        assertEquals("parsed", parse.apply("select * from ksql_seq_a"));
        assertEquals("parsed", parse.apply("select * from t_a a, t_b b"));
        assertEquals("parsed", parse.apply("select a.* from t_a a"));
        // The thread-local flag lifts the ban for this thread only; removing it in finally keeps
        // it from reaching later tests on the same thread.
        KSQLThreadCache.put("check.selectAllColumn", false);
        try {
            assertEquals("parsed", parse.apply("select * from t_a"));
        } finally {
            KSQLThreadCache.remove("check.selectAllColumn");
        }
    }

    @Test
    public void forbidSelectStarBansItInJoinsToo() throws Exception {
        URL[] classes = {location(SelectParser.class), location(Parse.class)};
        System.setProperty("ksql.forbid_select_star", "true");
        // The parent is the system loader's parent, so these classes are not found by delegation
        // and load anew from the listed locations, reading the property set just above. Function
        // comes from the platform, so the cast across loaders works.
        try (URLClassLoader fresh = new URLClassLoader(classes, ClassLoader.getSystemClassLoader().getParent())) {
            @SuppressWarnings("unchecked")
            Function<String, String> parse = (Function<String, String>) fresh.loadClass(Parse.class.getName())
                    .getDeclaredConstructor().newInstance();
            assertEquals("banned", parse.apply("select * from t_a a, t_b b"));
            assertEquals("banned", parse.apply("select * from t_a"));
            // Even with the property on, a join that names a ksql_ table still parses.
            assertEquals("parsed", parse.apply("select * from t_a a join ksql_b b on a.id = b.id"));
        } finally {
            System.clearProperty("ksql.forbid_select_star");
        }
    }

    /**
     * The directory or archive the class was loaded from.
     */
    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
