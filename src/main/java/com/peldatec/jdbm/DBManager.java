package com.peldatec.jdbm;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A manager for one database.
 * 
 */
public interface DBManager {

	/**
	 * @return the name this manager was initialized with
	 */
	public String getManagerName();

	/**
	 * Rebuilds all the indices of the database
	 * 
	 * @throws Exception
	 *             if any error occurs
	 */
	public void reindexAll() throws Exception;

	/**
	 * Rebuilds the indices of the Fishbowl tables
	 * 
	 * @throws Exception
	 *             if any error occurs
	 */
	public void doReindexFishbowlIndices() throws Exception;

	/**
	 * Backs up the database
	 * 
	 * @param bakupFilePath
	 *            the path of the backup file to write
	 * @param dbPath
	 *            the path of the database to back up
	 */
	public void doBackup(String bakupFilePath, String dbPath) throws Exception;

	/**
	 * Gets the file that holds the database
	 * 
	 * @param url
	 *            the connection url of the database
	 * @return the database file, or null if the database is not held in a
	 *         file
	 */
	public File getDatabaseFile(String url) throws FileNotFoundException;
}
