package com.peldatec.common.log;

import java.util.logging.Logger;

/**
 * A named logger, writing through java.util.logging.
 * 
 */
public class EVLogger {

	private Logger logger;

	private EVLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * @param name
	 *            the name of the logger, usually the class name
	 * @return the logger with the given name
	 */
	public static EVLogger getLogger(String name) {
		// Every call wraps the logger that java.util.logging keeps for the name, so loggers of one
		// name share their level and handlers.
		return new EVLogger(Logger.getLogger(name));
	}

	public void fine(String message) {
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}
}
