/*
 * Shows a floating overlay listing contact names so the user can assign one to a numbered slot.
 * onStartCommand builds the overlay, adds it to the WindowManager and starts BackgroundTask, which
 * loads names off the main thread while a spinner shows. Tapping a name resolves its number
 * through getPhoneNumber. The tap is refused if any of sixteen kisi preference slots already holds
 * that number; otherwise the number is saved in slot siraNo and an iconDegistir broadcast is sent.
 * Tapping the overlay or pressing back fades it out and removes it.
 */
package com.caltalia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class KisiListesiMenusu extends Service {
    static int width;
    static int height;
    static private WindowManager windowManager;
    Context context;
    WindowManager.LayoutParams params;
    FrameLayout chatHeadim, listevebaslikLl;
    /**
     * Slot index from the start intent; the chosen number is saved under "kisi" followed by this
     * index.
     */
    int siraNo;
    ListView liste;
    ArrayAdapter<String> listAdapter;
    ArrayList<String> alContacts;
    ImageView ruzgargulu;
    TextView baslik;
    SharedPreferences prefences;
    SharedPreferences.Editor editor;
    String CallSmsRecorder;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // The starting intent must carry int extras siraNo and Id, because unboxing a missing
        // extra throws.
        siraNo = (int)intent.getExtras().get("siraNo");
        CallSmsRecorder = "callsmsrecorder";
        prefences = getSharedPreferences(CallSmsRecorder, MODE_PRIVATE);
        editor = prefences.edit();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Root of the overlay; its dispatchKeyEvent override lets back close the window, which no
        // activity stands behind.
        chatHeadim = new FrameLayout(this){
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
                    onDestroy();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        listevebaslikLl = new FrameLayout(this);
        baslik = new TextView(this);
        // On a 1080 by 1920 screen this frame is 864 wide and 1152 - 108 = 1044 tall, at y = 384 +
        // 120 = 504. That places it below the 108-pixel title at y = 384.
        listevebaslikLl.setLayoutParams(new FrameLayout.LayoutParams(width * 4 / 5, height * 3 / 5-width/10));
        listevebaslikLl.setY((height/5)+width/9);

        baslik.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width / 10));
        baslik.setText(R.string.lutfenbekleyin);
        baslik.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        baslik.setSingleLine();
        // A marquee scrolls only on a single-line, horizontally scrolling, focused TextView, which
        // is why the title requests focus.
        baslik.setMarqueeRepeatLimit(10);
        baslik.setFocusable(true);
        baslik.setHorizontallyScrolling(true);
        baslik.setFocusableInTouchMode(true);
        baslik.requestFocus();
        baslik.setGravity(Gravity.CENTER);
        baslik.setTextColor(Color.WHITE);
        baslik.setTextSize(18);
        baslik.setY(height / 5);
        baslik.setVisibility(View.INVISIBLE);

        ruzgargulu = new ImageView(this);
        ruzgargulu.setLayoutParams(new FrameLayout.LayoutParams(width / 4, width / 4,Gravity.CENTER));
        listevebaslikLl.addView(ruzgargulu);

        Animation anim = AnimationUtils.loadAnimation(this,R.anim.ruzgarguluanim);
        anim.reset();
        ruzgargulu.clearAnimation();
        ruzgargulu.startAnimation(anim);
        ruzgargulu.setBackgroundResource(R.drawable.loading);
        baslik.setBackgroundResource(R.drawable.baslik_arkaplan);

        // The window matches the list width and the screen height, shows over the lock screen and
        // keeps the screen on. With top-left gravity, x = width/10 centers it: 108 + 864 + 108 =
        // 1080.
        params = new WindowManager.LayoutParams(width * 4 / 5, height, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = width / 10;
        params.y = height / 5;

        liste = new ListView(this);
        liste.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Taps that miss the list land on the root and close the overlay.
        chatHeadim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
            }
        });

        chatHeadim.addView(baslik);
        listevebaslikLl.addView(liste);
        chatHeadim.addView(listevebaslikLl);
        windowManager.addView(chatHeadim, params);
        // alContacts must exist before the task starts, since doInBackground appends to it.
        alContacts = new ArrayList<>();
        new BackgroundTask().execute((Void) null);
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean eklenebilirmi= true;
                // Compares the tapped contact's number with all sixteen slots kisi0 to kisi15, the
                // current slot included. Any match shows the already-added message and blocks
                // saving.
                for (int i = 0; i < 16; i++) {
                    if (prefences.getString("kisi" + Integer.toString(i), "mnhbzzza").equals(getPhoneNumber(alContacts.get(position),context))) {
                        baslik.setText(R.string.kisizatenekli);
                        baslik.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        ObjectAnimator.ofFloat(baslik, "alpha", 0f, 1f).setDuration(700).start();
                        eklenebilirmi = false;
                    }
                }
                if(eklenebilirmi){
                    // Saves the number, then broadcasts iconDegistir with the slot, an animation
                    // flag and the start intent's Id before closing.
                    editor.putString("kisi" + Integer.toString(siraNo), getPhoneNumber(alContacts.get(position),context));
                    editor.apply();
                    final Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
                    ib.putExtra("yapilacakislem","iconDegistir");
                    ib.putExtra("siraNo",siraNo);
                    ib.putExtra("animasyonu",true);
                    ib.putExtra("Id",(int)intent.getExtras().get("Id"));
                    sendBroadcast(ib);
                    onDestroy();
                }
            }
        });

        return Service.START_NOT_STICKY;
    }

    /**
     * Queries contacts in doInBackground and touches views only in onPostExecute, which runs on
     * the main thread.
     */
    public class BackgroundTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
            // Using HAS_PHONE_NUMBER alone as the selection keeps contacts whose flag is nonzero,
            // sorted by the locale's collation.
            String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER;
            String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            Cursor cur = getContentResolver().query(uri, projection, selection, null, sortOrder);
            while (cur.moveToNext()) {
                String contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Null and empty names are skipped, so list positions index only non-empty names;
                // duplicates stay as separate rows.
                if (contactName != null && !contactName.equals("")){
                    alContacts.add(contactName);
                }
            }
            cur.close();
            listAdapter = new ArrayAdapter<>(context, R.layout.kisilistesirow, alContacts);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            liste.setAdapter(listAdapter);
            baslik.setText(R.string.kisisec);
            ruzgargulu.clearAnimation();
            ruzgargulu.setVisibility(View.GONE);
            baslik.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
        }
    }

    /**
     * Finds numbers of contacts whose name contains the argument through LIKE "%name%". It keeps
     * the last number seen unless a row's name equals the argument, whose number it then returns,
     * and returns "Unsaved" when no row matches. So "Ali" also matches "Alice".
     */
    public  String getPhoneNumber(String name, Context context) {
        String ret = null;
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
        String[] selectionArgs = new String[] { "%" + name + "%" };
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
        while(c.moveToNext())
        {
            ret = c.getString(0);
            if(name.equals(c.getString(1)))
            break;
        }
        c.close();
        if(ret==null)
            ret = "Unsaved";
        return ret;
    }
    @Override
    public void onDestroy() {
        // Fades the root out over 400 ms, then removes it after the same delay so the fade stays
        // visible. The click and back handlers also call this, and it stops the service; if the
        // view is already detached, removeView's exception is ignored.
        stopSelf();
        super.onDestroy();
        chatHeadim.setPivotX(0);
        AnimatorSet mLastAnimation = new AnimatorSet();
        mLastAnimation.playTogether(ObjectAnimator.ofFloat(chatHeadim, "alpha", 1f, 0f));
        mLastAnimation.setDuration(400);
        mLastAnimation.start();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (chatHeadim != null) windowManager.removeView(chatHeadim);
                }
                catch (Exception e) {}

            }
        }, 400);
    }
    
}
