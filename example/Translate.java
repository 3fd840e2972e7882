import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;

/**
 * The README's example: translates the KSQL text of the first argument into the SQL of the
 * database named by the second (a DbType name such as MySQL, Oracle or PostgreSQL) and prints it.
 */
public class Translate {
    public static void main(String[] args) throws Exception {
        System.out.println(TransUtil.translate(args[0], DbType.getValue(args[1])));
    }
}
