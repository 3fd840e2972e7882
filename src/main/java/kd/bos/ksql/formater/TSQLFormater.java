package kd.bos.ksql.formater;

/**
 * The Transact-SQL base. KSQL is already written much like T-SQL; this writes what T-SQL lacks:
 * || and ILIKE.
 */
public class TSQLFormater extends SQLFormater {

    public TSQLFormater() {
        this(null);
    }

    public TSQLFormater(StringBuilder buffer) {
        super(buffer);
    }

    /**
     * Concatenation is +, and ILIKE is LIKE, case-insensitive under T-SQL's usual collations.
     */
    @Override
    protected String binaryOperator(int operator) {
        switch (operator) {
            case 42:
                return " + ";
            case 45:
                return " LIKE ";
            case 46:
                return " NOT LIKE ";
            default:
                return super.binaryOperator(operator);
        }
    }
}
