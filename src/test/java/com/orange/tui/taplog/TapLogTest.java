/*
 * Checks TapLog's replaceable static logger and tag builder. By default, messages go to the
 * Android log tagged with the caller's class name, with their parts joined by spaces. A replaced
 * ILogger instead receives the level, tag, throwable and raw message array. All of this state is
 * static, so the logger and DEBUG are reset after each test, and the tag builder is reset in a
 * finally block.
 */
package com.orange.tui.taplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapLogTest {

    static class ListLogger implements ILogger {
        final List<String> lines = new ArrayList<>();

        private void add(String level, String tag, Throwable t, Object... messages) {
            // Each call becomes one line. For example, w with tag "tag:ctx", exception "boom" and
            // message "m" gives "W tag:ctx boom [m]".
            lines.add(level + " " + tag + (t == null ? "" : " " + t.getMessage()) + " " + Arrays.toString(messages));
        }

        @Override public void e(String tag, Object... m) { add("E", tag, null, m); }
        @Override public void e(String tag, Throwable t, Object... m) { add("E", tag, t, m); }
        @Override public void w(String tag, Object... m) { add("W", tag, null, m); }
        @Override public void w(String tag, Throwable t, Object... m) { add("W", tag, t, m); }
        @Override public void d(String tag, Object... m) { add("D", tag, null, m); }
        @Override public void i(String tag, Object... m) { add("I", tag, null, m); }
    }

    @After
    public void restore() {
        TapLog.setLogger(new DefaultLogger());
        TapLog.DEBUG = false;
    }

    @Test
    public void defaultLoggerWritesToAndroidLog() {
        TapLog.e(this, "broken", 7);
        // The tag is the caller's class name, and "broken" and 7 are joined as "broken 7".
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(TapLogTest.class.getName()).get(0);
        assertEquals("broken 7", item.msg);
    }

    @Test
    public void replacedLoggerAndTagBuilderReceiveCallsAndDebugIsGated() {
        ListLogger logger = new ListLogger();
        TapLog.setLogger(logger);
        TapLog.setTagBuilder(o -> "tag:" + o);
        try {
            TapLog.w((Object) "ctx", new RuntimeException("boom"), "m");
            // While DEBUG is false this d call is dropped, so no D line appears among the expected
            // lines.
            TapLog.d("ctx", "hidden");
            TapLog.DEBUG = true;
            TapLog.i((Object) 5, "shown");
        } finally {
            // Restores a builder that names the object's class, as the first test's default tag
            // does.
            TapLog.setTagBuilder(o -> o.getClass().getName());
        }
        assertEquals(List.of("W tag:ctx boom [m]", "I tag:5 [shown]"), logger.lines);
        // Nothing reached the Android log under the new tag, so the replaced logger received the
        // calls in its place.
        assertTrue(ShadowLog.getLogsForTag("tag:ctx").isEmpty());
    }
}
