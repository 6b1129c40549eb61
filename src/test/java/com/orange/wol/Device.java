/*
 * Test helpers that play the device's part under Robolectric. They install packages with launcher
 * intent filters into the package manager shadow and start services with a context of their own.
 * They also advance the main looper's clock and read the views added to the window manager. window
 * and titles search those windows and list rows, so tests can assert on what is actually shown.
 * All members are static, and the private constructor keeps the class from being instantiated.
 */
package com.orange.wol;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.orange.tui.dfalist.view.BaseDFAList;
import com.orange.tui.menu.list.Item;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part under Robolectric: installed apps and the main looper's time.
 */
public final class Device {

    /**
     * One hour in milliseconds; tests use it for package ages, and times 4 * 24 for four days
     * back.
     */
    public static final long HOUR = 60L * 60 * 1000;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a package whose activity answers MAIN with the given categories.
     */
    public static void install(String packageName, long lastUpdateTime, String... categories) {
        // Each package gets one activity named packageName + ".Main", whose filter is MAIN plus
        // the given categories. With no categories, the filter has only MAIN.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.lastUpdateTime = lastUpdateTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        pm.addIntentFilterForActivity(activity, filter);
    }

    public static void installLaunchable(String packageName, long ageMs) {
        // The last update time is ageMs before now, so passing HOUR makes a launcher package
        // updated an hour ago.
        install(packageName, System.currentTimeMillis() - ageMs, Intent.CATEGORY_LAUNCHER);
    }

    /**
     * The host's part of startService, as a phone does it: the service gets a context of its own
     * (Robolectric's controllers attach services to the application's context, whose layout
     * inflater would not hand the service to the views it inflates), then onCreate and
     * onStartCommand run.
     */
    public static <T extends Service> T startService(Class<T> serviceClass, Intent intent) {
        // The service is built by reflection, not through a Robolectric controller, so the attach
        // below controls which context it gets.
        T service = ReflectionHelpers.callConstructor(serviceClass);
        // A fresh configuration context over the application's base context, so the service does
        // not share the application's context object.
        Context base = app().getBaseContext().createConfigurationContext(app().getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, service));
        // The thread, token and activity manager are null; the class name is the service's simple
        // name and the application is the test application.
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                ClassParameter.from(Context.class, base),
                ClassParameter.from(ActivityThread.class, null),
                ClassParameter.from(String.class, serviceClass.getSimpleName()),
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(Application.class, app()),
                ClassParameter.from(Object.class, null));
        service.onCreate();
        // Uses start id 1, so a test that sends another start command passes 2.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    public static void idle(long ms) {
        // Runs the main looper's tasks due within ms of simulated time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(WindowManager.class));
        // Every view added through the window manager, which includes overlay windows added by
        // services.
        return wm.getViews();
    }

    /**
     * The window holding the given view id, or null.
     */
    public static View window(int id) {
        for (View window : windows()) {
            // The first window containing the id is returned.
            if (window.findViewById(id) != null) {
                return window;
            }
        }
        return null;
    }

    /**
     * The titles of a list's rows, as their views show them.
     */
    public static List<String> titles(BaseDFAList list, int textId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row uses the item's own view if it has one; otherwise the adapter builds a view
            // with no recycled view and no parent. textId must be found in every row for the cast
            // and getText to work.
            View row = ((Item) list.getAdapter().getItem(i)).getItemView();
            if (row == null) {
                row = list.getAdapter().getView(i, null, null);
            }
            titles.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return titles;
    }
}
