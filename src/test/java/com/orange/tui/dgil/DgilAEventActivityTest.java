/*
 * Robolectric tests build real activities (PagerActivity and the test GestureActivity) through
 * setup, then pause and resume. They check three things: the content is wrapped in an overlay
 * carrying the stroke models, DgilHandler shares the overlay's engine, and the lifecycle calls
 * reach the gesture engine and the event hub. Touches and timers are fed through GestureActivity's
 * helpers, and results are read from its Recorder.
 */
package com.orange.tui.dgil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.menu.pager.PagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * An activity whose layout has no overlay gets one around its content, with the stroke models
 * and its first profile; pause and resume reach the overlay's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DgilAEventActivityTest {

    @Test
    public void contentIsWrappedInAnOverlayWithModelsAndProfile() {
        ActivityController<PagerActivity> controller = Robolectric.buildActivity(PagerActivity.class).setup();
        PagerActivity activity = controller.get();
        DgilGestureOverlayView overlay = activity.overlay();
        assertNotNull(overlay);
        // The overlay is found from the pager's root view under R.id.dgil_layout, so it sits in
        // the same view hierarchy as the content it wraps.
        assertSame(overlay, activity.pager().getRootView().findViewById(R.id.dgil_layout));
        View content = overlay.getChildAt(0);
        assertNotNull(content.findViewById(R.id.sliding_container));
        assertSame(overlay.getDgilInstance(), activity.dgilHandler.getDgil());
        assertTrue(activity.aevent().profile() instanceof GestureActivity.TestProfile);
        // A two-point line from x=100 to x=0 is matched as "stroke_left", which shows that the
        // models were loaded into the shared engine.
        assertEquals("stroke_left", activity.dgilHandler.getDgil()
                .matchSymbol(List.of(new PointF(100, 0), new PointF(0, 0))).getSymbol1());

        controller.pause();
        controller.resume();
        // After pause and resume the overlay draws again, and a down followed by an up still
        // reaches the recorder as exactly one tap.
        assertFalse(overlay.willNotDraw());
        activity.touch(MotionEvent.ACTION_DOWN, 50, 50);
        activity.touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, activity.recorder.count("tap"));
    }

    @Test
    public void pauseStopsInertiaAndPressTimers() {
        ActivityController<GestureActivity> controller = Robolectric.buildActivity(GestureActivity.class).setup();
        GestureActivity activity = controller.get();
        float step = activity.stepY();
        // A fast slide of two steps plus 2 px upward in four 10 ms moves gives two move_up.
        // Pausing right after the release must stop inertia, so the count stays 2 after 2 s.
        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        controller.pause();
        GestureActivity.idle(2000);
        assertEquals(2, activity.recorder.count("move_up"));

        controller.resume();
        // The down starts the press timers. Pausing before they fire means neither long press is
        // recorded during the following 1000 ms.
        activity.touch(MotionEvent.ACTION_DOWN, 60, 60);
        controller.pause();
        GestureActivity.idle(1000);
        assertEquals(0, activity.recorder.count("long_press"));
        assertEquals(0, activity.recorder.count("long_long_press"));
    }

    @Test
    public void pauseDisablesAndResumeEnablesTheEvents() {
        ActivityController<GestureActivity> controller = Robolectric.buildActivity(GestureActivity.class).setup();
        assertFalse(controller.get().aevent().isDisabled());
        controller.pause();
        assertTrue(controller.get().aevent().isDisabled());
        controller.resume();
        assertFalse(controller.get().aevent().isDisabled());
    }
}
