package com.orange.aevent;

/**
 * Generic command representation
 */
public interface Command {

	/**
	 * Plain command that AEvent.dispatch runs for each matching event id.
	 */
	void execute();
}
