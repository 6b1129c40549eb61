/*
 * A test activity that shows the service_main layout. It adds to its event hub the DgilHandler,
 * the mapper from mapper() (a VisionMapper) and a Recorder, in that order, and runs under
 * TestProfile. Helpers feed synthetic MotionEvents to the overlay found by its id and advance the
 * Robolectric main looper, so the engine's timed logic can run. px converts the engine's
 * micrometre distances into pixels using the display's ydpi.
 */
package com.orange.tui.dgil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.orange.aevent.AEvent;
import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.mappers.VisionMapper;
import com.orange.tui.profile.VisionProfile;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller's activity for the gesture tests: service_main's overlay, DgilHandler, VisionMapper and
 * a recorder of the aev_* events, under VisionProfile with taps on.
 */
public class GestureActivity extends DgilAEventActivity {

    /** Records every aev_* event by its entry name, with the value of those that carry one. */
    public static class Recorder extends EventHandler {
        public final List<String> events = new ArrayList<>();

        public Recorder() {
            super("recorder");
            // Reflection over R.id keeps only fields named aev_*, and the recorded name drops
            // those four prefix characters.
            for (Field f : R.id.class.getFields()) {
                if (!f.getName().startsWith("aev_")) {
                    continue;
                }
                final String name = f.getName().substring(4);
                try {
                    int id = f.getInt(null);
                    // Two commands are registered per id. The plain one records the bare name; the
                    // valued one records "name:value" only for Integer, String or Point values, so
                    // other value types leave just whatever the plain command records.
                    register(id, (Command) () -> events.add(name));
                    register(id, (CommandWith<Object>) value -> {
                        if (value instanceof Integer || value instanceof String || value instanceof Point) {
                            events.add(name + ":" + value);
                        }
                    });
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /**
         * Counts exact matches only, so "move_up" does not count "early_move_up:..." entries.
         */
        public int count(String name) {
            int n = 0;
            for (String e : events) {
                if (e.equals(name)) {
                    n++;
                }
            }
            return n;
        }
    }

    public static class TestProfile extends VisionProfile {
        public TestProfile(Context context, AEvent aevent) {
            super(context, aevent);
            // The profile turns on the recorder. It keeps menu and vibrator only if the activity
            // actually added those handlers to the hub.
            handlers.put("recorder", true);
            // only the handlers that the activity added
            for (String name : new String[] {"menu", "vibrator"}) {
                if (!aevent.isHandler(name)) {
                    handlers.remove(name);
                }
            }
            // Simple tap is turned on in the base profile, so quick touches produce tap events.
            base().putBoolean(R.id.dfa_enable_simple_tap, true);
        }
    }

    /**
     * Field initialisers run before onCreate, so both objects exist when addNeededHandlers puts
     * them in the hub.
     */
    public final DgilHandler dgilHandler = new DgilHandler(this);
    public final Recorder recorder = new Recorder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
    }

    /**
     * Protected hooks, so a subclass can supply another layout or mapper.
     */
    protected int layout() {
        return R.layout.service_main;
    }

    @Override
    protected void addNeededHandlers() {
        aevent().add(dgilHandler);
        aevent().add(mapper());
        aevent().add(recorder);
    }

    protected EventHandler mapper() {
        return new VisionMapper();
    }

    @Override
    public DgilHandler getDgilHandler() {
        return dgilHandler;
    }

    @Override
    protected Profile getFirstActivatedProfile() {
        return new TestProfile(this, aevent());
    }

    // ---- touches, in the overlay's coordinates, with the clock advanced between them

    private long downTime;

    public DgilGestureOverlayView overlay() {
        return (DgilGestureOverlayView) findViewById(R.id.dgil_layout);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void touch(int action, float x, float y) {
        // downTime is shared between calls and set only on DOWN, so later events of a gesture keep
        // its start time. Unlike slide, this does not advance the clock; callers use idle.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        overlay().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A straight slide from (x0, y0) to (x1, y1) in the given number of 10 ms moves. */
    public void slide(float x0, float y0, float x1, float y1, int moves) {
        // Each move comes 10 ms after the previous one and covers an equal share. For example,
        // four moves from y = 300 to 300 − 2·step − 2 take 40 ms, and the UP follows at once at
        // the end point.
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= moves; i++) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** The engine's current step sizes, in pixels. */
    public float stepX() {
        return px(dgilHandler.getDgil().getSettings().getSeqSignificantDistXUm());
    }

    public float stepY() {
        return px(dgilHandler.getDgil().getSettings().getSeqSignificantDistYUm());
    }

    /** Pixels for a distance in micrometres on this display. */
    public float px(int um) {
        // There are 25400 µm per inch. At 160 ydpi, for example, 20000 µm is 20000 × 160 / 25400 ≈
        // 126 px.
        return um * getResources().getDisplayMetrics().ydpi / 25400f;
    }
}
