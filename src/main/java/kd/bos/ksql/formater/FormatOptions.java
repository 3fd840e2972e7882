package kd.bos.ksql.formater;

/**
 * What a caller asks of one translation: the tablespace for temporary tables and indexes, and
 * whether the select columns' names are saved into the formatter context.
 */
public class FormatOptions {
    private String tempTableSpace;
    private boolean saveColumnName2Context;

    public String getTempTableSpace() {
        return tempTableSpace;
    }

    public void setTempTableSpace(String tempTableSpace) {
        this.tempTableSpace = tempTableSpace;
    }

    public boolean isSaveColumnName2Context() {
        return saveColumnName2Context;
    }

    public void setSaveColumnName2Context(boolean saveColumnName2Context) {
        this.saveColumnName2Context = saveColumnName2Context;
    }
}
