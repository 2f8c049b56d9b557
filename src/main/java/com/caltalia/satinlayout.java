/*
 * Offers the theme pack. Buy asks the store; only a paid answer sets "Paket1Tema" and finishes,
 * otherwise the screen says that the purchase did not go through.
 */
package com.caltalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built in code with no layout file: an info text and a buy button, stacked and centred.
 */
public class satinlayout extends Activity {
    TextView bilgi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        bilgi = new TextView(this);
        bilgi.setText(R.string.temapaketi);
        bilgi.setTextSize(18);
        bilgi.setGravity(Gravity.CENTER);
        ll.addView(bilgi);
        Button satinAl = new Button(this);
        satinAl.setText(R.string.satinal);
        satinAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store's boolean answer decides at once. The pref is written with apply only
                // on true, before the activity finishes.
                if (Magaza.satinAl("Paket1Tema")) {
                    getSharedPreferences("callsmsrecorder", MODE_PRIVATE).edit().putBoolean("Paket1Tema", true).apply();
                    finish();
                } else {
                    // On failure the info text is replaced and the activity stays open, so the
                    // user can press buy again.
                    bilgi.setText(R.string.satinalinamadi);
                }
            }
        });
        ll.addView(satinAl);
        setContentView(ll);
    }
}
