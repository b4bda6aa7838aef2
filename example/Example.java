/*
 * Drives a MySQLDBManager through one round trip against a local MariaDB database. It recreates
 * the EXAMPLE table, inserts three rows, changes one price, deletes another row and commits. It
 * then prints every row and a one-row page. The manager is closed in the finally block even if a
 * step throws.
 */
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;

import com.peldatec.jdbm.MySQLDBManager;
import com.peldatec.util.Money;

/**
 * Uses the library as a caller would: writes a few rows to the MariaDB
 * database 'jdbm' on localhost and reads them back.
 * 
 */
public class Example {

	public static void main(String[] args) throws Exception {
		MySQLDBManager manager = new MySQLDBManager();
		// init has to run before any statement is sent. It takes the manager's name, the JDBC
		// driver class, the URL and the user and password.
		manager.init("example", "org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/jdbm", "jdbm", "jdbm");
		try {
			manager.update("drop table if exists EXAMPLE");
			manager.update("create table EXAMPLE (ID int auto_increment primary key, NAME varchar(40), PRICE double, ADDED datetime, ACTIVE tinyint)");

			String columns[] = {
					"NAME", "PRICE", "ADDED", "ACTIVE"
			};
			// Each insert returns the new row's ID, kept in insert order, so ids[1] is the Hose
			// row and ids[2] the Valve row.
			int ids[] = {
					manager.insert("EXAMPLE", columns, new Object[] {
							"O'Brien's pump", new Money(249.99), new Date(), true
					}), manager.insert("EXAMPLE", columns, new Object[] {
							"Hose", new Money(12.5), new Date(), false
					}), manager.insert("EXAMPLE", columns, new Object[] {
							"Valve", new Money(3.75), new Date(), true
					})
			};
			System.out.println("Inserted IDs: " + Arrays.toString(ids));

			manager.update("EXAMPLE", ids[1], new String[] {
					"PRICE"
			}, new Object[] {
					new Money(11)
			});
			manager.delete("EXAMPLE", ids[2]);
			manager.commit();
			System.out.println("Updated ID " + ids[1] + ", deleted ID " + ids[2] + ", committed");

			System.out.println("Rows read back:");
			print(manager.select("EXAMPLE", new String[] {
					"*"
			}, null, null, "ID"));

			// Element 0 is the window of rows starting at index 1, one row long. Element 1 is the
			// total row count. After the delete, two rows remain, so this prints the Hose row and
			// a total of 2.
			Object page[] = manager.select("select *", " from EXAMPLE order by ID", 1, 1);
			System.out.println("Page from index 1, one row, of " + page[1] + " rows in all:");
			print((ResultSet)page[0]);
			manager.commit();
		}
		finally {
			manager.close();
		}
	}

	private static void print(ResultSet rows) throws Exception {
		while (rows.next()) {
			System.out.println("  " + rows.getInt("ID") + " | " + rows.getString("NAME") + " | " + rows.getDouble("PRICE") + " | " + rows.getString("ADDED") + " | " + rows.getBoolean("ACTIVE"));
		}
	}
}
