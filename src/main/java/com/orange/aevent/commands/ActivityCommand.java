/*
 * Base for commands that keep an AEventActivity, set once at construction, for subclasses to use.
 */
package com.orange.aevent.commands;

import com.orange.aevent.AEventActivity;
import com.orange.aevent.Command;

public abstract class ActivityCommand implements Command {

	protected AEventActivity activity; 
	
	public ActivityCommand(AEventActivity activity) {
		this.activity=activity;
	}
	
}
