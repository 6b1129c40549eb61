/*
 * Event with only an action id. It reaches its container directly, or through an AEventAware that
 * is asked when dispatch runs.
 */
package com.orange.aevent;

public class Event implements Dispatchable {

	public int action;

	private AEventAware aware;

	private AEvent aevent;

	/**
	 * Create an event
	 */
	public Event(int action, AEvent aevent) {
		this.action = action;
		this.aevent = aevent;
	}

	/**
	 * Create an event
	 */
	public Event(int action, AEventAware aware) {
		this.action = action;
		this.aware = aware;
	}

	public void dispatch() {
		// The lookup is deferred, so a container assigned after construction is found. The result
		// is cached for later calls.
		if (aevent == null && aware != null)
			aevent = aware.aevent();

		if (aevent != null)
			aevent.dispatch(action);
		else
			throw new ExceptionInInitializerError("AEvent container is null !");

	}

	@Override
	public String toString() {
		return "Event(" + action + ")";
	}
}
