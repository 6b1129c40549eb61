/*
 * Command that closes the activity given at construction by calling its finish method.
 */
package com.orange.aevent.commands;

import android.app.Activity;

import com.orange.aevent.Command;

public class Finish implements Command {

	private Activity activity;
	
	public Finish(Activity activity) {
		this.activity=activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}
	
}
