/*
 * Starts WolService on every broadcast this receiver gets, without checking the intent's action.
 */
package com.orange.wol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,WolService.class));
    }
}
