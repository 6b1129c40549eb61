/*
 * Shows an overlay window with a swipeable app list. The list rests off-screen on the left, with
 * only a small handle showing, and slides in when the handle is dragged. setView builds the window
 * and loads the app entries, then at once calls close, so the list starts hidden and the window
 * shrinks to the handle. The touch listener, the open and close animations and a per-minute
 * time-tick receiver share the isClosed and isClosing flags and the window params. Every open or
 * list move refreshes the idle timestamp that the receiver checks.
 */
package com.orange.wol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventService;
import com.orange.aevent.Profile;
import com.orange.dfa.predictionmodel.SelectionBasedItemsPrediction;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.aevent.ListAEventService;
import com.orange.tui.dfalist.view.BaseDFAList;
import com.orange.tui.dgil.DgilGestureOverlayView;
import com.orange.tui.dgil.DgilHandler;
import com.orange.tui.mappers.VisionMapper;
import com.orange.tui.menu.handlers.ListHandler;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.ListSupervisor;
import com.orange.tui.outputhandlers.VibrationHandler;
import com.orange.tui.profile.VisionProfile;
import com.orange.wol.dfa.WolListModel;
import com.orange.wol.model.AppEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WolService extends ListAEventService {
  private static final String tag = "launcher";
  private static final boolean D = false;

  private ListSupervisor supervisor;
  private DgilHandler dgilHandler;
  private WindowManager.LayoutParams params;
  private View view;
  /**
   * Whole minutes since the epoch, taken from minute() at the last open or list move; the
   * auto-close receiver compares it with the current minute.
   */
  private int timestamp;
  private BroadcastReceiver auto_close;
  private View listView;
  private View handle;
  private int width, height,  handle_size;
  /**
   * isClosed is true while only the handle shows; isClosing makes further close calls return early
   * while a close animation is running.
   */
  private boolean isClosed, isClosing = false;
  private Vibrator vibrator;
  /**
   * App entries, shared with WolListModel through data(); replaced in setView and handed to the
   * prediction model after each finished close.
   */
  private List<AppEntry> data = new ArrayList<>();
  /**
   * Offset between the finger's raw X and the list's X at ACTION_DOWN, so a drag moves the list by
   * exactly the finger's travel.
   */
  int downX = 0;

  public List<AppEntry> data() {
    return data;
  }

  public void timestamp(){
    timestamp = minute();
  }

  /**
   * Listener for the open slide. At the start it grows the window to full screen so the list is
   * visible while moving. At the end it pins list and handle at their final X and marks the list
   * open.
   */
  private class AfterOpenAnim implements Animation.AnimationListener{
    private final View v;
    private final int x;

    private AfterOpenAnim(View v,  int x){
      this.v =v;
      this.x =x;
    }
    @Override
    public void onAnimationStart(Animation animation) {

      params.width = width;
      params.height = height;
      update();

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // A translate animation only shifts drawing, so the real X has to be set here or the view
      // would be drawn back at its old position.
      v.setX(x);
      // The handle keeps to the list's right edge, as while dragging.
      handle.setX(x + width - handle_size);

      avoidBlink(v);
      avoidBlink(handle);

      isClosed = false;
      // Opening counts as activity, so the two-minute idle check starts from now.
      timestamp();

    }



    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }

private void open(){

  // Slides by the distance from the list's current X to 0. For example, a list dragged to -650
  // moves 650 px right, and AfterOpenAnim then sets X to 0.
  Animation anim = new TranslateAnimation(0,(int)-listView.getX(),0,0);

  anim.setDuration(500);

  anim.setInterpolator(new DecelerateInterpolator(1.f));

  anim.setAnimationListener(new AfterOpenAnim(listView, 0));

  listView.startAnimation(anim);

  // The handle runs the same animation object, so it moves the same distance and stays at the
  // list's right edge.
  handle.startAnimation(anim);



}
  /**
   * Starts a 1 ms translate that moves nothing on v, replacing the animation that just ended on
   * it.
   */
  public static void avoidBlink(View v){
    Animation anim = new TranslateAnimation(0,0,0,0);
    anim.setDuration(1);
    v.startAnimation(anim);
  }



  /**
   * Slides list and handle left by the full screen width over duration ms, then shrinks the window
   * to the handle. It is called from the drag release, the back gesture, an item launch, the idle
   * timeout and onDestroy; duration 0 gives no visible slide.
   */
  public void close(int duration){

    Log.d(tag, "close request. is Closing ? "+isClosing);

    // Gesture handling is switched off on every call, including calls that the isClosing guard
    // below then drops.
    if(aevent()!=null && aevent().profile()!=null ) {
      aevent().profile().disable("DgilHandler");
    }

    if(isClosing)
      return;

    // Vibrates only when the list is not already marked closed.
    if(!isClosed)
      vibrator.vibrate(15);

    isClosing = true;
    Animation anim = new TranslateAnimation(0,-width,0,0);
    anim.setDuration(duration);
    anim.setInterpolator(new AccelerateInterpolator(1.0f));

    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The window becomes handle_size wide and twice as tall, for example 60 x 120 px for a 60
        // px handle, so touches outside it reach the windows beneath.
        params.width = handle_size;
        params.height = handle_size *2 ;
        // Positions are set explicitly because the finished translate animation leaves the views'
        // real X unchanged.
        listView.setX(-width);
        handle.setX(0 - handle_size);
        update();
        // The app list and preferences go to the prediction model before the closed state is set.
        SelectionBasedItemsPrediction.loadSortAndSave(data, prefs);
        isClosed = true;
        isClosing = false;
        // setView does not call initAfterSetView itself; it runs here at the end of each finished
        // close, including the initial close(1000).
        initAfterSetView();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });


      listView.startAnimation(anim);
      handle.startAnimation(anim);




  }

  private void update(){wm.updateViewLayout(view, params);}

  @Override
  protected void setView() {
    Log.d("window","setView...");
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    WindowManager wmm =  (WindowManager) getSystemService(WINDOW_SERVICE) ;
    Display display = wmm.getDefaultDisplay();
    Point px = new Point();
    // Full display size in pixels. width and height become the size of the open window and the
    // slide distances.
    display.getSize(px);

    width = px.x;
    height = px.y;
    handle_size = (int)getResources().getDimension(R.dimen.handle_size);
    Log.d("window","width : "+width+", height : "+height +", handle_size : "+handle_size);
    // A phone-type overlay that never takes focus. NOT_TOUCH_MODAL lets touches outside its bounds
    // pass to the windows behind, which matters once the window shrinks to the handle.
    params = new WindowManager.LayoutParams(
      ViewGroup.LayoutParams.FILL_PARENT, // width
      ViewGroup.LayoutParams.FILL_PARENT, // height
      WindowManager.LayoutParams.TYPE_PHONE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
      PixelFormat.TRANSLUCENT);

    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = li.inflate(R.layout.wol, null);
    DgilGestureOverlayView dgilLayout = (DgilGestureOverlayView) view.findViewById(R.id.my_dgil_Layout);
    // The supervisor, the DgilHandler and the sliding listView all use this overlay view, so the
    // layout must contain it.
    if (dgilLayout == null) {
      throw new IllegalArgumentException("You must provide a root view with a <com.orange.tui.dgil.DgilGestureOverlayView />");
    }
    supervisor = new WolListSupervisor(this, dgilLayout);
    dgilHandler = new DgilHandler(this, dgilLayout);

    // No window animation style is set, so the size changes pushed through update() apply at once.
    params.windowAnimations = 0;

    // Top-left gravity anchors the shrunken handle window at the screen's top-left corner.
    params.gravity = Gravity.TOP | Gravity.LEFT;



    wm.addView(view, params);

    BaseDFAList dfaList = ((BaseDFAList) view.findViewById(getIdList()));

    dfaList.setAngle(12);
    dfaList.setSeparatorColor(0xFF888888);

    handle = view.findViewById(R.id.handle);
    listView = dgilLayout;

    handle.setOnTouchListener(new Listener());
    AppListLoader loader = new AppListLoader(this);
    // Loads the app entries synchronously on the calling thread, before the first close.
    data = loader.loadInBackground();

    // Starts hidden: this one-second close slides the list out and shrinks the window.
    close(1000);


    // closes the list after two idle minutes
    auto_close = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Both values are floored minutes, so age reaches 2 between one and two real minutes after
        // the last timestamp. For example, a timestamp set at 10:00:50 gives age 2 at the 10:02:00
        // tick, after 70 seconds.
        int age =(minute() - timestamp);

          Log.d(tag,"age : "+age);
          if(!isClosed && age >= 2 ) {
            close(500);
          }

      }
    };
    registerReceiver(auto_close, new IntentFilter(Intent.ACTION_TIME_TICK));

  }


  @Override
  public void onDestroy() {
    // Closes with no visible slide before the receiver is unregistered and the window removed.
    close(0);
    unregisterReceiver(auto_close);
    // The window goes with the service, so a restarted service does not stack a second overlay.
    wm.removeView(view);

    super.onDestroy();
  }

  @Override
  public DgilHandler getDgilHandler() {
    return dgilHandler;
  }

  @Override
  protected Profile getFirstActivatedProfile() {
    return new WolProfile(this, aevent());
  }

  @Override
  protected void addNeededHandlers() {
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
      // Builds a new model on each call; its children come from data() as it stands when
      // addChildren runs.
      return new WolListModel(this);
  }


  /**
   * Converts epoch milliseconds to whole minutes, truncating toward zero.
   */
  private static int minute(){
    Date d  = new Date();
    return (int)(d.getTime()/1000/60);
  }

  private void resetDgil(){
    getDgilHandler().getDgil().reset();

  }


  /**
   * Supervisor for the single list. The list does not wrap at its ends, each previous or next
   * resets the idle timer, and back closes the overlay.
   */
  private class WolListSupervisor extends ListSupervisor {


    public WolListSupervisor(AEventService context, View rootView) {
      super(context, rootView);
    }

    @Override
    public void start(int listViewIdentifier, ListModel model) {
      super.start(listViewIdentifier, model);

      setCircularity(false);
    }

    @Override
    public void previous() {
      super.previous();

      timestamp();
    }

    @Override
    public void next() {
      super.next();

      timestamp();

    }


    @Override
    public void back(){


      // Gesture state is reset before the 350 ms close starts.
      resetDgil();

      close(350);

    }
  }



  /**
   * Drag handler for the handle. It acts only while the list is closed and always consumes the
   * event.
   */
  private class Listener implements View.OnTouchListener{
    boolean doneVibration = false;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

      // While the list is open, handle touches are swallowed without moving anything.
      if(!isClosed){
        return true;
      }
      final int action = event.getAction();
      if (action == MotionEvent.ACTION_DOWN) {

        // Example: with width 1080 and handle 60, a list at -1080 and a finger down at rawX 30
        // give downX 1110. The window then grows to full screen and the list peeks 60 px in, at
        // -1020.
        downX = (int)event.getRawX() - (int)listView.getX();
        params.width = width;
        params.height = height;
        if(isClosed)
          listView.setX(-width +handle_size);
        update();

        if(aevent()!=null && aevent().profile()!=null ) {
          aevent().profile().enable("DgilHandler");
        }


      }
      if((action == MotionEvent.ACTION_MOVE)){
        if(isClosed) {
          int x = (int)event.getRawX();
          Log.d("event","x : "+x);
          // One short buzz the first time the finger passes a third of the width (360 px for
          // 1080); the flag is reset on release.
          if (event.getRawX()  > width/3 && ! doneVibration) {
            vibrator.vibrate(15);
            doneVibration = true;
          }
          // Continuing the example, moving to rawX 400 puts the list at 400 - 1110 + 60 = -650 and
          // the handle at -650 + 1080 - 60 = 370.
          listView.setX(x - downX + handle_size);
          handle.setX(listView.getX()  + width  - handle_size);
          params.width = width;
          params.height = height;

          update();
        }
      }
      if (action == MotionEvent.ACTION_UP) {
        doneVibration =false;
        // On release, a finger past width/3 opens the list; otherwise the list slides back out
        // over 800 ms.
        if(event.getRawX()  > width/3)
          open();
        else
          close(800);
      }
      // Return FALSE to raise the events for the other item under the finger
      return true;
    }

  }

  private class WolProfile extends VisionProfile {
    public WolProfile(Context context, AEvent aevent) {
      super(context, aevent);
      // Turns long-press pointing selection on and long-press validation off, sets a 400 ms long
      // press, horizontal sensitivity 0.9 and global min square 1800, then publishes them with
      // notifyChange.
      base().putBoolean(R.id.dfa_enable_long_press, true).putBoolean(R.id.dfa_enable_long_press_pointing_selection, true).putBoolean(R.id.dfa_enable_long_press_pointing_validation, false)
        .putInt(R.id.dfa_global_min_square, 30*60)
        .putFloat(R.id.dfa_horizontal_sensitivity_value, 0.9f)
        .putInt(R.id.dfa_long_press_duration,400);



      notifyChange();
    }
  }
}
