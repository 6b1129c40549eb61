package com.orange.tui.dgil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.orange.dgil.DgilGestureOverlayViewBase;
import com.orange.dgil.advanced.DgilVersionError;
import com.orange.tui.taplog.TapLog;

/**
 * This View is the {@link DgilGestureOverlayViewBase} in which the trail is drawn and some callbacks are associated.<br/>
 * It is transparent for the event handling and delegates it to the contained {@link android.view.View}s.<br/>
 * In fact, it is useful only when it is painted on top of content that scrolls : it must have the same size as the content on which
 * the user gestures are done and the content inside must be scrollable.
 */
public final class DgilGestureOverlayView extends DgilGestureOverlayViewBase {

    private static final String TAG = DgilGestureOverlayView.class.getName();
    // Coordinates of the last dispatched touch event
    public static float x = 0;
    /**
     * Both fields are static, so every overlay writes the same pair, and they are updated even
     * while the overlay is disabled.
     */
    public static float y = 0;

    private DgilInstance dgilInstance;
    private boolean disabled = false;

    /**
     * This constructor never creates a DgilInstance, so getDgilInstance returns null for overlays
     * built this way.
     */
    public DgilGestureOverlayView(Context context) {
        super(context, null);
    }

    /**
     * Inflate a {@linkplain DgilGestureOverlayView} from an XML stream.<br/>
     * As the {@linkplain DgilGestureOverlayView} is a transparent wrapper, it must be the only child of the layout defined in the XML.
     *
     * @param context The context, which must be an {@link com.orange.aevent.AEventAware}.
     * @param attrs   The XML attributes.
     * @throws DgilVersionError
     */
    public DgilGestureOverlayView(Context context, AttributeSet attrs) throws DgilVersionError {
        super(context, attrs);

        // DgilInstance casts the view's context to AEventAware, so that context must implement it
        // or construction fails with a ClassCastException.
        this.dgilInstance = new DgilInstance(this);
        this.dgilInstance.setAEventAware(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewGroups skip onDraw by default; drawing is re-enabled on each resume so the trail
        // gets painted.
        setWillNotDraw(false);
    }

    public DgilInstance getDgilInstance() {
        return this.dgilInstance;
    }

    /**
     * The overriding of the method dispatchTouchEvent makes this view definitely transparent for the touch event handling.<br/>
     * The events are sent to the contained Android children AND to the DGIL engine.
     * It is not perfect event added handling but is quite ok.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        x = ev.getX();
        y = ev.getY();

        if (!disabled) {
            // Forward to the first child, then to the DGIL engine
            getChildAt(0).dispatchTouchEvent(ev);
            // The child's own result is ignored, and true is returned so the event always counts
            // as consumed.
            super.dispatchTouchEvent(ev);
        } else {
            TapLog.d(TAG, "Ignoring event because dgil is disabled");
            // When disabled, neither the child nor the DGIL engine sees the event, and false tells
            // the parent it was not handled.
            return false;
        }

        return true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean iDisabled) {
        TapLog.d(TAG, "dgil disabled ", iDisabled);
        disabled = iDisabled;
    }
}
