/*
 * Command that forwards its single argument to another event. Each execute builds a new EventWith
 * from the stored action id, the argument and the AEventAware, and dispatches it.
 */
package com.orange.aevent.commands;

import com.orange.aevent.AEventAware;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventWith;
import com.orange.aevent.Forward;

public class ForwardCommandWith<T> implements Forward,CommandWith<T> {
	
	@Override
	public int getActionId() {
		return actionId;
	}

	private int actionId;
	
	private final AEventAware aware;
	
	/**
	 * A forward with 1 parameter from a event to another
	 * @param aware
	 * @param actionId
	 */
	public ForwardCommandWith(AEventAware aware,int actionId) {
		this.actionId=actionId;
		this.aware=aware;
	}
	
	@Override
	public void execute(T parameter1) {
		// A new event is made on every call, so no argument is kept between executions.
		new EventWith<T>(actionId,parameter1,aware).dispatch();
	}

	@Override
	public String toString() {
		return "ForwardCommandWith("+"->"+getActionId()+")";
	}

}
