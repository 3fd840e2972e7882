package kd.bos.ksql.formater;

import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.SqlObject;

/**
 * Writes hints as an Oracle hint comment. NOT_GEN_EXISTS only steers how the formatter writes an
 * update, so it stays out of the database's text.
 */
public class OracleHints extends HintsFormater {

    @Override
    protected boolean isWritten(KHint hint, SqlObject owner) {
        return !"NOT_GEN_EXISTS".equalsIgnoreCase(hint.name);
    }
}
