package com.orange.aevent.commands;

import com.orange.aevent.AEvent;
import com.orange.aevent.CommandWith2Params;
import com.orange.aevent.EventWith2Params;
import com.orange.aevent.Forward;

/**
 * Forward whose two arguments come from each execute call.
 */
public class ForwardCommandWith2Params<R,S> implements Forward,CommandWith2Params<R,S> {

	@Override
	public int getActionId() {
		return actionId;
	}

	private int actionId;
	
	private AEvent aevent;
	
	private ForwardCommandWith2Params(int actionId) {
		this.actionId=actionId;
	}
	
	/**
	 * A forward with 2 parameters from a event to another
	 * @param aevent
	 * @param actionId
	 */
	public ForwardCommandWith2Params(AEvent aevent,int actionId) {
		this(actionId);
		this.aevent=aevent;
	}
	/**
	 * Dispatches the target event with the 2 parameters
	 * @param parameter1
	 * @param parameter2
	 */
	@Override
	public void execute(R parameter1,S parameter2) {
		// A new event is built per call from both arguments and the stored AEvent.
		new EventWith2Params<R, S>(actionId,parameter1,parameter2,aevent).dispatch();
	}

	@Override
	public String toString() {
		return "ForwardCommandWith2Params("+"->"+getActionId()+")";
	}

}
