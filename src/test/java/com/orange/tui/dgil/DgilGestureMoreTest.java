/*
 * Robolectric tests of the GestureActivity overlay for double tap, flick, drag break, symbol
 * matching, inertia and multitouch. Touches go into the overlay, the activity's Recorder stores
 * each aev_* event by name, and the tests count those names. setUp builds a fresh activity for
 * every test, takes the engine settings, and converts the vertical step distance from micrometres
 * to pixels so slides can be sized in steps. Some tests dispatch aev_* events mid-way to change
 * engine behaviour (inertia, freezes, start velocity) before the next touches.
 */
package com.orange.tui.dgil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.orange.aevent.Event;
import com.orange.dgil.conf.Settings;
import com.orange.labs.dfa.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The gestures that DgilGestureTest leaves: double tap, flick, break of a drag, symbols, inertia and multitouch.
 */
@RunWith(RobolectricTestRunner.class)
public class DgilGestureMoreTest {

    private GestureActivity activity;
    private List<String> events;
    private Settings settings;
    /**
     * Pixels for one vertical step, from getSeqSignificantDistYUm via px. Most slides below are
     * sized as fractions or multiples of it.
     */
    private float step;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GestureActivity.class).setup().get();
        events = activity.recorder.events;
        settings = activity.dgilHandler.getDgil().getSettings();
        step = activity.px(settings.getSeqSignificantDistYUm());
    }

    /**
     * Down, a 30 ms wait, then up at the same point.
     */
    private void tap(float x, float y) {
        activity.touch(MotionEvent.ACTION_DOWN, x, y);
        GestureActivity.idle(30);
        activity.touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void doubleTapIsPendingThenPressedOrALateTap() {
        // Enables double tap through the profile, so a first tap is reported as pending_double_tap
        // and not as tap.
        activity.aevent().profile().custom().putBoolean(R.id.dfa_enable_double_tap, true);
        tap(50, 50);
        assertEquals(1, activity.recorder.count("pending_double_tap"));
        assertEquals(0, activity.recorder.count("tap"));
        GestureActivity.idle(100);
        // A second tap 100 ms later and 2 px away becomes double_tap. The pending tap is never
        // delivered as a plain tap, even after 1 s.
        tap(52, 50);
        assertEquals(1, activity.recorder.count("double_tap"));
        GestureActivity.idle(1000);
        assertEquals(0, activity.recorder.count("tap"));

        // A lone tap stays pending at first and is delivered as a late tap once 500 ms have
        // passed.
        tap(50, 50);
        assertEquals(0, activity.recorder.count("tap"));
        GestureActivity.idle(500);
        assertEquals(1, activity.recorder.count("tap"));
        assertEquals(1, activity.recorder.count("double_tap"));
    }

    @Test
    public void fastShortReleaseIsAFlickInItsDirection() {
        // d is 0.8 step, shorter than a step, so no move_ event may appear. Two 10 ms moves make
        // the release fast enough for a flick. The diagonal (d, -d) comes out as flick_up, (-d,
        // d/4) as flick_left and (0, d) as flick_down.
        float d = step * 0.8f;
        activity.slide(100, 100, 100 + d, 100 - d, 2);
        assertEquals(List.of(), activity.recorder.events.stream().filter(e -> e.startsWith("move_")).toList());
        assertEquals(1, activity.recorder.count("flick_up"));
        activity.slide(100, 100, 100 - d, 100 + d / 4, 2);
        assertEquals(1, activity.recorder.count("flick_left"));
        activity.slide(100, 100, 100, 100 + d, 2);
        assertEquals(1, activity.recorder.count("flick_down"));
    }

    @Test
    public void stillFingerDuringADragBreaksIt() {
        // The finger moves half a step and then stays still. break_drag and pause appear only
        // after between 200 and 400 ms of stillness.
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 100 + step / 2);
        GestureActivity.idle(200);
        assertEquals(0, activity.recorder.count("break_drag"));
        GestureActivity.idle(200);
        assertEquals(1, activity.recorder.count("break_drag"));
        assertEquals(1, activity.recorder.count("pause"));
    }

    @Test
    public void drawnStrokesAreMatchedAgainstTheModels() {
        // slow, shorter than a step: a symbol, not a move
        activity.slide(100, 100, 100 + step * 0.9f, 101, 20);
        // Twenty 10 ms moves make the stroke slow. Together with the 0.9 step length, it is
        // reported as a symbol with its name, not as a move.
        assertEquals(1, activity.recorder.count("symbolic_pattern"));
        assertEquals(1, activity.recorder.count("stroke_right"));

        activity.slide(100, 100, 100 - step * 0.9f, 100, 20);
        assertEquals(1, activity.recorder.count("stroke_left"));

        activity.slide(100, 100, 100, 100 + step * 0.9f, 20);
        assertTrue(events.contains("symbol_recognized:stroke_down"));

        // A zig-zag of four moves, each w = 0.2 step to the right and alternating 2w in height, 60
        // ms apart, is reported as symbol_rejected.
        float w = step * 0.2f;
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 4; i++) {
            GestureActivity.idle(60);
            activity.touch(MotionEvent.ACTION_MOVE, 100 + i * w, i % 2 == 1 ? 100 + 2 * w : 100);
        }
        activity.touch(MotionEvent.ACTION_UP, 100 + 4 * w, 100);
        assertEquals(1, activity.recorder.count("symbol_rejected"));
    }

    /** A slow stroke left of 0.9 step, then the finger still until the drag breaks. */
    private void strokeLeftAndHold() {
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Ten moves of 0.09 step reach 0.9 step in about 100 ms. The 400 ms of stillness that
        // follows is past the break delay seen in stillFingerDuringADragBreaks.
        for (int i = 1; i <= 10; i++) {
            GestureActivity.idle(10);
            activity.touch(MotionEvent.ACTION_MOVE, 100 - i * step * 0.09f, 100);
        }
        GestureActivity.idle(400);
    }

    @Test
    public void pauseInAStrokeGivesTheSymbolOnce() {
        strokeLeftAndHold();
        // stroke_left is already recorded during the hold, before any release, and the release
        // does not report it a second time.
        assertEquals(1, activity.recorder.count("stroke_left"));
        activity.touch(MotionEvent.ACTION_UP, 100 - step * 0.9f, 100);
        assertEquals(1, activity.recorder.count("stroke_left"));
        assertEquals(1, activity.recorder.count("symbolic_pattern"));
    }

    @Test
    public void symbolBrokenByAPauseDoesNotSwallowTheNextOneWhenTheGestureStepsOrIsCancelled() {
        strokeLeftAndHold();
        // After the hold the finger goes on left, to 2.3 steps, which gives two move_left. The
        // following stroke right must still be recognised and not swallowed.
        for (int i = 1; i <= 14; i++) {
            GestureActivity.idle(10);
            activity.touch(MotionEvent.ACTION_MOVE, 100 - step * (0.9f + i * 0.1f), 100);
        }
        activity.touch(MotionEvent.ACTION_UP, 100 - step * 2.3f, 100);
        assertEquals(2, activity.recorder.count("move_left"));
        activity.slide(100, 100, 100 + step * 0.9f, 101, 20);
        assertEquals(1, activity.recorder.count("stroke_right"));

        strokeLeftAndHold();
        // The same case, ended by ACTION_CANCEL instead of UP. The next stroke right brings the
        // count to 2.
        activity.touch(MotionEvent.ACTION_CANCEL, 100 - step * 0.9f, 100);
        activity.slide(100, 100, 100 + step * 0.9f, 101, 20);
        assertEquals(2, activity.recorder.count("stroke_right"));
    }

    @Test
    public void fastVerticalReleaseGoesOnWithInertiaUntilItStops() {
        // Two steps plus 2 px in four 10 ms moves give two move_up during the slide; inertia adds
        // more after the release. The upper bound allows at most the inertia position constant
        // divided by the step distance, both in micrometres, on top of those two.
        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        assertEquals(2, activity.recorder.count("move_up"));
        GestureActivity.idle(2000);
        int moves = activity.recorder.count("move_up");
        assertTrue(moves > 3);
        assertTrue(moves <= 2 + settings.getSeqInertiaPosConstField().get() / settings.getSeqSignificantDistYUm());

        // inertia turned off
        new com.orange.aevent.EventWith<>(R.id.aev_disable_inertia, true, activity.aevent()).dispatch();
        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        GestureActivity.idle(2000);
        // With inertia disabled, the slide adds exactly its own two moves. moves keeps the running
        // total for the next case.
        assertEquals(moves + 2, activity.recorder.count("move_up"));
        moves += 2;
        new com.orange.aevent.EventWith<>(R.id.aev_disable_inertia, false, activity.aevent()).dispatch();

        // below the start velocity: no inertia
        new com.orange.aevent.EventWith<>(R.id.aev_inertia_velocity, 100000000, activity.aevent()).dispatch();
        // The start velocity is raised far above any slide speed, so this release starts no
        // inertia.
        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        GestureActivity.idle(2000);
        assertEquals(moves + 2, activity.recorder.count("move_up"));
    }

    @Test
    public void inertiaStopsAtATemporaryFreezeOrTheNextTouch() {
        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        GestureActivity.idle(40);
        // The freeze is dispatched after 40 ms of inertia. The count taken after it must not grow
        // during the next 2 s.
        new Event(R.id.aev_previous_frozen_temp, activity.aevent()).dispatch();
        int moves = activity.recorder.count("move_up");
        GestureActivity.idle(2000);
        assertEquals(moves, activity.recorder.count("move_up"));

        activity.slide(100, 300, 100, 300 - 2 * step - 2, 4);
        // A new down during inertia stops it as well.
        activity.touch(MotionEvent.ACTION_DOWN, 100, 300);
        moves = activity.recorder.count("move_up");
        GestureActivity.idle(2000);
        assertEquals(moves, activity.recorder.count("move_up"));
    }

    @Test
    public void stepFrozenBeforeTheReleaseGivesNoInertia() {
        // The four moves already reach two steps and give the two move_up. The step freeze comes
        // before the release, so the release starts no inertia.
        activity.touch(MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= 4; i++) {
            GestureActivity.idle(10);
            activity.touch(MotionEvent.ACTION_MOVE, 100, 300 - (2 * step + 2) * i / 4);
        }
        new com.orange.aevent.EventWith<>(R.id.aev_step_frozen, true, activity.aevent()).dispatch();
        GestureActivity.idle(40);
        activity.touch(MotionEvent.ACTION_UP, 100, 300 - 2 * step - 2);
        GestureActivity.idle(2000);
        assertEquals(2, activity.recorder.count("move_up"));
    }

    @Test
    public void secondFingerCancelsTheGestureWhenMultitouchIsDisabled() {
        settings.getDisableOnMultitouchField().set(true);
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is shifted into the action bits to make a second-pointer down. With
        // disable-on-multitouch set, the later two-step move gives no move_down and the gesture
        // has no end_gesture.
        activity.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 100 + 2 * step);
        activity.touch(MotionEvent.ACTION_UP, 100, 100 + 2 * step);
        assertEquals(0, activity.recorder.count("move_down"));
        assertFalse(events.contains("end_gesture"));
    }
}
