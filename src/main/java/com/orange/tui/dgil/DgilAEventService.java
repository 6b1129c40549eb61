package com.orange.tui.dgil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventService;
import com.orange.aevent.Profile;
import com.orange.dgil.dao.impl.json.UnpexbinJsonStreamReaderImpl;
import com.orange.tui.R;

import java.io.IOException;

/**
* Abstract class to be extended by services using DGIL
*/
public abstract class DgilAEventService extends AEventService {

   private static final String TAG = "service";

   /**
    * {@link AEvent} instance
    */
   private AEvent aevent = null;


   protected WindowManager wm;
   protected SharedPreferences prefs;


   @Override
   public AEvent aevent() {
       return aevent;
   }

   @Override
   public IBinder onBind(Intent intent) {
       // Binding is not supported; the service is only started.
       return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       super.onStartCommand(intent, flags, startId);

       wm = (WindowManager)getSystemService(WINDOW_SERVICE);
       prefs = PreferenceManager.getDefaultSharedPreferences(this);

       // A new AEvent is built on every start command and replaces the previous one.
       aevent = new AEvent();

       // setView must create the view the handler wraps before resume() and init() ask the handler
       // for it.
       setView();
       getDgilHandler().resume();

       // Unlike the activity, events are enabled here before the handlers, the stroke models and
       // the profile are set up.
       aevent.enable();

       addNeededHandlers();
       getDgilHandler().init();

       try {
           getDgilHandler().getDgil().setUnpexbeanReader(new UnpexbinJsonStreamReaderImpl(getResources().openRawResource(R.raw.stroke_models)));
       } catch (IOException e) {
           e.printStackTrace();
       }

       aevent.activate(getFirstActivatedProfile());

       // With START_STICKY the system may restart the service after killing it, calling
       // onStartCommand again with a null intent.
       return START_STICKY;
   }

   /**
    * Add handlers needed by the current business code
    */
   protected abstract void addNeededHandlers();

   /**
    * Get the DgilHandler instance. Implement it in order to be sure to get one by service.
    *
    * @return {@link DgilHandler} instance
    */
   public abstract DgilHandler getDgilHandler();

   /**
    * Get the first and only profile to activate while the service starts
    *
    * @return {@link Profile}
    */
   protected abstract Profile getFirstActivatedProfile();

   protected abstract void setView();
}
