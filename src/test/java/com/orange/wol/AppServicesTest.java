/*
 * Exercises the gesture service's window, the bound AppService, and AppListLoader used as a
 * framework Loader. GestureService is started through Device.startService so it has a context of
 * its own, and its windows are counted through the window manager shadow. The loader test installs
 * launchable packages and records each delivery. It checks three things: starting registers one
 * receiver, a package-added broadcast triggers a reload, and reset unregisters the receiver.
 * Deliveries may arrive after background work, so waitFor mixes real sleeps with looper idles.
 */
package com.orange.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.orange.wol.model.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * GestureService, AppService, and AppListLoader as a Loader.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Test
    public void gestureServiceHandleVibratesAndMovesItsWindowWithTheFinger() {
        GestureService service = Device.startService(GestureService.class, new Intent(Device.app(), GestureService.class));
        List<View> windows = Device.windows();
        assertEquals(1, windows.size());
        View handle = windows.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
        // The handle's window is expected to be 250 px wide.
        assertEquals(250, params.width);

        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 100, 0));
        // Touching the handle down starts a vibration.
        assertTrue(shadowOf(Device.app().getSystemService(Vibrator.class)).isVibrating());
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        // The finger moves from x 40 to x 300, a 260 px drag, and the window's x follows to 260.
        assertEquals(260, ((WindowManager.LayoutParams) handle.getLayoutParams()).x);

        // A second start command with startId 2 must not add another window.
        service.onStartCommand(new Intent(Device.app(), GestureService.class), 0, 2);
        assertEquals(1, Device.windows().size());
        service.onDestroy();
        // onDestroy removes the handle's window.
        assertEquals(0, Device.windows().size());
    }

    @Test
    public void appServiceBinderHandsBackTheService() {
        AppService service = Robolectric.buildService(AppService.class).create().get();
        AppService.AppBinder binder = (AppService.AppBinder) service.onBind(new Intent(Device.app(), AppService.class));
        assertSame(service, binder.getService());
    }

    @Test
    public void startedLoaderDeliversTheAppsReloadsOnAPackageChangeAndUnregistersOnReset() throws Exception {
        Device.installLaunchable("com.example.mail", Device.HOUR);
        AppListLoader loader = new AppListLoader(Device.app());
        List<List<AppEntry>> deliveries = new ArrayList<>();
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<AppEntry>>() {
            @Override
            public void onLoadComplete(Loader<List<AppEntry>> l, List<AppEntry> data) {
                deliveries.add(data);
            }
        });
        // The baseline count makes the loader's receiver show as exactly one more, whatever else
        // is registered.
        int receivers = shadowOf(Device.app()).getRegisteredReceivers().size();
        loader.startLoading();
        waitFor(deliveries, 1);
        assertEquals(1, deliveries.get(0).size());
        assertEquals(receivers + 1, shadowOf(Device.app()).getRegisteredReceivers().size());

        Device.installLaunchable("com.example.maps", Device.HOUR);
        // Installing the package alone is not observed; this broadcast is what brings the second
        // delivery, which lists both packages.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        waitFor(deliveries, 2);
        assertEquals(2, deliveries.get(1).size());

        loader.reset();
        assertEquals(receivers, shadowOf(Device.app()).getRegisteredReceivers().size());
        assertFalse(loader.isStarted());
    }

    private static void waitFor(List<?> deliveries, int count) throws InterruptedException {
        // Polls at most 200 rounds of 10 ms, about two seconds, then requires the exact delivery
        // count.
        for (int i = 0; i < 200 && deliveries.size() < count; i++) {
            Thread.sleep(10);
            Device.idle(10);
        }
        assertEquals(count, deliveries.size());
    }
}
