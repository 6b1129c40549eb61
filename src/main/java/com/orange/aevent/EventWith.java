/*
 * Event carrying one value. dispatch finds the container directly or lazily through an
 * AEventAware. For every handler the active profile enables, it runs the one-value commands
 * registered for the action, and then it also runs the plain commands for the same id through
 * AEvent.dispatch. A ClassCastException thrown by a command is swallowed, and the remaining
 * commands still run.
 */
package com.orange.aevent;

import java.util.List;

public class EventWith<T> implements Dispatchable {

	private int action;

	private AEventAware aware;

	private AEvent aevent;

	private T data;

	/**
	 * Create an event
	 */
	public EventWith(int action, T data, AEventAware aware) {
		this(action, data);
		this.aware = aware;
	}

	/**
	 * Create an event
	 */
	public EventWith(int action, T data, AEvent aevent) {
		this(action, data);
		this.aevent = aevent;
	}

	private EventWith(int action, T data) {
		this.action = action;
		this.data = data;
	}


	@SuppressWarnings("unchecked")
	public void dispatch() {
		// A container found through aware is cached in this field, so later dispatches skip the
		// lookup.
		if (aevent == null && aware != null)
			aevent = aware.aevent();

		if (aevent != null) {
			List<EventHandler> handlers = aevent.handlers();
            for (EventHandler handler : handlers) {
                if (aevent.profile().isEnabled(handler)) {
                    List<CommandWith<?>> commands = handler.commandsWith(action);
                    for (CommandWith<?> command : commands) {
                        // The cast is unchecked and erased, so a type mismatch shows up only
                        // inside execute and is caught below.
                        CommandWith<T> cmd = (CommandWith<T>) command;
                        if (cmd != null) {
                            try {
                                cmd.execute(data);
                            } catch (ClassCastException e) {
                            }
                        }
                    }
                }
            }

			// Plain commands for the same id run after all the one-value commands.
			aevent.dispatch(action);
		} else
			throw new ExceptionInInitializerError("AEvent container is null !");

	}

	
	@Override
	public String toString() {
		return "Event(" + action + " | " + data + ")";
	}

}
