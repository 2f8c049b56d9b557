/*
 * Activity without UI that sets "onmu" to true in the "callsmsrecorder" preferences. It then
 * either starts CardsService or, if that service already runs, sends the command broadcast
 * "tamekranyap", and finishes at once.
 */
package com.caltalia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Baslatici extends Activity{
    SharedPreferences.Editor editor;
    SharedPreferences prefences;
    String CallSmsRecorder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallSmsRecorder = "callsmsrecorder";
        prefences = getSharedPreferences(CallSmsRecorder, MODE_PRIVATE);
        editor = prefences.edit();
        editor.putBoolean("onmu",true);
        editor.apply();
       if(!isMyServiceRunning(CardsService.class)){
           final Intent ai = new Intent(this,CardsService.class);
           ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startService(ai);
       }else{
           final Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
           ib.putExtra("yapilacakislem","tamekranyap");
           sendBroadcast(ib);
       }
        finish();
    }
    /**
     * Matches the fully qualified class name against up to Integer.MAX_VALUE running services
     * reported by ActivityManager.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
