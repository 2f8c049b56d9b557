/*
 * Base for Robolectric tests of the app's services and overlay windows. Before each test, kur
 * takes the application, opens its preference file and registers the contacts and call-log
 * providers. Tests then create CardsService, send it commands with komut, drive the main looper
 * with bekle, and inspect windows through pencereler and yazi.
 */
package com.caltalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** What the tests share: the phone-data stand-in, the app's prefs, commands and windows. */
@RunWith(RobolectricTestRunner.class)
public abstract class TemelTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void kur() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("callsmsrecorder", Context.MODE_PRIVATE);
        Baslangic.telefonVerisiKur();
    }

    CardsService cardsService() {
        // Only onCreate runs here; onStartCommand is not called.
        return Robolectric.buildService(CardsService.class).create().get();
    }

    void komut(String islem) {
        app.sendBroadcast(new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri").putExtra("yapilacakislem", islem));
        // Running the looper lets registered receivers handle the broadcast before komut returns.
        bekle(0);
    }

    static void bekle(int ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; with 0,
        // only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    List<View> pencereler() {
        // Every view added through the window manager, including overlay windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The first view under kok whose text is the string resId names. */
    static TextView yazi(View kok, int resId) {
        // Checks the node before its children, so the search is depth-first and returns the
        // earliest match in tree order.
        if (kok instanceof TextView && ((TextView) kok).getText().toString().equals(kok.getContext().getString(resId))) {
            return (TextView) kok;
        }
        if (kok instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) kok).getChildCount(); i++) {
                TextView t = yazi(((ViewGroup) kok).getChildAt(i), resId);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no view in the subtree matches.
        return null;
    }
}
