/*
 * Base for preference-saving commands: the constructor opens one editor on the context's default
 * shared preferences and stores the key that subclasses write under.
 */
package com.orange.aevent.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseSavePreference {
		
	protected String key;
	
	protected SharedPreferences.Editor editor;

	public BaseSavePreference(Context context, String key) {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
		this.key=key;
	}
	
}
