/*
 * Checks what MySQLDBManager does against the live MariaDB database 'jdbm'. setUp gives each test
 * a fresh manager, and tearDown rolls back and closes it afterwards. Most tests recreate their own
 * table with table() and fill it through insertABC, then check reads through names(). Other tests
 * open a second manager with newManager() to see only committed data, share a JPA EntityManager's
 * transaction, or make a Firebird connection fail on purpose.
 */
package com.peldatec.jdbm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.rowset.CachedRowSetImpl;

/**
 * The jobs of the manager, against the MariaDB database 'jdbm' on localhost.
 * 
 */
public class MySQLDBManagerTest {

	/**
	 * The single-column list used by one-column inserts and selects.
	 */
	private static final String[] NAME = {
		"NAME"
	};

	private MySQLDBManager manager;

	@Before
	public void setUp() {
		manager = newManager();
	}

	@After
	public void tearDown() {
		// Rolling back before closing drops any rows a test left uncommitted.
		manager.rollback();
		manager.close();
	}

	private static MySQLDBManager newManager() {
		MySQLDBManager manager = new MySQLDBManager();
		manager.init("test", "org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/jdbm", "jdbm", "jdbm");
		return manager;
	}

	/**
	 * Makes the table anew, with an auto-increment ID, a NAME and a QTY that
	 * defaults to 7
	 */
	private String table(String table) throws SQLException {
		manager.update("drop table if exists " + table);
		// The QTY default of 7 lets a test see whether a null value was left out of an insert.
		manager.update("create table " + table + " (ID int auto_increment primary key, NAME varchar(40), QTY int default 7)");
		return table;
	}

	/**
	 * Inserts the rows a (QTY 1), b (QTY 2) and c (QTY 2)
	 * 
	 * @return their IDs
	 */
	private int[] insertABC(String table) throws SQLException {
		String columns[] = {
				"NAME", "QTY"
		};
		return new int[] {
				manager.insert(table, columns, new Object[] {
						"a", 1
				}), manager.insert(table, columns, new Object[] {
						"b", 2
				}), manager.insert(table, columns, new Object[] {
						"c", 2
				})
		};
	}

	/**
	 * Appends each NAME with a trailing ';', so "b;c;" means row b and then row c. A result with
	 * no rows gives an empty string.
	 */
	private static String names(ResultSet result) throws SQLException {
		StringBuilder names = new StringBuilder();
		while (result.next()) {
			names.append(result.getString("NAME")).append(';');
		}
		return names.toString();
	}

	@Test
	public void insertGivesTheNewIDAndLeavesNullsOut() throws SQLException {
		String table = table("T_INSERT");
		int id = manager.insert(table, new String[] {
				"NAME", "QTY"
		}, new Object[] {
				"it's", null
		});
		int next = manager.insert("insert into " + table + " (NAME) values('b')");
		// An insert given as raw SQL also returns the generated ID, which here is the next one
		// after the first insert.
		assertEquals(id + 1, next);

		ResultSet result = manager.selectRecord(table, id);
		assertTrue(result.next());
		assertEquals("it's", result.getString("NAME"));
		// QTY holds the default 7, not NULL, which shows the null value was left out of the
		// insert.
		assertEquals(7, result.getInt("QTY"));
	}

	@Test
	public void updateAndDeleteChangeWhatIsRead() throws SQLException {
		String table = table("T_UPDATE");
		int ids[] = insertABC(table);
		manager.update(table, ids[0], NAME, new Object[] {
				"x"
		});
		assertEquals(1, manager.update("update " + table + " set NAME = 'y' where ID = " + ids[1]));
		// Null where-columns and null values select every row, here ordered by ID.
		assertEquals("x;y;c;", names(manager.select(table, NAME, null, null, "ID")));

		manager.delete(table, ids[1]);
		assertEquals("x;c;", names(manager.select(table, NAME, null, null, "ID")));
	}

	@Test
	public void selectsReadTheRecords() throws SQLException {
		String table = table("T_SELECT");
		int ids[] = insertABC(table);
		assertEquals("b;", names(manager.selectRecord(table, ids[1])));
		// The test expects a start index of 1 and a count of 2 over the three IDs to give b and
		// then c.
		assertEquals("b;c;", names(manager.selectRecords(table, ids, 1, 2)));
		// QTY = 2 matches b and c, and "NAME desc" puts c first.
		assertEquals("c;b;", names(manager.select(table, NAME, new String[] {
				"QTY"
		}, new Object[] {
				2
		}, "NAME desc")));
	}

	@Test
	public void selectRecordIDs() throws SQLException {
		String table = table("T_IDS");
		int ids[] = insertABC(table);
		String qty[] = {
				"QTY"
		};
		Object two[] = {
				2
		};
		// Without an order clause, the test expects the matching IDs in insert order.
		assertArrayEquals(new int[] {
				ids[1], ids[2]
		}, manager.selectRecordIDs(table, qty, two));
		assertArrayEquals(new int[] {
				ids[2], ids[1]
		}, manager.selectRecordIDs(table, qty, two, "ID desc"));
		assertArrayEquals(new int[] {
				ids[0]
		}, manager.selectRecordIDs("select ID from " + table + " where NAME = 'a'"));
		assertArrayEquals(ids, manager.getRecordIDs("select ID from " + table + " order by ID"));
	}

	@Test
	public void pagedSelectGivesTheWindowAndTheTotal() throws SQLException {
		String table = table("T_PAGE");
		insertABC(table);
		// The window starts at index 1 and holds two rows, b and c, while page[1] still counts all
		// 3 rows.
		Object page[] = manager.select("select NAME", " from " + table + " order by ID", 1, 2);
		assertEquals("b;c;", names((ResultSet)page[0]));
		assertEquals(3, page[1]);

		// a window past the total starts again at the first record
		page = manager.select("select NAME", " from " + table + " order by ID", 5, 2);
		assertEquals("a;b;", names((ResultSet)page[0]));

		// a count query giving one row a group counts the groups
		page = manager.select("select NAME", " from " + table + " group by NAME order by NAME");
		assertEquals("a;b;c;", names((ResultSet)page[0]));
		assertEquals(3, page[1]);

		// No QTY exceeds 5, since the values are 1, 2 and 2. The test expects an empty
		// CachedRowSetImpl and a total of 0.
		page = manager.select("select NAME", " from " + table + " where QTY > 5", 0, 2);
		assertTrue(page[0] instanceof CachedRowSetImpl);
		assertFalse(((ResultSet)page[0]).next());
		assertEquals(0, page[1]);
	}

	@Test
	public void commitKeepsAndRollbackDrops() throws SQLException {
		String table = table("T_TRANSACTION");
		manager.insert(table, NAME, new Object[] {
				"kept"
		});
		manager.commit();
		manager.insert(table, NAME, new Object[] {
				"dropped"
		});
		// The test expects rollback to report success with true.
		assertTrue(manager.rollback());

		// A separate connection sees only committed rows, so "dropped" must be gone.
		MySQLDBManager reader = newManager();
		try {
			assertEquals("kept;", names(reader.select(table, NAME, null, null, null)));
		}
		finally {
			reader.close();
		}
	}

	@Test
	public void entityManagerSharesItsConnectionAndTransaction() throws SQLException {
		String table = table("T_EM");
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("jdbm");
		EntityManager em = factory.createEntityManager();
		try {
			MySQLDBManager shared = newManager();
			// Once the EntityManager is set, startTransaction is expected to begin that manager's
			// transaction, as the next line checks.
			shared.setEntityManager(em);
			shared.startTransaction();
			assertTrue(em.getTransaction().isActive());

			shared.insert(table, NAME, new Object[] {
					"em"
			});
			String count = "select count(*) from " + table;
			// only the same connection sees the row before it is committed
			assertEquals(1, ((Number)em.createNativeQuery(count).getSingleResult()).intValue());
			// Rolling back through the EntityManager also removes the row the manager inserted,
			// which shows both used one transaction.
			em.getTransaction().rollback();
			assertEquals(0, ((Number)em.createNativeQuery(count).getSingleResult()).intValue());
		}
		finally {
			em.close();
			factory.close();
		}
	}

	@Test
	public void refusedFirebirdConnectionStartsTheServiceAndRetries() throws Exception {
		int port;
		// Port 0 asks for a free port. Closing the socket leaves nothing listening there, so the
		// Firebird connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		MySQLDBManager firebird = new MySQLDBManager();
		firebird.init("firebird", "org.firebirdsql.jdbc.FBDriver", "jdbc:firebirdsql://localhost:" + port + "/jdbm", "SYSDBA", "masterkey");

		// 'net start' (stubs/net) succeeds, so the retry's error is thrown
		SQLException e = assertThrows(SQLException.class, firebird::getConnection);
		// The actual message is passed as the assertion message, so a failure shows which error
		// came back.
		assertTrue(e.getMessage(), e.getMessage().contains("Unable to complete network request"));
	}
}
