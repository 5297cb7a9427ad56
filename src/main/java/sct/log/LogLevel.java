package sct.log;

/**
 * Log levels from the most to the least verbose.
 */
public enum LogLevel {
	VERBOSE, DEBUG, ERROR
}
