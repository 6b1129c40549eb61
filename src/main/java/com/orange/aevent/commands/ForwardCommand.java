package com.orange.aevent.commands;

import com.orange.aevent.AEventAware;
import com.orange.aevent.Command;
import com.orange.aevent.Dispatchable;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.aevent.EventWith2Params;
import com.orange.aevent.Forward;

/**
 * Forwards to the target action with arguments fixed at construction.
 */
public class ForwardCommand implements Forward,Command {

	@Override
	public int getActionId() {
		return actionId;
	}

	private int actionId;
	
	private Dispatchable event;
	
	/**
	 * Shared by the public constructors; each one then builds the event to dispatch.
	 */
	private ForwardCommand(int actionId) {
		this.actionId=actionId;
	}
	
	/**
	 * A forward from an event without parameters to an event with no parameter
	 * @param aware
	 * @param actionId
	 */
	public ForwardCommand(AEventAware aware,int actionId) {
		this(actionId);
		// The event is built once here, so every execute dispatches this same object.
		event=new Event(actionId,aware);
	}
	
	/**
	 * A forward with 1 parameter from a event to another
	 * @param aware
	 * @param actionId
	 * @param parameter
	 */
	public <T> ForwardCommand(AEventAware aware,int actionId,T parameter) {
		this(actionId);
		
		event=new EventWith<T>(actionId,parameter,aware);

	}

	/**
	 * A forward with 2 parameters from a event to another
	 * @param aware
	 * @param actionId
	 * @param parameter1
	 * @param parameter2
	 */
	public <R,S> ForwardCommand(AEventAware aware,int actionId,R parameter1,S parameter2) {
		this(actionId);
		event=new EventWith2Params<R,S>(actionId,parameter1,parameter2,aware);
	}

	/**
	 * Each call dispatches the event built by the constructor, with the same parameters each time.
	 */
	@Override
	public void execute() {
		event.dispatch();
	}
	
	@Override
	public String toString() {
		return "Forward(->"+getActionId()+")";
	}	
	
}
