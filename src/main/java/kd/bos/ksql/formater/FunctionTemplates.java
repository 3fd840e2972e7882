package kd.bos.ksql.formater;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;

/**
 * The KSQL function calls that a dialect writes by a fixed text: for a name and an argument
 * count, a template in which {i} stands for argument i, as in "IFNULL({0}, {1})".
 */
final class FunctionTemplates {
    /** KSQL datepart names, each with its abbreviations; the first is the name it goes by. */
    private static final String[][] DATEPARTS = {{"YEAR", "YY", "YYYY"}, {"QUARTER", "QQ", "Q"},
        {"MONTH", "MM", "M"}, {"DAYOFYEAR", "DY", "Y"}, {"DAY", "DD", "D"}, {"WEEK", "WK", "WW"},
        {"DAYNAME", "WEEKDAY", "DW"}, {"HOUR", "HH"}, {"MINUTE", "MI", "N"}, {"SECOND", "SS", "S"}};

    /**
     * The datepart that an identifier such as dd or MONTH names, by its first name in DATEPARTS.
     */
    static String datepart(SqlExpr expr) throws FormaterException {
        String part = expr instanceof SqlIdentifierExpr ? ((SqlIdentifierExpr) expr).value.toUpperCase(Locale.ENGLISH) : "";
        for (String[] names : DATEPARTS) {
            for (String name : names) {
                if (name.equals(part)) {
                    return names[0];
                }
            }
        }
        throw new FormaterException("not support datepart: " + expr);
    }

    private final Map<String, String> templates = new HashMap<String, String>();
    private final Set<String> names = new HashSet<String>();

    FunctionTemplates add(String template, int count, String... names) {
        for (String name : names) {
            this.names.add(name);
            templates.put(name + "/" + count, template);
        }
        return this;
    }

    /**
     * Writes a call that has a template for its name and argument count and returns true; returns
     * false for a name without templates. A name known with another argument count throws.
     */
    boolean write(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException {
        String name = expr.methodName.toUpperCase(Locale.ENGLISH);
        String template = templates.get(name + "/" + expr.parameters.size());
        if (template == null) {
            if (names.contains(name)) {
                throw new FormaterException("function " + name + " doesn't take "
                        + expr.parameters.size() + " arguments");
            }
            return false;
        }
        StringBuilder buffer = formater.getBuffer();
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c == '{' && i + 2 < template.length() && template.charAt(i + 2) == '}') {
                formater.formatExpr(expr.parameters.get(template.charAt(i + 1) - '0'));
                i += 2;
            } else {
                buffer.append(c);
            }
        }
        return true;
    }
}
