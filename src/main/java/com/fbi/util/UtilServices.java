package com.fbi.util;

import java.nio.charset.Charset;

/**
 * Controls the services of the operating system.
 * 
 */
public class UtilServices {

	/**
	 * Starts the named Windows service with 'net start'
	 * 
	 * @param name
	 *            the name of the service
	 * @throws Exception
	 *             carrying the output of the command, if the service couldn't
	 *             be started (or has already been started)
	 */
	public static void serviceStart(String name) throws Exception {
		// Merging the error stream into the output lets one read drain both streams, and the
		// exception message then carries both.
		Process process = new ProcessBuilder("net", "start", name).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the command can't stall on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset()).trim();
		if (process.waitFor() != 0) {
			throw new Exception(output);
		}
	}
}
