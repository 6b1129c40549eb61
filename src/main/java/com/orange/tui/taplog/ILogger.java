/*
 * Logging with error, warning, debug and info levels. Messages are varargs parts joined by the
 * implementation, and only e and w accept a Throwable.
 */
package com.orange.tui.taplog;

/**
 * Output of TapLog: the tag first, then an optional Throwable, then the messages.
 */
public interface ILogger {

	void e(String tag, Object... messages);

	void e(String tag, Throwable throwable, Object... messages);

	void w(String tag, Object... messages);

	void w(String tag, Throwable throwable, Object... messages);

	void d(String tag, Object... messages);

	void i(String tag, Object... messages);
}
