/*
 * Checks the sound, voice, vibration, zoom and repeater handlers end to end on a paged screen.
 * FeedbackActivity adds them after the base handlers and enables them by name in its first
 * profile, so those names must match the handlers' NAME constants. Tests drive the handlers by
 * overlay gestures or by dispatching events directly. They read private handler and supervisor
 * fields by reflection, so renaming currentSound, tts, ready or isAnimationRunning breaks them.
 * GestureActivity.idle advances the main looper's clock, which lets timed effects such as queued
 * sounds, repeats and animations run.
 */
package com.orange.tui.outputhandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.orange.aevent.Event;
import com.orange.aevent.EventWith2Params;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.menu.pager.PagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The feedback handlers as a caller adds them to a paged screen (VisionProfile with taps on).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHandlersTest {

    /** The paged screen with every feedback handler added and enabled by name. */
    public static class FeedbackActivity extends PagerActivity {
        SoundFeedbackHandler sound;
        SynthesisVoiceHandler voice;
        ZoomHandler zoom;

        @Override
        protected void addNeededHandlers() {
            // The parent must run first because the handlers below take its supervisor.
            super.addNeededHandlers();
            sound = new SoundFeedbackHandler(supervisor);
            voice = new SynthesisVoiceHandler(supervisor);
            zoom = new ZoomHandler(supervisor);
            // The vibration and repeater handlers are kept in no field; tests see them only
            // through the vibrator shadow and the recorder.
            aevent().add(sound).add(voice).add(zoom).add(new VibrationFeedBackHandler(this, supervisor))
                    .add(new EventRepeaterHandler());
        }

        @Override
        protected com.orange.aevent.Profile getFirstActivatedProfile() {
            com.orange.aevent.Profile profile = super.getFirstActivatedProfile();
            for (String name : new String[] {SoundFeedbackHandler.NAME, SynthesisVoiceHandler.NAME, ZoomHandler.NAME,
                    EventRepeaterHandler.EVENT_REPEATER}) {
                // Adding a handler's name to the profile is what activates it under this profile.
                profile.add(name);
            }
            // Voice profile 0 speaks focus changes and page titles; the voice test later switches
            // to profile 1.
            profile.base().putInt(R.id.dfa_synthesis_voice_choice, SynthesisVoiceHandler.PROFILE_NAMES[0]);
            return profile;
        }
    }

    private FeedbackActivity activity;

    @Before
    public void setUp() {
        // the host decodes the sound assets
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120, 0));
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GestureActivity.idle(1000);
    }


    /** A slow slide, too slow for inertia. */
    private void down() {
        activity.slide(100, 60, 100, 60 + activity.stepY() * 1.2f, 30);
        // The 300 ms idle lets the move and its feedback finish before the next gesture or
        // assertion.
        GestureActivity.idle(300);
    }

    private String sound() {
        // Reads the handler's private field by name; it holds the file name of the sound last
        // started.
        return ReflectionHelpers.getField(activity.sound, "currentSound");
    }

    @Test
    public void soundsPlayOnNoChangeAndOnALeafPage() {
        // With circularity off, sliding up from the first row cannot wrap, so nothing changes and
        // decline.wav plays at once. The down and right slides that follow enter the child page,
        // and that plays bute_fin.wav.
        activity.supervisor.setCircularity(false);
        activity.slide(100, 300, 100, 300 - activity.stepY() * 1.2f, 30);
        assertEquals("decline.wav", sound());
        GestureActivity.idle(300);
        down();
        activity.slide(20, 200, 20 + activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
        assertEquals("bute_fin.wav", sound());
    }

    @Test
    public void soundsQueuedDuringASoundPlayOneAfterTheOther() {
        com.orange.aevent.Profile profile = activity.aevent().profile();
        // Turns on the sounds for the three events dispatched next.
        profile.custom().putBoolean(R.id.dfa_enable_sound_on_command_button_in, true);
        profile.custom().putBoolean(R.id.dfa_enable_sound_on_navigation_button_in, true);
        profile.custom().putBoolean(R.id.dfa_enable_sound_on_dialog_page_reached, true);
        new Event(R.id.aev_button_command_in, activity.aevent()).dispatch();
        new Event(R.id.aev_button_navigation_in, activity.aevent()).dispatch();
        new Event(R.id.aev_dialog_shown, activity.aevent()).dispatch();
        // The three events are dispatched back to back, so they queue instead of cutting each
        // other. Trace: delete.wav starts at once and ends at 120 ms, disconnect.wav is current
        // after 125 ms, and connect.wav is current after 250 ms.
        assertEquals("delete.wav", sound());
        GestureActivity.idle(125);
        assertEquals("disconnect.wav", sound());
        GestureActivity.idle(125);
        assertEquals("connect.wav", sound());
    }

    @Test
    public void voiceSpeaksTheFocusedItemAndThePage() {
        ShadowTextToSpeech tts = shadowOf((TextToSpeech) ReflectionHelpers.getField(activity.voice, "tts"));
        // the host's speech engine is ready
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        down();
        // A down move focuses the row titled "open child", and the voice speaks that title.
        assertEquals("open child", tts.getLastSpokenText());
        activity.slide(20, 200, 20 + activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
        // the new page is read with the focused row; the end of the slide reads the row again
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().contains("child 1 sur 2 : leaf a"));

        // the simple voice only stops speech on a move
        activity.voice.setProfileSelected(1);
        // The count taken before the move must stay the same after it, which shows no new
        // utterance was made.
        int spoken = tts.getSpokenTextList().size();
        down();
        assertEquals(spoken, tts.getSpokenTextList().size());
    }

    @Test
    public void vibrationsOnTheirEvents() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        new Event(R.id.aev_validation_vibration, activity.aevent()).dispatch();
        // The default validation pattern is three 10 ms pulses with no gaps. With strength 2 it
        // becomes three 8 ms pulses with 2 ms gaps, which keeps the same period.
        assertArrayEquals(new long[] {0, 10, 0, 10, 0, 10, 0}, shadowOf(vibrator).getPattern());
        // Idling lets the first pattern finish, so the second dispatch is observed on its own.
        GestureActivity.idle(1000);
        activity.aevent().profile().custom().putInt(R.id.enhanced_vibration_strength, 2);
        new Event(R.id.aev_validation_vibration, activity.aevent()).dispatch();
        assertArrayEquals(new long[] {0, 8, 2, 8, 2, 8, 2}, shadowOf(vibrator).getPattern());
        GestureActivity.idle(1000);
        // No vibration is left running here, so the vibrating state checked after aev_next comes
        // from that event alone.
        assertFalse(shadowOf(vibrator).isVibrating());
        // VibrationFeedBackHandler: a menu row reached on the mapper's next
        new Event(R.id.aev_next, activity.aevent()).dispatch();
        assertEquals("open child", activity.focusedTitle());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void doubleTapZoomsAndUnzooms() {
        // Zooming on a double tap only happens when this profile flag is on.
        activity.aevent().profile().custom().putBoolean(R.id.dfa_enable_double_tap, true);
        float scale = activity.getResources().getConfiguration().fontScale;
        doubleTap();
        // One double tap multiplies the font scale by 1.5, for example 1.0 to 1.5, and the next
        // double tap restores it.
        assertEquals(scale * 1.5f, activity.getResources().getConfiguration().fontScale, 0.001);
        doubleTap();
        assertEquals(scale, activity.getResources().getConfiguration().fontScale, 0.001);

        // an unzoom refused during a page animation is done by the next one
        doubleTap();
        // Setting the flag directly on the supervisor fakes a running animation without starting
        // one. The scale is checked only after the second unZoom, once the flag is cleared.
        ReflectionHelpers.setField(activity.supervisor, "isAnimationRunning", true);
        activity.zoom.unZoom();
        ReflectionHelpers.setField(activity.supervisor, "isAnimationRunning", false);
        activity.zoom.unZoom();
        assertEquals(scale, activity.getResources().getConfiguration().fontScale, 0.001);
    }

    private void doubleTap() {
        // Each tap is 30 ms down, then 60 ms before the next press, so both taps fall close
        // together. The final second of idle lets the zoom apply.
        for (int i = 0; i < 2; i++) {
            activity.touch(MotionEvent.ACTION_DOWN, 100, 100);
            GestureActivity.idle(30);
            activity.touch(MotionEvent.ACTION_UP, 100, 100);
            GestureActivity.idle(60);
        }
        GestureActivity.idle(1000);
    }

    @Test
    public void repeaterRepeatsUntilItsCountOrAStop() {
        // A repeat count of 1 gives the original next plus one repeat, so two next events and one
        // max_repeat_reached. Focus ends two rows down, on "three".
        new EventWith2Params<>(R.id.aev_start_repeat_event, new Event(R.id.aev_next, activity.aevent()), 1,
                activity.aevent()).dispatch();
        GestureActivity.idle(5000);
        assertEquals(2, activity.recorder.count("next"));
        assertEquals(1, activity.recorder.count("max_repeat_reached"));
        assertEquals("three", activity.focusedTitle());

        // A count of -1 repeats without a limit. Within 2.5 s at least three previous events are
        // recorded, and after the stop event another 5 s adds none.
        new EventWith2Params<>(R.id.aev_start_repeat_event, new Event(R.id.aev_previous, activity.aevent()), -1,
                activity.aevent()).dispatch();
        GestureActivity.idle(2500);
        int repeats = activity.recorder.count("previous");
        assertTrue(repeats >= 3);
        new Event(R.id.aev_stop_repeat_event, activity.aevent()).dispatch();
        GestureActivity.idle(5000);
        assertEquals(repeats, activity.recorder.count("previous"));
    }
}
