/*
 * Listens for status-bar notifications and, for as long as the service exists, handles commands
 * sent by broadcast. The receiver is registered in onCreate and unregistered in onDestroy, so
 * commands only arrive between those two calls. Its "command" extra chooses between two actions:
 * cancelling the phone and default-SMS notifications, or forwarding each active notification's
 * extras to another service. The receiver is an inner class, so it calls the service's own
 * getActiveNotifications and cancelNotification directly.
 */
package com.caltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings.Secure;
import android.provider.Telephony.Sms;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

public class NLService extends NotificationListenerService {

	private String TAG = this.getClass().getSimpleName();
	private NLServiceReceiver nlServiceReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		nlServiceReceiver = new NLServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cevapsiz.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		// From API 33, a receiver registered at runtime must say whether it is exported, and
		// RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts; older releases have
		// no flag, so there the sender must hold this app's signature permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(nlServiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(nlServiceReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(getApplicationContext(), "acildi", Toast.LENGTH_LONG).show();
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the service.
		unregisterReceiver(nlServiceReceiver);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Toast.makeText(getApplicationContext(), "yenisigeldi", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}

	class NLServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "clearall" goes through every active notification and cancels only those owned by
			// the phone package or by the default SMS app.
			if (intent.getStringExtra("command").equals("clearall")) {
				// Cancel only notifications from the phone app and the default SMS app
				for (StatusBarNotification sbn : getActiveNotifications()) {
					// From Lollipop a notification is cancelled by its key; earlier releases need
					// the package, tag and id instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

						// The default SMS app is looked up twice, first through the secure setting
						// and then through Sms.getDefaultSmsPackage, so either source can match.
						if (sbn.getPackageName().equals("com.android.phone")) {
							cancelNotification(sbn.getKey());
						} else if (sbn.getPackageName().equals(
								Secure.getString(getContentResolver(), "sms_default_application"))) {
							cancelNotification(sbn.getKey());
						} else if (sbn.getPackageName().equals(Sms.getDefaultSmsPackage(getApplicationContext()))) {
							cancelNotification(sbn.getKey());
						}
					} else {

						int id = sbn.getId();
						if (sbn.getPackageName().equals("com.android.phone")) {
							// The notification's own tag and id are passed, so the match is on
							// package, tag and id.
							cancelNotification("com.android.phone", sbn.getTag(), id);
						} else if (sbn.getPackageName()
								.equals(Secure.getString(getContentResolver(), "sms_default_application"))) {
							cancelNotification(
									Secure.getString(getContentResolver(), "sms_default_application"), sbn.getTag(), id);
						} else {
							// Sms.getDefaultSmsPackage exists only from KitKat, so this second
							// lookup is guarded.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								if (sbn.getPackageName().equals(Sms.getDefaultSmsPackage(getApplicationContext()))) {
									cancelNotification(Sms.getDefaultSmsPackage(getApplicationContext()), sbn.getTag(), id);
								}
							}

						}

					}
				}

			} else if (intent.getStringExtra("command").equals("list")) {

				// "list" sends the extras of every active notification, one intent each, to the
				// named service, stopping it before each start.
				for (StatusBarNotification sbn : getActiveNotifications()) {
					Intent intentim = new Intent();
					intentim.setClassName(context, "com.cevapsiz.ChatHeadService");
					intentim.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentim.putExtras(sbn.getNotification().extras);
					context.stopService(intentim);
					context.startService(intentim);

				}

			}
		}
	}

}
