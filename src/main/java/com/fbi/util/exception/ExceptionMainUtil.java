package com.fbi.util.exception;

/**
 * Keeps what error reports need to know.
 * 
 */
public class ExceptionMainUtil {

	/**
	 * This is volatile so that a report made on another thread sees the latest statement.
	 */
	private static volatile String lastSQL;

	/**
	 * Keeps the last statement sent to the database, for error reports
	 * 
	 * @param sql
	 *            the statement
	 */
	public static void setLastSQL(String sql) {
		lastSQL = sql;
	}
}
