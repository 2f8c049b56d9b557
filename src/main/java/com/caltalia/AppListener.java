/*
 * Answers any received broadcast by sending the app's command broadcast with yapilacakislem
 * "uygulamaisimleriniyenile", ignoring the incoming intent's content.
 */
package com.caltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppListener extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
        ib.putExtra("yapilacakislem","uygulamaisimleriniyenile");
        context.sendBroadcast(ib);
    }
}
