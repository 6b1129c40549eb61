/*
 * Command that writes an integer under the key given at construction, using the shared editor and
 * committing synchronously on each execute.
 */
package com.orange.aevent.commands;

import android.content.Context;

import com.orange.aevent.CommandWith;

public class SaveIntegerPreference extends BaseSavePreference implements CommandWith<Integer> {


	public SaveIntegerPreference(Context context,String key) {
		super(context,key);
	}

	@Override
	public void execute(Integer position) {
		editor.putInt(key, position).commit();
	}

}
