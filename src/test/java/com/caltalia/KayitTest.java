/*
 * Drives the app with the broadcasts the system would send, phone state changes and SMS_RECEIVED,
 * and each broadcast is followed by bekle(0) before any check. Results are read from DatabaseVeri
 * and from CardsService's fields. Records can also be seeded into the database before the service
 * starts, and the first panel build then lists them. The NLService tests fill a shadow
 * notification list and check which entries a clearall broadcast removes.
 */
package com.caltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.galteza.DatabaseVeri;
import com.lorvirio.Isim_Foto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/** Missed calls and SMS become records; the panel lists, deletes and clears them. */
public class KayitTest extends TemelTest {

    /**
     * One PHONE_STATE broadcast. The callers pass a null number for offhook and idle.
     */
    private void telefon(String durum, String numara) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, durum);
        i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, numara);
        app.sendBroadcast(i);
        bekle(0);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] pdu(String gonderen, String metin) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        // This length byte counts digits, not packed bytes.
        o.write(gonderen.length());
        o.write(0x81);
        String d = gonderen.length() % 2 == 1 ? gonderen + "F" : gonderen;
        for (int i = 0; i < d.length(); i += 2) {
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        o.write(0x00);
        o.write(0x08);
        o.writeBytes(new byte[]{0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0x65, 0x00});
        byte[] govde = metin.getBytes(StandardCharsets.UTF_16BE);
        // write(int) keeps only the low 8 bits, so a body must stay at or under 127 characters
        // (254 bytes).
        o.write(govde.length);
        o.writeBytes(govde);
        return o.toByteArray();
    }

    /**
     * Each part becomes its own PDU inside a single broadcast.
     */
    private void sms(String gonderen, String... parcalar) {
        Object[] pdus = new Object[parcalar.length];
        for (int i = 0; i < parcalar.length; i++) {
            pdus[i] = pdu(gonderen, parcalar[i]);
        }
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
        bekle(0);
    }

    private ArrayList<HashMap<String, String>> kayitlar() {
        return new DatabaseVeri(app).tumBildirimler();
    }

    @Test
    public void cevapsizCagriKayitOlurVeListedeGorunur() {
        CardsService servis = cardsService();
        telefon(TelephonyManager.EXTRA_STATE_RINGING, "5551112222");
        telefon(TelephonyManager.EXTRA_STATE_IDLE, null);
        HashMap<String, String> kayit = kayitlar().get(0);
        assertEquals("5551112222", kayit.get("tel_numarasi"));
        assertEquals("tel", kayit.get("tel_mesaj"));
        assertTrue(kayit.get("arama_zamani").matches("\\d{1,2}:\\d\\d"));
        assertTrue(kayit.get("arama_suresi").matches("\\d{1,2} sec"));
        assertEquals(1, servis.kayitlar.getChildCount());
        assertEquals("1", servis.kenarCubugu.getText().toString());
    }

    @Test
    public void cevaplananCagriVeKapaliAyarKayitBirakmaz() {
        // The first call is answered (offhook), and the second is missed while "callbildirimi" is
        // off, so neither is stored.
        cardsService();
        telefon(TelephonyManager.EXTRA_STATE_RINGING, "5551112222");
        telefon(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        telefon(TelephonyManager.EXTRA_STATE_IDLE, null);
        prefs.edit().putBoolean("callbildirimi", false).apply();
        telefon(TelephonyManager.EXTRA_STATE_RINGING, "5553334444");
        telefon(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, kayitlar().size());
    }

    @Test
    public void smsParcalariBirlesirVeKayitOlur() {
        CardsService servis = cardsService();
        // "Merhaba " plus "dunya" joins to 13 characters, the count stored in arama_suresi.
        sms("5556667777", "Merhaba ", "dunya");
        HashMap<String, String> kayit = kayitlar().get(0);
        assertEquals("5556667777", kayit.get("tel_numarasi"));
        assertEquals("Merhaba dunya", kayit.get("gelen_mesaj"));
        assertEquals("13 characters", kayit.get("arama_suresi"));
        assertEquals("mesaj", kayit.get("tel_mesaj"));
        assertEquals("1", servis.kenarCubugu.getText().toString());
    }

    @Test
    public void smsAyariKapaliykenKayitYok() {
        prefs.edit().putBoolean("smsbildirimi", false).apply();
        sms("5556667777", "selam");
        assertEquals(0, kayitlar().size());
    }

    @Test
    public void kayitSilinirVeTumuTemizlenir() {
        // Seeded before the service starts, so the panel lists both records. Clicking row 0
        // deletes "111" and leaves "222".
        DatabaseVeri db = new DatabaseVeri(app);
        db.bildirimEkle("111", "", "9:05", "3 sec", "tel");
        db.bildirimEkle("222", "hi", "9:06", "2 characters", "mesaj");
        // A notification waiting in the listener lets the delete-all click also show that the
        // clearall broadcast reached NLService.
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        ShadowNotificationListenerService golge = Shadow.extract(nl);
        golge.addActiveNotification("com.android.phone", 1, new Notification());
        CardsService servis = cardsService();
        assertEquals(2, servis.kayitlar.getChildCount());
        servis.kayitlar.getChildAt(0).performClick();
        assertEquals("222", kayitlar().get(0).get("tel_numarasi"));
        assertEquals(1, servis.kayitlar.getChildCount());
        assertEquals("1", servis.kenarCubugu.getText().toString());
        yazi(servis.panel, R.string.tumunusil).performClick();
        bekle(0);
        assertEquals(0, new DatabaseVeri(app).getRowCount());
        assertEquals(0, servis.kayitlar.getChildCount());
        assertEquals("0", servis.kenarCubugu.getText().toString());
        assertEquals(0, nl.getActiveNotifications().length);
    }

    @Test
    public void clearallYalnizTelefonVeSmsBildirimleriniSiler() {
        // Only the phone's and the default SMS app's notifications should be removed; the third
        // package's entry must survive.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms.app");
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        ShadowNotificationListenerService golge = Shadow.extract(nl);
        golge.addActiveNotification("com.android.phone", 1, new Notification());
        golge.addActiveNotification("com.sms.app", 2, new Notification());
        golge.addActiveNotification("com.other.app", 3, new Notification());
        app.sendBroadcast(new Intent("com.cevapsiz.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "clearall"));
        bekle(0);
        assertEquals(1, nl.getActiveNotifications().length);
        assertEquals("com.other.app", nl.getActiveNotifications()[0].getPackageName());
    }

    @Test
    public void veritabaniCagrilari() {
        DatabaseVeri db = new DatabaseVeri(app);
        db.bildirimEkle("111", "a", "1:00", "1 sec", "tel");
        db.bildirimEkle("222", "b", "2:00", "2 sec", "mesaj");
        // get(1) is the second record, "222". After the edit, the delete and a reset, the next
        // insert still gets a larger id, so a reset does not restart the ids.
        int id = Integer.parseInt(db.tumBildirimler().get(1).get("id"));
        db.bildirimiDuzenle("333", "c", "3:00", "3 sec", "tel", id);
        assertEquals("333", db.bildirimDetay(id).get("tel_numarasi"));
        assertEquals("3 sec", db.bildirimDetay(id).get("arama_suresi"));
        // An unknown id gives an empty map, not null.
        assertTrue(db.bildirimDetay(999).isEmpty());
        db.bildirimSil(id);
        assertEquals(1, db.getRowCount());
        db.resetTables();
        assertEquals(0, db.getRowCount());
        db.bildirimEkle("444", "d", "4:00", "4 sec", "tel");
        assertTrue(Integer.parseInt(db.tumBildirimler().get(0).get("id")) > id);
    }

    @Test
    public void isimFotoCercevedenKareResimVerir() {
        cardsService();
        // The picture is a width/6 square, the same size as a panel slot. It depends on width,
        // which the running CardsService sets.
        Bitmap resim = Isim_Foto.transform("herhangi");
        assertEquals(CardsService.width / 6, resim.getWidth());
        assertEquals(CardsService.width / 6, resim.getHeight());
    }
}
