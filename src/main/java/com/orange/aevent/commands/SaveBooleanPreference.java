/*
 * Command that writes a boolean under the key given at construction, using the shared editor and
 * committing synchronously on each execute.
 */
package com.orange.aevent.commands;

import android.content.Context;

import com.orange.aevent.CommandWith;

public class SaveBooleanPreference extends BaseSavePreference implements CommandWith<Boolean> {


	public SaveBooleanPreference(Context context,String key) {
		super(context,key);
	}

	@Override
	public void execute(Boolean value) {
		editor.putBoolean(key, value).commit();
	}

}
