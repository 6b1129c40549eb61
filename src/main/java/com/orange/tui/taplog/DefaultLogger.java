/*
 * Routes each ILogger level to the matching android.util.Log call, joining the message parts into
 * one string. The Throwable variants pass it on so Log prints its stack trace.
 */
package com.orange.tui.taplog;

import android.util.Log;

/**
 * Default ILogger: the messages joined with spaces, written to android.util.Log.
 */
public class DefaultLogger implements ILogger {

	public DefaultLogger() {
	}

	/**
	 * Each part goes through StringBuilder.append(Object), so a null part becomes "null" and a
	 * null array gives "". Example: ("a", 1, null) gives "a 1 null".
	 */
	private static String join(Object... messages) {
		StringBuilder sb = new StringBuilder();
		if (messages != null) {
			for (Object message : messages) {
				// A space is added only once something has been written, so leading empty strings
				// add none: ("", "x") gives "x".
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(message);
			}
		}
		return sb.toString();
	}

	@Override
	public void e(String tag, Object... messages) {
		Log.e(tag, join(messages));
	}

	@Override
	public void e(String tag, Throwable throwable, Object... messages) {
		Log.e(tag, join(messages), throwable);
	}

	@Override
	public void w(String tag, Object... messages) {
		Log.w(tag, join(messages));
	}

	@Override
	public void w(String tag, Throwable throwable, Object... messages) {
		Log.w(tag, join(messages), throwable);
	}

	@Override
	public void d(String tag, Object... messages) {
		Log.d(tag, join(messages));
	}

	@Override
	public void i(String tag, Object... messages) {
		Log.i(tag, join(messages));
	}
}
