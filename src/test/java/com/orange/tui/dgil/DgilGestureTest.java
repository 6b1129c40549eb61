/*
 * Robolectric tests check that single-finger touches on the GestureActivity overlay become the
 * expected sequence of recorded aev_* events. They cover stepped moves with early percentages,
 * presses by hold time, taps, freezes, blocking distance, reset, the trail, and loading of the
 * JSON stroke models. Each test gets a fresh activity, and step holds the vertical step in pixels.
 * starting and lastOf search the shared event list by prefix or by the latest of several names.
 */
package com.orange.tui.dgil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.orange.aevent.Event;
import com.orange.dgil.dao.impl.json.UnpexbinJsonStreamReaderImpl;
import com.orange.dgil.trail.android.impl.TrailDrawer;
import com.orange.labs.dfa.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the overlay come out as aev_* events through DgilInstance and VisionMapper.
 */
@RunWith(RobolectricTestRunner.class)
public class DgilGestureTest {

    private GestureActivity activity;
    private List<String> events;
    private float step;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GestureActivity.class).setup().get();
        events = activity.recorder.events;
        step = activity.px(activity.dgilHandler.getDgil().getSettings().getSeqSignificantDistYUm());
    }

    /**
     * Collects, in recorded order, the entries that begin with the prefix, such as value entries
     * of the form "early_move_down:<percent>".
     */
    private List<String> starting(String prefix) {
        List<String> found = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith(prefix)) {
                found.add(e);
            }
        }
        return found;
    }

    @Test
    public void slideDownOfTwoStepsGivesTwoMovesWithEarlyPercentagesBetween() {
        // A slide of 2.5 steps down in 25 moves gives two move_down and two next. Before the first
        // move, more than four early previews appear.
        activity.slide(100, 50, 100, 50 + 2 * step + step / 2, 25);
        assertEquals(2, activity.recorder.count("move_down"));
        assertEquals(2, activity.recorder.count("next"));
        int firstMove = events.indexOf("move_down");
        List<String> early = starting("early_move_down:");
        assertTrue(early.size() > 4);
        assertTrue(events.indexOf(early.get(0)) < firstMove);
        // previous starts at 0, so every early percent before the first move must be positive,
        // strictly rising and below 100.
        int previous = 0;
        for (String e : events.subList(0, firstMove)) {
            if (e.startsWith("early_move_down:")) {
                int percent = Integer.parseInt(e.substring("early_move_down:".length()));
                assertTrue(percent > previous && percent < 100);
                previous = percent;
            }
        }
        // released halfway to a third step: the preview is cancelled, then the gesture ends
        assertTrue(events.indexOf("cancel_early_move") > events.lastIndexOf("move_down"));
        assertEquals("end_gesture", lastOf("end_drag", "end_gesture"));
    }

    /**
     * Scans backwards and returns whichever of the names occurs latest, or null if none occurs.
     */
    private String lastOf(String... names) {
        for (int i = events.size() - 1; i >= 0; i--) {
            for (String n : names) {
                if (events.get(i).equals(n)) {
                    return n;
                }
            }
        }
        return null;
    }

    @Test
    public void slideRightGivesMoveRightAndValidation() {
        // The horizontal step comes from the X distance. A slide of stepX + 5 px right with 2 px
        // of vertical drift gives one move_right, no move_down, and one validation.
        float stepX = activity.px(activity.dgilHandler.getDgil().getSettings().getSeqSignificantDistXUm());
        activity.slide(20, 100, 20 + stepX + 5, 102, 10);
        assertEquals(1, activity.recorder.count("move_right"));
        assertEquals(0, activity.recorder.count("move_down"));
        assertEquals(1, activity.recorder.count("validation"));

        // the vertical pointing mode turned on and off again leaves the horizontal moves as they were
        activity.aevent().profile().custom().putBoolean(R.id.enable_pointing_android_mode_vertical, true);
        activity.aevent().profile().custom().putBoolean(R.id.enable_pointing_android_mode_vertical, false);
        // After the vertical pointing mode is switched on and off again, the same slide gives a
        // second move_right.
        activity.slide(20, 100, 20 + stepX + 5, 102, 10);
        assertEquals(2, activity.recorder.count("move_right"));
    }

    @Test
    public void stillFingerGivesShortThenLongPressAtTheScreenPoint() {
        int[] at = new int[2];
        // at receives the overlay's screen origin. Press events carry screen coordinates, so the
        // expected Point adds that offset to the touch point (60, 80).
        activity.overlay().getLocationOnScreen(at);
        activity.touch(MotionEvent.ACTION_DOWN, 60, 80);
        String point = "Point(" + (60 + at[0]) + ", " + (80 + at[1]) + ")";
        // The down at once records the press with its point and then the plain press, as the first
        // two entries.
        assertEquals(List.of("press:" + point, "press"), events.subList(0, 2));
        // Timeline: a short press by 150 ms, a long press by 350 ms and a long long press by 650
        // ms. The release then gives release_long_long_press and no tap.
        GestureActivity.idle(150);
        assertTrue(events.contains("short_press:" + point));
        assertFalse(events.contains("long_press"));
        GestureActivity.idle(200);
        assertTrue(events.indexOf("long_press:" + point) > events.indexOf("short_press:" + point));
        GestureActivity.idle(300);
        assertTrue(events.contains("long_long_press:" + point));
        activity.touch(MotionEvent.ACTION_UP, 60, 80);
        assertTrue(events.contains("release_long_long_press:" + point));
        assertFalse(events.contains("tap"));
    }

    @Test
    public void quickTouchGivesATap() {
        // A 50 ms touch with 1 px of drift gives a tap, no short_press, and end_gesture after the
        // tap.
        activity.touch(MotionEvent.ACTION_DOWN, 60, 80);
        GestureActivity.idle(50);
        activity.touch(MotionEvent.ACTION_UP, 61, 80);
        assertEquals(1, activity.recorder.count("tap"));
        assertEquals(0, activity.recorder.count("short_press"));
        assertTrue(events.indexOf("end_gesture") > events.indexOf("tap"));
    }

    @Test
    public void frozenDirectionGivesNoStepUntilTheNextFingerDown() {
        activity.touch(MotionEvent.ACTION_DOWN, 100, 50);
        // aev_next_frozen_temp during the gesture blocks downward steps for the rest of it: 2.5
        // steps give no move_down and no early preview. The next slide of one step plus 5 px steps
        // normally.
        new Event(R.id.aev_next_frozen_temp, activity.aevent()).dispatch();
        for (int i = 1; i <= 10; i++) {
            GestureActivity.idle(10);
            activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + i * step / 4);
        }
        activity.touch(MotionEvent.ACTION_UP, 100, 50 + 10 * step / 4);
        assertEquals(0, activity.recorder.count("move_down"));
        assertTrue(starting("early_move_down").isEmpty());

        activity.slide(100, 50, 100, 50 + step + 5, 10);
        assertEquals(1, activity.recorder.count("move_down"));
    }

    @Test
    public void frozenAxisGivesNoStepAndResetDistanceReanchors() {
        // While the step is frozen even two steps give nothing. After unfreezing, aev_reset_step
        // at 0.8 step re-anchors, so 1.5 step (0.7 from the anchor) gives no move and 1.9 step
        // (1.1 from it) gives one.
        new com.orange.aevent.EventWith<>(R.id.aev_step_frozen, true, activity.aevent()).dispatch();
        activity.slide(100, 50, 100, 50 + 2 * step, 10);
        assertEquals(0, activity.recorder.count("move_down"));

        new com.orange.aevent.EventWith<>(R.id.aev_step_frozen, false, activity.aevent()).dispatch();
        activity.touch(MotionEvent.ACTION_DOWN, 100, 50);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + step * 0.8f);
        new Event(R.id.aev_reset_step, activity.aevent()).dispatch();
        activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + step * 1.5f);
        assertEquals(0, activity.recorder.count("move_down"));
        activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + step * 1.9f);
        assertEquals(1, activity.recorder.count("move_down"));
    }

    @Test
    public void blockingDistanceHoldsTheFirstStep() {
        // 1.5 x 20000 um less the 2700 um square: nothing before 27300 um of travel
        new com.orange.aevent.EventWith2Params<>(R.id.aev_blocking_distance, 1.5f, 20000, activity.aevent()).dispatch();
        // 1.5 × 20000 − 2700 = 27300 µm.
        assertEquals(27300, activity.dgilHandler.getDgil().getSettings().getSeqBlockingDistance());
        activity.touch(MotionEvent.ACTION_DOWN, 100, 20);
        for (int i = 1; i <= 30; i++) {
            GestureActivity.idle(10);
            // Thirty moves reach 27000 µm, short of the 27300 µm blocking distance, so no early
            // preview appears. The jump to 28000 µm then gives three move_down at once.
            activity.touch(MotionEvent.ACTION_MOVE, 100, 20 + i * activity.px(27000) / 30);
        }
        assertTrue(starting("early_move_down").isEmpty());
        activity.touch(MotionEvent.ACTION_MOVE, 100, 20 + activity.px(28000));
        assertEquals(3, activity.recorder.count("move_down"));
    }

    @Test
    public void resetDropsTheGestureWithoutCallbacks() {
        activity.touch(MotionEvent.ACTION_DOWN, 100, 50);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + step / 2);
        // reset runs mid-gesture and the list is cleared after it, so the rest of the gesture (a
        // two-step move, 1 s of waiting and the up) must record nothing.
        activity.dgilHandler.getDgil().reset();
        events.clear();
        activity.touch(MotionEvent.ACTION_MOVE, 100, 50 + 2 * step);
        GestureActivity.idle(1000);
        activity.touch(MotionEvent.ACTION_UP, 100, 50 + 2 * step);
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void trailFollowsTheFingerUntilRelease() {
        // The engine's drawer is cast to TrailDrawer. It holds points after a 20 px move and is
        // empty again after the up.
        TrailDrawer trail = (TrailDrawer) activity.dgilHandler.getDgil().getDrawer();
        activity.touch(MotionEvent.ACTION_DOWN, 100, 50);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 70);
        assertFalse(trail.isEmpty());
        activity.touch(MotionEvent.ACTION_UP, 100, 70);
        assertTrue(trail.isEmpty());
    }

    @Test
    public void strokeModelsLoadAndBadJsonFails() throws IOException {
        // The raw model file contains both stroke keys. Truncated JSON makes the constructor throw
        // IOException; the AssertionError is reached only if the constructor returns.
        UnpexbinJsonStreamReaderImpl reader = new UnpexbinJsonStreamReaderImpl(
                activity.getResources().openRawResource(R.raw.stroke_models));
        assertTrue(reader.getModels().containsKey("stroke_right"));
        assertTrue(reader.getModels().containsKey("stroke_left"));
        try {
            new UnpexbinJsonStreamReaderImpl(new ByteArrayInputStream("{\"strokes\": [".getBytes(StandardCharsets.UTF_8)));
            throw new AssertionError("bad JSON was read");
        } catch (IOException expected) {
            // the stream is not JSON
        }
    }
}
