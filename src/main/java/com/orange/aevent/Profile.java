package com.orange.aevent;

import java.util.List;

/**
    * AEvent Profile
    */
public interface Profile {

    /**
     * @return name of this profile
     */
    String getName();

    /**
     * Edit read only values
     *
     * @return editor
     */
    Editor base();

    /**
     * Edit custom values
     *
     * @return editor
     */
    Editor custom();

    /**
     * @param resId
     *            string resource ID
     * @param dft
     *            string value used by default
     * @return the read value, or the custom (editable) value if any, else value
     *         used by default and param
     */
    String getString(int resId, String dft);

    /**
     * @param resId
     *            int resource ID
     * @param dft
     *            int value used by default
     * @return the read value, or the custom (editable) value if any, else value
     *         used by default and param
     */
    int getInt(int resId, int dft);

    /**
     * @param resId
     *            long resource ID
     * @param dft
     *            long value used by default
     * @return the read value, or the custom (editable) value if any, else value
     *         used by default and param
     */
    long getLong(int resId, long dft);

    /**
     * @param resId
     *            float resource ID
     * @param dft
     *            float value used by default
     * @return the read value, or the custom (editable) value if any, else value
     *         used by default and param
     */
    float getFloat(int resId, float dft);

    /**
     * @param resId
     *            boolean resource ID
     * @param dft
     *            boolean value used by default
     * @return the read value, or the custom (editable) value if any, else value
     *         used by default and param
     */
    boolean getBoolean(int resId, boolean dft);

    /**
     * Load configuration for this profile from shared preferences
     */
    void load();

    /**
     * @param resId
     *            param id, with a String, int, ... value
     * @return true when custom value is possible (else the value is only read
     *         only)
     */
    boolean changeable(int resId);

    /**
     * Do it otherwise custom param changes
     *
     * @param resId
     *            param id, with a String, int, ... value
     * @return this
     */
    @Deprecated
    Profile finalize(int... resId);

    /**
     * Well undo :-/
     *
     * @param resId
     *            param id, with a String, int, ... value
     * @return this
     */
    Profile unfinalize(int... resId);

    /**
     * @return list of all enable handler's names for this profile
     */
    List<String> enabledHandlers();

    /**
     * Remove a custom setting
     *
     * @param resId
     *            resource ID set by {@link Editor#putString(int, String)}
     * @return this
     */
    Profile remove(int resId);

    /**
     * Remove all custom settings
     */
    void reset();

    /**
     * Register an handler for this profile
     *
     * @param handler
     *            event handler
     * @return this
     */
    Profile add(String handler);

    /**
     * @param handler
     *            event handler
     * @return this
     */
    Profile enable(String handler);

    /**
     * @param handler
     *            event handler
     * @return this
     */
    Profile disable(String handler);

    /**
     * @param handler
     *            event handler
     * @return true if enabled, else false
     */
    boolean isEnabled(String handler);

    /**
     * @param handler
     *            event handler
     * @return true if enabled, else false
     */
    boolean isEnabled(EventHandler handler);

    /**
     * @param handler
     *            event handler's name
     * @return true if is disabled, else false
     *         Including handler doesn't exist
     */
    boolean isDisabled(String handler);

    /**
     * Each put is keyed by a resource id, and the getters read the value back with the same type.
     * In BaseProfile, base() editors keep values in memory only. custom() editors also persist
     * each value and notify the enabled handlers. A put on an immutable id is skipped, and
     * immutable() freezes the id last written through the same editor.
     */
    interface Editor {

        /**
         * Editor
         *
         * @param resId
         *            resource ID
         * @param value
         *            string value
         * @return this
         */
        Editor putString(int resId, String value);

        /**
         * Editor
         *
         * @param resId
         *            resource ID
         * @param value
         *            int value
         * @return this
         */
        Editor putInt(int resId, int value);

        /**
         * Editor
         *
         * @param resId
         *            resource ID
         * @param value
         *            long value
         * @return this
         */
        Editor putLong(int resId, long value);

        /**
         * Editor
         *
         * @param resId
         *            resource ID
         * @param value
         *            float value
         * @return this
         */
        Editor putFloat(int resId, float value);

        /**
         * Editor
         *
         * @param resId
         *            resource ID
         * @param value
         *            boolean value
         * @return this
         */
        Editor putBoolean(int resId, boolean value);

        /**
         * It is not possible to change anymore this property
         *
         * @return this
         */
        Editor immutable();

    }

}
