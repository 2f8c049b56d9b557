/*
 * Shows a full-screen settings panel as a system overlay window from a Service, reading and
 * writing options in the "callsmsrecorder" shared preferences. onCreate builds the window: a
 * header with a master switch and a close button, then a scroll list whose rows the private
 * loaders add in a fixed order. Each row reads its current value when it is built and writes
 * changes back through the shared editor on click. Changes that another component must react to go
 * out as a broadcast carrying a "yapilacakislem" operation extra, or by stopping and restarting
 * CardsService. Uyari inserts a timed message into the list by child index, so it depends on that
 * row order.
 */
package com.caltalia;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galteza.FastBlur;

/**
 * Also acts as the click listener for the two header images, which it tells apart by the view ids
 * 1 and 2 in onClick.
 */
public class AyarlarService extends Service implements View.OnClickListener{
	/**
	 * Used both to add the overlay in onCreate and to remove it in onDestroy and on Back.
	 */
	WindowManager windowManager;
	WindowManager.LayoutParams params;
	LinearLayout chatHead;
	/**
	 * Preferences file shared with the rest of the app; every row reads its state from here and
	 * writes through editor.
	 */
	SharedPreferences prefences;
	SharedPreferences.Editor editor;
	/**
	 * width and height hold the short and long screen sides after the swap in onCreate, so sizes
	 * derived from them stay the same in either orientation. tuskilidiuzerinde holds the window
	 * type chosen from the lock-screen preference.
	 */
	int height,width,tuskilidiuzerinde;
	/**
	 * Scratch layout params reassigned before almost every view is sized; the close button is the
	 * one view that reuses an earlier instance.
	 */
	LinearLayout.LayoutParams paramm;
	Context context;
	/**
	 * Current background theme: 0 is the blurred wallpaper, and 1 to 6 select the drawables named
	 * "tema<N>arkaplan".
	 */
	int tema=1;
    /**
     * Set once the lock-screen option is toggled; when true, closing restarts CardsService instead
     * of sending the "tamekranyap" broadcast.
     */
    boolean kapatilacakmi=false;
	
	 /**
	  * Clears the restart flag on each start. START_NOT_STICKY means the system will not recreate
	  * the service after killing it.
	  */
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 kapatilacakmi=false;
		 return Service.START_NOT_STICKY;
	 }
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate() {
		context=this;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		prefences = getSharedPreferences("callsmsrecorder", MODE_PRIVATE);
		editor=prefences.edit();
		width=size.x;
		height=size.y;
		
		// Puts the shorter side in width, e.g. a 1920x1080 landscape size becomes width 1080 and
		// height 1920.
		if(width>height){
			int tut=width;
			width=height;
			height=tut;
		}

		// The root view of the overlay. It overrides key dispatch because the window is focusable
		// and otherwise Back would go nowhere.
		chatHead = new LinearLayout(context) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean consumed = true;
				// Only the ACTION_DOWN of Back is acted on; every other key event, including
				// Back's ACTION_UP, goes to the normal dispatch.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
				{

					// removeView throws if the view is no longer attached, so the failure is
					// swallowed. This path removes the view itself and does not call onDestroy or
					// stopSelf.
					try {
						if(chatHead!=null)
							windowManager.removeView(chatHead);
					}catch(Exception e){

					}

					// Same choice as the close button: without a lock-screen change, tell the
					// receiver to go full screen; after one, restart CardsService by stopping and
					// starting it.
					if(!kapatilacakmi) {
						Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
						ib.putExtra("yapilacakislem", "tamekranyap");
						sendBroadcast(ib);
					}else{
						Intent intentp = new Intent(context, CardsService.class);
						context.stopService(intentp);
						intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startService(intentp);
					}

				} else {
					consumed = super.dispatchKeyEvent(event);
				}
				return consumed;
			}
		};
		chatHead.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// FLAG_WATCH_OUTSIDE_TOUCH is what makes ACTION_OUTSIDE arrive here. It runs the
				// same close choice as Back, then tears the window down through onDestroy.
				if(event.getAction() ==MotionEvent.ACTION_OUTSIDE){

					if(!kapatilacakmi) {
						Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
						ib.putExtra("yapilacakislem", "tamekranyap");
						sendBroadcast(ib);
					}else{
						Intent intentp = new Intent(context, CardsService.class);
						context.stopService(intentp);
						intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startService(intentp);
					}

					onDestroy();
					
				}
				// Returning false leaves all other touches to the child views.
				return false;
			}
		});

		tema=prefences.getInt("tema", 1);

		// Theme 0 builds its background at runtime from the wallpaper. Other values resolve the
		// drawable by name; getIdentifier returns 0 for a missing name, and that clears the
		// background.
		if(tema==0){
			chatHead.setBackgroundDrawable(DuvarKagidiniBlurYap());
		}else {
			chatHead.setBackgroundResource(getResources().getIdentifier("tema" + Integer.toString(tema)
					+ "arkaplan", "drawable", getPackageName()));
		}

		chatHead.setOrientation(LinearLayout.VERTICAL);
		chatHead.setGravity(Gravity.CENTER);

		// Read only here, so toggling this preference later does not change the type of the window
		// already shown. TYPE_SYSTEM_ERROR windows are drawn above the keyguard; TYPE_PHONE
		// windows are not.
		if(prefences.getBoolean("tuskilidiuzerinde", true)){
			tuskilidiuzerinde= WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}else{
			tuskilidiuzerinde= WindowManager.LayoutParams.TYPE_PHONE;
		}

		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, which is why it is added only above
		// JELLY_BEAN_MR2. The window stays focusable, so Back reaches dispatchKeyEvent.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					tuskilidiuzerinde,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
							WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					PixelFormat.TRANSLUCENT);
		}else{
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					tuskilidiuzerinde,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
							WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
					PixelFormat.TRANSLUCENT);
		}
		

		// The window is attached before its children are added, and later additions are laid out
		// in place.
		windowManager.addView(chatHead, params);

		LinearLayout baslik=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height/10, 1);
		baslik.setOrientation(LinearLayout.HORIZONTAL);
		baslik.setGravity(Gravity.CENTER);
		chatHead.addView(baslik);

		TextView baslikYazisi =new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height/10);
		baslikYazisi.setLayoutParams(paramm);
		baslikYazisi.setText(R.string.action_settings);
		baslikYazisi.setTextSize(30);
		baslikYazisi.setGravity(Gravity.CENTER);
		baslikYazisi.setTextColor(Color.WHITE);
		baslikYazisi.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/oregano.ttf"));


		ImageView acma_kapama = new ImageView(context);
		// Ids 1 and 2 route clicks to the switch cases in onClick.
		acma_kapama.setId(1);
		// Both header images get an icon of width/6 square, e.g. 180 px when width is 1080, with
		// width/15 side margins.
		paramm = new LinearLayout.LayoutParams(width/6, width/6);
		paramm.setMargins(width/15, 0, width/15, 0);
		acma_kapama.setLayoutParams(paramm);
		if(prefences.getBoolean("onmu", true)){
			acma_kapama.setImageResource(R.drawable.on);}else{
			acma_kapama.setImageResource(R.drawable.off);
		}

		acma_kapama.setOnClickListener(this);

		ImageView kapat_tusu = new ImageView(context);
		kapat_tusu.setPadding(width/30, width/30, width/30, width/30);
		kapat_tusu.setId(2);
		// paramm still holds the instance given to acma_kapama, so both header images share one
		// LayoutParams object.
		paramm.setMargins(width/15, 0, width/15, 0);
		kapat_tusu.setLayoutParams(paramm);
		kapat_tusu.setImageResource(R.drawable.cross);
		kapat_tusu.setOnClickListener(this);

		baslik.addView(acma_kapama);
		baslik.addView(baslikYazisi);
		baslik.addView(kapat_tusu);

		kalincizgiEkle(chatHead);

		ScrollView sc = new ScrollView(context);
		// Weight 1 lets the scroll view take the vertical space left under the header, at 9/10 of
		// the short side wide.
		paramm= new LinearLayout.LayoutParams(width*9/10,ViewGroup.LayoutParams.MATCH_PARENT,1);
		sc.setLayoutParams(paramm);
		chatHead.addView(sc);

		LinearLayout scLl=new LinearLayout(context);
		// Id 3 is how Uyari finds this list again to insert its messages.
		scLl.setId(3);

		paramm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scLl.setLayoutParams(paramm);
		sc.addView(scLl);
		scLl.setGravity(Gravity.CENTER);
		scLl.setOrientation(LinearLayout.VERTICAL);

		// Child indexes follow from this order. Row 0 is notification access, and each divider
		// takes an index, so the theme row ends up at index 12. Uyari's indexes 1 and 12 depend on
		// that.
		bildirimErisiminiYukle(scLl);
		cizgiEkle(scLl);
		mesajAktifetiYukle(scLl);
		cizgiEkle(scLl);
		aramaAktifetiYukle(scLl);
		cizgiEkle(scLl);
		yonAyariniYukle(scLl);
		cizgiEkle(scLl);
		yukseklikAyariniYukle(scLl);
		cizgiEkle(scLl);
		tusKilidiuzerindeAyariniYukle(scLl);
		cizgiEkle(scLl);
		temalariYukle(scLl);
		cizgiEkle(scLl);
		whatsappmimesajmi(scLl);
		cizgiEkle(scLl);
		bildirimcubugundaGosteriYukle(scLl);
		kalincizgiEkle(scLl);
		ceviriIcinYardimiYukle(scLl);
		cizgiEkle(scLl);
		mathWorkoutYukle(scLl);
		cizgiEkle(scLl);
		imzaYukle(scLl);

		super.onCreate();
	}

	/**
	 * Builds the theme row: an optional lock icon, a label, the blur preview tagged "0" and six
	 * previews tagged "1" to "6". A click applies a theme only when "Paket1Tema" is true.
	 * Otherwise it opens satinlayout instead.
	 */
	private void temalariYukle(final LinearLayout scLl) {

		final LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		Ll1.setId(11);


		// The lock icon and the row-wide click handler exist only if the themes were not unlocked
		// when the panel was built. The handler checks the preference again on each click.
		if(!prefences.getBoolean("Paket1Tema", false)) {
			ImageView kilitResmi = new ImageView(context);
			kilitResmi.setId(10);
			paramm = new LinearLayout.LayoutParams(width/12, width/12);
			paramm.setMargins(0, 0, width/75, 0);
			kilitResmi.setLayoutParams(paramm);
			Ll1.addView(kilitResmi);
			kilitResmi.setImageResource(R.drawable.kilit_resmi);

			Ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!prefences.getBoolean("Paket1Tema", false)) {
						Intent i = new Intent(context, satinlayout.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
						keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
						// When the keyguard is up, the overlay is not closed at once. A warning is
						// put above the theme row (index 12) and Uyari closes the panel after its
						// 3-second run. Otherwise the panel is closed right away.
						if (keyguardManager.inKeyguardRestrictedInputMode()) {
							Uyari(R.string.oncetuskilidiniac, 12,true);
						} else {
							onDestroy();
						}
					}
				}
			});
		}

		final TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/8, 1);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.temalar);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);

		ImageView blurkutu1=new ImageView(context);
		blurkutu1.setLayoutParams(new LinearLayout.LayoutParams(width/11,width/11));  
		blurkutu1.setPadding(width/100, width/100, width/100, width/100);
		blurkutu1.setImageResource(R.drawable.tema0preview);
		Ll1.addView(blurkutu1);
		// Tags carry the theme number; the framing loops below compare them against tema. The
		// untagged lock icon and label are skipped by the null check.
		blurkutu1.setTag(Integer.toString(0));
		if(tema==0){
			blurkutu1.setBackgroundResource(R.drawable.beyazcerceve);
		}

		blurkutu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prefences.getBoolean("Paket1Tema", false)) {
					tema = 0;
					chatHead.setBackgroundDrawable(DuvarKagidiniBlurYap());
					editor.putInt("tema", tema);
					editor.apply();
					// Frames the child whose tag equals the new theme and clears the background of
					// every other tagged preview. With tema 0 only the blur preview keeps the
					// frame.
					for (int j = 0; j < Ll1.getChildCount(); j++) {
						if(Ll1.getChildAt(j).getTag()!=null) {
							if (Integer.parseInt(Ll1.getChildAt(j).getTag().toString()) == tema) {
								Ll1.getChildAt(j).setBackgroundResource(R.drawable.beyazcerceve);
							} else {
								Ll1.getChildAt(j).setBackgroundDrawable(null);
							}
						}
					}
					// Tells the receiver the theme preference changed so it can apply it too.
					Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
					ib.putExtra("yapilacakislem", "temayiayarla");
					sendBroadcast(ib);
				} else {
					Intent i = new Intent(context, satinlayout.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
					if (keyguardManager.inKeyguardRestrictedInputMode()) {
						Uyari(R.string.oncetuskilidiniac, 12,true);
					} else {
						onDestroy();
					}
				}
			}
		});


		// i runs from 1 to 6, matching the six "tema<N>preview" and "tema<N>arkaplan" drawables.
		// The blur preview is outside this loop and is framed above when the theme is 0.
		for (int i=1;i<7;i++){  
			final ImageView kutu1=new ImageView(context);
			kutu1.setLayoutParams(new LinearLayout.LayoutParams(width/11,width/11));  
			kutu1.setPadding(width/100, width/100, width/100, width/100);
			if(i==tema){
				kutu1.setBackgroundResource(R.drawable.beyazcerceve);
			}
			Ll1.addView(kutu1);
			kutu1.setTag(Integer.toString(i));
			kutu1.setImageResource(getResources().getIdentifier("tema" + Integer.toString(i)
					+ "preview", "drawable", getPackageName()));

			kutu1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (prefences.getBoolean("Paket1Tema", false)) {
						// The theme number is read back from the tag, because the loop variable i
						// keeps changing and cannot be captured by the listener.
						tema = Integer.parseInt(kutu1.getTag().toString());
						editor.putInt("tema", tema);
						editor.apply();
						chatHead.setBackgroundResource(getResources().getIdentifier("tema" +
										Integer.toString(tema) + "arkaplan",
								"drawable", getPackageName()));

						for (int j = 0; j < Ll1.getChildCount(); j++) {
							if(Ll1.getChildAt(j).getTag()!=null) {
								if (Integer.parseInt(Ll1.getChildAt(j).getTag().toString()) == tema) {
									Ll1.getChildAt(j).setBackgroundResource(R.drawable.beyazcerceve);
								} else {
									Ll1.getChildAt(j).setBackgroundDrawable(null);
								}
							}
						}

						Intent ib=new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
						ib.putExtra("yapilacakislem", "temayiayarla");
						sendBroadcast(ib);
					} else {
						Intent i = new Intent(context, satinlayout.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
						keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
						if (keyguardManager.inKeyguardRestrictedInputMode()) {
							Uyari(R.string.oncetuskilidiniac, 12,true);
						} else {
							onDestroy();
						}
					}
				}
			});
		}
	}
	

	/**
	 * Builds a two-choice row stored as the boolean "solacekmemesajmi". The default true selects
	 * the sms image and false selects the whatsapp image. The two images behave as a radio pair:
	 * each click frames itself and clears the other.
	 */
	private void whatsappmimesajmi(LinearLayout scLl) {
		final LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout Ll2=new LinearLayout(context);
		// Weight 1 lets the text column take the row width left over after the two fixed width/8
		// images.
		paramm = new LinearLayout.LayoutParams(width * 3 / 4, LayoutParams.WRAP_CONTENT, 1);
		Ll2.setLayoutParams(paramm);
		Ll1.addView(Ll2);
		Ll2.setOrientation(LinearLayout.VERTICAL);

		TextView ayar_Isim = new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.kisieylemi);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll2.addView(ayar_Isim);

		TextView ayar_ipucu = new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ayar_ipucu.setLayoutParams(paramm);
		ayar_ipucu.setText(R.string.kisieylemibilgi);
		ayar_ipucu.setTextSize(12);
		ayar_ipucu.setGravity(Gravity.LEFT);
		ayar_ipucu.setTextColor(Color.argb(180,249,176,33));
		Ll2.addView(ayar_ipucu);

		final ImageView whatsapp = new ImageView(context);
		final ImageView mesaj = new ImageView(context);

		paramm = new LinearLayout.LayoutParams(width / 8, width / 8);
		paramm.setMargins(width / 75, 0, width / 75, 0);
		whatsapp.setLayoutParams(paramm);
		Ll1.addView(whatsapp);
		whatsapp.setImageResource(R.drawable.whatsapp);
		whatsapp.setPadding(height / 100, height / 100, height / 100, height / 100);
		whatsapp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("solacekmemesajmi", false);
				editor.apply();
				whatsapp.setBackgroundResource(R.drawable.beyazcerceve);
				mesaj.setBackgroundDrawable(null);
			}
		});

		paramm = new LinearLayout.LayoutParams(width / 8, width / 8);
		mesaj.setLayoutParams(paramm);
		Ll1.addView(mesaj);
		mesaj.setImageResource(R.drawable.sms1);
		mesaj.setPadding(height / 150, height / 150, height / 150, height / 150);

		mesaj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("solacekmemesajmi", true);
				editor.apply();
				mesaj.setBackgroundResource(R.drawable.beyazcerceve);
				whatsapp.setBackgroundDrawable(null);
			}
		});

		// Initial frame follows the stored value, with the same true default the click handlers
		// assume.
		if(prefences.getBoolean("solacekmemesajmi", true)){
			mesaj.setBackgroundResource(R.drawable.beyazcerceve);
		}else {
			whatsapp.setBackgroundResource(R.drawable.beyazcerceve);
		}

	}

	/**
	 * Adds the closing image at the bottom of the list, width/5 by width/8.
	 */
	private void imzaYukle(LinearLayout scLl) {
		ImageView imza = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/5,width/8);
		imza.setLayoutParams(paramm);
		scLl.addView(imza);
		imza.setImageResource(R.drawable.imza);
	}


	/**
	 * Adds a row with two logo and label pairs. Each logo opens a store listing through
	 * ACTION_VIEW and then closes the overlay through onDestroy.
	 */
	private void mathWorkoutYukle(LinearLayout scLl) {
		LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		ImageView mathWorkoutLogo = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/8,width/8);
		mathWorkoutLogo.setLayoutParams(paramm);
		Ll1.addView(mathWorkoutLogo);
		mathWorkoutLogo.setImageResource(R.drawable.logomath);

		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/8);
		paramm.setMargins(width/50,0, width/50, 0);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText("Math Workout");
		ayar_Isim.setTextSize(10);
		ayar_Isim.setGravity(Gravity.CENTER);
		ayar_Isim.setTextColor(Color.argb(180,250,250,250));
		Ll1.addView(ayar_Isim);
		mathWorkoutLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.mathworkout"));
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// Service context, which has no task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				onDestroy();
			}
		});



		ImageView calcLogo = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/8,width/8);
		calcLogo.setLayoutParams(paramm);
		Ll1.addView(calcLogo);
		calcLogo.setImageResource(R.drawable.logocalc);

		TextView ayar_Isim2=new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/8);
		paramm.setMargins(width/50,0, width/50, 0);
		ayar_Isim2.setLayoutParams(paramm);
		ayar_Isim2.setText("Calc");
		ayar_Isim2.setTextSize(10);
		ayar_Isim2.setGravity(Gravity.CENTER);
		ayar_Isim2.setTextColor(Color.argb(180,250,250,250));
		Ll1.addView(ayar_Isim2);
		calcLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.birislem"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				onDestroy();
			}
		});
	}

	/**
	 * Adds a clickable text line that opens a chooser for an email draft with a preset subject;
	 * this path leaves the overlay open.
	 */
	private void ceviriIcinYardimiYukle(LinearLayout scLl) {
		final TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.helptranslateTxt);
		ayar_Isim.setTextSize(15);
		ayar_Isim.setGravity(Gravity.CENTER);
		ayar_Isim.setTextColor(Color.argb(180,250,250,250));
		scLl.addView(ayar_Isim);
		ayar_Isim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto","help@translate.example", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help Translate");
				// The chooser intent itself needs FLAG_ACTIVITY_NEW_TASK because it is started
				// from the Service.
				startActivity(Intent.createChooser(emailIntent, "Send email...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	/**
	 * Thick section separator: 4/5 of the short side wide and height/300 tall, e.g. 6 px when
	 * height is 1920, with height/100 margins above and below.
	 */
	private void kalincizgiEkle(LinearLayout scLl) {
		ImageView cizgi1=new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width*4/5,height/300);
		cizgi1.setBackgroundColor(Color.WHITE);
		paramm.setMargins(0, height/100, 0, height/100);
		cizgi1.setLayoutParams(paramm);
		scLl.addView(cizgi1);
	}

	/**
	 * Toggles "bildirimmenusuacik" (default true) and swaps the on/off image to match.
	 */
	private void bildirimcubugundaGosteriYukle(LinearLayout scLl) {
		final LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.bildirimcubugundagoster);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);
		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width / 8, width / 8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);


		if(!prefences.getBoolean("bildirimmenusuacik", true)){
			on_off.setImageResource(R.drawable.off);}else{
			on_off.setImageResource(R.drawable.on);
		}
		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Cancels notification id 1453 on both directions of the toggle; nothing here
				// posts it again.
				notificationManager.cancel(1453);

				if(!prefences.getBoolean("bildirimmenusuacik", true)){
					editor.putBoolean("bildirimmenusuacik", true);
					editor.apply();
					on_off.setImageResource(R.drawable.on);
				}else{
					editor.putBoolean("bildirimmenusuacik", false);
					editor.apply();
					on_off.setImageResource(R.drawable.off);
				}
			}
		});

	}

	/**
	 * Toggles "tuskilidiuzerinde" (default true). The window type was fixed in onCreate, so the
	 * new value only takes effect when the overlay is built again.
	 */
	private void tusKilidiuzerindeAyariniYukle(LinearLayout scLl) {
		final LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.tuskilidiuzerinde);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);
		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width / 8, width / 8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);


		if(!prefences.getBoolean("tuskilidiuzerinde", true)){
			on_off.setImageResource(R.drawable.off);}else{
			on_off.setImageResource(R.drawable.on);
		}
		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // Marks that closing must restart CardsService, so the next close through Back,
                // outside touch or the close button takes the restart branch.
                kapatilacakmi=true;
				if(!prefences.getBoolean("tuskilidiuzerinde", true)){
					editor.putBoolean("tuskilidiuzerinde", true);
					editor.apply();
					on_off.setImageResource(R.drawable.on);
				}else{
					editor.putBoolean("tuskilidiuzerinde", false);
					editor.apply();
					on_off.setImageResource(R.drawable.off);
				}
			}
		});

	}

	/**
	 * Adds the edge-bar position slider: progress 0 to 100 maps to a pixel offset of 0 to
	 * height*7/9, saved under "paramsy".
	 */
	private void yukseklikAyariniYukle(LinearLayout scLl) {

		LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);

		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*9/20,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.konum);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);

		SeekBar seekBar=new SeekBar(context);
		paramm = new LinearLayout.LayoutParams(width*9/20,width/8);
		seekBar.setLayoutParams(paramm);
		Ll1.addView(seekBar);
		seekBar.setMax(100);

		// The stored value is a pixel offset, not a percentage. Writes store
		// height*7/9*progress/100, so this read divides by height*7/9 and rounds back to the saved
		// progress. With no stored value the default is height*7/9, the edge bar's own default,
		// giving 100.
		seekBar.setProgress(Math.round(prefences.getInt("paramsy", height*7/9)*100f/(height*7/9)));

		// The listener is attached after setProgress, so loading the stored value does not fire
		// onProgressChanged or write anything.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Holds the most recent value from onProgressChanged so onStopTrackingTouch can store
			// it. It starts at the shown value, so a touch that ends without any progress change
			// stores that value again.
			int progress=seekBar.getProgress();
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Integer math runs left to right: with height 1920, 1920*7/9 is 1493, and
				// progress 50 gives 1493*50/100 = 746. "ayarlananparamsy" is written only when the
				// drag ends.
				editor.putInt("paramsy", height*7/9*progress/100);
				editor.putInt("ayarlananparamsy", height*7/9*progress/100);
				editor.apply();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
										  boolean fromUser) {

				// Every intermediate value is saved and broadcast at once, so the bar is
				// repositioned live while dragging.
				progress=progresValue;
				editor.putInt("paramsy", height*7/9*progress/100);
				editor.apply();
				Intent ib=new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
				ib.putExtra("yapilacakislem", "kenarcubugununkonumunuyenile");
				sendBroadcast(ib);
			}
		});

	}

	/**
	 * Toggles "directionsolmu" (default false, shown as the right-pointing image) and broadcasts
	 * "yonDegistir" after either change.
	 */
	private void yonAyariniYukle(LinearLayout scLl) {

		final LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.yon);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);
		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width / 8, width / 8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);


		if(!prefences.getBoolean("directionsolmu", false)){
			on_off.setImageResource(R.drawable.yonsag);}else{
			on_off.setImageResource(R.drawable.yonsol);
		}
		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!prefences.getBoolean("directionsolmu", false)){
					editor.putBoolean("directionsolmu", true);
					editor.apply();
					on_off.setImageResource(R.drawable.yonsol);
				}else{
					editor.putBoolean("directionsolmu", false);
					editor.apply();
					on_off.setImageResource(R.drawable.yonsag);
				}
				Intent ib=new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
				ib.putExtra("yapilacakislem", "yonDegistir");
				sendBroadcast(ib);
			}
		});

	}

	/**
	 * Toggles "callbildirimi" (default true). Each click reads the stored value again rather than
	 * trusting the image, so the image is always set from what was just written.
	 */
	private void aramaAktifetiYukle(LinearLayout scLl) {

		LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);

		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.callbildirimion);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);
		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/8,width/8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);


		if(!prefences.getBoolean("callbildirimi", true)){
			on_off.setImageResource(R.drawable.off);}else{
			on_off.setImageResource(R.drawable.on);
		}
		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!prefences.getBoolean("callbildirimi", true)){
					editor.putBoolean("callbildirimi", true);
					editor.apply();
					on_off.setImageResource(R.drawable.on);
				}else{
					editor.putBoolean("callbildirimi", false);
					editor.apply();
					on_off.setImageResource(R.drawable.off);
				}
			}
		});

	}

	/**
	 * Same toggle pattern as the call row, for "smsbildirimi" with default true.
	 */
	private void mesajAktifetiYukle(LinearLayout scLl) {

		LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);
		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,width/8);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.smsbildirimion);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll1.addView(ayar_Isim);
		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/8,width/8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);
		if(!prefences.getBoolean("smsbildirimi", true)){
			on_off.setImageResource(R.drawable.off);}else{
			on_off.setImageResource(R.drawable.on);
		}
		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!prefences.getBoolean("smsbildirimi", true)){
					editor.putBoolean("smsbildirimi", true);
					editor.apply();
					on_off.setImageResource(R.drawable.on);
				}else{
					editor.putBoolean("smsbildirimi", false);
					editor.apply();
					on_off.setImageResource(R.drawable.off);
				}
			}
		});

	}

	/**
	 * Thin row separator at 6/7 of the short side and height/600 tall. On a display shorter than
	 * 600 px the integer division gives 0 and the line has no height.
	 */
	private void cizgiEkle(LinearLayout scLl) {
		ImageView cizgi1=new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width*6/7,height/600);
		cizgi1.setBackgroundColor(Color.argb(150,255,255,255));
		paramm.setMargins(0, height/200, 0, height/200);
		cizgi1.setLayoutParams(paramm);
		scLl.addView(cizgi1);
	}

	/**
	 * Shows whether this package is an enabled notification listener. A click opens the system
	 * listener settings and closes the overlay, or shows a warning on older versions.
	 */
	private void bildirimErisiminiYukle(LinearLayout scLl) {

		LinearLayout Ll1=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramm.setMargins(0, height/150, 0, height/150);
		Ll1.setLayoutParams(paramm);
		scLl.addView(Ll1);
		Ll1.setGravity(Gravity.CENTER_VERTICAL);
		Ll1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout Ll2=new LinearLayout(context);
		paramm = new LinearLayout.LayoutParams(width*3/4,LayoutParams.WRAP_CONTENT);
		Ll2.setLayoutParams(paramm);
		Ll1.addView(Ll2);
		Ll2.setOrientation(LinearLayout.VERTICAL);


		TextView ayar_Isim=new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ayar_Isim.setLayoutParams(paramm);
		ayar_Isim.setText(R.string.notificationacsess);
		ayar_Isim.setTextSize(17);
		ayar_Isim.setGravity(Gravity.LEFT);
		ayar_Isim.setTextColor(Color.WHITE);
		Ll2.addView(ayar_Isim);

		TextView ayar_ipucu = new TextView(context);
		paramm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ayar_ipucu.setLayoutParams(paramm);
		ayar_ipucu.setText(R.string.uyarim);
		ayar_ipucu.setTextSize(12);
		ayar_ipucu.setGravity(Gravity.LEFT);
		ayar_ipucu.setTextColor(Color.argb(180,249,176,33));
		Ll2.addView(ayar_ipucu);

		final ImageView on_off = new ImageView(context);
		paramm = new LinearLayout.LayoutParams(width/8,width/8);
		on_off.setLayoutParams(paramm);
		Ll1.addView(on_off);


		// The secure setting is a list of listener component names, or null when none are enabled.
		// The state is a substring check for this package name.
		String enabledNotificationListeners = Settings.Secure.getString(getApplicationContext().getContentResolver(),"enabled_notification_listeners");
		String packageName = getBaseContext().getPackageName();
		try{
			if (enabledNotificationListeners != null &&
					enabledNotificationListeners.contains(packageName)) {
				on_off.setImageResource(R.drawable.on);
			} else {
				on_off.setImageResource(R.drawable.off);
			}
		}catch (Exception e){

		}


		on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Below JELLY_BEAN_MR2 the warning goes just under this row (index 1). kapat is
				// false, so the panel stays open.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Uyari(R.string.buozllik,1,false);
				} else {
					Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					onDestroy();
				}
			}
		});

	}

	/**
	 * Returning null means the service cannot be bound and is only used through start and stop.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called directly by many click handlers as well as by the system after stopSelf. On the
	 * second call removeView throws because the view is already gone, and the catch absorbs that.
	 */
	@Override
	public void onDestroy() {
		try{
		if(chatHead!=null)
			windowManager.removeView(chatHead);
		}catch(Exception e){
			
		}
		stopSelf();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Case 1 is the master switch image, case 2 the close button; other clicks are ignored.
		switch (v.getId()) {
		case 1:
			// Turning off stores false and only stops CardsService. Turning on stores true and
			// restarts it with a stop followed by a start.
			if(prefences.getBoolean("onmu", true)){
			editor.putBoolean("onmu", false);
			editor.apply();
			((ImageView)v).setImageResource(R.drawable.off);
			Intent ai=new Intent(this, CardsService.class);
			stopService(ai);
			}else{
			editor.putBoolean("onmu", true);
			editor.apply();
			((ImageView)v).setImageResource(R.drawable.on);
			Intent ai=new Intent(this, CardsService.class);
			stopService(ai);
			ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startService(ai);

			}
			break;
		case 2:
            // Same close choice as Back and outside touch, followed by a full teardown through
            // onDestroy.
            if(!kapatilacakmi) {
                Intent ib = new Intent("com.cevapsiz.android.DabLauncherReceiverIslemleri");
                ib.putExtra("yapilacakislem", "tamekranyap");
                sendBroadcast(ib);
            }else{
                Intent intentp = new Intent(context, CardsService.class);
                context.stopService(intentp);
                intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startService(intentp);
            }
			onDestroy();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the theme-0 background: crops the current wallpaper bitmap, shrinks it when it is
	 * large, and blurs it with FastBlur at radius 16. It assumes the wallpaper drawable is a
	 * BitmapDrawable.
	 */
	private Drawable DuvarKagidiniBlurYap() {
		Bitmap duvarKagidi;

			WallpaperManager myWallpaperManager = WallpaperManager
					.getInstance(this);
			duvarKagidi = ((BitmapDrawable)myWallpaperManager.getDrawable()).getBitmap();

		int en=duvarKagidi.getWidth();
		int boy=duvarKagidi.getHeight();

		// Crop the wallpaper to a centred 9:16 portrait area
		if(en>(boy*9/16)){
			// Example: a 2160x1920 wallpaper keeps a 1080-wide strip starting at x = 1080 - 540 =
			// 540, which centres it horizontally.
			duvarKagidi=Bitmap.createBitmap(duvarKagidi,en/2-(boy*9/32),0,boy*9/16,boy);
		}else{
			duvarKagidi=Bitmap.createBitmap(duvarKagidi,0,boy/2-(en*16/18),en,en*16/9);
		}

		// Blurring runs on a small copy that the view stretches back up, e.g. 180x320 for a
		// 1080x1920 screen, whenever the cropped bitmap is taller than a quarter of the screen.
		if(height/4<duvarKagidi.getHeight()){
			duvarKagidi = Bitmap.createScaledBitmap(duvarKagidi, width/6, height/6, true);
		}
		return new BitmapDrawable(getResources(), FastBlur.fastblur(duvarKagidi,16));
	}


	/**
	 * Inserts message text bilgi into the list (id 3) at child position index, animates it for 3
	 * seconds, then removes it and calls onDestroy when kapat is true.
	 */
	private void Uyari(final int bilgi, int index,final boolean kapat) {

		final TextView uyariYazisi = new TextView(context);
		uyariYazisi.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		uyariYazisi.setGravity(Gravity.CENTER);
		uyariYazisi.setTextSize(18);
		uyariYazisi.setText(bilgi);

		ViewGroup scLl = (ViewGroup) chatHead.findViewById(3);

		scLl.addView(uyariYazisi, index);

		// Seven keyframes over 3000 ms give six 500 ms steps: slide in from -width/3 during the
		// first step, hold, then slide out to +width/3 during the last. The alpha animation fades
		// in and out on the same steps.
		ObjectAnimator.ofFloat(uyariYazisi, "translationX", -width / 3,
				0, 0, 0, 0, 0, width / 3).setDuration(3000).start();
		ObjectAnimator.ofFloat(uyariYazisi, "alpha", 0, 1, 1, 1, 1, 1, 0)
				.setDuration(3000).start();

		// Created on the main thread by its callers, so the removal below runs on the UI thread
		// when the animation ends.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				((ViewGroup)chatHead.findViewById(3)).removeView(uyariYazisi);

				if(kapat){
                    onDestroy();}

			}
		}, 3000);
	}

}
