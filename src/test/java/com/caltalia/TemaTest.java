/*
 * Robolectric tests for the themes, which stay locked until the purchase goes through.
 * Magaza.cevap decides, for each product name, whether a purchase succeeds; odenmemis resets it
 * after each test so that refusing everything is the default. satinAl opens satinlayout and clicks
 * its buy button. A failed purchase leaves the activity open and the preferences unchanged. A paid
 * "Paket1Tema" unlocks theme 3, which sets the background of both panels, and theme 0 is checked
 * for blurring the wallpaper.
 */
package com.caltalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** Themes stay behind the purchase; once paid they change both panels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TemaTest.DuvarKagidi.class)
public class TemaTest extends TemelTest {

    /** Robolectric keeps the wallpaper that is set but gives no drawable of it; this gives one. */
    @Implements(WallpaperManager.class)
    public static class DuvarKagidi extends ShadowWallpaperManager {
        /**
         * The shadow builds the drawable from the system bitmap stored by setBitmap, so that theme
         * 0 has a real image to blur.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    @After
    public void odenmemis() {
        // Magaza.cevap is static and outlives a test, so it is reset here to refuse every product.
        Magaza.cevap = urun -> false;
    }

    private static View onizleme(AyarlarService ayarlar, String tema) {
        // The theme previews sit under view id 11 and are found by a tag equal to the theme number
        // as a string.
        return ayarlar.chatHead.findViewById(11).findViewWithTag(tema);
    }

    private satinlayout satinAl() {
        ActivityController<satinlayout> ekran = Robolectric.buildActivity(satinlayout.class).setup();
        // The buy button is child 1 of the first view under the activity's content root.
        ViewGroup kok = (ViewGroup) ((ViewGroup) ekran.get().findViewById(android.R.id.content)).getChildAt(0);
        ((Button) kok.getChildAt(1)).performClick();
        return ekran.get();
    }

    @Test
    public void odenmedikceTemaKilitli() {
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        // An unpaid theme preview starts satinlayout and removes the settings window instead of
        // applying the theme.
        onizleme(ayarlar, "3").performClick();
        assertEquals(satinlayout.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pencereler().contains(ayarlar.chatHead));
        satinlayout ekran = satinAl();
        assertEquals(app.getString(R.string.satinalinamadi), ekran.bilgi.getText().toString());
        assertFalse(ekran.isFinishing());
        assertFalse(prefs.getBoolean("Paket1Tema", false));
        assertEquals(1, prefs.getInt("tema", 1));
    }

    @Test
    public void odenincePaketAcilirTemaIkiPaneliDegistirir() {
        // Only "Paket1Tema" succeeds. The activity then finishes, and the unlock is saved in the
        // preferences under the product's name.
        Magaza.cevap = urun -> urun.equals("Paket1Tema");
        assertTrue(satinAl().isFinishing());
        assertTrue(prefs.getBoolean("Paket1Tema", false));
        CardsService servis = cardsService();
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        onizleme(ayarlar, "3").performClick();
        bekle(0);
        assertEquals(3, prefs.getInt("tema", 1));
        // Theme 3 sets the tema3arkaplan background on both the settings window and the panel.
        assertEquals(R.drawable.tema3arkaplan, shadowOf(ayarlar.chatHead.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tema3arkaplan, shadowOf(servis.panel.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tema0DuvarKagidiniBulaniklastirir() throws Exception {
        // The wallpaper is black for x below 300 and white from 300 on, which puts the sharp edge
        // at the centre column of this 600 by 1000 bitmap.
        Bitmap duvar = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        duvar.eraseColor(Color.BLACK);
        for (int x = 300; x < 600; x++) {
            for (int y = 0; y < 1000; y++) {
                duvar.setPixel(x, y, Color.WHITE);
            }
        }
        WallpaperManager.getInstance(app).setBitmap(duvar);
        // Every product succeeds here, so theme 0 is unlocked too.
        Magaza.cevap = urun -> true;
        satinAl();
        CardsService servis = cardsService();
        AyarlarService ayarlar = Robolectric.buildService(AyarlarService.class).create().get();
        onizleme(ayarlar, "0").performClick();
        bekle(0);
        assertEquals(0, prefs.getInt("tema", 1));
        for (View arkaplan : new View[]{servis.panel, ayarlar.chatHead}) {
            Bitmap bulanik = ((BitmapDrawable) arkaplan.getBackground()).getBitmap();
            // An unblurred centre pixel would have a red value of 255. A value between 40 and 215
            // shows that the black was mixed in across the edge, while the corner pixel 300 px
            // from the edge must stay pure black.
            int orta = Color.red(bulanik.getPixel(bulanik.getWidth() / 2, bulanik.getHeight() / 2));
            assertTrue(orta > 40 && orta < 215);
            assertEquals(Color.BLACK, bulanik.getPixel(0, 0));
        }
    }
}
