package com.dornenor.miriego.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that ShowInformationNotificacion names in a PendingIntent it never uses; it does
 * nothing with what it receives.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
