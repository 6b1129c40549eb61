/*
 * Shows the home list in a full-screen overlay window driven by gestures. setView reads the
 * display size and inflates a layout whose root must be the gesture overlay view. It builds the
 * list supervisor and the gesture handler on that root, adds the window and then calls
 * initAfterSetView. The list is fed by the vision profile and by the home model with its five
 * fixed items.
 */
package com.orange.wol.dfa;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orange.aevent.Profile;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.aevent.ListAEventService;
import com.orange.tui.dgil.DgilGestureOverlayView;
import com.orange.tui.dgil.DgilHandler;
import com.orange.tui.mappers.VisionMapper;
import com.orange.tui.menu.handlers.ListHandler;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.ListSupervisor;
import com.orange.tui.outputhandlers.VibrationHandler;
import com.orange.tui.profile.VisionProfile;

@Deprecated
public class MainService extends ListAEventService {


  private ListSupervisor supervisor;
  private DgilHandler dgilHandler;
  private WindowManager.LayoutParams params;
  private int width;
  private int height;




  @Override
  public DgilHandler getDgilHandler() {
    return dgilHandler;
  }

  @Override
  protected void setView() {
    Log.d("window","setView...");
    WindowManager wmm =  (WindowManager) getSystemService(WINDOW_SERVICE) ;
    Display display = wmm.getDefaultDisplay();
    Point px = new Point();
    display.getSize(px);

    // width and height are only logged here; the window itself uses FILL_PARENT.
    width = px.x;
    height = px.y;
    Log.d("window","width : "+width+", height : "+height);
    // An overlay that takes no focus. Touches outside it pass through to the windows behind, and
    // the window is told about outside touches.
    params = new WindowManager.LayoutParams(
      ViewGroup.LayoutParams.FILL_PARENT, // width
      ViewGroup.LayoutParams.FILL_PARENT, // height
      WindowManager.LayoutParams.TYPE_PHONE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
      PixelFormat.TRANSLUCENT);

    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    DgilGestureOverlayView dgilLayout = (DgilGestureOverlayView) li.inflate(R.layout.service_main, null);
    if (dgilLayout == null) {
      throw new IllegalArgumentException("You must provide a root view with a <com.orange.tui.dgil.DgilGestureOverlayView />");
    }
    // Both objects share the inflated root, so gestures and list drawing act on the same view.
    supervisor = new ListSupervisor(this, dgilLayout);
    dgilHandler = new DgilHandler(this, dgilLayout);

    wm.addView(dgilLayout, params);

    // Called after addView; WolService keeps the same order by calling it at the end of each
    // close.
    initAfterSetView();
  }

  @Override
  protected Profile getFirstActivatedProfile() {
    return new VisionProfile(this, aevent());
  }

  @Override
  protected void addNeededHandlers() {
    // Handlers are registered in the same order WolService uses: list, gestures, vision mapping,
    // vibration.
    aevent().add(new ListHandler(getListSupervisor()));
    aevent().add(getDgilHandler());
    aevent().add(new VisionMapper());
    aevent().add(new VibrationHandler(this));
  }

  @Override
  public ListSupervisor getListSupervisor() {
    return supervisor;
  }

  @Override
  protected int getIdList() {
    return R.id.dfalist;
  }

  @Override
  protected ListModel getModel() {
      return new HomeListModel(this);
  }
}
