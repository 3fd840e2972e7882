package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.ksql.dom.KHint;

/**
 * Reads database hints, such as INDEX(t idx_t) USE_NL(a, b) PARALLEL(4), from the text of a hint
 * comment, with or without its /*+ and *&#47; around it: each hint is a name with an optional
 * parenthesized list of arguments, split at blanks and commas.
 */
public final class HintsParser {
    private static final Pattern HINT = Pattern.compile("([\\w$#@]+)\\s*(?:\\(([^)]*)\\))?");

    private HintsParser() {
    }

    public static List<KHint> parse(String text) {
        List<KHint> hints = new ArrayList<KHint>();
        String body = text.trim();
        if (body.startsWith("/*+")) {
            body = body.substring(3);
        }
        if (body.endsWith("*/")) {
            body = body.substring(0, body.length() - 2);
        }
        Matcher m = HINT.matcher(body);
        while (m.find()) {
            KHint hint = new KHint(m.group(1));
            if (m.group(2) != null) {
                for (String parameter : m.group(2).trim().split("[\\s,]+")) {
                    if (parameter.length() > 0) {
                        hint.parameters.add(parameter);
                    }
                }
            }
            hints.add(hint);
        }
        return hints;
    }
}
