/*
 * Shows a full-height system overlay that lists the launchable installed apps, sorted by label,
 * and lets the user assign one to the slot given by the "siraNo" extra. onStartCommand builds the
 * views and adds the window. A background task then loads the packages, and listebitir swaps the
 * spinner for the list. A click saves the package under "program<siraNo>", broadcasts an
 * icon-change request and closes the overlay. The Back key, a tap on the overlay and a successful
 * choice all go through onDestroy, which stops the service, fades the window out and removes it.
 */
package com.caltalia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galteza.ApkAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class programsecmeservisi extends Service implements AdapterView.OnItemClickListener {

	FrameLayout chatHeadim, listevebaslikLl;

	ImageView ruzgargulu;
	WindowManager.LayoutParams params;
	private static WindowManager windowManager;
	static int width;
	static int height;
	ListView liste, apkList;

	TextView baslik;
	int siraNo;
	List<PackageInfo> launchablePackages;
	PackageManager packageManager;
	String CallSmsRecorder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Context context;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		// The caller must supply an int "siraNo"; it picks which "program" preference key the
		// chosen app is written to.
		siraNo = (int) intent.getExtras().get("siraNo");

		CallSmsRecorder = "callsmsrecorder";
		prefences = getSharedPreferences(CallSmsRecorder, Context.MODE_PRIVATE);
		editor = prefences.edit();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		// Overriding dispatchKeyEvent lets the overlay consume Back on key-down and close itself;
		// every other key passes through.
		chatHeadim = new FrameLayout(this) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					onDestroy();
					return true;
				}

				return super.dispatchKeyEvent(event);
			}
		};

		listevebaslikLl = new FrameLayout(this);
		baslik = new TextView(this);

		// Worked sizes for a 1080x1920 screen: the list frame is 864 wide and 1152-108=1044 tall,
		// placed at y=384+120=504. That is just below the title, which starts at y=384 and is 108
		// tall.
		listevebaslikLl.setLayoutParams(new FrameLayout.LayoutParams(width * 4 / 5, height * 3 / 5 - width / 10));
		listevebaslikLl.setY(height / 5 + width / 9);
		baslik.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 10));
		baslik.setText(R.string.lutfenbekleyin);
		baslik.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		baslik.setSingleLine();
		baslik.setMarqueeRepeatLimit(10);
		baslik.setFocusable(true);
		baslik.setHorizontallyScrolling(true);
		baslik.setFocusableInTouchMode(true);
		baslik.requestFocus();
		baslik.setGravity(Gravity.CENTER);
		baslik.setY(height / 5);
		baslik.setTextColor(Color.WHITE);
		baslik.setTextSize(18);
		// The title stays hidden until listebitir shows it, so only the spinning image is visible
		// while the apps load.
		baslik.setVisibility(View.GONE);
		baslik.setBackgroundResource(R.drawable.baslik_arkaplan);

		// The window is 4/5 of the screen width and full height; with x=width/10 it is centred,
		// leaving 108 px on each side at 1080 wide. TYPE_SYSTEM_ERROR draws it above other apps,
		// and FLAG_SHOW_WHEN_LOCKED lets it appear over the lock screen.
		params = new WindowManager.LayoutParams(

				width * 4 / 5, height, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = width / 10;
		params.y = 0;
		windowManager.addView(chatHeadim, params);

		ruzgargulu = new ImageView(this);
		ruzgargulu.setLayoutParams(
				new FrameLayout.LayoutParams(width / 5, width / 5, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL));
		listevebaslikLl.addView(ruzgargulu);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.ruzgarguluanim);
		anim.reset();
		ruzgargulu.clearAnimation();
		ruzgargulu.startAnimation(anim);
		ruzgargulu.setBackgroundResource(R.drawable.beyazcerceve);

		// A tap on the overlay outside the list closes the picker without saving.
		chatHeadim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDestroy();

			}
		});

		chatHeadim.addView(baslik);
		chatHeadim.addView(listevebaslikLl);

		liste = new ListView(this);

		liste.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listevebaslikLl.addView(liste);
		liste.setOnItemClickListener(this);
		// Loading packages runs off the main thread; the views are touched only later, in
		// onPostExecute.
		new BackgroundTask().execute((Void) null);

		return START_NOT_STICKY;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long row_id) {
		PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
		boolean eklenebilirmi = true;

		// Refuse packages that are already assigned to one of the slots
		for (int i = 0; i < 16; i++) {
			// All 16 slots are checked; if the package is already in any slot, a message fades in
			// and the choice is refused. Unset slots return the fallback string, which is compared
			// like any other value.
			if (prefences.getString("program" + Integer.toString(i), "mnhbzzza").equals(packageInfo.packageName)) {

				baslik.setText(R.string.programzatenekli);
				ObjectAnimator.ofFloat(baslik, "alpha", 0, 1).setDuration(700).start();

				baslik.setGravity(Gravity.LEFT | Gravity.CENTER);
				eklenebilirmi = false;

			}

		}
		if (eklenebilirmi) {
			// Only a package not found in any slot is saved; apply writes asynchronously, so the
			// broadcast below does not wait for the disk.
			editor.putString("program" + Integer.toString(siraNo), packageInfo.packageName);
			editor.apply();

			Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
			ib.putExtra("yapilacakislem", "iconDegistir");
			ib.putExtra("siraNo", siraNo);
			ib.putExtra("animasyonu", true);
			// The id is the slot plus 5000, so slot 3 sends 5003.
			ib.putExtra("Id", siraNo + 5000);
			sendBroadcast(ib);

			onDestroy();
		}

	}

	private void listebitir() {

		// Called on the main thread once the task finishes; launchablePackages and packageManager were
		// filled by doInBackground.
		liste.setAdapter(new ApkAdapter(this, launchablePackages, packageManager, width));

		baslik.setText(R.string.uygulamasec);
		ruzgargulu.clearAnimation();

		ruzgargulu.setVisibility(View.GONE);
		baslik.setVisibility(View.VISIBLE);

	}

	public class BackgroundTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			packageManager = getPackageManager();

			List<PackageInfo> packageList = packageManager.getInstalledPackages(0);

			// Keep only launchable packages, sorted by label
			launchablePackages = new ArrayList<PackageInfo>();
			for (PackageInfo pi : packageList) {

				// Only packages with a launcher entry are kept, so every listed app can be opened.
				if (getPackageManager().getLaunchIntentForPackage(pi.packageName) != null) {
					launchablePackages.add(pi);

				}

			}
			// Labels are compared with String.compareTo, which is case-sensitive, so "Zoom" sorts
			// before "alarm".
			Collections.sort(launchablePackages, new Comparator<PackageInfo>() {
				@Override
				public int compare(PackageInfo lhs, PackageInfo rhs) {

					return packageManager.getApplicationLabel(lhs.applicationInfo).toString()

							.compareTo(packageManager.getApplicationLabel(rhs.applicationInfo).toString());

				}

			});

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			listebitir();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(Void aVoid) {
			super.onCancelled(aVoid);
		}

	}

	private boolean isSystemPackage(PackageInfo pkgInfo) {
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	SharedPreferences prefences;
	SharedPreferences.Editor editor;

	@Override
	public void onDestroy() {
		stopSelf();
		super.onDestroy();
		// The fade takes 400 ms, and removal is posted with the same delay so that the animation
		// can finish first. If removeView fails, for example on a second removal, the exception is
		// caught.
		chatHeadim.setPivotX(0);

		AnimatorSet mLastAnimation = new AnimatorSet();
		mLastAnimation.playTogether(ObjectAnimator.ofFloat(chatHeadim, "alpha", 1.0f, 0.0f));

		mLastAnimation.setDuration(400);
		mLastAnimation.start();
		// Remove the overlay once the fade-out has finished
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (chatHeadim != null)
						windowManager.removeView(chatHeadim);
				} catch (Exception e) {
				}
			}
		}, 400);
	}

}
