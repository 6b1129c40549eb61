/*
 * Click listener that, on every click, builds a parameterless Event from the stored id and
 * activity and dispatches it.
 */
package com.orange.aevent.commands;

import android.view.View;

import com.orange.aevent.AEventActivity;
import com.orange.aevent.Event;

public class OnClickListenerFireEventCommand implements View.OnClickListener {


	private int id;
	
	private AEventActivity activity;
	
	public OnClickListenerFireEventCommand(AEventActivity activity,int id) {
		this.id=id;
		this.activity=activity;
	}
	
	/**
	 * Delegates to the other constructor, with the arguments in the opposite order.
	 */
	public OnClickListenerFireEventCommand(int id, AEventActivity activity) {
		this(activity,id);
	}

	@Override
	public void onClick(View v) {
		
		
		new Event(id,activity).dispatch();
	}
	
	
}
