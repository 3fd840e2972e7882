package kd.bos.ksql.dom;

/**
 * A table by name, a table variable name(?) among them, with an optional WITH (locking hint).
 */
public class SqlTableSource extends SqlTableSourceBase {
    public String name;
    /** The upper-cased locking hint, or null. */
    public String lockingHint;
    private String orgName;
    private boolean variableTable;
    private String withWord = "WITH";
    private String hintWord;

    public SqlTableSource(String name) {
        this.name = name;
        this.orgName = name;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public boolean isVariableTable() {
        return variableTable;
    }

    public void setVariableTable(boolean variableTable) {
        this.variableTable = variableTable;
    }

    public String getWithWord() {
        return withWord;
    }

    public void setWithWord(String withWord) {
        this.withWord = withWord;
    }

    public String getHintWord() {
        return hintWord;
    }

    public void setHintWord(String hintWord) {
        this.hintWord = hintWord;
    }
}
