package kd.bos.ksql.formater;

import java.util.List;

import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlObject;

/**
 * Writes the hints of a statement (a select, insert, update or delete) as the hint comment
 * /*+ NAME(argument …) … *&#47; that follows its first word. This base keeps every hint, as KSQL
 * does; the database hint writers leave out what their database doesn't take.
 */
public class HintsFormater {

    /**
     * The hint comment with a trailing space, or "" when no hint is written.
     */
    public String formatHints(List<KHint> hints, SqlObject owner) {
        StringBuilder text = new StringBuilder();
        formatHints(hints, owner, text);
        return text.toString();
    }

    /**
     * Appends the hint comment with a trailing space; nothing when no hint is written.
     */
    public void formatHints(List<KHint> hints, SqlObject owner, StringBuilder buffer) {
        if (hints == null) {
            return;
        }
        boolean first = true;
        for (KHint hint : hints) {
            if (!isWritten(hint, owner)) {
                continue;
            }
            buffer.append(first ? "/*+ " : " ").append(formatHint(hint));
            first = false;
        }
        if (!first) {
            buffer.append(" */ ");
        }
    }

    /**
     * NAME or NAME(argument argument …).
     */
    public String formatHint(KHint hint) {
        if (hint.parameters.isEmpty()) {
            return hint.name;
        }
        return hint.name + "(" + String.join(" ", hint.parameters) + ")";
    }

    /**
     * Whether the hint goes into the text written for the owner statement.
     */
    protected boolean isWritten(KHint hint, SqlObject owner) {
        return true;
    }
}
