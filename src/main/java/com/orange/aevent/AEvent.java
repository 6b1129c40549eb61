/*
 * Keeps the registered event handlers and the active profile, and runs commands for an event id.
 * dispatch looks up the profile for each handler, and a handler takes part only while that profile
 * enables its name. The disabled flag is only stored and reported here: neither dispatch nor
 * activate reads it. activate should be called after handlers are added, because it only notifies
 * handlers already in the list.
 */
package com.orange.aevent;

import java.util.ArrayList;
import java.util.List;

/**
 * Action Event Dispatcher
 */
public class AEvent {

    public static final boolean D = false;

    /**
     * Insertion order is kept, and add keeps entries unique by equals.
     */
    private List<EventHandler> handlers = new ArrayList<EventHandler>();

    /**
     * current active profile
     */
    private Profile profile = null;

    private boolean disabled = false;

    public AEvent() {
    }

    public void enable() {
        disabled = false;
    }

    public void disable() {
        disabled = true;
    }

    /**
     * @return all available handlers
     */
    public List<EventHandler> handlers() {
        return handlers;
    }

    /**
     * @return activated handles by this active profile
     */
    public List<EventHandler> activeHandlers() {
        // A new list is built on each call, and it stays empty while no profile is active.
        List<EventHandler> list = new ArrayList<EventHandler>();
        for (EventHandler h : handlers)
            if (profile != null && profile.isEnabled(h))
                list.add(h);
        return list;
    }

    public Profile profile() {
        return profile;
    }

    public void activate(Profile profile) {
        if (profile == null)
            throw new IllegalArgumentException("Profile cannot be null!");
        // The profile is stored before load, so a handler's onChanged can read it through
        // profile(). load runs before the loop, so handler states read from preferences decide
        // which handlers get notified.
        this.profile = profile;
        profile.load();
        for (EventHandler h : handlers)
            if (profile.isEnabled(h))
                h.onChanged(profile);

    }

    public AEvent add(EventHandler handler) {
        if (! handlers.contains(handler)) {
            // The back-reference is set only for new entries, so adding the same handler twice
            // leaves it untouched.
            handler.setAEvent(this);
            handlers.add(handler);
        }
        return this;
    }

    public void dispatch(int event) {
        // With no active profile, nothing runs. Only plain Command lists run here, not the
        // commands that take parameters.
        if (profile != null) {
            for (EventHandler handler : handlers)
                if (profile.isEnabled(handler))
                    for (Command c : handler.commands(event))
                        c.execute();
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String toString() {
        String msg = " [ AEvent( ";
        msg += "profile : " + (profile != null ? profile.getName() : null);
        msg += ", # of EventHandler : " + handlers.size() + ", \n";
        for (EventHandler h : handlers)
            msg += h + ", \n";
        msg += " ]";
        return msg;
    }

    /**
     * Find an existing handler by name.
     * @param name
     * @return null if not found
     */
    public EventHandler handler(String name) {
        // This is a linear scan that returns the first handler whose name equals the argument.
        for (EventHandler ev : handlers())
            if (ev.getName().equals(name))
                return ev;
        return null;
    }

    public boolean isHandler(String name) {
        for (EventHandler ev : handlers())
            if (ev.getName().equals(name))
                return true;
        return false;
    }

}
