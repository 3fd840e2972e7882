/*
 * The target of SELECT … INTO: the table name, that name in its original form, and the INTO word.
 */
package kd.bos.ksql.dom;

/**
 * SELECT … INTO new_table.
 */
public class SqlSelectInto extends SqlObject {
    public String new_table;
    /**
     * Null until set; unlike new_table, no constructor fills it in.
     */
    private String newTableOrgName;
    /**
     * Stays INTO until a setter replaces it.
     */
    private String intoWord = "INTO";

    public String getNewTableOrgName() {
        return newTableOrgName;
    }

    public void setNewTableOrgName(String newTableOrgName) {
        this.newTableOrgName = newTableOrgName;
    }

    public String getIntoWord() {
        return intoWord;
    }

    public void setIntoWord(String intoWord) {
        this.intoWord = intoWord;
    }
}
