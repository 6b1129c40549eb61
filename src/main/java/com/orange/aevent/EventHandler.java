/*
 * Holds three registries keyed by event id, for plain commands, one-value commands and two-value
 * commands, which the event classes read when an id is dispatched. register adds a command to a
 * list that is created on first use, and keeps a non-forward command out when one of the same
 * class is already there. The forward helpers register commands that dispatch a different action
 * id through this handler's container, carrying any incoming data. unregister and unforward prune
 * all three registries for one input id. The container reference is set by AEvent.add and stays
 * null until then.
 */
package com.orange.aevent;

import android.util.SparseArray;

import com.orange.aevent.commands.ForwardCommand;
import com.orange.aevent.commands.ForwardCommandWith;
import com.orange.aevent.commands.ForwardCommandWith2Params;
import com.orange.aevent.util.ClassUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AEvent event handler
 */
public abstract class EventHandler implements AEventAware {

    private static final String TAG = EventHandler.class.getName();

    /**
     * Maps each event id to its plain commands, kept in registration order.
     */
    private SparseArray<List<Command>> commands = new SparseArray<List<Command>>();

    private SparseArray<List<CommandWith<?>>> withCommands = new SparseArray<List<CommandWith<?>>>();

    private SparseArray<List<CommandWith2Params<?, ?>>> with2ParamsCommands = new SparseArray<List<CommandWith2Params<?, ?>>>();

    /**
     * Set through setAEvent when AEvent.add accepts this handler.
     */
    protected AEvent aevent = null;

    protected String name;

    protected EventHandler(String name) {
        this.name = name;
    }

    public void register(int id, Command commandRef) {
        List<Command> cs = commands.get(id);
        if (cs == null) {
            cs = new ArrayList<Command>();
            commands.put(id, cs);
        }
        // A rejected duplicate is dropped without notice.
        if (isDistinctCommand(cs, commandRef))
            cs.add(commandRef);
    }

    /**
     * Check if c is a forward command or is a new class not yet in list
     * 
     * @param list
     *            list not null
     * @param c
     *            new command not null
     * @return true if can be add safely, false else
     */
    private static boolean isDistinctCommand(List<?> list, Object c) {
        // Forward commands always pass. Any other command is kept out when the list already holds
        // an instance of the same class, so only the first instance of that class stays.
        return ClassUtils.isAnyForwardCommand(c)
                || !ClassUtils.containsSameClass(list, c);
    }
    
    public List<Command> commands(int id) {
        // The stored list itself is returned when present. When the id is absent, a new empty list
        // is returned and not stored.
        List<Command> l = commands.get(id);
        if (l == null)
            l = new ArrayList<Command>();
        return l;
    }

    public void register(int id, CommandWith<?> commandRef) {
        // This follows the same lazy creation and duplicate rule as the plain overload.
        List<CommandWith<?>> cs = withCommands.get(id);
        if (cs == null) {
            cs = new ArrayList<CommandWith<?>>();
            withCommands.put(id, cs);
        }
        if (isDistinctCommand(cs, commandRef))
            cs.add(commandRef);
    }

    public List<CommandWith<?>> commandsWith(int id) {
        List<CommandWith<?>> l = withCommands.get(id);
        if (l == null)
            l = new ArrayList<CommandWith<?>>();
        return l;
    }

    public void register(int id, CommandWith2Params<?, ?> commandRef) {
        // This follows the same lazy creation and duplicate rule as the plain overload.
        List<CommandWith2Params<?, ?>> cs = with2ParamsCommands.get(id);
        if (cs == null) {
            cs = new ArrayList<CommandWith2Params<?, ?>>();
            with2ParamsCommands.put(id, cs);
        }
        if (isDistinctCommand(cs, commandRef))
            cs.add(commandRef);
    }

    public List<CommandWith2Params<?, ?>> commandsWith2Params(int id) {
        List<CommandWith2Params<?, ?>> l = with2ParamsCommands.get(id);
        if (l == null)
            l = new ArrayList<CommandWith2Params<?, ?>>();
        return l;
    }

    public final String getName() {
        return name;
    }

    public final void setAEvent(AEvent aevent) {
        this.aevent = aevent;
    }

    /**
     * Call when handler disabled or enabled
     * 
     * @param enabled
     */
    protected void onStateChange(boolean enabled) {
    }

    /**
     * Call when Profile is changed
     * 
     * @param profile
     */
    protected void onChanged(Profile profile) {
        // NOP
    }

    @Override
    public AEvent aevent() {
        return aevent;
    }

    // FORWARD

    protected void forward(final int inputId, final int actionId) {
        register(inputId, new ForwardCommand(this, actionId));
    }

    protected void forward(final int inputId, final int actionId,
            final Object o) {
        register(inputId, new ForwardCommand(this, actionId, o));
    }

    protected void forward(final int inputId, final int actionId,
            final Object o1, final Object o2) {
        register(inputId, new ForwardCommand(this, actionId, o1, o2));
    }

    protected void forwardWith(final int inputId, final int actionId) {
        register(inputId, new ForwardCommandWith(this, actionId) {

            @Override
            public void execute(final Object o) {
                // When inputId brings data o, an EventWith for actionId is dispatched with that
                // same o. Its container is resolved through this handler at that time.
                new EventWith<Object>(actionId, o, EventHandler.this).dispatch();
            }
        });
    }

    protected void forwardWith2Params(final int inputId, final int actionId) {
        // The command dispatches through EventHandler.this, which resolves the container at the
        // time it runs.
        register(inputId, new ForwardCommandWith2Params(aevent, actionId) {

            @Override
            public void execute(final Object o1, Object o2) {
                new EventWith2Params<Object, Object>(actionId, o1, o2,
                        EventHandler.this).dispatch();
            }
        });
    }

    protected void forwardWith(final int inputId, final int actionId,
            final Object o) {
        register(inputId, new ForwardCommandWith(this, actionId) {
            @Override
            public void execute(final Object o1) {
                // A one-value input becomes a two-value event, with the incoming data first and
                // the fixed o second. For example, input data 7 with o "x" dispatches actionId
                // with (7, "x").
                new EventWith2Params<Object, Object>(actionId, o1, o,
                        EventHandler.this).dispatch();
            }
        });
    }

    // UNFORWARD

    /**
     * Remove the commands of this class registered for an event
     * 
     * @param inputId
     * @param clazz
     */
    public void unregister(int inputId, Class<?> clazz) {
        // All three registries for the id are pruned, and ids with no list are ignored.
        unregister(commands.get(inputId), clazz);
        unregister(withCommands.get(inputId), clazz);
        unregister(with2ParamsCommands.get(inputId), clazz);
    }

    /**
     * @param list
     * @param clazz
     */
    private void unregister(List<?> list, Class<?> clazz) {
        if (list != null) {
            final Iterator<?> it = list.iterator();
            for (; it.hasNext();) {
                Object c = it.next();
                // A command is removed when clazz is its own class or a subclass of it.
                if (c.getClass().isAssignableFrom(clazz))
                    it.remove();
            }
        }
    }

    /**
     * @param inputId
     * @param actionId
     */
    public void unforward(int inputId, int actionId) {
        unforward(commands.get(inputId), actionId);
        unforward(withCommands.get(inputId), actionId);
        unforward(with2ParamsCommands.get(inputId), actionId);
    }

    /**
     * Remove a Forward command if actionId matches
     * @param list
     * @param actionId
     */
    private void unforward(List<?> list, int actionId) {
        if (list != null) {
            final Iterator<?> it = list.iterator();
            for (; it.hasNext();) {
                Object c = it.next();
                // Only Forward implementations are matched, and every one with this action id is
                // removed.
                if (c instanceof Forward) {
                    Forward f = (Forward)c;
                    if (f.getActionId() == actionId)
                        it.remove();
                }
            }
        }
    }

    @Override
    public String toString() {
        String msg = "[ EventHandler : ";
        msg += "name : " + name;

        // commands
        msg += "  commands\n";
        // SparseArray iterates its keys in ascending order.
        for (int i = 0; i < commands.size(); i++) {
            msg += "    " + commands.keyAt(i) + " :\t";
            msg += toStringList(commands.valueAt(i));
        }
        // withCommands
        msg += "  commandsWith\n";
        for (int i = 0; i < withCommands.size(); i++) {
            msg += "    " + withCommands.keyAt(i) + " :\t ";
            msg += toStringList(withCommands.valueAt(i));
        }

        // with2ParamsCommands
        msg += "  with2ParamsCommands\n";
        for (int i = 0; i < with2ParamsCommands.size(); i++) {
            msg += "    " + with2ParamsCommands.keyAt(i) + " :\t ";
            msg += toStringList(with2ParamsCommands.valueAt(i));
        }

        msg += " ]";
        return msg;
    }

    /**
     * Just display list of created commands
     *
     * @param list
     * @return
     */
    private String toStringList(List list) {
        String msg = "";
        for (Object c : list) {
            // Forward commands print through their own toString, and the rest print by simple
            // class name.
            msg += (c instanceof Forward ? "" + c : c
                    .getClass().getSimpleName());
            msg += " | ";
        }
        msg += "\n";
        return msg;
    }

}
