/*
 * Robolectric tests drive a DgilMSHInstance subclass with touches dispatched to a bare overlay
 * view, and advance the main looper after each touch so delayed engine work can run. The Msh
 * subclass records every symbol result and counts tap callbacks, so the assertions read what the
 * engine delivered. The first test stores a gap in SharedPreferences and checks that construction
 * reads it. It then draws a rightward stroke, waits the stroke timeout for the match, and checks
 * that onPause writes a changed gap back. The second test checks that onPause drops a tap held
 * back for a possible double tap.
 */
package com.orange.dgil.msh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.orange.dgil.DgilGestureOverlayViewBase;
import com.orange.dgil.callback.SymbolParameters;
import com.orange.dgil.dao.impl.json.UnpexbinJsonStreamReaderImpl;
import com.orange.labs.dfa.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A subclass of DgilMSHInstance on an overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class DgilMSHInstanceTest {

    /**
     * Keeps every onSymbolResult in results and counts tapDetected calls, so the tests can assert
     * on what the engine delivered without any UI.
     */
    static class Msh extends DgilMSHInstance {
        final List<SymbolParameters> results = new ArrayList<>();
        int taps;

        Msh(DgilGestureOverlayViewBase view) {
            super(view);
        }

        @Override
        public void onSymbolResult(SymbolParameters result) {
            results.add(result);
        }

        @Override
        public void tapDetected(int x, int y) {
            taps++;
        }
    }

    /**
     * Shared across touch calls. It is reset only on ACTION_DOWN, so the MOVE and UP events of one
     * gesture carry the same down time.
     */
    private long downTime;

    private void touch(DgilGestureOverlayViewBase view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
        // Every touch advances the main looper by 20 ms. The eight moves below therefore span
        // about 160 ms, and delayed callbacks posted by the engine can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void strokesAfterASymbolicPatternAreMatchedAndAdaptationIsKept() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("dgil_msh_adaptation", Context.MODE_PRIVATE);
        // The value is written before Msh is built, because the assertion right after construction
        // expects 300 to have been read from this file and key.
        prefs.edit().putInt("stroke_gap_ms", 300).apply();
        DgilGestureOverlayViewBase view = new DgilGestureOverlayViewBase(context, null);
        Msh msh = new Msh(view);
        assertEquals(300, msh.getMSHConfiguration().getAdaptedGapMs());
        msh.setUnpexbeanReader(new UnpexbinJsonStreamReaderImpl(context.getResources().openRawResource(R.raw.stroke_models)));

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Right after the down there is no movement, so it still counts as a tap. Eight moves of 5
        // px (40 px in all) make it false.
        assertTrue(msh.wasATap());
        for (int i = 1; i <= 8; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 100 + i * 5, 100);
        }
        assertFalse(msh.wasATap());
        touch(view, MotionEvent.ACTION_UP, 140, 100);
        // Nothing is delivered on UP itself; the match arrives only once the looper has idled for
        // the configured stroke timeout.
        assertTrue(msh.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msh.getMSHConfiguration().getStrokeTimeoutMs()));
        assertEquals(1, msh.results.size());
        assertEquals("stroke_right", msh.results.get(0).getSymbol1());
        assertTrue(msh.results.get(0).getSymbolSim1() > 60);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(msh.wasATap());

        // The new gap is persisted by onPause under "stroke_gap_ms". Because getInt defaults to 0,
        // reading 420 proves the write happened.
        msh.getMSHConfiguration().setAdaptedGapMs(420);
        msh.onPause();
        assertEquals(420, prefs.getInt("stroke_gap_ms", 0));
    }

    @Test
    public void pauseDropsTheTapPendingForADoubleTap() {
        DgilGestureOverlayViewBase view = new DgilGestureOverlayViewBase(RuntimeEnvironment.getApplication(), null);
        Msh msh = new Msh(view);
        // With double tap on, a single tap is held pending. Pausing before the 1000 ms wait means
        // tapDetected never runs.
        msh.getSettings().getDoubletapEnabledField().set(true);
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_UP, 60, 60);
        msh.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, msh.taps);
    }
}
