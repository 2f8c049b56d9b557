/*
 * Handles incoming SMS broadcasts. It joins the parts of a multipart message into one body and
 * stamps it with the current hour and minute. Unless the "smsbildirimi" preference is off, it
 * stores the sender, body, time and a character count through DatabaseVeri, then broadcasts an
 * "updateUi" request. The message fields are static, so they keep the last message's values
 * between broadcasts.
 */
package com.caltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.galteza.DatabaseVeri;

import java.util.Calendar;

public class SmsListener extends BroadcastReceiver {
	String CallSmsRecorder;

	/**
	 * Static and shared by every instance; msg_from ends up holding the sender of the last PDU
	 * read.
	 */
	static String msgBody = "", msg_from = "";
	static String msgBodySon = "";
	SharedPreferences prefences;


	@Override
	public void onReceive(final Context context, Intent intent) {

		CallSmsRecorder = "callsmsrecorder";
		prefences = context.getSharedPreferences(CallSmsRecorder, Context.MODE_PRIVATE);
		if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
			Bundle bundle = intent.getExtras(); // ---get the SMS message passed
												// in---
			SmsMessage[] msgs = null;
			// Cleared on each broadcast so that parts of an earlier message are not prefixed to
			// this one.
			msgBodySon = "";

			try {
				if (bundle != null) {

					// ---retrieve the SMS message received---
					Object[] pdus = (Object[]) bundle.get("pdus");
					// One PDU per part of a long message; the bodies are appended in the order
					// received.
					msgs = new SmsMessage[pdus.length];
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						msg_from = msgs[i].getOriginatingAddress();
						msgBody = msgs[i].getMessageBody();
						msgBodySon = msgBodySon + msgBody;

						
					}
					Calendar cal = Calendar.getInstance();
					String tarih = "";
					String dakika = Integer.toString(cal.get(Calendar.MINUTE));
					// Minutes under ten are zero-padded, so 9 h 5 min gives "9:05", not "9:5".
					if (cal.get(Calendar.MINUTE) < 10) {
						dakika = "0" + Integer.toString(cal.get(Calendar.MINUTE));
					}
					tarih = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)) + ":" + dakika;

					// The default is true, so messages are stored unless the preference has been
					// set to false.
					if (prefences.getBoolean("smsbildirimi", true)) {
					
						DatabaseVeri db = new DatabaseVeri(context);
						db.bildirimEkle(msg_from, msgBodySon, tarih,
								Integer.toString(msgBodySon.length()) + " " + context.getResources().getString(R.string.karakter), "mesaj");
						db.close();
						Intent i = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
						i.putExtra("yapilacakislem", "updateUi");
						context.sendBroadcast(i);
						
					
						
						
					}
					

				}
			} catch (Exception e) {
				Log.e("SmsListener", "SMS not stored", e);
			}
		}
        
		
	}

}
