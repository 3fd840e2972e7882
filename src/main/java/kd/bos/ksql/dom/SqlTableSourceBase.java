package kd.bos.ksql.dom;

/**
 * What a FROM clause reads: a table, a join or a sub-query, with its alias as written.
 */
public abstract class SqlTableSourceBase extends SqlObject {
    public String alias;
    private String orgAlias;
    private String asWord = "";

    public void setAlias(String alias) {
        this.alias = alias;
        this.orgAlias = alias;
    }

    public String getOrgAlias() {
        return orgAlias;
    }

    public void setOrgAlias(String orgAlias) {
        this.orgAlias = orgAlias;
    }

    public String getAsWord() {
        return asWord;
    }

    public void setAsWord(String asWord) {
        this.asWord = asWord;
    }
}
