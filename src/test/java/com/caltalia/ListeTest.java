/*
 * Robolectric tests for the call-log and contacts lists of CardsService, their swipe and tap
 * gestures, and the message box. Each test starts from panel(), which seeds contacts and calls,
 * creates the service through cardsService() and sends the "tamekranyap" command, which shows the
 * panel window. cagri builds and binds one call-log row straight from the adapter, so a row's
 * views can be read or touched without a layout pass. dokun sends synthetic touch sequences, and
 * their results are checked against the activities started through the app shadow and against the
 * window list from pencereler().
 */
package com.caltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvirio.KisiMyAdapter;
import com.lorvirio.MyAdapter;

import org.junit.Test;

/** The call log and contacts lists, their gestures and the message box. */
public class ListeTest extends TemelTest {
    /**
     * Milliseconds in a day, 24 * 60 * 60 * 1000; panel() uses it to put one call two days back,
     * so that it falls under its own day header.
     */
    private static final long GUN = 86_400_000L;

    /** A touch on v from the first x through the others, lifted at the last. */
    private static void dokun(View v, float... xler) {
        // Every event shares t as its down time, and each later event is 10 ms further on: with
        // three x values DOWN is at t, the MOVEs at t+10 and t+20, and UP at t+30. The y
        // coordinate is fixed at 10.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xler[0], 10, 0));
        for (int i = 1; i < xler.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xler[i], 10, 0));
        }
        // The lift repeats the last x. So dokun(v, a, a) gives a tap with one zero-length move,
        // and a longer list gives a swipe whose length is the last x minus the first.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xler.length, MotionEvent.ACTION_UP, xler[xler.length - 1], 10, 0));
        bekle(1000);
    }

    private CardsService panel() {
        // All three call times are taken from this one reading, so the first two calls share a day
        // header and the third gets another.
        long simdi = System.currentTimeMillis();
        Baslangic.kisiEkle("Ali Veli", "5551234567");
        // Ayse Kaya goes in as a raw Data row carrying photo_uri, so she has a photo while Ali
        // Veli has none; the contacts test relies on this difference.
        ContentValues fotolu = new ContentValues();
        fotolu.put("display_name", "Ayse Kaya");
        fotolu.put("data1", "5559876543");
        fotolu.put("photo_uri", "content://com.android.contacts/display_photo/7");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, fotolu);
        Baslangic.aramaEkle("5551234567", "Ali Veli", 3, simdi);
        // A number with no name is the unknown caller that the add-contact tap is tested on.
        Baslangic.aramaEkle("5550001111", null, 1, simdi - 60_000L);
        Baslangic.aramaEkle("5559876543", "Ayse Kaya", 2, simdi - 2 * GUN);
        CardsService servis = cardsService();
        komut("tamekranyap");
        return servis;
    }

    /**
     * Each call makes a new holder of view type 0 and binds position sira. The holder is never
     * attached, so a test can reread or rebind it without touching the live list.
     */
    private MyAdapter.ViewHolderKisi cagri(CardsService servis, int sira) {
        MyAdapter adapter = (MyAdapter) servis.cagriKaydi.getAdapter();
        MyAdapter.ViewHolderKisi satir = (MyAdapter.ViewHolderKisi) adapter.createViewHolder(servis.cagriKaydi, 0);
        adapter.bindViewHolder(satir, sira);
        return satir;
    }

    @Test
    public void cagriKaydiGunBasliklariVeSatirlari() throws Exception {
        CardsService servis = panel();
        MyAdapter adapter = (MyAdapter) servis.cagriKaydi.getAdapter();
        // The three calls fall on two days, so the list has two header items plus three call rows,
        // five in all; in tipler, 1 marks a header and 0 a call row.
        assertEquals(5, adapter.getItemCount());
        int[] tipler = {1, 0, 0, 1, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(tipler[i], adapter.getItemViewType(i));
        }
        assertEquals("Ali Veli", cagri(servis, 1).kisiAdi.getText().toString());
        // The initials come from the first letters of the two words in "Ali Veli".
        assertEquals("AV", cagri(servis, 1).kisikisaltma.getText().toString());
        // A caller with no name shows the number in the name field.
        assertEquals("5550001111", cagri(servis, 2).kisiAdi.getText().toString());
        MyAdapter.ViewHolderKisi cevapsiz = cagri(servis, 1);
        // The row's image arrives later, so the loop checks up to 100 times, 20 ms apart (about
        // two seconds), calling bekle(0) on each pass.
        for (int i = 0; i < 100 && cevapsiz.olayinResmi.getDrawable() == null; i++) {
            Thread.sleep(20);
            bekle(0);
        }
        assertNotNull(cevapsiz.olayinResmi.getDrawable());

        MyAdapter.ViewHolderKisi bilinmeyen = cagri(servis, 2);
        // Tapping an unknown caller's picture starts the contacts insert activity with the number
        // already filled in.
        bilinmeyen.kisiResmi.performClick();
        Intent ekle = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, ekle.getAction());
        assertEquals("5550001111", ekle.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Reused for a known contact, the row adds no contact.
        adapter.bindViewHolder(bilinmeyen, 1);
        bilinmeyen.kisiResmi.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A call one second in the future falls on today, which already has a header, so
        // refreshing raises the count from 5 to 6 and not to 7.
        Baslangic.aramaEkle("5552223333", null, 1, System.currentTimeMillis() + 1000);
        komut("CagriKaydiniTazele");
        assertEquals(6, servis.cagriKaydi.getAdapter().getItemCount());
    }

    @Test
    public void kisilerListesiFotoVeVarsayilanYuz() {
        CardsService servis = panel();
        // The contacts list holds exactly the two seeded contacts; calls do not add entries to it.
        assertEquals(2, servis.kisiListesi.getAdapter().getItemCount());
        KisiMyAdapter adapter = (KisiMyAdapter) servis.kisiListesi.getAdapter();
        KisiMyAdapter.ViewHolder ali = adapter.createViewHolder(servis.kisiListesi, 0);
        adapter.bindViewHolder(ali, 0);
        assertEquals("Ali Veli", ali.kisiAdi.getText().toString());
        // A contact without a photo gets the gulenyuz3 drawable, checked through the resource it
        // was made from.
        assertEquals(R.drawable.gulenyuz3, shadowOf(ali.kisiResmi.getDrawable()).getCreatedFromResId());
        assertEquals("content://com.android.contacts/display_photo/7", CardsService.UserBitmap.get("5559876543"));
        // Reused for a contact with a photo but no cached entry, the row loads that photo.
        CardsService.UserBitmap.remove("5559876543");
        adapter.bindViewHolder(ali, 1);
        // With no cached entry, the bound row has no drawable yet, and its padding is width / 50.
        assertNull(ali.kisiResmi.getDrawable());
        assertEquals(CardsService.width / 50, ali.kisiResmi.getPaddingLeft());
    }

    @Test
    public void kaydirmaArarMesajAcarDokunmaCevirir() {
        CardsService servis = panel();
        View satir = cagri(servis, 1).kisiLayout;
        // Swipes start at the middle of the screen and move a quarter and then half a screen
        // width, right for a call and left for a message.
        float orta = CardsService.width / 2f;
        dokun(satir, orta, orta + CardsService.width / 4f, orta + CardsService.width / 2f);
        Intent arama = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, arama.getAction());
        assertEquals(Uri.parse("tel:5551234567"), arama.getData());
        // A right swipe on a call row places the call directly and removes the panel window.
        assertFalse(pencereler().contains(servis.panel));

        komut("tamekranyap");
        satir = cagri(servis, 1).kisiLayout;
        // A tap, with a move of zero length, opens the dialer with the number instead of calling.
        dokun(satir, orta, orta);
        Intent cevir = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, cevir.getAction());
        assertEquals(Uri.parse("tel:5551234567"), cevir.getData());

        komut("tamekranyap");
        satir = servis.kisiListesi.findViewHolderForAdapterPosition(0).itemView;
        // With "solacekmemesajmi" left at its default, a left swipe on a contact opens the message
        // box window; a tap on the box closes it.
        dokun(satir, orta, orta - CardsService.width / 4f, orta - CardsService.width / 2f);
        assertTrue(pencereler().contains(servis.mesajKutusu));
        servis.mesajKutusu.performClick();
        assertFalse(pencereler().contains(servis.mesajKutusu));

        // With the preference off and a WhatsApp launcher activity registered, the same left swipe
        // opens WhatsApp with an smsto: link to the number.
        prefs.edit().putBoolean("solacekmemesajmi", false).apply();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
        dokun(satir, orta, orta - CardsService.width / 4f, orta - CardsService.width / 2f);
        Intent whatsapp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Uri.parse("smsto:5551234567"), whatsapp.getData());
    }

    @Test
    public void mesajKutusuYaziyiSmsIleGonderirBosuGondermez() {
        CardsService servis = panel();
        CardsService.saydamMesajKutusuOlustur("5551234567");
        LinearLayout kutu = (LinearLayout) servis.mesajKutusu.getChildAt(0);
        // Child 1 of the box is the send control and child 0 the text field. Sending with empty
        // text sends no SMS and leaves the box open.
        kutu.getChildAt(1).performClick();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(pencereler().contains(servis.mesajKutusu));
        ((EditText) kutu.getChildAt(0)).setText("Geliyorum");
        kutu.getChildAt(1).performClick();
        assertEquals("5551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Geliyorum", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // After a successful send, the box and the panel are checked only after bekle(600), so the
        // removal of both windows need not be immediate.
        bekle(600);
        assertFalse(pencereler().contains(servis.mesajKutusu));
        assertFalse(pencereler().contains(servis.panel));
    }
}
