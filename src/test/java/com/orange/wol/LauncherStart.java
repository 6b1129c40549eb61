/*
 * Runs the launcher under Robolectric the way a phone does and prints what its overlay lists.
 * Three apps are installed with different time values. The launcher entry activity is built, and
 * the service it asked to start is started by hand, because Robolectric records service starts
 * without running them. The focused row is printed with a "> " mark. The window is then widened to
 * full screen and the overlay is drawn with native graphics to target/launcher.png.
 */
package com.orange.wol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dfalist.view.BaseDFAList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the launcher under Robolectric the way a phone does, and prints what its overlay shows.
 * Run with: mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws IOException {
        // the device's part: a few launchable apps
        Device.installLaunchable("com.example.mail", 2 * Device.HOUR);
        Device.installLaunchable("com.example.maps", 3 * 24 * Device.HOUR);
        Device.installLaunchable("com.example.camera", 30 * 24 * Device.HOUR);

        // the home screen launches the launcher entry, which starts WolService and closes
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Device.app(), ServiceStartActivity.class.getName());
        // setup() runs the activity through create, start and resume, which is when it asks for
        // WolService and finishes.
        Robolectric.buildActivity(ServiceStartActivity.class, launch).setup();

        // the host's part: run the service that the activity started, and let its first close end
        Intent started = shadowOf(Device.app()).getNextStartedService();
        // The recorded intent is passed on as it stands, so the service sees the same intent a
        // real start would give it.
        WolService service = Device.startService(WolService.class, started);
        Device.idle(2000);

        View window = Device.window(R.id.my_dgil_Layout);
                BaseDFAList list = (BaseDFAList) window.findViewById(R.id.dfalist);
        List<String> titles = Device.titles(list, R.id.text);
        System.out.println("WolService window: " + window.getWidth() + "x" + window.getHeight() + " px (closed: the handle)");
        for (int i = 0; i < titles.size(); i++) {
            // Focus is read from the list, so the mark follows whichever row the service focused,
            // not always the first.
            System.out.println((i == list.getFocusItemIndex() ? "> " : "  ") + titles.get(i));
        }
        System.out.println("focused row: " + list.getFocusItemIndex());

        // the overlay as it shows once opened: its window at full screen, the list at x = 0
        View overlay = window.findViewById(R.id.my_dgil_Layout);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Updating through the WindowManager makes the new MATCH_PARENT size take effect; changing
        // the params object alone would not relayout the window.
        Device.app().getSystemService(WindowManager.class).updateViewLayout(window, params);
        overlay.setX(0);
        // The idle lets the layout pass run, so the width and height read next are full-screen
        // sizes rather than the handle's.
        Device.idle(100);
        int width = overlay.getWidth();
        int height = overlay.getHeight();
        // createBitmap throws if either size is zero, so this relies on the layout above having
        // completed.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("overlay drawn to target/launcher.png");
        // Robolectric does not end the service, so onDestroy is called here to remove its window.
        service.onDestroy();
    }
}
