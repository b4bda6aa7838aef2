package com.peldatec.jdbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.peldatec.util.Money;
import com.peldatec.util.Quantity;

/**
 * The rules by which values and statements are formatted, and the errors
 * thrown before anything reaches the database.
 * 
 */
public class DBManagerImplRulesTest {

	private MySQLDBManager manager = new MySQLDBManager();

	@Test
	public void formatObject() throws Exception {
		assertEquals("'it''s'", manager.formatObject("it's"));
		assertEquals("'ab'", manager.formatObject("a\u0001b"));
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-11 10:30:05");
		assertEquals("'2026-12-11 10:30:05'", manager.formatObject(date));
		assertEquals("''", manager.formatObject(new Date(0)));
		assertEquals("12.5", manager.formatObject(new Money(12.5)));
		assertEquals("3.0", manager.formatObject(new Quantity(3)));
		assertEquals("1", manager.formatObject(true));
		assertEquals("0", manager.formatObject(false));
		assertEquals("NULL", manager.formatObject(null));
	}

	@Test
	public void formatDateFromTwoManagersAtOnce() throws Exception {
		Date date = new Date(1000000000000L);
		String expected = manager.formatDate(date);
		Thread other = new Thread(() -> {
			MySQLDBManager second = new MySQLDBManager();
			for (int i = 0; i < 20000; i++) {
				second.formatDate(new Date(1600000000000L));
			}
		});
		other.start();
		for (int i = 0; i < 20000; i++) {
			assertEquals(expected, manager.formatDate(date));
		}
		other.join();
	}

	@Test
	public void integerZeroIsNullOutsideSelectsUnlessLeftAlone() {
		assertEquals(0, manager.formatObject(0));
		assertEquals("NULL", manager.formatObject(0, false));
		assertEquals(0, manager.formatObject(0, false, true));
	}

	@Test
	public void constructInsertStringLeavesNullsOut() throws SQLException {
		assertEquals("insert into T (B, D) values('x', 1)", manager.constructInsertString("T", new String[] {
				"A", "B", "C", "D"
		}, new Object[] {
				null, "x", null, true
		}, false));
		assertEquals("insert into T () values()", manager.constructInsertString("T", new String[] {
				"A"
		}, new Object[] {
				null
		}, false));
	}

	@Test
	public void constructUpdateStringAndTagWoItemID() throws SQLException {
		String columns[] = {
				"A", "woItemID"
		};
		Object zeros[] = {
				0, 0
		};
		assertEquals("update Item set A = 0, woItemID = 0 where ID = 4", manager.constructUpdateString("Item", 4, columns, zeros, true));
		assertEquals("update Tag set A = 0, woItemID = NULL where ID = 4", manager.constructUpdateString("Tag", 4, columns, zeros, true));
		assertEquals("update Tag set A = NULL, woItemID = NULL where ID = 4", manager.constructUpdateString("Tag", 4, columns, zeros, false));
	}

	@Test
	public void formatLikeClause() {
		assertEquals("NAME like '%it''s%'", manager.formatLikeClause("NAME", "it's"));
		assertEquals("upper(NAME) like 'AB%'", manager.formatLikeClause("NAME", "ab", false, true));
		assertEquals("upper(NAME) like '%AB'", manager.formatLikeClause("NAME", "ab", true, false));
	}

	@Test
	public void badArgumentsThrowSQLExceptions() {
		String id[] = {
				"ID"
		};
		Object one[] = {
				1
		};
		// a missing table
		assertThrows(SQLException.class, () -> manager.select("", id, null, null));
		assertThrows(SQLException.class, () -> manager.update(null, 1, id, one));
		assertThrows(SQLException.class, () -> manager.constructInsertString(null, id, one, false));
		assertThrows(SQLException.class, () -> manager.constructUpdateString("", 1, id, one, false));
		// no fields
		assertThrows(SQLException.class, () -> manager.select("T", new String[0], null, null));
		// columns and values that don't match
		assertThrows(SQLException.class, () -> manager.select("T", id, id, null));
		assertThrows(SQLException.class, () -> manager.select("T", id, null, one));
		assertThrows(SQLException.class, () -> manager.update("T", 1, id, new Object[0]));
		assertThrows(SQLException.class, () -> manager.constructInsertString("T", new String[0], new Object[0], false));
		assertThrows(SQLException.class, () -> manager.constructUpdateString("T", 1, id, new Object[2], false));
	}
}
