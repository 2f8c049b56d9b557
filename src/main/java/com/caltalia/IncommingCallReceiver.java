/*
 * Logs missed incoming calls from phone-state broadcasts. RINGING records the caller and the
 * starting second, OFFHOOK marks the call answered, and IDLE decides whether the ring ended
 * unanswered. If it did, IDLE stores a row through DatabaseVeri and broadcasts updateUi. Progress
 * that spans several broadcasts lives in static fields, which every IDLE resets.
 */
package com.caltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.galteza.DatabaseVeri;

import java.util.Calendar;

public class IncommingCallReceiver extends BroadcastReceiver {
    /**
     * Static so values survive between onReceive calls; broadcastYap gates the refresh broadcast,
     * and baslangicsaniyesi holds the second of the day when ringing began.
     */
    static boolean ring = false;
    static boolean broadcastYap = true;
    static boolean callReceived = false;
    static String callerPhoneNumber = "cagri";
    static String msgBody = "";
    static String duration = "";
    static int baslangicsaniyesi = 0;
    Calendar cal;
    SharedPreferences prefences;
    @Override
    public void onReceive(Context mContext, Intent intent) {
        cal = Calendar.getInstance();
        prefences = mContext.getSharedPreferences("callsmsrecorder", Context.MODE_PRIVATE);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state != null) {
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                final Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
                ib.putExtra("yapilacakislem","silinmeanimasyonu");
                mContext.sendBroadcast(ib);
                ring = true;
                callerPhoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // A missing number becomes "Unknown", so the string calls made on it at IDLE
                // cannot fail.
                if (callerPhoneNumber == null) {
                    callerPhoneNumber = "Unknown";
                }
                baslangicsaniyesi = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callReceived = true;
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // Only a call that rang and never went off hook counts as missed; an answered call
                // has callReceived set.
                if (ring && !callReceived) {
                    int second = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    String minute = Integer.toString(cal.get(Calendar.MINUTE));
                    // Pads minutes below 10, so the time is stored as "9:05" rather than "9:5";
                    // hours are not padded.
                    if(cal.get(Calendar.MINUTE)<10){
                        minute = "0"+Integer.toString(cal.get(Calendar.MINUTE));
                    }
                    int hourofday = cal.get(Calendar.HOUR_OF_DAY);
                   // Takes the difference of second-of-day values, wrapped past midnight: ringing
                   // at 23:59:50 and going idle at 00:00:10 gives 10 - 86390 + 86400 = 20.
                   if(second>=baslangicsaniyesi){
                        duration = Integer.toString(second - baslangicsaniyesi);
                   }else{
                        duration = Integer.toString(second - baslangicsaniyesi + 86400);
                   }
                    // "Cagri" marks a missed call that has already been stored
                    if (prefences.getBoolean("callbildirimi", true) && !callerPhoneNumber.equals("Cagri")) {
                        DatabaseVeri db = new DatabaseVeri(mContext);
                        db.bildirimEkle(callerPhoneNumber, msgBody, Integer.toString(hourofday) + ":" + minute,
                                duration + " " + mContext.getResources().getString(R.string.second), "tel");
                        db.close();
                        Intent i = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
                        i.putExtra("yapilacakislem", "updateUi");
                        mContext.sendBroadcast(i);
                        callerPhoneNumber = "Cagri";
                    }
                }
                ring = false;
                callReceived = false;
                // Limits the CagriKaydiniTazele broadcast to once per 1500 ms: the flag is cleared
                // here and set back by the delayed runnable, so IDLE broadcasts inside that window
                // send nothing.
                if(broadcastYap){
                    broadcastYap = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broadcastYap = true;
                        }
                    }, 1500);
                    Intent i = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
                    i.putExtra("yapilacakislem", "CagriKaydiniTazele");
                    mContext.sendBroadcast(i);
                }
            }
        }
    }
}
