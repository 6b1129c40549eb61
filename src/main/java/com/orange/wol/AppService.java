/*
 * Bound service that only logs its creation and destruction and hands binding clients a reference
 * to itself.
 */
package com.orange.wol;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AppService extends Service {

    private static final String tag = "launcher";

    private final IBinder mBinder = new AppBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "Service onCreate");
    }


    @Override
    public void onDestroy() {
        Log.i(tag, "Service onDestroy");
        super.onDestroy();
    }


    /**
     * Same-process binder: getService gives callers the service instance directly.
     */
    public class AppBinder extends Binder {
        AppService getService() {
            return AppService.this;
        }
    }

}
