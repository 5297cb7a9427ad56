package sct.log;

import android.util.Log;

/**
 * Writes to android.util.Log the messages at or above the level that was set.
 */
public final class Logger {
	private static LogLevel level = LogLevel.VERBOSE;

	public static void setLevel(String owner, LogLevel level) {
		Logger.level = level;
		Log.i(owner, "log level= " + level);
	}

	public static void debug(String tag, String message) {
		if (level.compareTo(LogLevel.DEBUG) <= 0)
			Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		if (level.compareTo(LogLevel.ERROR) <= 0)
			Log.e(tag, message);
	}
}
