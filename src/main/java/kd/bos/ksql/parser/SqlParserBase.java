package kd.bos.ksql.parser;

import java.util.Locale;

import kd.bos.ksql.exception.ParserException;

/**
 * What the statement parsers share: the length limit on the names that a statement defines, such
 * as select aliases.
 */
public abstract class SqlParserBase {
    /**
     * The longest name every target takes: 30, the column name limit of the Oracle and DM
     * formatters, the shortest of the formatters' max_length_of_column_name values.
     */
    public static final int IDLENGTH = 30;

    protected boolean throwExWhenNameTooLong;

    /**
     * Whether a name longer than {@link #IDLENGTH} is an error; otherwise it is shortened.
     */
    public void setThrowExWhenNameTooLong(boolean throwExWhenNameTooLong) {
        this.throwExWhenNameTooLong = throwExWhenNameTooLong;
    }

    /**
     * The name itself when it is short enough. A longer one throws, or else becomes its first
     * IDLENGTH - 8 characters and 8 hex digits of its hash, so that two long names stay apart and
     * the same name always gives the same result.
     */
    protected String checkName(String name) throws ParserException {
        if (name == null || name.length() <= IDLENGTH) {
            return name;
        }
        if (throwExWhenNameTooLong) {
            throw new ParserException("name longer than " + IDLENGTH + ": " + name);
        }
        String hash = String.format(Locale.ENGLISH, "%08X", name.hashCode());
        return name.substring(0, IDLENGTH - 8) + hash;
    }
}
