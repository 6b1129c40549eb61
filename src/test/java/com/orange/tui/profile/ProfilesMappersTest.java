/*
 * Starts one paged activity per profile, each pairing a mapper with its profile, and checks that
 * overlay gestures become moves, speech or validations on the pager. ProfileActivity adds the
 * voice and vibration handlers, and appends the recorder's name to the profile so every dispatched
 * event is counted. Subclasses supply only mapper() and profile(). The helpers produce gestures
 * that differ in timing alone: a slow slide, a 40 ms tap, a 400 or 800 ms press, or a held move.
 * Each mapper is expected to read these differently.
 */
package com.orange.tui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.mappers.BlindMapper;
import com.orange.tui.mappers.ExpertMapper;
import com.orange.tui.mappers.IlliterateMapper;
import com.orange.tui.mappers.Motor2Mapper;
import com.orange.tui.mappers.MotorMapper;
import com.orange.tui.menu.pager.PagerActivity;
import com.orange.tui.outputhandlers.EventRepeaterHandler;
import com.orange.tui.outputhandlers.SynthesisVoiceHandler;
import com.orange.tui.outputhandlers.VibrationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Each profile activated with its mapper and handlers; gestures on the overlay reach the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesMappersTest {

    /** A paged screen with the voice and vibration handlers that the profiles enable by name. */
    public abstract static class ProfileActivity extends PagerActivity {
        SynthesisVoiceHandler voice;

        @Override
        protected void addNeededHandlers() {
            // The parent must run first because the voice handler takes its supervisor.
            super.addNeededHandlers();
            voice = new SynthesisVoiceHandler(supervisor);
            // Both handlers are registered here but act only when the activated profile names
            // them.
            aevent().add(voice).add(new VibrationHandler(this));
        }

        protected abstract Profile profile();

        @Override
        protected Profile getFirstActivatedProfile() {
            Profile profile = profile();
            // The recorder is named in every profile, so counts such as tap, pause, validation and
            // stop_repeat_event work whatever the profile is.
            profile.add(recorder.getName());
            return profile;
        }

        ShadowTextToSpeech speech() {
            // The voice's text-to-speech object is read by reflection. The init callback is sent
            // only while the voice's ready field is still false.
            ShadowTextToSpeech tts = shadowOf((TextToSpeech) ReflectionHelpers.getField(voice, "tts"));
            if (!(Boolean) ReflectionHelpers.getField(voice, "ready")) {
                // the host's speech engine is ready
                tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            return tts;
        }
    }

    public static class Blind extends ProfileActivity {
        @Override protected EventHandler mapper() { return new BlindMapper(); }
        @Override protected Profile profile() { return new BlindProfile(this, aevent()); }
    }

    public static class Illiterate extends ProfileActivity {
        @Override protected EventHandler mapper() { return new IlliterateMapper(); }
        @Override protected Profile profile() { return new IlliterateProfile(this, aevent()); }
    }

    public static class Motor extends ProfileActivity {
        /**
         * The motor mappers take the supervisor; the blind, illiterate and expert ones take no
         * argument.
         */
        @Override protected EventHandler mapper() { return new MotorMapper(supervisor); }
        @Override protected Profile profile() { return new MotorProfile(this, aevent()); }
    }

    /** Expert mapper added by a caller, under the vision profile (it answers to its mapper's name). */
    public static class Expert extends ProfileActivity {
        @Override protected EventHandler mapper() { return new ExpertMapper(); }
        @Override protected Profile profile() { return new GestureActivity.TestProfile(this, aevent()); }
    }

    /** Motor2 mapper in its mode 1, with the event repeater, added by a caller. */
    public static class Motor2 extends ProfileActivity {
        @Override protected EventHandler mapper() { return new Motor2Mapper(supervisor); }

        @Override
        protected void addNeededHandlers() {
            super.addNeededHandlers();
            aevent().add(new EventRepeaterHandler());
        }

        @Override
        protected Profile profile() {
            MotorProfile profile = new MotorProfile(this, aevent());
            // Selects mode 1 of the Motor2 mapper. The repeater and the mapper are then enabled by
            // name, on top of the motor profile.
            profile.base().putInt(R.id.motor_2_mode, 1);
            profile.add(EventRepeaterHandler.EVENT_REPEATER);
            profile.add(Motor2Mapper.NAME);
            return profile;
        }
    }

    private <T extends ProfileActivity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // A second of idle lets the first page show and set its step sizes.
        GestureActivity.idle(1000);
        return activity;
    }

    private static void slowDown(ProfileActivity activity) {
        // The step is read on each call because the pager sets it from the page currently shown.
        float step = activity.stepY();
        activity.slide(100, 60, 100, 60 + step * 1.2f, 30);
        GestureActivity.idle(300);
    }

    private static void tap(ProfileActivity activity) {
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Down to up in 40 ms is the tap. The second of idle after it lets the mapper's delayed
        // reactions run before the test checks them.
        GestureActivity.idle(40);
        activity.touch(MotionEvent.ACTION_UP, 100, 100);
        GestureActivity.idle(1000);
    }

    private static void press(ProfileActivity activity, long ms) {
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The same gesture as tap, with the hold time chosen by the caller: 400 ms for the expert
        // test and 800 ms for the motor test.
        GestureActivity.idle(ms);
        activity.touch(MotionEvent.ACTION_UP, 100, 100);
        GestureActivity.idle(1000);
    }

    @Test
    public void blindSlidesMoveAndSpeakAndATapReadsTheRow() {
        Blind activity = start(Blind.class);
        ShadowTextToSpeech speech = activity.speech();
        slowDown(activity);
        assertEquals("open child", activity.focusedTitle());
        assertTrue(speech.getSpokenTextList().contains("open child"));
        // Clearing the last spoken text makes the next assertion show the tap spoke the row again.
        speech.clearLastSpokenText();
        tap(activity);
        assertEquals("open child", speech.getLastSpokenText());
        assertEquals(1, activity.recorder.count("tap"));
    }

    @Test
    public void illiterateSlidesMoveAndAPauseReadsTheRow() {
        Illiterate activity = start(Illiterate.class);
        ShadowTextToSpeech speech = activity.speech();
        slowDown(activity);
        assertEquals("open child", activity.focusedTitle());
        speech.clearLastSpokenText();
        // The finger goes down and moves 10 px, with no up. The 600 ms of stillness that follows
        // is recorded as one pause, and the row is read.
        activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
        activity.touch(MotionEvent.ACTION_MOVE, 100, 110);
        GestureActivity.idle(600);
        assertEquals(1, activity.recorder.count("pause"));
        assertEquals("open child", speech.getLastSpokenText());
    }

    @Test
    public void motorTapsMoveAndALongLongPressValidates() {
        Motor activity = start(Motor.class);
        // Under the motor mapper a tap moves the focus. Only the 800 ms press validates, which
        // opens the child page.
        tap(activity);
        assertEquals("open child", activity.focusedTitle());
        press(activity, 800);
        assertEquals("child", activity.page().getPageTitle());
    }

    @Test
    public void expertSlidesMoveAndALongPressFocusesTheRow() {
        Expert activity = start(Expert.class);
        slowDown(activity);
        assertEquals("open child", activity.focusedTitle());
        List<String> events = activity.recorder.events;
        // Clearing the shared event list leaves only the events caused by the press.
        events.clear();
        press(activity, 400);
        assertTrue(events.toString(), events.contains("localized_selection"));
    }

    @Test
    public void motor2TapsMoveAndAMoveValidatesAndStopsTheRepeat() {
        Motor2 activity = start(Motor2.class);
        // In mode 1 a tap moves the focus. The slow slide then validates once, sends at least one
        // stop_repeat_event and opens the child page.
        tap(activity);
        assertEquals("open child", activity.focusedTitle());
        slowDown(activity);
        assertEquals(1, activity.recorder.count("validation"));
        assertTrue(activity.recorder.count("stop_repeat_event") > 0);
        assertEquals("child", activity.page().getPageTitle());
    }
}
