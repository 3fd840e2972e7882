/*
 * Holds the text of an N'…' literal, expression kind 2.
 */
package kd.bos.ksql.dom.expr;

/**
 * N'text'.
 */
public class SqlNCharExpr extends SqlExpr {
    public String text;

    public SqlNCharExpr(String text) {
        super(2);
        this.text = text;
    }
}
