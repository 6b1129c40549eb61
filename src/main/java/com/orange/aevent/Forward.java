package com.orange.aevent;

/**
 * Command forwarding to another action
 * 
 */
public interface Forward {

	/**
	 * unforward matches a forward command on this id when removing it.
	 */
	public int getActionId();

}
