package kd.bos.ksql.dom;

import java.util.HashMap;
import java.util.Map;

import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.visitor.SqlVisitor;

/**
 * The root of every node of a parsed KSQL statement tree.
 */
public abstract class SqlObject {
    private Map<String, Object> extendedAttributes;

    /**
     * Values that formatters attach to a node while they write it; created on first use.
     */
    public Map<String, Object> extendedAttributes() {
        if (extendedAttributes == null) {
            extendedAttributes = new HashMap<String, Object>();
        }
        return extendedAttributes;
    }

    public void addExtAttr(String name, Object value) {
        extendedAttributes().put(name, value);
    }

    /**
     * Hands this node to the visitor, which walks its children.
     */
    public void accept(SqlVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * The node written as KSQL by a plain SQLFormater.
     */
    @Override
    public String toString() {
        SQLFormater formater = new SQLFormater();
        try {
            formater.formatSqlObject(this);
        } catch (FormaterException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return formater.getBuffer().toString();
    }
}
