/*
 * Robolectric tests for how the app starts, and for the panel's routes open and closed. They cover
 * the launcher activity Baslatici, the boot broadcast, the "onmu" switch, the panel's close
 * routes, the edge bar's placement and type taken from preferences, and the settings panel run by
 * AyarlarService. Settings rows are reached by fixed child indexes and the service views by ids 1,
 * 2, 3 and 11, so reordering the layouts breaks these tests. The last test follows notification
 * 1453 from its creation to its removal when the service is destroyed.
 */
package com.caltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Start, boot, the panel's routes, the settings panel and the notification menu. */
public class PanelTest extends TemelTest {

    private NotificationManager bildirimler() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void baslaticiServisiBaslatirYaDaPaneliAcar() throws Exception {
        // With "onmu" false, the first launch of Baslatici must turn it on; servisleriBaslat then
        // brings up CardsService and its edge bar window.
        prefs.edit().putBoolean("onmu", false).apply();
        Robolectric.buildActivity(Baslatici.class).setup();
        assertTrue(prefs.getBoolean("onmu", false));
        Baslangic.servisleriBaslat();
        CardsService servis = CardsService.servis;
        assertTrue(pencereler().contains(servis.kenarCubugu));
        // Listing CardsService as a running service in the ActivityManager shadow sends the second
        // launch down the other branch: it opens the panel and starts no service.
        ActivityManager.RunningServiceInfo calisan = new ActivityManager.RunningServiceInfo();
        calisan.service = new ComponentName(app, CardsService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(calisan));
        Robolectric.buildActivity(Baslatici.class).setup();
        bekle(0);
        assertTrue(pencereler().contains(servis.panel));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void acilistaServisBaslar() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        bekle(0);
        assertEquals(CardsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void kapaliykenHicbirPencereEklenmez() {
        prefs.edit().putBoolean("onmu", false).apply();
        // With "onmu" false, a full create and destroy of CardsService must leave the window list
        // empty.
        Robolectric.buildService(CardsService.class).create().destroy();
        assertTrue(pencereler().isEmpty());
    }

    @Test
    public void panelAcilirVeHerYoldanKapanir() {
        CardsService servis = cardsService();
        servis.kenarCubugu.performClick();
        assertTrue(pencereler().contains(servis.panel));
        ((ViewGroup) servis.panel.getChildAt(0)).getChildAt(2).performClick();
        bekle(600);
        assertFalse(pencereler().contains(servis.panel));
        komut("tamekranyap");
        assertTrue(pencereler().contains(servis.panel));
        // The "silinmeanimasyonu" command closes the panel just as the close control does.
        komut("silinmeanimasyonu");
        bekle(600);
        assertFalse(pencereler().contains(servis.panel));
        komut("tamekranyap");
        // A ringing phone state closes an open panel.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        bekle(600);
        assertFalse(pencereler().contains(servis.panel));
        // The off-hook and idle states are sent with no assertion, so this part only requires that
        // they, and the bekle(2000) after them, raise nothing.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        bekle(2000);
    }

    @Test
    public void kenarCubuguAyarlardanYerVeTipAlir() {
        // The three preferences map to three window parameters: "directionsolmu" true gives
        // TOP|LEFT gravity, "paramsy" gives y, and "tuskilidiuzerinde" false gives TYPE_PHONE.
        prefs.edit().putBoolean("directionsolmu", true).putInt("paramsy", 123).putBoolean("tuskilidiuzerinde", false).apply();
        CardsService servis = cardsService();
        assertEquals(Gravity.TOP | Gravity.LEFT, servis.kenarParams.gravity);
        assertEquals(123, servis.kenarParams.y);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, servis.kenarParams.type);
    }

    @Test
    public void ayarlarSatirlariTercihYazarVeServisUyar() {
        CardsService servis = cardsService();
        komut("tamekranyap");
        // The settings entry closes the panel and starts AyarlarService, and the test builds that
        // service from the same intent.
        yazi(servis.panel, R.string.action_settings).performClick();
        assertFalse(pencereler().contains(servis.panel));
        Intent ayarIstegi = shadowOf(app).getNextStartedService();
        assertEquals(AyarlarService.class.getName(), ayarIstegi.getComponent().getClassName());
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class, ayarIstegi).create().get();
        ViewGroup satirlar = ayarlar.chatHead.findViewById(3);
        String[] anahtarlar = {"smsbildirimi", "callbildirimi"};
        // Rows 2 and 4 hold the SMS and call notification switches as child 1, and one click turns
        // each preference from true to false.
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) satirlar.getChildAt(2 + 2 * i)).getChildAt(1).performClick();
            assertFalse(prefs.getBoolean(anahtarlar[i], true));
        }
        ((ViewGroup) satirlar.getChildAt(6)).getChildAt(1).performClick();
        bekle(0);
        assertEquals(Gravity.TOP | Gravity.LEFT, servis.kenarParams.gravity);
        ((SeekBar) ((ViewGroup) satirlar.getChildAt(8)).getChildAt(1)).setProgress(50);
        bekle(0);
        assertEquals(CardsService.height * 7 / 9 * 50 / 100, servis.kenarParams.y);
        // Reopened, the slider shows what was saved, and a touch that moves nothing keeps it.
        AyarlarService yeniden = Robolectric.buildService(AyarlarService.class).create().get();
        // This AyarlarService is built without an intent and still reads the saved position back
        // into the slider.
        SeekBar cubuk = (SeekBar) ((ViewGroup) ((ViewGroup) yeniden.chatHead.findViewById(3)).getChildAt(8)).getChildAt(1);
        assertEquals(50, cubuk.getProgress());
        // Ending a touch without moving the slider must write back the same value, not reset it.
        shadowOf(cubuk).getOnSeekBarChangeListener().onStopTrackingTouch(cubuk);
        assertEquals(CardsService.height * 7 / 9 * 50 / 100, prefs.getInt("ayarlananparamsy", 0));
        ((ViewGroup) satirlar.getChildAt(14)).getChildAt(1).performClick();
        assertFalse(prefs.getBoolean("solacekmemesajmi", true));
        ((ViewGroup) satirlar.getChildAt(16)).getChildAt(1).performClick();
        assertFalse(prefs.getBoolean("bildirimmenusuacik", true));
        // Turning the notification menu off cancels notification 1453 at once.
        assertNull(shadowOf(bildirimler()).getNotification(1453));
        // The help-translate row opens a chooser, row 20 opens a VIEW intent, and row 0 opens the
        // notification listener settings.
        yazi(satirlar, R.string.helptranslateTxt).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        ((ViewGroup) satirlar.getChildAt(20)).getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        ((ViewGroup) satirlar.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void ayarlarKapanincaPanelDonerYaDaServisYenidenBaslar() {
        CardsService servis = cardsService();
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        // The close control, id 2, with no setting changed, shows the panel again and removes the
        // settings window.
        ayarlar.chatHead.findViewById(2).performClick();
        bekle(0);
        assertTrue(pencereler().contains(servis.panel));
        assertFalse(pencereler().contains(ayarlar.chatHead));
        ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        ViewGroup satirlar = ayarlar.chatHead.findViewById(3);
        ((ViewGroup) satirlar.getChildAt(10)).getChildAt(1).performClick();
        assertFalse(prefs.getBoolean("tuskilidiuzerinde", true));
        ayarlar.chatHead.findViewById(2).performClick();
        assertEquals(CardsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(CardsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void acmaKapamaServisiDurdururVeYenidenBaslatir() {
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        // Control id 1 switches "onmu". Turning it off stops CardsService and starts nothing;
        // turning it on starts the service again.
        ayarlar.chatHead.findViewById(1).performClick();
        assertFalse(prefs.getBoolean("onmu", true));
        assertEquals(CardsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        ayarlar.chatHead.findViewById(1).performClick();
        assertTrue(prefs.getBoolean("onmu", false));
        assertEquals(CardsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bildirimMenusuPaneliVeAyarlariAcar() throws Exception {
        CardsService servis = cardsService();
        Notification bildirim = shadowOf(bildirimler()).getNotification(1453);
        // The notification is ongoing. Its content intent opens the panel, and its first action
        // closes the panel and starts AyarlarService.
        assertTrue((bildirim.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        bildirim.contentIntent.send();
        bekle(0);
        assertTrue(pencereler().contains(servis.panel));
        bildirim.actions[0].actionIntent.send();
        bekle(0);
        assertFalse(pencereler().contains(servis.panel));
        assertEquals(AyarlarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Destroying a CardsService cancels notification 1453.
        Robolectric.buildService(CardsService.class).create().destroy();
        assertNull(shadowOf(bildirimler()).getNotification(1453));
    }
}
