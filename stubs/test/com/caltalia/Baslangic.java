/*
 * The start under Robolectric, which starts no service by itself: it does the device's part and no
 * more. It registers the phone-data stand-in with a few contacts and calls, launches Baslatici,
 * creates each service that is asked for, opens the panel and then the settings, and writes a PNG
 * of each overlay window under target/, printing their paths.
 * Run: mvn test -Dtest=Baslangic
 */
package com.caltalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslangic {

    /** Registers the stand-in for the contacts and call-log providers. */
    public static void telefonVerisiKur() {
        Robolectric.setupContentProvider(TelefonVerisi.class, "com.android.contacts");
        Robolectric.setupContentProvider(TelefonVerisi.class, "call_log");
    }

    public static void kisiEkle(String isim, String numara) {
        ContentValues v = new ContentValues();
        v.put("display_name", isim);
        v.put("has_phone_number", 1);
        v.put("data1", numara);
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
    }

    public static void aramaEkle(String numara, String isim, int tip, long tarih) {
        ContentValues v = new ContentValues();
        v.put("number", numara);
        v.put("name", isim);
        v.put("type", tip);
        v.put("date", tarih);
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, v);
    }

    /** Creates every service that has been asked for since the last call, as the device would. */
    @SuppressWarnings("unchecked")
    public static void servisleriBaslat() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> sinif = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(sinif, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baslat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        telefonVerisiKur();
        long simdi = System.currentTimeMillis();
        kisiEkle("Ali Veli", "5551234567");
        kisiEkle("Ayse Kaya", "5559876543");
        aramaEkle("5551234567", "Ali Veli", 3, simdi);
        aramaEkle("5550001111", null, 1, simdi - 3600_000L);
        aramaEkle("5559876543", "Ayse Kaya", 2, simdi - 86_400_000L);
        Robolectric.buildActivity(Baslatici.class).setup();
        servisleriBaslat();
        for (String durum : new String[]{"RINGING", "IDLE"}) {
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", durum).putExtra("incoming_number", "5551234567"));
        }
        pencereleriYaz("kenar");
        app.sendBroadcast(new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri").putExtra("yapilacakislem", "tamekranyap"));
        servisleriBaslat();
        pencereleriYaz("panel");
        CardsService.servis.ayarlariAc();
        servisleriBaslat();
        pencereleriYaz("ayarlar");
    }

    private static void pencereleriYaz(String asama) throws Exception {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Application.WINDOW_SERVICE);
        // Picasso loads its pictures on threads of its own and hands them to the main looper.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        int n = 0;
        for (View pencere : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) pencere.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                continue;
            }
            Bitmap resim = Bitmap.createBitmap(Math.max(1, pencere.getWidth()), Math.max(1, pencere.getHeight()), Bitmap.Config.ARGB_8888);
            pencere.draw(new Canvas(resim));
            File dosya = new File("target/" + asama + "-" + (n++) + ".png");
            try (FileOutputStream out = new FileOutputStream(dosya)) {
                resim.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window: " + dosya.getAbsolutePath());
        }
    }
}
