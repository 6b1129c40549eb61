/*
 * Click listener adapter that runs the wrapped Command's execute on every click of the view it is
 * attached to.
 */
package com.orange.aevent.commands;

import android.view.View;

import com.orange.aevent.Command;

 public class OnClickListenerCommand implements View.OnClickListener {

	 private static final String TAG = "command";
	 
	 public Command command;
 
	 public OnClickListenerCommand(Command command) {
		 this.command=command;
	 }

	@Override
	public void onClick(View v) {
		command.execute();
	}

}
