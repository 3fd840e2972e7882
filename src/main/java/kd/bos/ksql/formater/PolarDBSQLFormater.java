/*
 * Reuses MySQLFormater unchanged; both constructors only forward to it.
 */
package kd.bos.ksql.formater;

public class PolarDBSQLFormater extends MySQLFormater {

	public PolarDBSQLFormater(){
		super();
	}
	public PolarDBSQLFormater(StringBuilder sb){
		super(sb);
	}

}
