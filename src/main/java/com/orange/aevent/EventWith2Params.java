/*
 * Event carrying two values. dispatch resolves the container the same way the other events do. For
 * each handler the active profile enables, it runs that handler's two-value commands for the
 * action with (r, s), swallowing any ClassCastException. Afterwards the plain commands for the
 * same id run through AEvent.dispatch. If no container is found, dispatch throws
 * ExceptionInInitializerError.
 */
package com.orange.aevent;

/**
 * Dispatch event with 2 parameters
 */
public class EventWith2Params<R, S> implements Dispatchable {

    private final int action;

    private AEventAware aware;

    private AEvent aevent;

    private R r;

    private S s;

    public EventWith2Params(int action, R r, S s, AEventAware aware) {
        this(action, r, s);
        this.aware = aware;
    }

    public EventWith2Params(int action, R r, S s, AEvent aevent) {
        this(action, r, s);
        this.aevent = aevent;
    }

    private EventWith2Params(int action, R r, S s) {
        this.action = action;
        this.r = r;
        this.s = s;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dispatch() {
        if (aevent == null && aware != null)
            aevent = aware.aevent();

        if (aevent != null) {
            // Handlers are visited in registration order, and a disabled handler's two-value
            // commands are skipped.
            for (EventHandler handler : aevent.handlers()) {
                if (aevent.profile().isEnabled(handler))
                    for (CommandWith2Params c : handler
                            .commandsWith2Params(action)) {
                        if (c != null) {
                            try {
                                // The command runs through a raw type, so the values reach execute
                                // unchecked. A mismatch throws ClassCastException inside it, and
                                // that exception is ignored.
                                c.execute(r, s);
                            } catch (ClassCastException e) {
                            }
                        }
                    }
            }
            // Plain commands run last, for the same action id.
            aevent.dispatch(action);
        } else
            throw new ExceptionInInitializerError("AEvent container is null !");
    }

    @Override
    public String toString() {
        return "Event(" + action + " | " + r + " | " + s + ")";
    }

}
