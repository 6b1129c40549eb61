/*
 * Robolectric tests of the AEvent event system. Two recording handlers are added and a test
 * profile enables only "a". Events are then dispatched to check that only enabled handlers receive
 * them, that values travel with events and that forwarding maps one event id to another. Other
 * tests check how a profile keeps base and custom values in the "test" preferences and how
 * immutable values refuse custom changes. The last ones check that commands on an AEventActivity
 * save a preference and finish it, and that unknown handler names are refused.
 */
package com.orange.aevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.orange.aevent.commands.Finish;
import com.orange.aevent.commands.OnClickListenerFireEventCommand;
import com.orange.aevent.commands.SaveBooleanPreference;
import com.orange.labs.dfa.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AEventTest {

    /**
     * Profile named "test", which is also the preferences file the tests inspect; handler a starts
     * enabled and b disabled.
     */
    static class TestProfile extends BaseProfile {
        TestProfile(Context context, AEvent aevent) {
            super("test", context, aevent);
            handlers.put("a", true);
            handlers.put("b", false);
        }
    }

    static class RecordingHandler extends EventHandler {
        /**
         * Records each command run, in order, so assertions compare the exact sequence.
         */
        final List<String> seen = new ArrayList<>();

        RecordingHandler(String name) {
            super(name);
            // aev_next records "next"; aev_tap records "tap" followed by the value the event
            // carries.
            register(R.id.aev_next, () -> seen.add("next"));
            register(R.id.aev_tap, (CommandWith<Integer>) value -> seen.add("tap " + value));
        }

        void forwardTapToNext() {
            forward(R.id.aev_tap, R.id.aev_next);
        }
    }

    private Context context;
    private AEvent aevent;
    private RecordingHandler a, b;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        aevent = new AEvent();
        a = new RecordingHandler("a");
        b = new RecordingHandler("b");
        aevent.add(a).add(b);
        aevent.activate(new TestProfile(context, aevent));
    }

    @Test
    public void dispatchReachesOnlyEnabledHandlers() {
        // Only a is enabled, so b records nothing.
        new Event(R.id.aev_next, aevent).dispatch();
        assertEquals(List.of("next"), a.seen);
        assertTrue(b.seen.isEmpty());

        // After swapping, only b receives, even though this event names handler a as its source.
        // a's record stays at its single entry.
        aevent.profile().enable("b").disable("a");
        new Event(R.id.aev_next, a).dispatch();
        assertEquals(List.of("next"), a.seen);
        assertEquals(List.of("next"), b.seen);
    }

    @Test
    public void eventWithCarriesItsValue() {
        // The value 42 reaches the typed command registered for aev_tap.
        new EventWith<>(R.id.aev_tap, 42, aevent).dispatch();
        assertEquals(List.of("tap 42"), a.seen);
    }

    @Test
    public void forwardTurnsOneEventIntoAnotherUntilUnforwarded() {
        // While forwarded, a tap runs the "next" command instead of the "tap" command.
        a.forwardTapToNext();
        new Event(R.id.aev_tap, aevent).dispatch();
        assertEquals(List.of("next"), a.seen);

        // The assertion expects the record unchanged after unforwarding: the second tap adds
        // neither "next" nor "tap".
        a.unforward(R.id.aev_tap, R.id.aev_next);
        new Event(R.id.aev_tap, aevent).dispatch();
        assertEquals(List.of("next"), a.seen);
    }

    @Test
    public void customValueIsSavedAndLoadedByName() {
        // The custom value 700 takes precedence over the base value 300.
        aevent.profile().base().putInt(R.id.dfa_long_press_duration, 300);
        aevent.profile().custom().putInt(R.id.dfa_long_press_duration, 700);

        // A new profile sees nothing until load: the default -1 before, the custom 700 after.
        TestProfile reloaded = new TestProfile(context, aevent);
        assertEquals(-1, reloaded.getInt(R.id.dfa_long_press_duration, -1));
        reloaded.load();
        assertEquals(700, reloaded.getInt(R.id.dfa_long_press_duration, -1));
        // The custom value is stored in the "test" preferences under the id's resource entry name.
        assertEquals(700, context.getSharedPreferences("test", Context.MODE_PRIVATE)
                .getInt("dfa_long_press_duration", 0));

        // After remove, the reloaded profile falls back to the default, not to the base 300.
        reloaded.remove(R.id.dfa_long_press_duration);
        assertEquals(-1, reloaded.getInt(R.id.dfa_long_press_duration, -1));
    }

    @Test
    public void immutableValueRefusesCustomChange() {
        Profile p = aevent.profile();
        // immutable locks the base value, so the custom put is ignored and nothing reaches the
        // preferences.
        p.base().putBoolean(R.id.dfa_enable_double_tap, true).immutable();
        p.custom().putBoolean(R.id.dfa_enable_double_tap, false);
        assertTrue(p.getBoolean(R.id.dfa_enable_double_tap, false));
        assertFalse(p.changeable(R.id.dfa_enable_double_tap));
        assertFalse(context.getSharedPreferences("test", Context.MODE_PRIVATE).contains("dfa_enable_double_tap"));

        // unfinalize lifts the lock, after which the custom false wins over the base true.
        p.unfinalize(R.id.dfa_enable_double_tap);
        p.custom().putBoolean(R.id.dfa_enable_double_tap, false);
        assertFalse(p.getBoolean(R.id.dfa_enable_double_tap, true));
    }

    @Test
    public void storedHandlerStateIsAppliedOnLoad() {
        // The disabled state of a is stored. A new profile keeps its built-in default until load
        // applies the stored state.
        aevent.profile().disable("a");
        TestProfile reloaded = new TestProfile(context, aevent);
        assertTrue(reloaded.isEnabled("a"));
        reloaded.load();
        assertFalse(reloaded.isEnabled("a"));
    }

    /**
     * Minimal activity that owns an AEvent, so commands built with it can dispatch through it.
     */
    public static class CommandsActivity extends AEventActivity {
        final AEvent aevent = new AEvent();

        @Override
        public AEvent aevent() {
            return aevent;
        }
    }

    @Test
    public void commandsSaveAPreferenceAndAClickFiresTheEventThatFinishes() {
        CommandsActivity activity = Robolectric.buildActivity(CommandsActivity.class).setup().get();
        // Named "a", so TestProfile enables it once activated.
        EventHandler handler = new EventHandler("a") { };
        handler.register(R.id.aev_validation, new SaveBooleanPreference(activity, "saved"));
        handler.register(R.id.aev_back, new Finish(activity));
        activity.aevent.add(handler);
        activity.aevent.activate(new TestProfile(activity, activity.aevent));

        // The value true dispatched to aev_validation is saved as "saved" in the default
        // preferences.
        new EventWith<>(R.id.aev_validation, true, activity.aevent).dispatch();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("saved", false));
        View button = new View(activity);
        // A click fires aev_back through the activity's AEvent, which reaches the Finish command.
        button.setOnClickListener(new OnClickListenerFireEventCommand(activity, R.id.aev_back));
        assertFalse(activity.isFinishing());
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void profileAddRefusesUnknownHandler() {
        // Adding a handler name the AEvent does not hold must throw IllegalArgumentException.
        aevent.profile().add("unknown");
    }
}
