/*
 * Command taking an integer result code: execute sets it as the activity's result before
 * finishing, so the caller receives it.
 */
package com.orange.aevent.commands;

import android.app.Activity;

import com.orange.aevent.CommandWith;

public class FinishWithResultCode implements CommandWith<Integer> {
	
	private Activity activity;
	
	public FinishWithResultCode(Activity activity) {
		this.activity=activity;
	}

	@Override
	public void execute(Integer resultCode) {
		activity.setResult(resultCode);
		activity.finish();		
	}
}
