/*
 * Routes log calls through one private instance that holds a replaceable ILogger and TagBuilder.
 * The static e, w, d and i methods forward to the logger, taking either a ready tag or an object
 * whose tag the tag builder makes. Error and warning calls always reach the logger; debug and info
 * calls are dropped unless DEBUG is true at the time of the call. A new logger or tag builder
 * applies to every later call.
 */
package com.orange.tui.taplog;

/**
 * Static logger; debug and info logs are only emitted when DEBUG is set.
 */
public class TapLog {

	/**
	 * Read on each d or i call, so changing it at runtime takes effect at once.
	 */
	public static boolean DEBUG = false;

	// This class is static
	private TapLog() {
	}

	private static final TapLog instance = new TapLog();

	private ILogger logger = new DefaultLogger();
	private TagBuilder tagBuilder = new TagBuilder() {
		@Override
		public String buildTag(Object object) {
			// Default tag is the object's fully qualified class name, e.g.
			// "com.orange.tui.utils.controllers.DialogListController"; a null object throws
			// NullPointerException here.
			return object.getClass().getName();
		}
	};

	/**
	 * Change the default logger
	 * 
	 * @param logger
	 */
	public static void setLogger(ILogger logger) {
		// The assert runs only when assertions are enabled; otherwise a null is stored and the
		// next log call throws NullPointerException.
		assert (logger != null);
		instance.logger = logger;
	}

	/**
	 * Change the default tag builder
	 * 
	 * @param tagBuilder
	 */
	public static void setTagBuilder(TagBuilder tagBuilder) {
		assert (tagBuilder != null);
		instance.tagBuilder = tagBuilder;
	}

	public static void e(String tag, Throwable throwable, Object... messages) {
		instance.logger.e(tag, throwable, messages);
	}

	public static void e(String tag, Object... messages) {
		instance.logger.e(tag, messages);
	}

	/**
	 * A String first argument selects the String overload, so it is used as the tag rather than
	 * passed to the tag builder.
	 */
	public static void e(Object o, Object... messages) {
		instance.logger.e(instance.tagBuilder.buildTag(o), messages);
	}

	public static void e(Object o, Throwable throwable, Object... messages) {
		instance.logger.e(instance.tagBuilder.buildTag(o), throwable, messages);
	}

	public static void w(Object o, Throwable throwable, Object... messages) {
		instance.logger.w(instance.tagBuilder.buildTag(o), throwable, messages);
	}

	public static void w(String tag, Throwable throwable, Object... messages) {
		instance.logger.w(tag, throwable, messages);
	}

	public static void w(Object o, Object... messages) {
		instance.logger.w(instance.tagBuilder.buildTag(o), messages);
	}
	
	public static void w(String tag, Object... messages) {
		instance.logger.w(tag, messages);
	}
	
	public static void d(String tag, Object... messages) {
		if (DEBUG) {
			instance.logger.d(tag, messages);
		}
	}

	public static void d(Object o, Object... messages) {
		// The check comes before buildTag, so no tag is built while debug logging is off.
		if (DEBUG) {
			instance.logger.d(instance.tagBuilder.buildTag(o), messages);
		}
	}

	public static void i(String tag, Object... messages) {
		if (DEBUG) {
			instance.logger.i(tag, messages);
		}
	}

	public static void i(Object o, Object... messages) {
		if (DEBUG) {
			instance.logger.i(instance.tagBuilder.buildTag(o), messages);
		}
	}

}
