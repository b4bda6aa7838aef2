package com.peldatec.jdbm;

import com.peldatec.common.log.EVLogger;
import com.peldatec.util.Money;
import com.peldatec.util.Quantity;
import com.peldatec.util.Util;
import com.fbi.util.UtilServices;
import com.fbi.util.exception.ExceptionMainUtil;
import com.sun.rowset.CachedRowSetImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.persistence.EntityManager;

import org.hibernate.ejb.HibernateEntityManager;
import org.hibernate.jdbc.Work;

/**
 * Helper class for accessing the database.
 * 
 */
public abstract class DBManagerImpl implements DBManager {

	private EVLogger logger = EVLogger.getLogger(this.getClass().getName());

	private Connection conn = null;

	/**
	 * Statements created through this manager. They are closed together in endTransaction.
	 */
	private ArrayList<Statement> statements = new ArrayList<Statement>();

	private boolean windowingSupported = false;

	/**
	 * Where the window ('LIMIT') clause is placed in a query: 20 appends it
	 * at the end of the query, 10 places it right after 'SELECT'.
	 */
	private int limitStatementPosition = 20;

	/**
	 * volatile because isTransactionActive reads the flag without holding the lock.
	 */
	private volatile boolean inTransaction = false;

	private String userName;
	private String password;
	private String url;
	private String driver;
	private String managerName;

	/**
	 * The entity manager responsible for controlling the 2nd level cache for
	 * this database connection, as well as starting/ending transactions and
	 * doing database operations. The entityManager should be set when this
	 * {@link DBManager} is obtained.
	 */
	private EntityManager em;

	public DBManagerImpl() {
	}

	/**
	 * Sets the entity manager responsible for this decorator
	 * 
	 * @param em
	 *            the {@link EntityManager} responsible for this decorator
	 */
	public final void setEntityManager(EntityManager em) {
		this.em = em;
	}

	/**
	 * Initializes the manager name and the connection settings
	 */
	public void init(String managerName, String driver, String url, String userName, String password) {
		setManagerName(managerName);
		setDriver(driver);
		setUrl(url);
		setUserName(userName);
		setPassword(password);
	}

	/**
	 * Commits only while the flag is set, but always resets the connection through endTransaction.
	 */
	public void commit() throws SQLException {
		if (isTransactionActive()) {
			getConnection().commit();
		}
		endTransaction();
	}

	/**
	 * Returns false on any SQLException. endTransaction is then skipped if the rollback itself
	 * failed.
	 */
	public boolean rollback() {
		try {
			if (isTransactionActive()) {
				getConnection().rollback();
			}
			endTransaction();
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * @return true if a transaction is currently active, false otherwise
	 */
	public final boolean isTransactionActive() {
		return inTransaction;
	}

	/**
	 * The flag belongs to this manager rather than to a connection. Even when it is already set,
	 * the entity manager transaction is still begun if it is not active.
	 */
	public final synchronized void startTransaction() throws SQLException {
		if (!inTransaction) {
			Connection conn = getConnection();
			// Set before changing connection modes. If setAutoCommit throws, the flag stays true.
			inTransaction = true;
			conn.setAutoCommit(false);
			conn.setReadOnly(false);
		}

		if (em != null) {
			if (!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}
		}
	}

	public final synchronized void endTransaction() throws SQLException {
		inTransaction = false;
		// Always fetches the connection, which opens a new one if none is open, then returns it to
		// auto-commit and read-only mode.
		Connection conn = getConnection();
		conn.setAutoCommit(true);
		conn.setReadOnly(true);

		// close previous statements
		for (Statement s : statements) {
			try {
				s.close();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
			}
		}
		statements.clear();
	}

	public final void close() {
		try {
			if ((conn == null) || (conn.isClosed())) {
				return;
			}
			conn.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Connection getConnection() throws SQLException {
		if ((conn == null) || (conn.isClosed())) {
			// Statements tracked for the old connection are dropped when a new connection replaces
			// it.
			statements.clear();
			conn = createConnection();
		}

		return conn;
	}

	public final Statement createStatement() throws SQLException {
		Statement s = getConnection().createStatement();
		statements.add(s);
		return s;
	}

	private Connection createConnection() throws SQLException {
		Connection c;
		// Without an entity manager, a direct DriverManager connection is opened instead of the
		// session's.
		if (em == null) {
			c = getRawConnection(true);
		}
		else {
			// obtain the connection from the Hibernate session
			GetConnectionWork work = new GetConnectionWork();
			((HibernateEntityManager)em).getSession().doWork(work);
			c = work.getMyConnection();
		}

		return c;
	}

	private Connection getRawConnection(boolean tryStartingService) throws SQLException {
		Connection c;
		try {
			// Replaces every occurrence of "localhost" anywhere in the URL, not just the host
			// part.
			String myurl = getUrl().replace("localhost", "127.0.0.1");
			logger.fine("Connecting to the database with: " + myurl);
			c = DriverManager.getConnection(myurl, getUserName(), getPassword());
		}
		catch (SQLException e) {
			e.printStackTrace();
			// unable to complete network request - perhaps the service is not
			// started
			// If this is the case, start the Firebird service
			if (tryStartingService && e.getMessage().contains("Unable to complete network request")) {
				try {
					UtilServices.serviceStart("Firebird Server - DefaultInstance");
					// Try connecting again, without trying to start the
					// service again
					return getRawConnection(false);
				}
				catch (Exception e1) {
					e1.printStackTrace();
					// An "already been started" failure falls through and rethrows the original
					// connection error.
					if (!e1.getMessage().contains("already been started")) {
						// If the service couldn't be started for a reason other
						// than it's already started, throw the error from
						// the service
						throw new SQLException(e1.getMessage(), e1);
					}
				}
			}

			throw e;
		}
		// A fresh connection has no open transaction, so the flag is reset to match.
		inTransaction = false;
		return c;
	}

	/**
	 * Selects all records from the given table with the specified IDs starting
	 * with 'startIndex' and selecting 'count' records
	 * 
	 * @param table
	 *            the table to select
	 * @param ids
	 *            the set of ids
	 * @param startIndex
	 *            the starting index to start selecting from
	 * @param count
	 *            the number of objects to select
	 * @return the resultSet containing the selected records
	 * @throws SQLException
	 *             if any error occurs
	 */
	public ResultSet selectRecords(String table, int[] ids, int startIndex, int count) throws SQLException {
		String temp = "select * from $ where $ in (";
		Object values[] = new Object[] {
				table, "ID"
		};
		StringBuilder sql = new StringBuilder(Util.merge(temp, values));

		// Add the next batch of IDs
		count += startIndex;
		// count becomes an exclusive end index, so ids needs at least startIndex + count entries.
		// For example, start 2 and count 3 reads ids[2..4], and count 0 produces "in ()".
		for (int i = startIndex; i < count; i++) {
			if (i > startIndex) {
				sql.append(", ");
			}
			sql.append(ids[i]);
		}
		sql.append(")");

		return select(sql.toString());
	}

	/**
	 * Retrieves the record in the given table w/ the given id
	 * 
	 * @param table
	 *            the table that the record belongs to
	 * @param id
	 *            the id of the record to select
	 * @return the result set containing the row, or an empty result set (with 0
	 *         rows) if there was no row returned
	 * @throws SQLException
	 *             if any error occurs
	 */
	public ResultSet selectRecord(String table, int id) throws SQLException {
		String temp = "select * from $ where $ = $";
		Object values[] = new Object[] {
				table, "ID", id
		};
		String select = Util.merge(temp, values);
		return select(select);
	}

	/**
	 * Get the record IDs for the given select statement, where the IDs are
	 * returned in the id column.
	 * 
	 * @param select
	 *            the full select statement
	 * @return the record ids that were returned by this select
	 */
	public final int[] selectRecordIDs(String select) throws SQLException {
		ResultSet result = select(select);
		int ids[] = getRecordIDs(result);
		result.close();
		return ids;
	}

	/**
	 * Selects all records from the given table, where the columns equal the
	 * values listed. This will return an array of IDs containing the primary
	 * keys that met this criteria.
	 * 
	 * @param table
	 *            the table to select from
	 * @param columns
	 *            the columns in the query
	 * @param values
	 *            the values to query for
	 * @return the record IDs that were returned by this select
	 * @throws SQLException
	 */
	public final int[] selectRecordIDs(String table, String columns[], Object values[]) throws SQLException {
		return selectRecordIDs(table, columns, values, "ID");
	}

	/**
	 * Selects all records from the given table, where the columns equal the
	 * values listed. This will return an array of IDs containing the primary
	 * keys that met this criteria.
	 * 
	 * @param table
	 *            the table to select from
	 * @param columns
	 *            the columns in the query
	 * @param values
	 *            the values to query for
	 * @return the record IDs that were returned by this select
	 * @throws SQLException
	 */
	public final int[] selectRecordIDs(String table, String columns[], Object values[], String orderBy) throws SQLException {
		ResultSet result = select(table, new String[] {
			"ID"
		}, columns, values, orderBy);
		int ids[] = getRecordIDs(result);
		result.close();
		return ids;
	}

	/**
	 * Return the IDs returned by the given select statement
	 * 
	 * @param select
	 *            the select statement, which must to return IDs in the ID
	 *            column
	 * @return the array of IDs returned by the select statement
	 * @throws SQLException
	 *             if any error occurs
	 */
	public final int[] getRecordIDs(String select) throws SQLException {
		ResultSet result = select(select);
		int ids[] = getRecordIDs(result);
		result.close();
		return ids;
	}

	/**
	 * IDs are read as Number, so any numeric column type works; intValue truncates values beyond
	 * the int range. A null result gives an empty array.
	 */
	public int[] getRecordIDs(ResultSet result) throws SQLException {
		ArrayList<Object> idList = new ArrayList<Object>(100);
		if (result == null) {
			return new int[0];
		}

		while (result.next()) {
			idList.add(result.getObject("ID"));
		}

		int ids[] = new int[idList.size()];
		int i = 0;
		for (Iterator<?> it = idList.iterator(); it.hasNext();) {
			ids[i] = ((Number)it.next()).intValue();
			i++;
		}

		return ids;
	}

	public final ResultSet select(String table, String fields[], String columns[], Object values[]) throws SQLException {
		return select(table, fields, columns, values, null);
	}

	public final ResultSet select(String query) throws SQLException {
		return execute(query);
	}

	/**
	 * Perform a select query, and return the specified window
	 * 
	 * @param query
	 *            the query to perform
	 * @param startIndex
	 *            the index at which to start (where 0 is the first element
	 *            returned)
	 * @param count
	 *            the number of objects to select in this window, or 0 for all
	 *            objects
	 * @return the specified window
	 * @throws SQLException
	 *             if any error occurred
	 */
	public final ResultSet select(String query, int startIndex, int count) throws SQLException {

		// Applies whether or not isWindowingSupported is set. Positions other than 20 and 10 leave
		// the query unwindowed.
		if (getLimitStatementPosition() == 20) {
			query += formatWindowClause(startIndex, count);
		}
		else if (getLimitStatementPosition() == 10) {
			// Replaces the first six characters, so the query must begin with a six-letter keyword
			// such as "select". For example, "select * from T" becomes "SELECT" + clause + " *
			// from T".
			query = new StringBuilder("SELECT").append(formatWindowClause(startIndex, count)).append(query.substring(6)).toString();
		}
		return select(query);
	}

	public final Object[] select(String selectClause, String remainingQuery) throws SQLException {
		return select(selectClause, remainingQuery, 0, 0);
	}

	public final Object[] select(String selectClause, String remainingQuery, int startIndex, int count) throws SQLException {
		return select(selectClause, remainingQuery, "*", startIndex, count);
	}

	public final Object[] select(String selectClause, String remainingQuery, String countVariable, int startIndex, int count) throws SQLException {

		String query = selectClause + remainingQuery;

		// ORDER BY is found case-insensitively, and everything from its first occurrence on is
		// dropped from the count query.
		int orderByStart = remainingQuery.toUpperCase().indexOf("ORDER BY");
		if (orderByStart != -1) {
			remainingQuery = remainingQuery.substring(0, orderByStart);
		}

		// remainingQuery must start with the FROM part. For example, "from A a order by a.id"
		// gives "SELECT count(*) from A a ".
		String countQuery = "SELECT count(" + countVariable + ") " + remainingQuery;
		ResultSet countResult = select(countQuery);
		int resultCount = 0;
		int countResultRows = 0;
		try {
			while (countResult.next()) {
				resultCount = countResult.getInt(1);
				countResultRows++;
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			countResult.close();
		}
		// a count query that returns several rows (e.g. one per group) counts
		// the rows instead
		if (countResultRows > 1)
			resultCount = countResultRows;

		// With no matching rows, the main query is never run and an empty row set is returned with
		// the count.
		if (resultCount < 1) {
			return new Object[] {
					new CachedRowSetImpl(), resultCount
			};
		}
		else if (startIndex == 0 && count == 0) {
			return new Object[] {
					select(query), resultCount
			};
		}
		else if (resultCount != 0 && startIndex > resultCount) {
			// A start past the end always falls back to 0, because resultCount - startIndex is
			// then negative; for example, 10 rows with startIndex 15 gives -5 and so a start of 0.
			startIndex = (resultCount - startIndex) > 0 ? (resultCount - startIndex) : 0;
			return new Object[] {
					select(query, startIndex, count), resultCount
			};
		}
		else {
			return new Object[] {
					select(query, startIndex, count), resultCount
			};
		}
	}

	public final ResultSet execute(String query) throws SQLException {
		logSQL(query);
		startTransaction();
		return createStatement().executeQuery(query);
	}

	public ResultSet select(String table, String fields[], String columns[], Object values[], String orderBy) throws SQLException {
		// Passes -1, -1 unchanged to formatWindowClause to request no window.
		return select(table, fields, columns, values, orderBy, -1, -1);
	}

	public ResultSet select(String table, String fields[], String columns[], Object values[], String orderBy, int startIndex, int count) throws SQLException {
		if (table == null || table.length() < 1) {
			throw new SQLException("Table name cannot be null!");
		}

		boolean filter = true;

		// Null columns with null values, or two empty arrays, build a query with no WHERE clause.
		// Any other mismatch is rejected.
		if (columns == null) {
			if (values != null) {
				throw new SQLException("The number of columns to insert does not match the number of values");
			}
		}
		else if (values == null || columns.length != values.length) {
			throw new SQLException("The number of columns to insert does not match the number of values");
		}
		else if (columns.length < 1) {
			filter = false;
		}

		if ((fields == null) || (fields.length < 1)) {
			throw new SQLException("The query must return at least one column");
		}

		StringBuilder select = new StringBuilder("select ");

		if (isWindowingSupported() && getLimitStatementPosition() == 10) {
			String str = formatWindowClause(startIndex, count);
			if (str.length() > 0) {
				select.append(str).append(" ");
			}
		}

		select.append(fields[0]);
		int index = 1;
		for (; index < fields.length; index++) {
			select.append(", ");
			select.append(fields[index]);
		}

		select.append(" from ");
		select.append(table);
		if (filter && columns != null) {
			select.append(" where ");
			select.append(columns[0]);
			select.append(" = ");
			// Uses the select form of formatObject, so an Integer 0 stays 0 in WHERE clauses,
			// while insert and update turn it into NULL.
			select.append(formatObject(values[0]));
			for (index = 1; index < columns.length; index++) {
				select.append(" and ");
				select.append(columns[index]);
				select.append(" = ");
				select.append(formatObject(values[index]));
			}
		}

		if (orderBy != null && orderBy.length() > 0) {
			select.append(" order by ");
			select.append(orderBy);
		}

		if (isWindowingSupported() && getLimitStatementPosition() == 20) {
			select.append(formatWindowClause(startIndex, count));
		}

		return select(select.toString());
	}

	/**
	 * Formats the 'LIMIT' statement for the current database
	 * 
	 * @param startIndex
	 *            the index at which to start (where 0 is the first element
	 *            returned)
	 * @param count
	 *            the number of objects to select in this window
	 * @return the 'limit' statement
	 */
	public String formatWindowClause(int startIndex, int count) {
		// Returns an empty clause, so windowing adds nothing unless getDBType-specific subclasses
		// override this.
		return "";
	}

	public final int update(String update) throws SQLException {
		logSQL(update);
		startTransaction();
		Connection conn = getConnection();
		// The statement is closed here and again in endTransaction; closing an already closed JDBC
		// statement has no effect.
		Statement s = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statements.add(s);
		int result = s.executeUpdate(update);
		s.close();
		return result;
	}

	public void delete(String table, int id) throws SQLException {
		Object values[] = new Object[] {
				table, "ID", id
		};

		String delete = Util.merge("delete from $ where $ = $", values);

		update(delete);
	}

	public int insert(String table, String columns[], Object values[]) throws SQLException {
		// Passes leaveIntegersAlone as false. An Integer 0 is not null, so its column is still
		// listed, but its value is written as NULL.
		String insertString = constructInsertString(table, columns, values, false);
		return insert(insertString);
	}

	public int insert(String insertString) throws SQLException {
		startTransaction();
		Connection conn = getConnection();

		Statement s = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statements.add(s);
		logSQL(insertString);
		s.executeUpdate(insertString);

		// Runs on the statement that did the insert, so it uses the same connection, before that
		// statement is closed.
		int newID = getLastInsertedID(s);
		s.close();

		return newID;
	}

	protected void logSQL(String sql) {
		logger.fine("\n" + sql);
		ExceptionMainUtil.setLastSQL(sql);
	}

	public String constructUpdateString(String table, int id, String columns[], Object values[], final boolean leaveIntegersAlone) throws SQLException {

		if (table == null || table.length() < 1) {
			throw new SQLException("Table name cannot be null!");
		}

		if (columns == null || values == null || columns.length < 1 || columns.length != values.length) {
			throw new SQLException("The number of columns to update does not match the number of values");
		}

		StringBuilder update = new StringBuilder("update ");
		update.append(table);
		update.append(" set ");

		update.append(columns[0]);
		update.append(" = ");
		update.append(formatObject(values[0], false, leaveIntegersAlone));

		for (int index = 1; index < columns.length; index++) {
			update.append(", ");
			update.append(columns[index]);
			update.append(" = ");
			// Tag.woItemID ignores 'leaveIntegersAlone'
			if (table.equalsIgnoreCase("Tag") && columns[index].equalsIgnoreCase("woItemID"))
				update.append(formatObject(values[index], false, false));
			else
				update.append(formatObject(values[index], false, leaveIntegersAlone));
		}

		update.append(" where ");
		update.append("ID");
		update.append(" = ");
		update.append(Integer.toString(id));

		return update.toString();
	}

	public String constructInsertString(String table, String columns[], Object values[], final boolean leaveIntegersAlone) throws SQLException {
		if (table == null || table.length() < 1) {
			throw new SQLException("Table name cannot be null!");
		}

		if (columns == null || values == null || columns.length < 1 || columns.length != values.length) {
			throw new SQLException("The number of columns to insert does not match the number of values");
		}

		StringBuilder insert = new StringBuilder("insert into ");
		int startIndex = 0;

		// Skips leading null values to find the first column to write. If every value is null,
		// this yields "insert into T () values()".
		for (; startIndex < values.length; startIndex++) {
			if (values[startIndex] != null) {
				break;
			}
		}

		insert.append(table);
		insert.append(" ");

		insert.append('(');
		if (startIndex == columns.length) {
			insert.append(") values()");
		}
		else {
			insert.append(columns[startIndex]);
			int index = startIndex + 1;
			for (; index < columns.length; index++) {
				// The column list and value list skip the same null entries, so they stay aligned.
				// For example, columns {A,B,C} with values {null,5,null} gives "(B) values(5)".
				if (values[index] == null) {
					continue;
				}

				insert.append(", ");
				insert.append(columns[index]);
			}

			insert.append(") values(");
			insert.append(formatObject(values[startIndex], false, leaveIntegersAlone));
			for (index = startIndex + 1; index < values.length; index++) {
				if (values[index] == null) {
					continue;
				}

				insert.append(", ");
				insert.append(formatObject(values[index], false, leaveIntegersAlone));
			}

			insert.append(')');
		}

		return insert.toString();
	}

	public int getLastInsertedID(Statement s) throws SQLException {
		ResultSet result = s.executeQuery("select LAST_INSERT_ID() as NEW_ID");
		result.next();
		int newID = result.getInt(1);
		result.close();
		return newID;
	}

	public void update(String table, int id, String columns[], Object values[]) throws SQLException {
		if (table == null || table.length() < 1) {
			throw new SQLException("Table name cannot be null!");
		}

		if (columns == null || values == null || columns.length < 1 || columns.length != values.length) {
			throw new SQLException("The number of columns to insert does not match the number of values");
		}

		StringBuilder update = new StringBuilder("update ");
		update.append(table);
		update.append(" set ");

		update.append(columns[0]);
		update.append(" = ");
		// Uses leaveIntegersAlone false, so every Integer 0 is written as NULL.
		update.append(formatObject(values[0], false));

		for (int index = 1; index < columns.length; index++) {
			update.append(", ");
			update.append(columns[index]);
			update.append(" = ");
			update.append(formatObject(values[index], false));
		}

		update.append(" where ");
		update.append("ID");
		update.append(" = ");
		update.append(Integer.toString(id));

		update(update.toString());
	}

	public String formatLikeClause(String column, String value) {
		StringBuilder select = new StringBuilder(column);

		select.append(" like '%");
		select.append(formatString(value, false));
		select.append("%'");

		return select.toString();
	}

	public String formatLikeClause(String column, String value, boolean pre, boolean post) {
		StringBuilder select = new StringBuilder();
		// Upper-cases both sides for a case-insensitive match. Quotes are doubled, but % and _
		// inside value still act as wildcards.
		select.append("upper(").append(column).append(") like '");
		if (pre) {
			select.append('%');
		}

		select.append(formatString(value, false).toUpperCase());
		if (post) {
			select.append('%');
		}

		select.append('\'');
		return select.toString();
	}

	public Object formatObject(Object value, boolean isSelect) {
		return formatObject(value, isSelect, false);
	}

	public Object formatObject(Object value, boolean isSelect, final boolean leaveIntegersAlone) {
		if (value == null) {
			return "NULL";
		}

		if (value instanceof String) {
			return formatString((String)value);
		}
		else if (value instanceof Date) {
			return formatDate((Date)value);
		}
		else if (value instanceof Money) {
			return formatMoney((Money)value);
		}
		else if (value instanceof Quantity) {
			return formatQuantity((Quantity)value);
		}
		else if (value instanceof Boolean) {
			return formatBoolean((Boolean)value);
		}
		else if (value instanceof Integer && isSelect == false && leaveIntegersAlone == false && ((Integer)value).intValue() == 0) {
			// change integer 0 to NULL, unless 'leaveIntegersAlone' is set
			return "NULL";
		}

		// Any other type is passed through unchanged and ends up in the SQL through its toString
		// form.
		return value;
	}

	public Object formatObject(Object value) {
		return formatObject(value, true);
	}

	/**
	 * Formats and escapes a string so it can be used in a statement
	 * 
	 * @param str
	 *            the string
	 * @return the formated string
	 */
	public final String formatString(String str) {
		return formatString(str, true);
	}

	public String formatString(String str, boolean wrap) {
		int length = str.length();
		char input[] = str.toCharArray();
		StringBuilder temp = new StringBuilder(length + 2);

		if (wrap) {
			temp.append("'");
		}
		for (int i = 0; i < length; ++i) {
			// A quote is emitted twice. For example, O'Brien becomes 'O''Brien'.
			if (input[i] == '\'') {
				temp.append("'");
			}

			// Characters rejected by DBManagerUtil are dropped rather than stored.
			if (!DBManagerUtil.isValidXMLCharacter(input[i])) {
				logger.info("Got an illegal character in string to save to database, skipping");
			}
			else {
				temp.append(input[i]);
			}
		}
		if (wrap) {
			temp.append("'");
		}

		return temp.toString();
	}

	public String formatDate(Date date) {
		// a missing date or the epoch gives an empty string
		if (date == null || date.getTime() == 0) {
			return "''";
		}
		return format.format(date);
	}

	/**
	 * The doubled quotes in the pattern put literal single quotes around the formatted date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("''yyyy-MM-dd HH:mm:ss''");

	public String formatMoney(Money money) {
		if (money == null) {
			return "''";
		}

		// Written as an unquoted decimal number. A null Money gives an empty quoted string.
		return Double.toString(money.doubleValue());
	}

	public String formatQuantity(Quantity quantity) {
		if (quantity == null) {
			return "''";
		}

		return Double.toString(quantity.doubleValue());
	}

	public String formatBoolean(Boolean value) {
		// True is written as 1 and false as 0.
		return (value.booleanValue() ? "1" : "0");
	}

	public boolean isWindowingSupported() {
		return windowingSupported;
	}

	public void setWindowingSupported(boolean windowingSupported) {
		this.windowingSupported = windowingSupported;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDriver() {
		return this.driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
		try {
			// Loads the driver class so DriverManager can find it. A failure is only printed, so
			// it surfaces later when connecting.
			Class.forName(driver);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getLimitStatementPosition() {
		return limitStatementPosition;
	}

	public void setLimitStatementPosition(int limitStatementPosition) {
		this.limitStatementPosition = limitStatementPosition;
	}

	public abstract String getDBType();

	private class GetConnectionWork implements Work {
		private Connection myConnection;

		@Override
		public void execute(Connection connection) throws SQLException {
			// Keeps the session's own connection and leaves it out of auto-commit and writable.
			// This does not set inTransaction.
			myConnection = connection;
			myConnection.setAutoCommit(false);
			myConnection.setReadOnly(false);
		}

		public Connection getMyConnection() {
			return myConnection;
		}
	}

	@Override
	public String getManagerName() {
		return this.managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	@Override
	public void reindexAll() throws Exception {
	}

	@Override
	public void doReindexFishbowlIndices() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws Exception
	 */
	@Override
	public synchronized void doBackup(String bakupFilePath, String dbPath) throws Exception {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws FileNotFoundException
	 */
	@Override
	public File getDatabaseFile(String url) throws FileNotFoundException {
		return null;
	}
}
