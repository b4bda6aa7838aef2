package com.peldatec.jdbm;

/**
 * Helper class for accessing a MySQL (or MariaDB) database.
 * 
 */
public class MySQLDBManager extends DBManagerImpl {

	public MySQLDBManager() {
		setWindowingSupported(true);
	}

	@Override
	public String getDBType() {
		return "MySQL";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return the 'LIMIT' statement, or an empty string if count is less than
	 *         1 (all the records are selected)
	 */
	@Override
	public String formatWindowClause(int startIndex, int count) {
		if (count < 1) {
			return "";
		}
		// MySQL reads this as an offset and a count. (1, 2) gives " LIMIT 1, 2", the second and
		// third rows.
		return " LIMIT " + startIndex + ", " + count;
	}
}
