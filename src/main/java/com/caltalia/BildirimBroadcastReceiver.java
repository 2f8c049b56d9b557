/*
 * Relays each broadcast as the command broadcast with yapilacakislem "bildirimmenusu", passing the
 * original intent's action as "yapilacakbildirim".
 */
package com.caltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BildirimBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
        ib.putExtra("yapilacakislem","bildirimmenusu");
        ib.putExtra("yapilacakbildirim",intent.getAction());
        context.sendBroadcast(ib);
    }
}
