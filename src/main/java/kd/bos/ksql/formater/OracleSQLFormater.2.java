/*
 * Builds Oracle column definition text for DDL and sends query hint output to a shared hints
 * formatter, both writing into the inherited buffer. formatColumnDef first maps the declared type
 * to an Oracle type and then appends the default, nullability, constraint name, primary key,
 * unique and check clauses, always in that order. An auto-increment INT column is written as INT
 * and its name is stored in the shared context under "Identity".
 */
package kd.bos.ksql.formater;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.util.DisCardUtil;

/**
 * oracle数据库语句生成器
 * 
 */
public class OracleSQLFormater extends SQLFormater {

	/**
	 * Type names match without regard to case. An unknown type throws FormaterException after only
	 * the name and a space are written, so no clauses follow.
	 */
	@Override
	protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
		buffer.append(column.name);
		buffer.append(" ");

		if (column.dataType.equalsIgnoreCase("CHAR")) {
			buffer.append("CHAR (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("VARCHAR") || column.dataType.equalsIgnoreCase("VARCHAR2")) {
			buffer.append("VARCHAR2 (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NCHAR")) {
			buffer.append("NCHAR (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NVARCHAR") || column.dataType.equalsIgnoreCase("NVARCHAR2")) {
			buffer.append("NVARCHAR2 (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NUMBER") || column.dataType.equalsIgnoreCase("DECIMAL")) {
			// A negative precision means none was given. For example, precision 18 and scale 2
			// give "NUMBER (18, 2)", while precision -1 gives a bare "NUMBER" and ignores the
			// scale.
			if (column.precision >= 0) {
				buffer.append("NUMBER (");
				buffer.append(column.precision);
				buffer.append(", ");
				buffer.append(column.scale);
				buffer.append(')');
			} else {
				buffer.append("NUMBER");
			}
		} else if ((column.dataType.equalsIgnoreCase("INT") && !column.autoIncrement) || (column.dataType.equalsIgnoreCase("INTEGER") && !column.autoIncrement)) {
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("SMALLINT")) {
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("BIGINT")) {
			buffer.append("NUMBER (19)");
		} else if (column.dataType.equalsIgnoreCase("DATETIME") || column.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("TIMESTAMP");
		} else if (column.dataType.equalsIgnoreCase("LONG")) {
			buffer.append("LONG");
		} else if (column.dataType.equalsIgnoreCase("RAW") || column.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("RAW (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("LONG RAW") || column.dataType.equalsIgnoreCase("VARBINARY")) {
			buffer.append("LONG RAW");
		} else if (column.dataType.equalsIgnoreCase("ROWID")) {
			buffer.append("ROWID");
		} else if (column.dataType.equalsIgnoreCase("BLOB")) {
			buffer.append("BLOB");
		} else if (column.dataType.equalsIgnoreCase("CLOB")) {
			buffer.append("CLOB");
		} else if (column.dataType.equalsIgnoreCase("NCLOB")) {
			buffer.append("NCLOB");
		} else if (column.dataType.equalsIgnoreCase("BFILE")) {
			buffer.append("BFILE");
		} else if (column.dataType.equalsIgnoreCase("UROWID")) {
			buffer.append("UROWID");
		} else if (column.dataType.equalsIgnoreCase("FLOAT")) {
			// A length of 0 means no size was given, so a plain FLOAT is written.
			if (column.length != 0) {
				buffer.append("FLOAT (");
				buffer.append(column.length);
				buffer.append(')');
			} else {
				buffer.append("FLOAT");
			}
		} else if (column.dataType.equalsIgnoreCase("INT") && column.autoIncrement) {
			buffer.append("INT");
			context.put("Identity", column.name);
		} else {
			throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '" + column.dataType + "'");
		}

		// 默认值
		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}

		// 非空
		if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
			// 主键默认为非空，不用指定为NULL
			if (!column.isPrimaryKey)
				buffer.append(" NULL");
		} else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
			buffer.append(" NOT NULL");
		} else {
			// When allowNull is unset, no nullability clause is written.
			DisCardUtil.discard();
		}

		// 约束名
		if (column.containtName != null && column.containtName.length() != 0) {
			// The name is checked before any part of the constraint clause reaches the buffer.
			validConstraintName(column.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(column.containtName);
		}

		// 主键
		if (column.isPrimaryKey) {
			buffer.append(" PRIMARY KEY");
		}

		// 唯一
		if (column.isUnique) {
			buffer.append(" UNIQUE");
		}

		// 校验
		if (column.checkExpr != null) {
			buffer.append(" CHECK (");
			formatExpr(column.checkExpr);
			buffer.append(')');
		}
	}

	/**
	 * 格式化Query Hint
	 */
	protected void formateQueryHints(SqlSelect select) throws FormaterException {
		// The select and the shared buffer are passed on, so hint text lands at the current
		// position of the statement being built.
		getHints().formatHints(select.getHints(), select, buffer);
	}
}
