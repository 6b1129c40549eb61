/*
 * Abstract command base holding a Context and its default shared preferences, fetched once in the
 * constructor so subclasses can read settings.
 */
package com.orange.aevent.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.aevent.Command;

public abstract class ContextCommand implements Command {

	protected Context context;
	
	protected SharedPreferences prefs;
	
	public ContextCommand(Context context) {
		this.context=context;
		prefs =PreferenceManager.getDefaultSharedPreferences(context);
	}
		
}
