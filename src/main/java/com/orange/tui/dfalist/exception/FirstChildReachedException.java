/*
 * Checked exception for an out move asked from the first page, with a fixed message.
 */
package com.orange.tui.dfalist.exception;

/**
 * Thrown when paging out from the first page: there is nothing to go back to.
 */
public class FirstChildReachedException extends Exception {

	private static final long serialVersionUID = 1L;

	public FirstChildReachedException() {
		super("first child reached");
	}
}
