/*
 * Holds typed parameters keyed by resource id in two layers, plus a map of handler names to
 * enabled flags. Reads check the custom layer, then the base layer, then the caller's default.
 * Editors returned by base() and custom() write into one layer. Custom writes notify enabled
 * handlers and are persisted under the resource entry name, and handler states are persisted under
 * the handler name. Ids in immutables refuse writes, and during load their stored values are not
 * taken as custom values. load should follow the add calls, since stored keys matching neither an
 * id nor a known handler are deleted.
 */
package com.orange.aevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AEvent Profile
 */
public abstract class BaseProfile implements Profile {

    /**
     * One editor is shared by all writes. The public constructor takes it from prefs, and the
     * protected constructor receives it from the caller.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Read only values
     */
    private final SparseArray<Object> base = new SparseArray<Object>();

    /**
     * Read and editable values
     */
    private final SparseArray<Object> custom = new SparseArray<Object>();

    /**
     * Handle - is enabled ?
     */
    protected final Map<String, Boolean> handlers = new HashMap<String, Boolean>();

    /**
     * Immutables parameters
     */
    protected final List<Integer> immutables = new ArrayList<Integer>();

    protected final Context context;

    protected final AEvent aevent;

    protected final Resources rs;

    protected final String name;

    protected final SharedPreferences prefs;

    public BaseProfile(String name, Context context, AEvent aevent) {
        this.context = context;
        this.aevent = aevent;
        this.rs = context.getResources();
        this.name = name;
        // The preferences file is named after the profile and opened in private mode.
        prefs = context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Profile without context, resources nor preferences
     *
     * @param name
     * @param editor
     */
    protected BaseProfile(String name, SharedPreferences.Editor editor, AEvent aevent) {
        this.name = name;
        this.aevent = aevent;
        // With no Resources, toName returns "..." for every id, so all custom values persist under
        // that single key. load does nothing because prefs is null.
        context = null;
        prefs = null;
        this.editor = editor;
        this.rs = null;
    }

    @Override
    public String getName() {
        return name;
    }

    private String toName(int id) {
        return rs == null ? "..." : rs.getResourceEntryName(id);
    }

    @Override
    public Profile.Editor base() {
        return new EditorImpl(true);
    }

    @Override
    public Profile.Editor custom() {
        return new EditorImpl(false);
    }

    @Override
    public String getString(int id, String dft) {
        // The cast throws ClassCastException when the stored value has another type, for example
        // an Integer put with putInt and then read with getString.
        String s = (String) custom.get(id);
        if (s == null)
            s = (String) base.get(id);
        if (s == null)
            s = dft;
        return s;
    }

    @Override
    public int getInt(int id, int dft) {
        // For example, if custom has no entry and base holds 5, the result is 5. If neither layer
        // holds a value, the result is dft.
        Integer i = (Integer) custom.get(id);
        if (i == null)
            i = (Integer) base.get(id);
        if (i == null)
            i = dft;
        return i;
    }

    @Override
    public long getLong(int id, long dft) {
        Long l = (Long) custom.get(id);
        if (l == null)
            l = (Long) base.get(id);
        if (l == null)
            l = dft;
        return l;
    }

    @Override
    public float getFloat(int id, float dft) {
        Float f = (Float) custom.get(id);
        if (f == null)
            f = (Float) base.get(id);
        if (f == null)
            f = dft;
        return f;
    }

    @Override
    public boolean getBoolean(int id, boolean dft) {
        Boolean b = (Boolean) custom.get(id);
        if (b == null)
            b = (Boolean) base.get(id);
        if (b == null)
            b = dft;
        return b;
    }

    @Override
    public boolean changeable(int id) {
        // The int is boxed, and contains matches by Integer equality.
        return ! immutables.contains(id);
    }

    @Override
    public Profile finalize(int... id) {
        // The check before adding keeps each id in the list at most once.
        for (int i : id)
            if (! immutables.contains(i))
                immutables.add(i);
        return this;
    }

    @Override
    public Profile unfinalize(int... id) {
        for (int i : id)
            immutables.remove(Integer.valueOf(i));
        return this;
    }

    /**
     * @return all enabled handlers for this profile
     */
    public List<String> enabledHandlers() {
        // The order follows the HashMap and is not the order of insertion.
        List<String> list = new ArrayList<String>();
        for (String key : handlers.keySet())
            if (isEnabled(key))
                list.add(key);
        return list;
    }

    public void notifyChange() {
        for (String name : enabledHandlers()) {
            // Each enabled name must also be registered in the container, because handler(name)
            // returns null for an unknown name.
            aevent.handler(name).onChanged(this);
        }
    }

    @Override
    public Profile add(String handler) {
        // The handler must already be added to the container before it can be added here.
        if (! aevent.isHandler(handler))
            throw new IllegalArgumentException(
                    "Handler must first be added to AEvent container : " + handler);

        // Re-adding a known name goes through enable, so the state is also persisted. A new name
        // only enters the in-memory map.
        if (handlers.containsKey(handler))
            enable(handler);
        else
            handlers.put(handler, true);
        return this;
    }

    @Override
    public Profile enable(String handler) {
        return setState(handler, true);
    }

    @Override
    public Profile disable(String handler) {
        return setState(handler, false);
    }

    protected Profile setState(String handler, boolean state) {
        // For an unknown name the map stays unchanged, but the boolean is still written to
        // preferences.
        if (handlers.containsKey(handler))
            handlers.put(handler, state);
        editor.putBoolean(handler, state).apply();
        return this;
    }

    @Override
    public boolean isEnabled(String handler) {
        // A name that was never added counts as disabled.
        return !handlers.containsKey(handler) ? false : handlers.get(handler);
    }

    @Override
    public boolean isEnabled(EventHandler handler) {
        return isEnabled(handler.getName());
    }

    @Override
    public boolean isDisabled(String handler) {
        return ! isEnabled(handler);
    }

    /**
     * Remove a custom setting
     *
     * @param resId
     * @return this
     */
    @Override
    public Profile remove(int resId) {
        // Any exception here is swallowed, including one thrown by a handler's onChanged. Steps
        // after the failing one are skipped without notice.
        try {
            custom.remove(resId);
            editor.remove(toName(resId)).apply();
            notifyChange();
        } catch (Exception e) {
            // do nothing...
        }
        return this;
    }

    @Override
    public void reset() {
        // Only the custom layer is cleared in memory. editor.clear removes every stored key,
        // handler states included, while the handler map keeps its values.
        custom.clear();
        editor.clear().apply();
        notifyChange();
    }

    @Override
    public void load() {
        if (prefs != null) {
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                // getIdentifier returns 0 when no id resource has that entry name.
                int id = rs.getIdentifier(e.getKey(), "id", context.getPackageName());
                Object v = e.getValue();
                // the pref refers to a resource id, so a custom parameter
                if (id != 0 && changeable(id)) {
                    custom.put(id, v);
                } else {
                    // check if the pref refer to a handler
                    if (handlers.containsKey(e.getKey())) {
                        // The cast assumes the stored value for a handler name is a Boolean.
                        handlers.put(e.getKey(), (Boolean) v);
                    } else {
                        // the pref is unknown from this profile
                        // so we delete it
                        prefs.edit().remove(e.getKey()).apply();
                    }
                }

            }
        }
    }

    @Override
    public String toString() {
        String msg = super.toString() + ", name : " + name;
        msg += ", # handlers : " + handlers.size();
        msg += ", # enabled handlers : " + enabledHandlers().size();
        msg += ", enabled handlers : ( ";
        for (String h : enabledHandlers())
            msg += h + ", ";
        msg += "),";
        msg += ", # of base params : " + base.size();
        msg +=  ", # of custom params : " + custom.size() + "]";
        return msg;
    }

    public final class EditorImpl implements Editor {

        private final boolean isBase;

        /**
         * Holds the id of the last accepted put, and 0 means none yet. A rejected put leaves it
         * unchanged.
         */
        private int last = 0;

        public EditorImpl(boolean base) {
            this.isBase = base;
        }

        private void put(int id, Object v) {
            // A write to an immutable id is logged and dropped, and the persistence step in the
            // caller is skipped as well.
            if (! changeable(id)) {
                Log.w("profile", "Parameter is immutable " + id + ", " + toName(id));
                return;
            }
            last = id;
            if (isBase)
                base.put(id, v);
            else {
                // A custom put notifies enabled handlers before the calling put method writes the
                // value to preferences.
                custom.put(id, v);
                notifyChange();
            }
        }

        @Override
        public Editor putString(int id, String v) {
            put(id, v);
            // Only custom values that are still changeable are persisted, keyed by resource entry
            // name.
            if (! isBase && changeable(id))
                editor.putString(toName(id), v).apply();
            return this;
        }

        @Override
        public Editor putInt(int id, int v) {
            put(id, v);
            if (! isBase && changeable(id))
                editor.putInt(toName(id), v).apply();
            return this;
        }

        @Override
        public Editor putLong(int id, long v) {
            put(id, v);
            if (! isBase && changeable(id))
                editor.putLong(toName(id), v).apply();
            return this;
        }

        @Override
        public Editor putFloat(int id, float v) {
            put(id, v);
            if (! isBase && changeable(id))
                editor.putFloat(toName(id), v).apply();
            return this;
        }

        @Override
        public Editor putBoolean(int id, boolean v) {
            put(id, v);
            if (! isBase && changeable(id))
                editor.putBoolean(toName(id), v).apply();
            return this;
        }

        @Override
        public Editor immutable() {
            // For example, custom().putInt(id, 3).immutable() stores 3 and then locks id. Calling
            // it before any accepted put does nothing.
            if (last != 0)
                BaseProfile.this.finalize(last);
            return this;
        }
    }

}
