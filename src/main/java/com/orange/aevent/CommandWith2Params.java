package com.orange.aevent;

/**
 * Generic command with 2 parameters
 */
public interface CommandWith2Params<R, S> {

	/**
	 * Receives both values of an EventWith2Params, in constructor order.
	 */
	public void execute(R r, S s);

}
