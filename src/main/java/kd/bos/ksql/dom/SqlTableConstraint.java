package kd.bos.ksql.dom;

/**
 * A table constraint of CREATE TABLE or ALTER TABLE ADD, with its name or null.
 */
public abstract class SqlTableConstraint extends SqlObject {
    public String name;
}
