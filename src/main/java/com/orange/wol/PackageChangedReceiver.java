/*
 * Logs each broadcast's action and data, then restarts WolService by stopping it and starting it
 * again.
 */
package com.orange.wol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("launcher", intent.getAction()+" : "+intent.getData());
        context.stopService(new Intent(context, WolService.class));
        context.startService(new Intent(context, WolService.class));

    }
}
