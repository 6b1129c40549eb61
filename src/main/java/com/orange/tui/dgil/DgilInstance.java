/*
 * Turns the DGIL engine's detection callbacks into framework events. Each callback logs and then
 * dispatches either a bare Event or an EventWith that carries a Point, a percentage or a symbol
 * name, to the AEventAware target taken from the overlay's context. onParameterChanged copies the
 * current DgilParameters into the engine's settings fields, falling back to a field's default
 * whenever a value is null. setAEventAware must run before any callback fires, since every
 * dispatch uses that target. A flag shared by breakSymbolicDetected and symbolicDetected keeps one
 * gesture from being reported twice.
 */
package com.orange.tui.dgil;

import android.graphics.Point;

import com.orange.aevent.AEventAware;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.dgil.DgilInterfaceAndroid;
import com.orange.dgil.advanced.DgilVersionError;
import com.orange.dgil.callback.FlickParameters;
import com.orange.dgil.callback.SymbolParameters;
import com.orange.dgil.conf.BooleanField;
import com.orange.dgil.conf.IntegerField;
import com.orange.dgil.conf.Modes;
import com.orange.dgil.trail.android.impl.TrailDrawer;
import com.orange.tui.R;
import com.orange.tui.taplog.TapLog;

/**
 * Implements the different callbacks in order to forward events as {@link Event} or {@link EventWith} in order to be handled by the
 * {@link AEventAware} context
 */
public final class DgilInstance extends DgilInterfaceAndroid {

    private static final String TAG = DgilInstance.class.getName();

    /**
     * Assigned by setAEventAware; every event in this class is dispatched to it.
     */
    private AEventAware aeventaware;

    /**
     * Read by onParameterChanged and tapDetected; it is built with a reference to this instance.
     */
    private DgilParameters parameters = new DgilParameters(this);

    private boolean ignoreSymbolDetected = false;

    public DgilInstance(DgilGestureOverlayView dgilLayout) throws DgilVersionError {
        // The trail drawer draws on the same overlay that feeds touch events to the engine.
        super(dgilLayout, new TrailDrawer(dgilLayout));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @return the parameters
     */
    public DgilParameters getParameters() {
        return parameters;
    }

    /**
     * The mode is reset to POINTING first, then each enabled option overrides it, so the last one
     * wins. For example, with both dynamic pointing and vertical pointing enabled, the mode ends
     * up POINTING_ANDROID_VERTICAL.
     */
    void onParameterChanged() {
       TapLog.d(TAG, "new dgil parameters: ", parameters);

        this.setMode(Modes.Mode.POINTING);

        // The sequence type starts at 2 and is changed to 1 only in vertical mode below.
        this.update(getSettings().getSeqTypeField(), 2);

        this.update(getSettings().getSeqInertiaMassField(), parameters.getInertia1Mass());
        this.update(getSettings().getSeqInertiaPosConstField(), parameters.getInertia1DistanceConst());

        this.update(getSettings().getSeqEnabledField(), true);
        this.update(getSettings().getDisableOnMultitouchField(), false);

        this.update(getSettings().getShortPressTimeoutMsField(), parameters.getShortPressMinDuration());
        this.update(getSettings().getLongPressTimeoutMsField(), parameters.getLongPressMinDuration());
        this.update(getSettings().getLongLongPressTimeoutMsField(), parameters.getLonglongPressMinDuration());
        this.update(getSettings().getDoubletapEnabledField(), parameters.getDoubleTapValidation());
        this.update(getSettings().getDoubleTapMaxDurationMsField(), parameters.getDoubleTapMaxDuration());

        if (parameters.getDynamicPointingMode()) {
            this.setMode(Modes.Mode.DYNAMIC_POINTING);
        }

        // In vertical mode the horizontal significant distance is set to 999999999; the else
        // branch tests that exact value to tell whether vertical mode set it earlier.
        if (parameters.getPointingAndroidModeVertical()) {
            this.setMode(Modes.Mode.POINTING_ANDROID_VERTICAL);

            this.update(getSettings().getSeqTypeField(), 1);
            this.update(getSettings().getSeqSignificantDistXUmField(), 999999999);
        } else if (getSettings().getSeqSignificantDistXUmField().get() == 999999999) {
            // Leaving the vertical mode gives the horizontal moves their default distance back.
            this.update(getSettings().getSeqSignificantDistXUmField(), null);
        }

        // Any null parameter value makes update fall back to that field's default.
        this.update(getSettings().getGlobalMinSquareUmField(), parameters.getGlobalMinSquare());
    }

    /**
     * A null value restores the field's default, and the logged value is read back after set, so
     * the log shows what the field really holds.
     */
    private void update(IntegerField field, Integer value) {
        field.set(value != null ? value : field.getDef());
        
       TapLog.d(TAG, "Set ", field.getName(), "=", field.get());
    }

    /**
     * Same null-to-default rule as the integer overload, but without a log.
     */
    private void update(BooleanField field, Boolean value) {
        field.set(value != null ? value : field.getDef());
    }

    /**
     * The target is the overlay's context, which must implement AEventAware or the cast throws
     * ClassCastException.
     */
    public void setAEventAware(DgilGestureOverlayView layout) {
       TapLog.d(TAG, "change aeventaware parameters ", layout);

        aeventaware = (AEventAware) layout.getContext();
    }

    @Override
    public void animationFinished() {
    }

    @Override
    public void seqMoveUpDetected() {
       TapLog.d(TAG, "SeqMoveUpDetected");
        
        new Event(R.id.aev_move_up, aeventaware).dispatch();
    }

    @Override
    public void seqMoveDownDetected() {
       TapLog.d(TAG, "SeqMoveDownDetected");
        
        new Event(R.id.aev_move_down, aeventaware).dispatch();
    }

    @Override
    public void seqMoveLeftDetected() {
       TapLog.d(TAG, "seqMoveLeftDetected");

        new Event(R.id.aev_move_left, aeventaware).dispatch();
    }

    @Override
    public void seqMoveRightDetected() {
       TapLog.d(TAG, "SeqMoveRightDetected");
        
        new Event(R.id.aev_move_right, aeventaware).dispatch();
    }

    @Override
    public void endDragDetected() {
       TapLog.d(TAG, "EndDragDetected");
        
        new Event(R.id.aev_end_drag, aeventaware).dispatch();
    }

    @Override
    public void endGestureDetected() {
       TapLog.d(TAG, "EndGestureDetected");
        
        new Event(R.id.aev_end_gesture, aeventaware).dispatch();
    }

    @Override
    public void seqEarlyMoveUpDetected(int seqRelativePosPercent) {
       TapLog.d(TAG, "seqEarlyMoveUpDetected");
        
        // The early-move callbacks pass the engine's relative position percentage through
        // unchanged as the event payload.
        new EventWith<Integer>(R.id.aev_early_move_up, seqRelativePosPercent, aeventaware).dispatch();
    }

    @Override
    public void seqEarlyMoveDownDetected(int seqRelativePosPercent) {
       TapLog.d(TAG, "seqEarlyMoveDownDetected");
        
        new EventWith<Integer>(R.id.aev_early_move_down, seqRelativePosPercent, aeventaware).dispatch();
    }

    @Override
    public void seqEarlyMoveLeftDetected(int seqRelativePosPercent) {
       TapLog.d(TAG, "seqEarlyMoveLeftDetected");
        
        new EventWith<Integer>(R.id.aev_early_move_left, seqRelativePosPercent, aeventaware).dispatch();
    }

    @Override
    public void seqEarlyMoveRightDetected(int seqRelativePosPercent) {
       TapLog.d(TAG, "seqEarlyMoveRightDetected");
        
        new EventWith<Integer>(R.id.aev_early_move_right, seqRelativePosPercent, aeventaware).dispatch();
    }

    @Override
    public void seqCancelEarlyMove() {
       TapLog.d(TAG, "seqCancelEarlyMove");
        
        new Event(R.id.aev_cancel_early_move, aeventaware).dispatch();
    }

    @Override
    public void tapDetected(int x, int y) {
       TapLog.d(TAG, "Tap ON : (", x, ", ", y, ")");
        
        // When tap validation is off, the tap is logged but no event is dispatched.
        if (parameters.getTapValidation()) {
            new EventWith<Point>(R.id.aev_tap, new Point(x, y), aeventaware).dispatch();
        }
    }

    @Override
    public void pressDetected(int x, int y) {
       TapLog.d(TAG, "PressDetected : (", x, ", ", y, ")");
        
        new EventWith<Point>(R.id.aev_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void shortPressDetected(int x, int y) {
       TapLog.d(TAG, "short press on : (", x, ", ", y, ")");
        
        new EventWith<Point>(R.id.aev_short_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void doubleTapPressDetected() {
       TapLog.d(TAG, "double tap press");
       
        new Event(R.id.aev_double_tap, aeventaware).dispatch();
    }

    @Override
    public void pendingDoubleTapDetected() {
        new Event(R.id.aev_pending_double_tap, aeventaware).dispatch();
    }

    @Override
    public void longPressDetected(int x, int y) {
       TapLog.d(TAG, "long press on : (", x, ", ", y, ")");
        
        // A long press dispatches two events, pointing selection first and then long press, both
        // with the same coordinates.
        new EventWith<Point>(R.id.aev_pointing_selection, new Point(x, y), aeventaware).dispatch();
        new EventWith<Point>(R.id.aev_long_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void longLongPressDetected(int x, int y) {
       TapLog.d(TAG, "long long press on : (", x, ", ", y, ")");
        
        new EventWith<Point>(R.id.aev_long_long_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void releaseLongPressDetected(int x, int y) {
       TapLog.d(TAG, "release long press on : (", x, ", ", y, ")");
        
        new EventWith<Point>(R.id.aev_release_long_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void releaseLongLongPressDetected(int x, int y) {
       TapLog.d(TAG, "release long long press on : (", x, ", ", y, ")");
        
        new EventWith<Point>(R.id.aev_release_long_long_press, new Point(x, y), aeventaware).dispatch();
    }

    @Override
    public void flickDetected(FlickParameters flickParameters) {
       TapLog.d(TAG, "FlickDetected :", flickParameters.getFlickDirection());
        // 2: right, 3 to 5: up, 6: left, 7 to 9: down
        switch (flickParameters.getFlickDirection()) {
            case 2:
                new Event(R.id.aev_flick_right, aeventaware).dispatch();
                break;
            case 3:
            case 4:
            case 5:
                new Event(R.id.aev_flick_up, aeventaware).dispatch();
                break;
            case 6:
                new Event(R.id.aev_flick_left, aeventaware).dispatch();
                break;
            case 7:
            case 8:
            case 9:
                new Event(R.id.aev_flick_down, aeventaware).dispatch();
                break;
            default:
                // Any direction outside 2 to 9 only logs an error and dispatches nothing.
                TapLog.e(TAG, "Invalid direction");
                break;
        }
    }

    @Override
    public void dragDetected() {
       // Unlike breakDragDetected and endDragDetected, a drag start is only logged.
       TapLog.d(TAG, "DragDetected");
    }

    @Override
    public void breakDragDetected() {
        new Event(R.id.aev_break_drag, aeventaware).dispatch();
    }

    @Override
    public void breakSymbolicDetected(SymbolParameters symbolParameters) {
       TapLog.d(TAG, "break symbolic detected "
                + symbolParameters.getSymbol1()
                + " "
                + symbolParameters.getSymbol2()
                + " "
                + symbolParameters.getSymbolSim1()
                + " "
                + symbolParameters.getSymbolSim2());

        // The flag makes the next symbolicDetected call skip its symbol. The engine makes that call
        // for this same gesture, however it ends.
        ignoreSymbolDetected = true;
        // Only the best candidate and its similarity are used; the second candidate appears only
        // in the log.
        processSymbol(symbolParameters.getSymbol1(), symbolParameters.getSymbolSim1());
    }

    private void processSymbol(String pSymbol1, int pSymbolSim1) {

        // The similarity must be strictly above 60: a score of 60 is rejected and 61 is accepted.
        // stroke_right and stroke_left get their own events, while any other accepted symbol is
        // sent by name in aev_symbol_recognized.
        if (pSymbolSim1 > 60) {
            if (pSymbol1.equals("stroke_right")) {
               TapLog.d(TAG, "process stroke_right");
                new Event(R.id.aev_stroke_right, aeventaware).dispatch();
            } else if (pSymbol1.equals("stroke_left")) {
               TapLog.d(TAG, "process stroke_left");
                new Event(R.id.aev_stroke_left, aeventaware).dispatch();
            } else {
                new EventWith<String>(R.id.aev_symbol_recognized, pSymbol1, aeventaware).dispatch();
            }
        } else {
            new Event(R.id.aev_symbol_rejected, aeventaware).dispatch();
        }
    }

    @Override
    public void symbolicDetected(SymbolParameters symbolParameters) {
       TapLog.d(TAG, "symbolic detected "
                + symbolParameters.getSymbol1()
                + " "
                + symbolParameters.getSymbol2()
                + " "
                + symbolParameters.getSymbolSim1()
                + " "
                + symbolParameters.getSymbolSim2());

        // A symbol already handled by breakSymbolicDetected is skipped once
        if (!ignoreSymbolDetected) {
            processSymbol(symbolParameters.getSymbol1(), symbolParameters.getSymbolSim1());
        } else {
            // Clearing the flag here means only one symbolicDetected call is skipped, so later
            // gestures are processed again.
            ignoreSymbolDetected = false;
        }
    }

    @Override
    public void symbolicPatternDetected() {
        // The pattern event carries no payload and is not logged.
        new Event(R.id.aev_symbolic_pattern, aeventaware).dispatch();
    }

}
