/*
 * Maps a numeric database type code to a new SQLFormater for that dialect. A new object is built
 * on each call, so one call's formatting state is never shared with another. Code 5 is the one
 * case obtained from KSQLExtensionsRegister rather than constructed here. Any code without a case
 * raises SqlTranslateException, whose message includes DbType.getName for the code.
 */
package kd.bos.ksql.formater;

import kd.bos.ksql.DbType;
import kd.bos.ksql.exception.SqlTranslateException;
import kd.bos.ksql.extension.KSQLExtensionsRegister;

public abstract class FormaterFactory {
	public static SQLFormater getFormater(int dbType)
			throws SqlTranslateException {
		switch (dbType) {
		case 1:
			return new DB2SQLFormater();
		case 9:
			return new DB2AS400SQLFormater();
		case 2:
			return new Oracle9SQLFormater();
		// Codes 2 and 7 both produce Oracle9SQLFormater.
		case 7:
			return new Oracle9SQLFormater();
		case 8:
			return new Oracle10SQLFormater();
		case 3:
			return new MSTransactSQLFormater();
		case 4:
			return new SybaseTransactSQLFormater();
		case 11:
			return new DMSQLFormater();
		case 6:
			return new MySQLFormater();
		case 20:
			return new YasDBSQLFormater();
		case 13:
			return new GS100SQLFormater();
		case 103:
			return new Gauss200SQLFormater();
		case 14:
			return new GaussDBSQLFormater();
		case 26:
			return new PolarDBSQLFormater();			
		case 18:
			return new GbaseFormater();
		case 102:
			return new DrSQLFormater();
		case 15:
			return new KingBaseSQLFormater();
		case 16:
			return new VastbaseFormater();
		case 201:
			return new H2MemSQLFormater();
		case 17:
			return new TDSQLFormater();
		case 12:
			return new GSSQLFormater();
		case 21:
			return new OceanBaseForOracleSQLFormater();
		case 25:
			return new GaussDBOracleSQLFormater();

		case 24:
			return new GoldenDBFormater();
		case 101:
			return new HANASQLFormater();
		case 5:
			return KSQLExtensionsRegister.getPostgreSQLFormater();
		case 104:
			return new GreenplumFormater();
		case 19:
			return new TiDBFormater();

		case 27:
			return new OscarSQLFormater();
		case 105:
			return new ClickHouseSQLFormater();
		case 106:
			return new StarRocksSQLFormater();
		default:
			// The message concatenates the name with no separating space.
			throw new SqlTranslateException("DbType is not supported." + DbType.getName(dbType));
		}
	}
}
