package com.orange.tui.taplog;

/**
 * Class used to create the tag from the object context
 */
public interface TagBuilder {

	/**
	 * Build a tag, from an object context
	 * 
	 * @param object
	 * @return the built Tag
	 */
	String buildTag(Object object);
}
