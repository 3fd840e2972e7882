package kd.bos.ksql.formater;

import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlObject;

/**
 * Writes hints as a DM hint comment, which takes Oracle's form; NOT_GEN_EXISTS only steers how
 * the formatter writes an update. One shared instance.
 */
public class DMHints extends HintsFormater {
    private static final DMHints INSTANCE = new DMHints();

    private DMHints() {
    }

    public static DMHints getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isWritten(KHint hint, SqlObject owner) {
        return !"NOT_GEN_EXISTS".equalsIgnoreCase(hint.name);
    }
}
