package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlObject;

/**
 * An expression; type tells its kind: 0 binary operation, 1 character literal, 2 N'…' literal,
 * 3 whole number, 4 identifier, 5 decimal number, 6 long number, 7 NULL, 8 all columns (*),
 * 9 method call, 10 aggregate, 11 CASE, 12 IN list, 13 IN sub-query, 14 BETWEEN, 15 EXISTS,
 * 16 NOT, 17 ANY, 18 SOME, 19 ALL, 20 sub-query, 21 date-time literal, 22 variable, 23 PRIOR
 * identifier, 24 type of CONVERT, 25 IN list of a table variable, 28 identity.
 */
public abstract class SqlExpr extends SqlObject {
    public int type;

    protected SqlExpr(int type) {
        this.type = type;
    }
}
