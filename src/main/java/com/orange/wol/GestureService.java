/*
 * Shows a small draggable handle in an overlay window and keeps it there while the service lives.
 * onStartCommand fetches the window manager and vibrator, and builds the window only when none
 * exists yet. The touch listener vibrates briefly on each press, then moves the window sideways as
 * the finger drags, offset by where the press began. onDestroy removes the window.
 */
package com.orange.wol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orange.labs.dfa.launcher.R;

public class GestureService extends Service {

    /**
     * Shared by init and the touch listener; the listener changes x and pushes it to the window
     * through update.
     */
    private WindowManager.LayoutParams params ;
    private View watch;
    private WindowManager wm;
    private Vibrator vibrator;

    /**
     * X of the press inside the handle, so a drag keeps the same grip point.
     */
    int downX=0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // A second start keeps the window already shown.
        if (watch == null) {
            init();
        }

        // START_STICKY asks the system to restart the service after it has been killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The window goes with the service.
        wm.removeView(watch);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void init(){
        Log.d("event","Service "+ getClass().getSimpleName());

        // TYPE_PHONE draws above apps. The flags let touches outside the handle reach the windows
        // below while the handle is still told about them.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        watch = inflater.inflate(R.layout.handle, null);

        // This fixed size in pixels replaces the full-screen size given above.
        params.width=250;
        params.height=250;
        params.windowAnimations=0;
        // LEFT gravity makes params.x an offset from the left edge.
        params.gravity = Gravity.LEFT;

        wm.addView(watch, params);

        watch.setOnTouchListener(new Listener());

    }

    private void update(){
        wm.updateViewLayout(watch,params);
    }

    private class Listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action=event.getAction();
            int x,y;

            if(action ==MotionEvent.ACTION_DOWN){
                downX=(int)event.getX();
                vibrator.vibrate(20);
            }

            if(action==MotionEvent.ACTION_MOVE){
                x= (int)event.getRawX();
                y= (int)event.getY();
                Log.d("event", "("+x+", "+y);
                // Example: pressing at x 40 inside the handle and dragging to raw x 300 puts the
                // window's left edge at 260. y is only logged.
                params.x=x-downX;
                update();
            }

            return true;
        }

    }
}
