/*
 * The app's main service. It keeps a small edge bar on one side of the screen that shows how many
 * records DatabaseVeri holds; a tap on it opens a full-screen panel with the records, the contact
 * and program slots, the call log and the contacts list. The rest of the app commands it through
 * the broadcast action "com.cevapsiz.android.DabLauncherReceiverIslemleri" with the command in
 * "yapilacakislem", and while "bildirimmenusuacik" is on it keeps the notification menu 1453.
 * The statics serve the adapters and Isim_Foto.
 */
package com.caltalia;

import android.animation.ObjectAnimator;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galteza.DatabaseVeri;
import com.galteza.FastBlur;
import com.lorvirio.CircleTransform;
import com.lorvirio.Isim_Foto;
import com.lorvirio.KisiMyAdapter;
import com.lorvirio.Kisi_callog_data;
import com.lorvirio.Kisi_data;
import com.lorvirio.MyAdapter;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * onCreate stores the instance in servis, and the static helpers reach its panel, window manager
 * and window type through it. They therefore only work once onCreate has passed the on/off check.
 */
public class CardsService extends Service {
    /** Display size in portrait order, as AyarlarService computes it. */
    public static int width, height;
    /**
     * Decoded in onCreate from the beyazcerceve drawable; it stays null until then.
     */
    public static Bitmap beyazCerceve;
    /**
     * Set at the very start of onCreate, before the on/off check, so it holds a value even when
     * the service stops at once.
     */
    public static SharedPreferences prefences;
    public static KeyguardManager keyguardManager;
    public static Vibrator v1;
    /** Phone number to contact photo URI, filled as the contacts list loads. */
    public static HashMap<String, String> UserBitmap = new HashMap<>();
    /** The adapters set the touched row's number here and feed its touches to the detector. */
    public static String telefonNumarasiTutucu = "";
    /**
     * Built in onCreate. onSingleTapUp reads telefonNumarasiTutucu at tap time, so the row's
     * number must be stored before its touches reach the detector.
     */
    public static GestureDetector mDetectorCagriKaydi;
    /** The running service, which the static calls act on. */
    static CardsService servis;

    WindowManager windowManager;
    /**
     * Window layouts of the edge bar and the full-screen panel. Both take pencereTipi, so that
     * type must be chosen before either is built.
     */
    WindowManager.LayoutParams kenarParams, panelParams;
    TextView kenarCubugu;
    /**
     * panel is the full-screen root; kayitlar is the record list inside its vertical scroll view,
     * emptied and refilled by kayitlariYenile.
     */
    LinearLayout panel, kayitlar;
    /**
     * Null until saydamMesajKutusuOlustur first runs; onDestroy still passes it to pencereKaldir,
     * which ignores the resulting failure.
     */
    FrameLayout mesajKutusu;
    RecyclerView cagriKaydi, kisiListesi;
    /**
     * One window type for every overlay here, chosen once in onCreate from "tuskilidiuzerinde".
     */
    int pencereTipi;
    /**
     * True while panel is attached to the window manager. panelAc and panelKaldir check it, so the
     * panel is never added twice or removed while detached.
     */
    boolean panelAcik = false;
    /**
     * Registered as the last step of onCreate; while it is still null, onDestroy treats the
     * service as never set up.
     */
    BroadcastReceiver komutAlici;

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The steps must run in this order: prefs first for the on/off check, the display size before
     * any view is sized, pencereTipi before the layout params, and the edge bar before
     * kayitlariYenile writes the count into it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefences = getSharedPreferences("callsmsrecorder", MODE_PRIVATE);
        // AyarlarService's switch turns the service off; Baslatici turns it on again.
        if (!prefences.getBoolean("onmu", true)) {
            stopSelf();
            return;
        }
        // Set before any view is built, because callbacks such as the gesture detector end in
        // static calls that read it.
        servis = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Min and max give width the short side and height the long side whatever the rotation: a
        // 1920x1080 landscape reading gives width 1080 and height 1920.
        width = Math.min(size.x, size.y);
        height = Math.max(size.x, size.y);
        beyazCerceve = BitmapFactory.decodeResource(getResources(), R.drawable.beyazcerceve);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A single tap on a call-log or contact row dials that row's number.
        mDetectorCagriKaydi = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefonNumarasiTutucu));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // After dialing, the panel fades out over 500 ms; this does nothing when the panel
                // is not open.
                silinmeanimasyonu(500);
                return true;
            }
        });
        // "tuskilidiuzerinde" defaults to true, which picks TYPE_SYSTEM_ERROR; false picks
        // TYPE_PHONE. Every overlay built later reuses this choice.
        if (prefences.getBoolean("tuskilidiuzerinde", true)) {
            pencereTipi = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            pencereTipi = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Starts with no text; kayitlariYenile fills in the record count once the panel exists.
        kenarCubugu = yazi("");
        kenarCubugu.setGravity(Gravity.CENTER);
        kenarCubugu.setBackgroundColor(Color.argb(200, 30, 60, 110));
        kenarCubugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelAc();
            }
        });
        // The bar is a tenth of the short side wide and a twelfth of the long side tall, for
        // example 108 x 160 on a 1080 x 1920 screen. FLAG_NOT_FOCUSABLE leaves key input to the
        // window beneath.
        kenarParams = new WindowManager.LayoutParams(width / 10, height / 12, pencereTipi,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        // Gravity and y are set before addView, so the bar first appears at its saved place.
        kenarCubugunuYerlestir();
        windowManager.addView(kenarCubugu, kenarParams);

        // The panel is built but not attached; panelAc adds it on demand. kayitlariYenile writes
        // into both kayitlar and kenarCubugu, so it runs only after both exist.
        panelOlustur();
        kayitlariYenile();
        bildirimMenusu();

        komutAlici = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                komut(intent);
            }
        };
        // On API 33 and later the receiver is flagged not exported. Older versions instead pass a
        // permission name built from the package, so only senders holding that permission reach
        // komut.
        IntentFilter filter = new IntentFilter("com.cevapsiz.android.DabLauncherReceiverIslemleri");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(komutAlici, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(komutAlici, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the start intent
     * carries nothing this service reads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing was added when onCreate stopped at once.
        if (komutAlici == null) {
            return;
        }
        unregisterReceiver(komutAlici);
        // panelKaldir removes the panel only while panelAcik is true. The edge bar and the message
        // box go through pencereKaldir, which ignores any failure, such as a box that was never
        // created.
        panelKaldir();
        pencereKaldir(kenarCubugu);
        pencereKaldir(mesajKutusu);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1453);
    }

    /**
     * Dispatches on the "yapilacakislem" extra, and an unknown command does nothing. "tamekranyap"
     * also reposts the notification so that it follows the current "bildirimmenusuacik" pref.
     */
    void komut(Intent intent) {
        switch (intent.getStringExtra("yapilacakislem")) {
            case "tamekranyap":
                panelAc();
                bildirimMenusu();
                break;
            case "silinmeanimasyonu":
                silinmeanimasyonu(500);
                break;
            case "updateUi":
                kayitlariYenile();
                break;
            case "CagriKaydiniTazele":
                cagriKaydiniYukle();
                break;
            case "iconDegistir":
                // The "Id" extra is a slot id as panelOlustur assigns them: 4000 to 4015 for
                // contacts, 5000 to 5015 for programs. slotCiz picks the matching pref from that
                // range.
                ImageView slot = panel.findViewById(intent.getIntExtra("Id", 0));
                slotCiz(slot);
                if (intent.getBooleanExtra("animasyonu", false)) {
                    // The optional spin turns the redrawn slot one full turn about its vertical
                    // axis in 700 ms.
                    ObjectAnimator.ofFloat(slot, "rotationY", 0f, 360f).setDuration(700).start();
                }
                break;
            case "uygulamaisimleriniyenile":
                // Redraws only the 16 program slots, ids 5000 to 5015, reading each stored package
                // name again.
                for (int i = 0; i < 16; i++) {
                    slotCiz((ImageView) panel.findViewById(5000 + i));
                }
                break;
            case "temayiayarla":
                temayiAyarla();
                break;
            case "kenarcubugununkonumunuyenile":
            // A rotation and a moved position are handled the same way: gravity and y are
            // recomputed from the prefs and pushed to the attached bar.
            case "yonDegistir":
                kenarCubugunuYerlestir();
                windowManager.updateViewLayout(kenarCubugu, kenarParams);
                break;
            case "bildirimmenusu":
                // These two values come from the notification's actions; any other
                // "yapilacakbildirim" value is ignored.
                if ("ayarlar".equals(intent.getStringExtra("yapilacakbildirim"))) {
                    ayarlariAc();
                } else if ("tamekranyap".equals(intent.getStringExtra("yapilacakbildirim"))) {
                    panelAc();
                }
                break;
        }
    }

    /** Puts the edge bar on the side "directionsolmu" names, at the height "paramsy" gives. */
    void kenarCubugunuYerlestir() {
        // The default false puts the bar on the right. Because gravity includes TOP, y counts down
        // from the top: the default of 7/9 of the long side puts the bar at 1493 px on a 1920 px
        // screen.
        kenarParams.gravity = Gravity.TOP | (prefences.getBoolean("directionsolmu", false) ? Gravity.LEFT : Gravity.RIGHT);
        kenarParams.y = prefences.getInt("paramsy", height * 7 / 9);
    }

    /**
     * Builds the panel from top to bottom: control row, record list, contact slot row, program
     * slot row, call log, then the contacts list. The record list, the call log and the contacts
     * list each have height 0 and weight 1, so they split the leftover height in equal thirds.
     */
    private void panelOlustur() {
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT both ways with FLAG_LAYOUT_NO_LIMITS lets the panel extend past the screen
        // decorations; FLAG_KEEP_SCREEN_ON keeps the screen on while the panel is attached.
        panelParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, pencereTipi,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // The background is set once here; the "temayiayarla" command sets it again after a theme
        // change.
        temayiAyarla();

        LinearLayout kontroller = new LinearLayout(this);
        kontroller.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(kontroller);
        TextView ayarlar = yazi(getString(R.string.action_settings));
        ayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayarlariAc();
            }
        });
        // Settings and delete-all each take half of the row's free width through weight 1; the
        // close icon is a fixed width/8 square.
        kontroller.addView(ayarlar, new LinearLayout.LayoutParams(0, width / 8, 1));
        TextView tumunuSil = yazi(getString(R.string.tumunusil));
        tumunuSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatabaseVeri(CardsService.this).resetTables();
                // NLService then clears the phone's and the SMS app's own notifications.
                Intent i = new Intent("com.cevapsiz.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                i.putExtra("command", "clearall");
                sendBroadcast(i);
                // The rebuild reads the emptied table, so the record rows disappear and the edge
                // bar shows 0.
                kayitlariYenile();
            }
        });
        kontroller.addView(tumunuSil, new LinearLayout.LayoutParams(0, width / 8, 1));
        ImageView kapat = new ImageView(this);
        kapat.setImageResource(R.drawable.cross);
        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                silinmeanimasyonu(500);
            }
        });
        kontroller.addView(kapat, new LinearLayout.LayoutParams(width / 8, width / 8));

        ScrollView kayitKaydirma = new ScrollView(this);
        kayitlar = new LinearLayout(this);
        kayitlar.setOrientation(LinearLayout.VERTICAL);
        kayitKaydirma.addView(kayitlar);
        panel.addView(kayitKaydirma, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The contacts load before the slots, whose photos come from UserBitmap.
        kisiListesi = new RecyclerView(this);
        kisiListesi.setLayoutManager(new LinearLayoutManager(this));
        kisileriYukle();
        // 4000 starts the contact slot ids and 5000 the program slot ids, so the two rows hold
        // 4000 to 4015 and 5000 to 5015. slotCiz and slotTikla tell the rows apart only by whether
        // an id is below 5000.
        for (int ilk : new int[]{4000, 5000}) {
            HorizontalScrollView slotKaydirma = new HorizontalScrollView(this);
            LinearLayout slotlar = new LinearLayout(this);
            slotKaydirma.addView(slotlar);
            panel.addView(slotKaydirma);
            for (int i = 0; i < 16; i++) {
                final ImageView slot = new ImageView(this);
                // The id is the slot's only link to its pref key; the listeners read it back
                // instead of capturing i.
                slot.setId(ilk + i);
                slot.setPadding(width / 50, width / 50, width / 50, width / 50);
                // A short tap acts on the stored value. A long press always opens the picker, and
                // returning true stops the same press from also counting as a click.
                slot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slotTikla(slot.getId(), false);
                    }
                });
                slot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        slotTikla(slot.getId(), true);
                        return true;
                    }
                });
                // Each slot is a width/6 square, so 16 of them span about 2.7 screen widths; the
                // horizontal scroll view lets the row scroll.
                slotlar.addView(slot, new LinearLayout.LayoutParams(width / 6, width / 6));
                slotCiz(slot);
            }
        }

        cagriKaydi = new RecyclerView(this);
        cagriKaydi.setLayoutManager(new LinearLayoutManager(this));
        panel.addView(cagriKaydi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Loaded after the contacts, so the call log rows can take their photos from UserBitmap.
        cagriKaydiniYukle();
        // Built first but added last, so the contacts list sits at the bottom, below the call log.
        panel.addView(kisiListesi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** A white text of the panel's style. */
    private TextView yazi(CharSequence metin) {
        TextView t = new TextView(this);
        t.setText(metin);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setPadding(width / 50, 0, width / 50, 0);
        return t;
    }

    /**
     * Alpha is reset to 1 before attaching, because silinmeanimasyonu leaves the panel at alpha 0
     * when it closes it.
     */
    void panelAc() {
        if (!panelAcik) {
            panel.setAlpha(1f);
            windowManager.addView(panel, panelParams);
            panelAcik = true;
        }
    }

    void panelKaldir() {
        if (panelAcik) {
            pencereKaldir(panel);
            panelAcik = false;
        }
    }

    /**
     * Removes a window and swallows any exception, so callers may pass a view that was never
     * attached or never created.
     */
    private void pencereKaldir(View pencere) {
        try {
            windowManager.removeView(pencere);
        } catch (Exception e) {
        }
    }

    void ayarlariAc() {
        panelKaldir();
        startService(new Intent(this, AyarlarService.class));
    }

    /** Theme 0 is the wallpaper blurred; theme N is the drawable tema<N>arkaplan. */
    void temayiAyarla() {
        // The default theme 1 selects the tema1arkaplan drawable.
        int tema = prefences.getInt("tema", 1);
        if (tema == 0) {
            // The wallpaper drawable is cast to BitmapDrawable and scaled to a sixth on each side
            // before a radius-16 blur, so the blur runs on about 1/36 of the pixels. The view then
            // stretches the small result back to full size.
            Bitmap duvarKagidi = ((BitmapDrawable) WallpaperManager.getInstance(this).getDrawable()).getBitmap();
            panel.setBackground(new BitmapDrawable(getResources(),
                    FastBlur.fastblur(Bitmap.createScaledBitmap(duvarKagidi, width / 6, height / 6, true), 16)));
        } else {
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // then removes the background.
            panel.setBackgroundResource(getResources().getIdentifier("tema" + tema + "arkaplan", "drawable", getPackageName()));
        }
    }

    /** One row a stored record; a tap deletes it. The edge bar shows the count. */
    void kayitlariYenile() {
        // Each call clears and rebuilds every row from the database, so no row outlives a deleted
        // record.
        DatabaseVeri db = new DatabaseVeri(this);
        kayitlar.removeAllViews();
        for (final HashMap<String, String> kayit : db.tumBildirimler()) {
            LinearLayout satir = new LinearLayout(this);
            satir.setGravity(Gravity.CENTER_VERTICAL);
            ImageView ikon = new ImageView(this);
            // Rows whose "tel_mesaj" is "tel" get the missed-call icon; any other value, such as
            // "mesaj", gets the SMS icon.
            ikon.setImageResource(kayit.get("tel_mesaj").equals("tel") ? R.drawable.missed : R.drawable.sms1);
            satir.addView(ikon, new LinearLayout.LayoutParams(width / 10, width / 10));
            // Four text cells in a fixed order: number, message body, time, and the duration or
            // character count.
            for (String alan : new String[]{"tel_numarasi", "gelen_mesaj", "arama_zamani", "arama_suresi"}) {
                satir.addView(yazi(kayit.get(alan)));
            }
            satir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored as text and parsed here. The full rebuild after the delete
                    // also updates the count on the edge bar.
                    new DatabaseVeri(CardsService.this).bildirimSil(Integer.parseInt(kayit.get("id")));
                    kayitlariYenile();
                }
            });
            kayitlar.addView(satir);
        }
        // The count comes from a separate getRowCount query, run before the database is closed.
        kenarCubugu.setText(Integer.toString(db.getRowCount()));
        db.close();
    }

    /** Phone contacts by name; their photos go to UserBitmap by number. */
    private void kisileriYukle() {
        ArrayList<Object> kisiler = new ArrayList<>();
        // Querying phone rows gives one entry per number, not per contact, sorted by display name;
        // a contact with two numbers appears twice.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (c.moveToNext()) {
            // Only numbers with a photo go into UserBitmap, so containsKey on it means a photo
            // exists. A later row with the same number overwrites the earlier URI.
            if (c.getString(2) != null) {
                UserBitmap.put(c.getString(1), c.getString(2));
            }
            // The photo URI passed here may be null for contacts without a picture.
            kisiler.add(new Kisi_data(new SpannableString(c.getString(0)), c.getString(2), c.getString(1)));
        }
        c.close();
        kisiListesi.setAdapter(new KisiMyAdapter(kisiler));
    }

    /** The call log, newest first, with the day as a header before each day's calls. */
    void cagriKaydiniYukle() {
        // The list mixes String day headers with Kisi_callog_data rows, so it holds two kinds of
        // element.
        ArrayList<Object> satirlar = new ArrayList<>();
        Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC");
        // gun starts empty, so the first call gets a header.
        String gun = "";
        while (c.moveToNext()) {
            Date tarih = new Date(c.getLong(3));
            String buGun = DateFormat.getDateInstance(DateFormat.LONG).format(tarih);
            // Rows arrive newest first, so each day's calls are adjacent and each day gets one
            // header. For example, three calls today and one yesterday give: header, 3 rows,
            // header, 1 row.
            if (!buGun.equals(gun)) {
                satirlar.add(buGun);
                gun = buGun;
            }
            String isim = c.getString(1);
            // A null cached name becomes an empty string. The time is shown on a 24-hour clock.
            // The photo lookup uses the raw log number, so it only matches a contact stored under
            // exactly the same number text.
            satirlar.add(new Kisi_callog_data(isim == null ? "" : isim, c.getString(0), c.getString(2),
                    new SpannableString(new SimpleDateFormat("HH:mm").format(tarih)), UserBitmap.get(c.getString(0))));
        }
        c.close();
        cagriKaydi.setAdapter(new MyAdapter(satirlar));
    }

    /** Draws the slot with id 4000+i from pref kisi<i>, or with id 5000+i from pref program<i>. */
    void slotCiz(ImageView slot) {
        if (slot.getId() < 5000) {
            String numara = prefences.getString("kisi" + (slot.getId() - 4000), "");
            // An unset contact slot gets the Isim_Foto picture. A number with a contact photo gets
            // that photo cropped to a circle at width/6. A number without a photo gets the
            // gulenyuz3 drawable.
            if (numara.equals("")) {
                slot.setImageBitmap(Isim_Foto.transform(""));
            } else if (UserBitmap.containsKey(numara)) {
                // Picasso loads the picture in the background and sets it on the slot when it
                // arrives.
                Picasso.with(this).load(UserBitmap.get(numara)).resize(width / 6, width / 6).transform(new CircleTransform()).into(slot);
            } else {
                slot.setImageResource(R.drawable.gulenyuz3);
            }
        } else {
            try {
                PackageManager pm = getPackageManager();
                // A package name the package manager cannot find throws NameNotFoundException, and
                // the slot then falls back to the Isim_Foto picture.
                slot.setImageDrawable(pm.getApplicationIcon(pm.getApplicationInfo(prefences.getString("program" + (slot.getId() - 5000), ""), 0)));
            } catch (PackageManager.NameNotFoundException e) {
                slot.setImageBitmap(Isim_Foto.transform(""));
            }
        }
    }

    /**
     * An empty slot, or a long press, opens the slot's picker; a set contact slot calls the number
     * and a set program slot launches the app.
     */
    void slotTikla(int id, boolean secici) {
        boolean kisi = id < 5000;
        int siraNo = id - (kisi ? 4000 : 5000);
        String deger = prefences.getString((kisi ? "kisi" : "program") + siraNo, "");
        // The picker opens on a long press, on an unset slot, or on a program slot whose package
        // is gone. For example, id 5003 whose "program3" names a removed app opens
        // programsecmeservisi with siraNo 3 and Id 5003.
        if (secici || deger.equals("") || (!kisi && !isPackageInstalled(deger))) {
            Intent secim = new Intent(this, kisi ? KisiListesiMenusu.class : programsecmeservisi.class);
            secim.putExtra("siraNo", siraNo);
            secim.putExtra("Id", id);
            startService(secim);
            return;
        }
        // A contact slot places the call at once with ACTION_CALL; a tap on a list row only opens
        // the dial screen.
        Intent intent = kisi ? new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + deger))
                : getPackageManager().getLaunchIntentForPackage(deger);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        silinmeanimasyonu(500);
    }

    /** While "bildirimmenusuacik" is on, the ongoing notification 1453 opens the panel or the settings. */
    void bildirimMenusu() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The pref defaults to on. When it is off, any posted menu is cancelled, so calling this
        // after a pref change brings the notification in line.
        if (!prefences.getBoolean("bildirimmenusuacik", true)) {
            notificationManager.cancel(1453);
            return;
        }
        // Ongoing, so the user cannot swipe it away. A tap on the body sends "tamekranyap" and the
        // action sends "ayarlar", both to BildirimBroadcastReceiver.
        Notification bildirim = new Notification.Builder(this)
                .setSmallIcon(R.drawable.sms1)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setContentIntent(bildirimEylemi("tamekranyap"))
                .addAction(R.drawable.on, getString(R.string.action_settings), bildirimEylemi("ayarlar"))
                .build();
        // Using the fixed id 1453 makes each call replace the earlier notification instead of
        // adding another.
        notificationManager.notify(1453, bildirim);
    }

    /**
     * Both PendingIntents use request code 0 but differ in action, which keeps them separate.
     * FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
     */
    private PendingIntent bildirimEylemi(String eylem) {
        Intent intent = new Intent(this, BildirimBroadcastReceiver.class);
        intent.setAction(eylem);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Initials of the name's first two words, upper case: "ali veli" gives "AV". */
    public static String isminHarfleriniKes(String isim) {
        String harfler = "";
        // Trimming first stops leading spaces from making an empty first word. The split is on
        // runs of whitespace, so "  deniz  su kara" gives "DS".
        String[] kelimeler = isim.trim().split("\\s+");
        for (int i = 0; i < kelimeler.length && i < 2; i++) {
            // An input of only spaces trims and splits into one empty word; this check skips it,
            // so the result is empty.
            if (kelimeler[i].length() > 0) {
                harfler += kelimeler[i].substring(0, 1);
            }
        }
        return harfler.toUpperCase();
    }

    /**
     * Uses the running service's package manager, so servis must be set. Flag 0 asks for no extra
     * package details.
     */
    public static boolean isPackageInstalled(String paket) {
        try {
            servis.getPackageManager().getPackageInfo(paket, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Fades the panel out over sure ms, then removes it; the edge bar stays. */
    public static void silinmeanimasyonu(int sure) {
        final CardsService s = servis;
        if (s == null || !s.panelAcik) {
            return;
        }
        ObjectAnimator.ofFloat(s.panel, "alpha", 1f, 0f).setDuration(sure).start();
        // The Handler uses the calling thread's looper. Removal waits the same sure ms as the
        // fade, so the panel goes as it reaches alpha 0. Capturing s keeps the removal on the same
        // instance even if servis changes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                s.panelKaldir();
            }
        }, sure);
    }

    /**
     * Needs servis set, since the toast uses the running service as its context.
     */
    public static void tuskilidiniacUyari() {
        Toast.makeText(servis, R.string.oncetuskilidiniac, Toast.LENGTH_LONG).show();
    }

    /**
     * A translucent overlay with a text field and a send control: send hands the text to SMS for
     * numara and closes the box and the panel; back or a tap outside the box closes it.
     */
    public static void saydamMesajKutusuOlustur(final String numara) {
        final CardsService s = servis;
        // Each call makes a new box and overwrites mesajKutusu, so later removals through that
        // field reach only the latest box.
        s.mesajKutusu = new FrameLayout(s) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    s.pencereKaldir(this);
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        s.mesajKutusu.setBackgroundColor(Color.argb(150, 0, 0, 0));
        // A tap on the dim backdrop closes the box. kutu is clickable, so taps inside it stop
        // there and never reach this listener.
        s.mesajKutusu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.pencereKaldir(v);
            }
        });
        LinearLayout kutu = new LinearLayout(s);
        kutu.setOrientation(LinearLayout.VERTICAL);
        kutu.setBackgroundColor(Color.argb(230, 30, 60, 110));
        kutu.setClickable(true);
        final EditText metin = new EditText(s);
        metin.setHint(R.string.mesajyaz);
        metin.setTextColor(Color.WHITE);
        kutu.addView(metin);
        TextView gonder = s.yazi(s.getString(R.string.gonder));
        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing. sendTextMessage sends one part with no sent or delivery
                // callbacks, and the box and panel then close.
                if (metin.getText().length() > 0) {
                    SmsManager.getDefault().sendTextMessage(numara, null, metin.getText().toString(), null, null);
                    s.pencereKaldir(s.mesajKutusu);
                    silinmeanimasyonu(500);
                }
            }
        });
        kutu.addView(gonder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 8));
        // The box is four fifths of the short side wide and centred on the screen.
        s.mesajKutusu.addView(kutu, new FrameLayout.LayoutParams(width * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, s.pencereTipi, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        // Asks for the soft keyboard to show as soon as the window takes focus.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        s.windowManager.addView(s.mesajKutusu, params);
    }
}
