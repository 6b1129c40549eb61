/*
 * Holds the gesture thresholds and switches for a DgilInstance, read from a Profile. Until update
 * runs, every field keeps its Java default of false or 0, so the getters return nothing useful
 * before the first call. update reads each value with a fallback, mostly the public constants at
 * the bottom, then calls onParameterChanged on the owning instance. CommonMapper also imports
 * these constants, so its ripple timing falls back to the same values.
 */
package com.orange.tui.dgil;

import com.orange.aevent.Profile;
import com.orange.tui.R;

@SuppressWarnings("SameReturnValue")
public class DgilParameters {

    /**
     * Package-private, so only code in this package creates it; the instance passed here is the
     * one that update notifies.
     */
    DgilParameters(DgilInstance instance) {
        this.instance = instance;
    }

    /**
     * Every field is reassigned on each call, so no value from an earlier profile survives.
     */
    void update(final Profile profile) {
        // Simple tap is on unless the profile turns it off; every other switch defaults to off.
        tapValidation = profile.getBoolean(R.id.dfa_enable_simple_tap, true);
        doubleTapValidation = profile.getBoolean(R.id.dfa_enable_double_tap, false);
        dynamicPointingMode = profile.getBoolean(R.id.enable_dynamic_pointing_mode, false);
        pointingAndroidModeVertical = profile.getBoolean(R.id.enable_pointing_android_mode_vertical, false);
        // With no profile values, the press thresholds order as short 100 < long 300 < long-long
        // 500, and the double-tap maximum is also 500.
        inertia1Mass = profile.getInt(R.id.inertial_mass, INERTIAL_MASS);
        inertia1DistanceConst = profile.getInt(R.id.inertial_distance_const, INERTIAL_DISTANCE_CONST);
        shortPressMinDuration = profile.getInt(R.id.dfa_short_press_duration, SHORT_PRESS_MIN_DURATION);
        longPressMinDuration = profile.getInt(R.id.dfa_long_press_duration, LONG_PRESS_MIN_DURATION);
        longlongPressMinDuration = profile.getInt(R.id.dfa_unlocalized_long_press_duration, LONG_LONG_PRESS_MIN_DURATION);
        doubleTapMaxDuration = profile.getInt(R.id.dfa_double_tap_max_duration, DOUBLE_TAP_MAX_DURATION);
        globalMinSquare = profile.getInt(R.id.dfa_global_min_square, GLOBAL_MIN_SQUARE);
        // Called last, so the instance sees all eleven values already set.
        instance.onParameterChanged();
    }

    @Override
    public String toString() {
        return "DgilParameters{" +
                "instance=" + instance +
                ", doubleTapValidation=" + doubleTapValidation +
                ", dynamicPointingMode=" + dynamicPointingMode +
                ", pointingAndroidModeVertical=" + pointingAndroidModeVertical +
                ", inertia1Mass=" + inertia1Mass +
                ", inertia1DistanceConst=" + inertia1DistanceConst +
                ", longlongPressMinDuration=" + longlongPressMinDuration +
                ", doubleTapMaxDuration=" + doubleTapMaxDuration +
                '}';
    }

    public DgilInstance getInstance() {
        return instance;
    }

    public boolean getDoubleTapValidation() {
        return doubleTapValidation;
    }

    public boolean getTapValidation() {
        return tapValidation;
    }

    public boolean getDynamicPointingMode() {
        return dynamicPointingMode;
    }

    public boolean getPointingAndroidModeVertical() {
        return pointingAndroidModeVertical;
    }

    public int getInertia1Mass() {
        return inertia1Mass;
    }

    public int getInertia1DistanceConst() {
        return inertia1DistanceConst;
    }

    public int getShortPressMinDuration() {
        return shortPressMinDuration;
    }

    public int getLongPressMinDuration() {
        return longPressMinDuration;
    }

    public int getLonglongPressMinDuration() {
        return longlongPressMinDuration;
    }

    public int getDoubleTapMaxDuration() {
        return doubleTapMaxDuration;
    }

    public int getGlobalMinSquare() {
        return globalMinSquare;
    }

    private DgilInstance instance;

    private boolean doubleTapValidation;
    private boolean tapValidation;
    private boolean dynamicPointingMode;
    private boolean pointingAndroidModeVertical;

    private int inertia1Mass;
    private int inertia1DistanceConst;
    private int shortPressMinDuration;
    private int longPressMinDuration;
    private int longlongPressMinDuration;
    private int doubleTapMaxDuration;
    private int globalMinSquare;

    public static final int INERTIAL_MASS = 30;
    public static final int INERTIAL_DISTANCE_CONST = 40000;
    public static final int SHORT_PRESS_MIN_DURATION = 100;
    public static final int LONG_PRESS_MIN_DURATION = 300 ;
    public static final int LONG_LONG_PRESS_MIN_DURATION = 500;
    public static final int DOUBLE_TAP_MAX_DURATION = 500;
    public static final int GLOBAL_MIN_SQUARE = 2700;
}
