/*
 * Shows a mixed list of call-log rows and String header rows in one RecyclerView, choosing the
 * view type from each item's class: Kisi_callog_data gives type 0 with kisi_cagrikaydi_layout, and
 * String gives type 1 with zaman_harf. Call rows show the name or number, the call time, an icon
 * for the call type, and a round photo, initials or an add-contact icon. Each call row carries the
 * same horizontal swipe handling as KisiMyAdapter: releasing past width/7 to the right calls, past
 * width/7 to the left messages, with a preview icon while dragging.
 */
package com.lorvirio;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caltalia.CardsService;
import com.caltalia.R;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Must hold only Kisi_callog_data and String items, since any other class maps to view type
	 * -1, for which onCreateViewHolder creates no holder.
	 */
	private ArrayList<Object> satirlar;


	public static class ViewHolderKisi extends RecyclerView.ViewHolder {

		public FrameLayout kisiLayout;
		public TextView kisiAdi,kisikisaltma,zaman;
		public ImageView kisiResmi,telResmi,olayinResmi;
		
		/**
		 * Each new holder loads oregano.ttf from assets for the initials view.
		 */
		public ViewHolderKisi(View itemLayoutView) {
			super(itemLayoutView);

			kisiLayout = (FrameLayout) itemLayoutView.findViewById(R.id.kisi_layout);

			kisiAdi = (TextView) itemLayoutView.findViewById(R.id.kisi_adi);
			kisikisaltma = (TextView) itemLayoutView.findViewById(R.id.kisi_kisaltma);
			kisikisaltma.setTypeface(Typeface.createFromAsset(
					kisikisaltma.getContext().getAssets(), "fonts/oregano.ttf"));
			
			kisiResmi = (ImageView) itemLayoutView.findViewById(R.id.kisi_resmi);

			telResmi = (ImageView) itemLayoutView.findViewById(R.id.tel_resmi);
			olayinResmi = (ImageView) itemLayoutView.findViewById(R.id.olayin_resmi);		
			zaman = (TextView) itemLayoutView.findViewById(R.id.zaman);


		}

	}

	public static class ViewHolderHarf extends RecyclerView.ViewHolder {

		public TextView harf;


		public ViewHolderHarf(View itemLayoutView) {
			super(itemLayoutView);

			harf = (TextView) itemLayoutView.findViewById(R.id.zamanHarfTxtView);
			// change the font
			harf.setTypeface(Typeface.createFromAsset(harf.getContext().getAssets(), "fonts/baumans.ttf"));

		}

	}

	

	/**
	 * Keeps the caller's list without copying it, so later changes to it appear on the next count
	 * or bind.
	 */
	public MyAdapter(ArrayList<Object> satirlar) {
		this.satirlar = satirlar;
	
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any viewType other than 0 or 1.
		RecyclerView.ViewHolder viewHolder = null;
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		switch (viewType) {
		case 0:
			View itemLayoutViewKisi = inflater.inflate(R.layout.kisi_cagrikaydi_layout, parent, false);
			viewHolder = new ViewHolderKisi(itemLayoutViewKisi);
			break;
		case 1:
			View itemLayoutViewHarf = inflater.inflate(R.layout.zaman_harf, parent, false);
			viewHolder = new ViewHolderHarf(itemLayoutViewHarf);
			break;
			
		}
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		// Dispatches on the holder's stored type, which came from getItemViewType for this
		// position, so each cast below matches the item's class.
		switch (viewHolder.getItemViewType()) {
			
  
       
        case 0:
        	ViewHolderKisi viewHolderKisi = (ViewHolderKisi) viewHolder;
            configureViewHolderKisi(viewHolderKisi, position);
            break;
        case 1:
        	ViewHolderHarf viewHolderHarf = (ViewHolderHarf) viewHolder;
            configureViewHolderHarf(viewHolderHarf, position);
            break;
               
		}
	}
	
	private void configureViewHolderHarf(ViewHolderHarf viewHolder, int position) {

		// A header item is the String itself.
		viewHolder.harf.setText((String) satirlar.get(position));
		viewHolder.harf.setTag(".");

	}
	private void configureViewHolderKisi(final ViewHolderKisi viewHolder, final int position) {
		final Kisi_callog_data kisiData = (Kisi_callog_data) satirlar.get(position);
		// The time is a SpannableString, so any styling its producer set carries into the
		// TextView.
		viewHolder.zaman.setText(kisiData.getAramaZamani());

		// An empty name shows the number instead; a null name would throw here, so names must be
		// non-null.
		if(kisiData.getIsim().equals("")){
			viewHolder.kisiAdi.setText(kisiData.getNumara());
		}else{
			viewHolder.kisiAdi.setText(kisiData.getIsim());
		}



		// Any arama_tipi other than "1", "2" or "3" shows no event icon.
		if (kisiData.getAramaTipi().equals("1")) {
			Picasso.with(viewHolder.olayinResmi.getContext()).load(R.drawable.incomming).into(viewHolder.olayinResmi);
		}else if(kisiData.getAramaTipi().equals("2")){
			Picasso.with(viewHolder.olayinResmi.getContext()).load(R.drawable.outgoing).into(viewHolder.olayinResmi);
		}else if(kisiData.getAramaTipi().equals("3")){
			Picasso.with(viewHolder.olayinResmi.getContext()).load(R.drawable.missed).into(viewHolder.olayinResmi);
		}else{
			// Cancelling the pending load before clearing keeps an earlier row's icon request from
			// landing on this recycled view.
			Picasso.with(viewHolder.olayinResmi.getContext()).cancelRequest(viewHolder.olayinResmi);
			viewHolder.olayinResmi.setImageDrawable(null);
		}

		// The photo slot has three cases: an empty name gives the plus16 icon in a width/7 circle;
		// a null photo URI hides the image and shows initials from isminHarfleriniKes; otherwise
		// the URI is loaded round at width/7.
		if(kisiData.getIsim().equals("")){
			Picasso.with(viewHolder.kisiResmi.getContext()).load(R.drawable.plus16).resize(CardsService.width/7,CardsService.width/7).transform(new CircleTransform()).into(viewHolder.kisiResmi);
			viewHolder.kisiResmi.setVisibility(View.VISIBLE);
			viewHolder.kisikisaltma.setVisibility(View.INVISIBLE);

		}
		else if (kisiData.getKisiResmi() == null){

			viewHolder.kisikisaltma.setText(CardsService.isminHarfleriniKes(kisiData.getIsim()));
			viewHolder.kisiResmi.setVisibility(View.INVISIBLE);
			viewHolder.kisikisaltma.setVisibility(View.VISIBLE);

		}
		else{

			viewHolder.kisiResmi.setVisibility(View.VISIBLE);
			Picasso.with(viewHolder.kisiResmi.getContext()).load(kisiData.getKisiResmi()).resize(CardsService.width/7,CardsService.width/7).transform(new CircleTransform()).into(viewHolder.kisiResmi);
			viewHolder.kisikisaltma.setVisibility(View.INVISIBLE);

		}
		
		// The click listener is set only for unknown numbers and cleared for the others, so a
		// recycled holder does not keep an earlier row's add-contact action.
		if(kisiData.getIsim().equals("")){
			
			viewHolder.kisiResmi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
						 // Opens the contact insert screen with the number prefilled; NEW_TASK
						 // lets it start from a context that is not an Activity.
						 Intent addContactIntent = new Intent(android.provider.ContactsContract.Intents.Insert.ACTION);
						 addContactIntent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
						 addContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, kisiData.getNumara());
						 addContactIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						 viewHolder.kisiResmi.getContext().startActivity(addContactIntent);
						 // When the keyguard is in restricted input mode, tuskilidiniacUyari also
						 // runs; silinmeanimasyonu(500) runs in both cases.
						 if(CardsService.keyguardManager.inKeyguardRestrictedInputMode()){
							 CardsService.tuskilidiniacUyari();

						 }

							 CardsService.silinmeanimasyonu(500);

				}
			});
		}else{
			viewHolder.kisiResmi.setOnClickListener(null);
			viewHolder.kisiResmi.setClickable(false);
		}

		// Same gesture logic as in KisiMyAdapter, except that five views dim on touch and all five
		// are restored on ACTION_UP and ACTION_CANCEL.
		viewHolder.kisiLayout.setOnTouchListener(new View.OnTouchListener() {

			private int initialX;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Set before the switch on every event, so the shared state refers to this row.
				CardsService.telefonNumarasiTutucu=kisiData.getNumara();
				CardsService.mDetectorCagriKaydi.onTouchEvent(event);

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					initialX = (int) viewHolder.kisiLayout.getX();
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					viewHolder.telResmi.setVisibility(View.VISIBLE);
					viewHolder.telResmi.setScaleX(0);
					viewHolder.telResmi.setScaleY(0);
					viewHolder.kisiResmi.setAlpha(0.1f);
					viewHolder.kisiAdi.setAlpha(0.1f);

					viewHolder.kisikisaltma.setAlpha(0.1f);
					viewHolder.olayinResmi.setAlpha(0.1f);
					viewHolder.zaman.setAlpha(0.1f);

					break;

				case MotionEvent.ACTION_UP:
					
					viewHolder.kisikisaltma.setAlpha(1f);
					viewHolder.olayinResmi.setAlpha(1f);
					viewHolder.zaman.setAlpha(1f);
					
					viewHolder.kisiResmi.setAlpha(1f);
					viewHolder.kisiAdi.setAlpha(1f);
					
					viewHolder.telResmi.setVisibility(View.INVISIBLE);
					viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(false);
					ObjectAnimator.ofFloat(viewHolder.kisiLayout, "translationX", viewHolder.kisiLayout.getX(),
							0).setDuration(300).start();

					// A right release beyond width/7 of row offset places an ACTION_CALL; at width
					// 1080 that means an offset above 154 px, about 308 px of finger travel.
					if (viewHolder.kisiLayout.getX() > CardsService.width / 7) {

						CardsService.silinmeanimasyonu(900);
						CardsService.v1.vibrate(15);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+kisiData.getNumara()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viewHolder.kisiLayout.getContext().startActivity(intent);


					} else if (viewHolder.kisiLayout.getX() < -CardsService.width / 7) {
						CardsService.v1.vibrate(15);

						// True by default, which opens the overlay message box; otherwise the
						// package-targeted smsto intent is sent, and only when that package is
						// installed.
						if (CardsService.prefences.getBoolean("solacekmemesajmi", true)) {

							CardsService.saydamMesajKutusuOlustur(kisiData.getNumara());


						} else {

							CardsService.silinmeanimasyonu(900);

							if (CardsService.isPackageInstalled("com.whatsapp")) {
								Uri uri = Uri.parse("smsto:" + kisiData.getNumara());
								Intent i = new Intent(Intent.ACTION_SENDTO, uri);
								i.putExtra(Intent.EXTRA_TEXT, "");
								i.setPackage("com.whatsapp");
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								viewHolder.kisiLayout.getContext().startActivity(i);
							}

						}


					}

					break;

				case MotionEvent.ACTION_MOVE:
					// The row tracks half of the finger delta.
					viewHolder.kisiLayout.setX((event.getRawX() - initialTouchX) / 2);

					int solsaga = (int) (event.getRawX() - initialTouchX);
					// Icon scale is delta*7/height and nears 1 as the drag nears height/7. At
					// height 1920, a 137 px drag gives about 0.5 and a rotation of 137*7*75/1920 =
					// 37 in integer math. Left drags reset the rotation to 0 and pin the icon to
					// the row's right edge.
					if (solsaga > 0 & solsaga < CardsService.height / 7) {

						viewHolder.telResmi.setImageResource(R.drawable.phone2);
						viewHolder.telResmi.setScaleX(solsaga * 7f / CardsService.height);
						viewHolder.telResmi.setScaleY(solsaga * 7f / CardsService.height);
						if (viewHolder.telResmi.getRotation() < 75) {
							viewHolder.telResmi.setRotation(solsaga * 7 * 75 / CardsService.height);
						}

						viewHolder.telResmi.setX(0);

					} else if (solsaga < 0 & solsaga > -CardsService.height / 7) {
						viewHolder.telResmi.setScaleX(-solsaga * 7f / CardsService.height);
						viewHolder.telResmi.setScaleY(-solsaga * 7f / CardsService.height);
						if(CardsService.prefences.getBoolean("solacekmemesajmi",true)){
							viewHolder.telResmi.setImageResource(R.drawable.sms2);
						}else{
							viewHolder.telResmi.setImageResource(R.drawable.whatsapp);
						}
						viewHolder.telResmi.setRotation(0);
						viewHolder.telResmi
								.setX(viewHolder.kisiLayout.getWidth() - viewHolder.telResmi.getWidth());

					}


					// Beyond width/200 of offset, and with more horizontal than vertical travel,
					// the parent RecyclerView stops intercepting, so it cannot scroll during the
					// swipe until ACTION_UP or ACTION_CANCEL re-enables interception.
					if (viewHolder.kisiLayout.getX() < -CardsService.width / 200 || viewHolder.kisiLayout.getX() > CardsService.width / 200) {

						if (Math.abs(event.getRawX() - initialTouchX) > Math.abs(event.getRawY() - initialTouchY)) {
						
							viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(true);
						}

					}
					break;

				// Undoes the dimming and slides the row back without starting any action.
				case MotionEvent.ACTION_CANCEL:
					viewHolder.kisikisaltma.setAlpha(1f);
					viewHolder.olayinResmi.setAlpha(1f);
					viewHolder.zaman.setAlpha(1f);
					
					viewHolder.kisiResmi.setAlpha(1f);
					viewHolder.kisiAdi.setAlpha(1f);
					viewHolder.telResmi.setVisibility(View.INVISIBLE);
					viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(false);
					ObjectAnimator.ofFloat(viewHolder.kisiLayout, "translationX", viewHolder.kisiLayout.getX(),
							0).setDuration(300).start();
					
					break;

				}
				// Returning true keeps the later events of the gesture coming to this listener.
				return true;

			}
		});

	}
	
	@Override
	public int getItemCount() {
		return satirlar.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		
		
	     // The type is chosen by the item's class, and -1 marks anything else.
	     if(satirlar.get(position) instanceof Kisi_callog_data)
	            return 0;
	     else 
	    	 if(satirlar.get(position) instanceof String)
	            return 1;
	     else
	    	 return -1;  
	}

}
