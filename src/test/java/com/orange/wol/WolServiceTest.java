/*
 * Checks the launcher service and MainService end to end under Robolectric, through the activity,
 * receivers and windows the manifest declares. Each test installs three launchable apps and a home
 * app, starts the service by hand, and then waits for the first automatic close. It then drives
 * the overlay with synthetic touches and checks window size, focus, launches and saved weights.
 * Private state such as isClosed and timestamp is read and set through reflection. Timing comes
 * from idling the main looper, so the gap between touches is under the test's control.
 */
package com.orange.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dfalist.view.BaseDFAList;
import com.orange.wol.dfa.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher and MainService, through the app as its manifest joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class WolServiceTest {

    private WolService service;
    private View window;
    private View overlay;
    private View handle;
    private BaseDFAList list;
    private int width;
    private long downTime;

    @Before
    public void installApps() {
        Device.installLaunchable("com.example.mail", 2 * Device.HOUR);
        Device.installLaunchable("com.example.maps", 3 * 24 * Device.HOUR);
        Device.installLaunchable("com.example.camera", 30 * 24 * Device.HOUR);
        // The home app carries both LAUNCHER and HOME categories; the tests expect it never to
        // appear in the list.
        Device.install("com.example.home", 0, Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_HOME);
        // The display width drives the drag targets and the expected full-screen window width.
        width = Device.app().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The 2000 ms idle lets the service finish its first close before any view lookups, so every
     * test begins from the closed handle.
     */
    private void start() {
        service = Device.startService(WolService.class, new Intent(Device.app(), WolService.class));
        Device.idle(2000);
        window = Device.window(R.id.my_dgil_Layout);
        overlay = window.findViewById(R.id.my_dgil_Layout);
        handle = window.findViewById(R.id.handle);
        list = (BaseDFAList) window.findViewById(R.id.dfalist);
    }

    private List<String> titles() {
        return Device.titles(list, R.id.text);
    }

    private void touch(View view, int action, float x, float y) {
        // All touches share one downTime, recorded at ACTION_DOWN, so MOVE and UP events belong to
        // the same gesture.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /**
     * The handle is pressed at (10, 20) and moved in five equal steps; for x = 240 the moves go to
     * 56, 102, 148, 194 and 240. The final 1500 ms idle lets the open or close animation end.
     */
    private void dragHandleTo(float x) {
        touch(handle, MotionEvent.ACTION_DOWN, 10, 20);
        for (int i = 1; i <= 5; i++) {
            Device.idle(10);
            touch(handle, MotionEvent.ACTION_MOVE, 10 + (x - 10) * i / 5, 20);
        }
        touch(handle, MotionEvent.ACTION_UP, x, 20);
        Device.idle(1500);
    }

    private void open() {
        // Half the width is past the one-third threshold, so this always opens the list.
        dragHandleTo(width / 2f);
    }

    /** A slide on the overlay, in its coordinates, in 10 ms moves of at most 10 px. */
    private void slide(float x0, float y0, float x1, float y1) {
        // One move per 10 px of the longer axis, and never fewer than two. A 100 px slide takes 10
        // moves, while a 5 px slide still takes 2.
        int moves = (int) Math.max(2, Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10));
        touch(overlay, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= moves; i++) {
            Device.idle(10);
            touch(overlay, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
        }
        // The finger rests 300 ms at the end before lifting.
        Device.idle(300);
        touch(overlay, MotionEvent.ACTION_UP, x1, y1);
        Device.idle(50);
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private boolean isClosed() {
        // The flag is private in the service, so it is read by reflection.
        return ReflectionHelpers.getField(service, "isClosed");
    }

    @Test
    public void launcherIconStartsWolServiceAndFinishes() {
        ServiceStartActivity activity = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(Device.app()).getNextStartedService();
        assertEquals(WolService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startAddsTheWindowAndAfterTheFirstCloseListsTheLaunchableAppsBehindTheHandle() {
        start();
        // Exactly one window is expected, so a start must not add a second overlay.
        assertEquals(1, Device.windows().size());
        int handleSize = (int) Device.app().getResources().getDimension(R.dimen.handle_size);
        assertEquals(handleSize, params().width);
        // Closed, the window is the handle alone: handle_size wide and twice that tall.
        assertEquals(2 * handleSize, params().height);
        assertTrue(isClosed());
        List<String> titles = titles();
        assertEquals(3, titles.size());
        // Mail has the smallest of the three time values and is expected first.
        assertTrue(titles.get(0).startsWith("com.example.mail.Main"));
        // The failure message is the whole title list, so an unexpected entry shows up in the
        // report.
        assertTrue(titles.toString(), titles.stream().noneMatch(t -> t.contains("home") || t.contains("orange")));
        assertEquals(0, list.getFocusItemIndex());
    }

    @Test
    public void draggingTheHandlePastAThirdOpensTheListElseItClosesAgain() {
        start();
        Vibrator vibrator = Device.app().getSystemService(Vibrator.class);
        Device.idle(100);
        touch(handle, MotionEvent.ACTION_DOWN, 10, 20);
        // The first move already widens the window to full screen, before any open is decided.
        touch(handle, MotionEvent.ACTION_MOVE, width / 4f, 20);
        assertEquals(width, params().width);
        // the list's right edge follows the finger, the handle beyond it
        assertEquals(width / 4f - 10 - width + 32, overlay.getX(), 1);
        assertFalse(shadowOf(vibrator).isVibrating());
        touch(handle, MotionEvent.ACTION_MOVE, width / 2f, 20);
        // Crossing a third of the width, here at half, is what starts the vibration.
        assertTrue(shadowOf(vibrator).isVibrating());
        touch(handle, MotionEvent.ACTION_UP, width / 2f, 20);
        Device.idle(1000);
        assertFalse(isClosed());
        assertEquals(0, overlay.getX(), 0);
        assertEquals(width, params().width);

        // The open list is closed directly, and the idle lets it settle before the second drag.
        service.close(0);
        Device.idle(500);
        // A quarter of the width stays under the third, so releasing there closes again.
        dragHandleTo(width / 4f);
        assertTrue(isClosed());
        assertEquals(32, params().width);
    }

    @Test
    public void slidesDownAndUpMoveTheFocusAndALongPressFocusesTheRow() {
        start();
        open();
        // A quarter of the list height is the slide length that moves focus by one row.
        float step = list.getHeight() / 4f;
        slide(100, 50, 100, 50 + step);
        assertEquals(1, list.getFocusItemIndex());
        slide(100, 50, 100, 50 + step);
        assertEquals(2, list.getFocusItemIndex());
        // Starting at y = 300 and sliding up the same distance moves focus back by one.
        slide(100, 300, 100, 300 - step);
        assertEquals(1, list.getFocusItemIndex());

        View row = list.getItemViewAt(2);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        int[] origin = new int[2];
        overlay.getLocationOnScreen(origin);
        // The row's screen position minus the overlay's gives overlay coordinates. The press lands
        // 20 px inside the row's left edge, at half its height.
        touch(overlay, MotionEvent.ACTION_DOWN, at[0] - origin[0] + 20, at[1] - origin[1] + row.getHeight() / 2f);
        // Holding 600 ms before lifting makes this a long press rather than a tap.
        Device.idle(600);
        touch(overlay, MotionEvent.ACTION_UP, at[0] - origin[0] + 20, at[1] - origin[1] + row.getHeight() / 2f);
        assertEquals(2, list.getFocusItemIndex());
    }

    @Test
    public void slideRightLaunchesTheFocusedAppRecordsItClosesAndReorders() {
        start();
        open();
        slide(100, 50, 100, 50 + list.getHeight() / 4f);
        slide(100, 50, 100, 50 + list.getHeight() / 4f);
        assertEquals(2, list.getFocusItemIndex());
        // Earlier starts are cleared, so the next started activity is the one the slide launches.
        shadowOf(Device.app()).clearNextStartedActivities();
        // A left-to-right slide across almost the whole width, 20 px from each edge.
        slide(20, 100, width - 20, 100);
        Intent launched = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("com.example.camera", launched.getComponent().getPackageName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Device.idle(1000);
        assertTrue(isClosed());
        assertEquals(2f, PreferenceManager.getDefaultSharedPreferences(service)
                .getFloat("com.example.camera.Main", 0), 0.001);
        // 1 + 1 for the camera against 3 x 0.93 and 2 x 0.93
        List<String> titles = titles();
        // With the weights from the comment above: mail 2.79, camera 2, maps 1.86, giving this
        // order.
        assertTrue(titles.get(0).startsWith("com.example.mail.Main"));
        assertTrue(titles.get(1).startsWith("com.example.camera.Main"));
        assertTrue(titles.get(2).startsWith("com.example.maps.Main"));
    }

    @Test
    public void slideLeftClosesAndTheSecondIdleMinuteTickCloses() {
        start();
        open();
        // The same slide from right to left closes instead of launching.
        slide(width - 20, 100, 20, 100);
        Device.idle(1000);
        assertTrue(isClosed());

        open();
        assertFalse(isClosed());
        Device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(1000);
        // The first tick comes with a fresh timestamp, so the list stays open.
        assertFalse(isClosed());
        // two minutes since the last move
        int minute = ReflectionHelpers.getField(service, "timestamp");
        // The tick logic reads this private field, so it is moved back by reflection rather than
        // by waiting.
        ReflectionHelpers.setField(service, "timestamp", minute - 2);
        Device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(1000);
        assertTrue(isClosed());
    }

    @Test
    public void bootCompletedStartsWolService() {
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle(10);
        assertEquals(WolService.class.getName(),
                shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void packageChangeRestartsWolServiceWithTheNewListAndOneOverlay() {
        start();
        Device.installLaunchable("com.example.notes", Device.HOUR);
        // sent without its package: data, as Robolectric leaves the data scheme out of the manifest
        // receivers' filters (a phone matches both)
        Device.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        Device.idle(10);
        // A package change is expected to both stop and start WolService, and Robolectric only
        // records both.
        Intent stopped = shadowOf(Device.app()).getNextStoppedService();
        Intent started = shadowOf(Device.app()).getNextStartedService();
        assertEquals(WolService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(WolService.class.getName(), started.getComponent().getClassName());

        // the host's part: the old service goes, the new one starts
        service.onDestroy();
        service = Device.startService(WolService.class, started);
        Device.idle(2000);
        // The old service's onDestroy must remove its window, or two overlays would be counted
        // here.
        assertEquals(1, Device.windows().size());
        window = Device.window(R.id.my_dgil_Layout);
        list = (BaseDFAList) window.findViewById(R.id.dfalist);
        assertTrue(titles().toString(), titles().stream().anyMatch(t -> t.startsWith("com.example.notes.Main")));
        // Three apps plus notes gives four.
        assertEquals(4, titles().size());
    }

    @Test
    public void mainServiceShowsTheFiveHomeEntriesAndSlidesMoveTheFocus() {
        MainService service = Device.startService(MainService.class, new Intent(Device.app(), MainService.class));
        Device.idle(500);
        window = Device.window(R.id.dfalist);
        // MainService's window is the list itself, so slide() dispatches touches to it.
        overlay = window;
        list = (BaseDFAList) window.findViewById(R.id.dfalist);
        // Home entries use their own title id, home_item_title, unlike the launcher rows.
        assertEquals(List.of("Phone", "Messages", "Contacts", "Camera", "Settings"), Device.titles(list, R.id.home_item_title));
        slide(100, 50, 100, 50 + list.getHeight() / 4f);
        assertEquals(1, list.getFocusItemIndex());
        slide(100, 300, 100, 300 - list.getHeight() / 4f);
        assertEquals(0, list.getFocusItemIndex());

        // a pager supervisor built for the service sends its events on the service's container
        new com.orange.tui.menu.pager.PagerSupervisor(service, window)
                .startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(Intent.ACTION_VIEW, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void loaderKeepsLaunchersOnlyAndDropsHomeAppsAndTheNamedLaunchers() {
        Device.installLaunchable("com.npi.wearminilauncher.x", Device.HOUR);
        AppListLoader loader = new AppListLoader(Device.app());
        List<String> packages = loader.loadInBackground().stream().map(e -> e.packageName()).toList();
        // not the home app, not the two launchers named (any package containing their names)
        assertEquals(Set.of("com.example.mail", "com.example.maps", "com.example.camera"), new HashSet<>(packages));
        // The set comparison would hide duplicates, so the size check ensures each package appears
        // once.
        assertEquals(3, packages.size());
    }

    @Test
    public void styledLabelIsReadAsText() {
        // as an app's styled label resource gives it to the loader
        android.text.SpannableString label = new android.text.SpannableString("Mail");
        // The bold span covers all four characters, as a styled label would.
        label.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, 4, 0);
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.packageName = "com.example.mail";
        info.name = "com.example.mail.Main";
        info.nonLocalizedLabel = label;
        AppListLoader loader = new AppListLoader(Device.app());
        // assertEquals calls "Mail".equals on the label, which is true only if getLabel returns a
        // plain String, not the spanned text.
        assertEquals("Mail", new com.orange.wol.model.AppEntry(loader, info, loader.pm, false).getLabel());
    }

    @Test
    public void entriesStartWithWeightsFromTheirUpdateTimes() {
        AppListLoader loader = new AppListLoader(Device.app());
        List<com.orange.wol.model.AppEntry> apps = loader.loadInBackground();
        // The weights are saved to the default preferences; this is the same store that test 274
        // reads the camera's weight from.
        com.orange.dfa.predictionmodel.SelectionBasedItemsPrediction.loadSortAndSave(apps,
                PreferenceManager.getDefaultSharedPreferences(Device.app()));
        // The last two numbers match 1000 times each weight over their sum of 6, truncated: 3
        // gives 500, 2 gives 333 and 1 gives 166.
        assertEquals("com.example.mail.Main [3, 500, 500]", apps.get(0).toString());
        assertEquals("com.example.maps.Main [2, 333, 333]", apps.get(1).toString());
        assertEquals("com.example.camera.Main [1, 166, 166]", apps.get(2).toString());
    }
}
