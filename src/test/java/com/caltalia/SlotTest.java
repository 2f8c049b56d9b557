/*
 * Robolectric tests for the panel's contact slots (ids 4003, 4004) and program slots (5003, 5004).
 * secici taps a slot, builds the picker service from the intent that the tap started, and waits
 * until the picker's list has an adapter; sec then clicks a row of that list. A pick stores the
 * number under "kisiN" or the package under "programN" and redraws the slot. Picking an entry that
 * another slot already holds shows a message and stores nothing. A filled slot calls or launches
 * when tapped, and uninstalling its program empties it again.
 */
package com.caltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.Isim_Foto;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Contact and program slots, filled through their pickers. */
public class SlotTest extends TemelTest {

    /** Whether the slot shows the empty frame. */
    private static boolean bos(ImageView slot) {
        // A slot counts as empty when its bitmap matches, pixel by pixel through sameAs, the one
        // Isim_Foto.transform gives for the empty string.
        return slot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) slot.getDrawable()).getBitmap().sameAs(Isim_Foto.transform(""));
    }

    /** Taps the slot and creates the picker service it asks for. */
    private <T extends Service> T secici(CardsService servis, int id, Class<T> sinif) throws Exception {
        servis.panel.findViewById(id).performClick();
        // startCommand(0, 1) runs the picker's start handling with flags 0 and start id 1, so the
        // picker reads the intent the slot sent.
        T secici = Robolectric.buildService(sinif, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The list adapter is set later, so the loop checks up to 500 times, 10 ms apart (about
        // five seconds), calling bekle(0) on each pass; the cast picks the right list field for
        // each picker class.
        for (int i = 0; i < 500 && (sinif == KisiListesiMenusu.class ? ((KisiListesiMenusu) secici).liste
                : ((programsecmeservisi) secici).liste).getAdapter() == null; i++) {
            Thread.sleep(10);
            bekle(0);
        }
        return secici;
    }

    private static void sec(ListView liste, int sira) {
        // The row view is made fresh with a null convertView, and both position and id are the row
        // index.
        liste.performItemClick(liste.getAdapter().getView(sira, null, liste), sira, sira);
        bekle(500);
    }

    @Test
    public void kisiSecilirSlotCizilirTekrarReddedilirVeAranir() throws Exception {
        // The contacts are added out of order. "Ali Veli" at index 1 shows that the picker sorts
        // by name: Ali, Ali Veli, Zeynep Ak.
        Baslangic.kisiEkle("Ali", "5550000002");
        Baslangic.kisiEkle("Zeynep Ak", "5550000001");
        Baslangic.kisiEkle("Ali Veli", "5551234567");
        CardsService servis = cardsService();
        ImageView slot = servis.panel.findViewById(4003);
        assertTrue(bos(slot));
        KisiListesiMenusu kisiler = secici(servis, 4003, KisiListesiMenusu.class);
        assertEquals("Ali Veli", kisiler.liste.getAdapter().getItem(1));
        sec(kisiler.liste, 1);
        assertEquals("5551234567", prefs.getString("kisi3", ""));
        assertFalse(bos(slot));
        assertFalse(pencereler().contains(kisiler.chatHeadim));

        // Picking Ali Veli again for slot 4004 sets the picker's title to the already-added
        // message and writes nothing. The picker stays open, so the next pick in it still works.
        kisiler = secici(servis, 4004, KisiListesiMenusu.class);
        sec(kisiler.liste, 1);
        assertEquals(app.getString(R.string.kisizatenekli), kisiler.baslik.getText().toString());
        assertFalse(prefs.contains("kisi4"));
        // "Ali" is part of "Ali Veli", yet keeps its own number.
        sec(kisiler.liste, 0);
        assertEquals("5550000002", prefs.getString("kisi4", ""));

        // The filled slot 4003 places a call to the stored number.
        slot.performClick();
        Intent arama = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, arama.getAction());
        assertEquals(Uri.parse("tel:5551234567"), arama.getData());
    }

    @Test
    public void programSecilirSlotCizilirTekrarReddedilirAcilirVeSilinceBosalir() throws Exception {
        // A fake launcher program is registered with a MAIN/LAUNCHER filter and a red icon. The
        // slot must then show that very drawable object, as assertSame checks.
        ComponentName ana = new ComponentName("com.ornek.uygulama", "com.ornek.uygulama.Ana");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ana);
        IntentFilter baslatici = new IntentFilter(Intent.ACTION_MAIN);
        baslatici.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ana, baslatici);
        ColorDrawable ikon = new ColorDrawable(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.ornek.uygulama", ikon);
        CardsService servis = cardsService();
        ImageView slot = servis.panel.findViewById(5003);
        assertTrue(bos(slot));
        programsecmeservisi programlar = secici(servis, 5003, programsecmeservisi.class);
        ListAdapter satirlar = programlar.liste.getAdapter();
        // The list also holds other installed packages, so the test looks up the fake program's
        // position instead of assuming one.
        int sira = 0;
        while (!((PackageInfo) satirlar.getItem(sira)).packageName.equals("com.ornek.uygulama")) {
            sira++;
        }
        // Child 1 of a program row is the label, which must match the package manager's
        // application label.
        TextView etiket = (TextView) ((android.view.ViewGroup) satirlar.getView(sira, null, programlar.liste)).getChildAt(1);
        assertEquals(app.getPackageManager().getApplicationLabel(((PackageInfo) satirlar.getItem(sira)).applicationInfo), etiket.getText());
        sec(programlar.liste, sira);
        assertEquals("com.ornek.uygulama", prefs.getString("program3", ""));
        assertSame(ikon, slot.getDrawable());

        programlar = secici(servis, 5004, programsecmeservisi.class);
        sec(programlar.liste, sira);
        // The program picker turns down a repeated pick the same way the contact picker does.
        assertEquals(app.getString(R.string.programzatenekli), programlar.baslik.getText().toString());
        assertFalse(prefs.contains("program4"));

        slot.performClick();
        assertEquals("com.ornek.uygulama", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        shadowOf(app.getPackageManager()).removePackage("com.ornek.uygulama");
        // Robolectric's manifest receivers keep only the actions of a filter, not its data scheme.
        new AppListener().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.ornek.uygulama")));
        bekle(0);
        assertTrue(bos(slot));
    }
}
