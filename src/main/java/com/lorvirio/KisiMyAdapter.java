/*
 * Binds a list of Kisi_data contacts into kisi_layout rows, each showing a name and a round photo
 * or placeholder, and turns horizontal drags on a row into actions. The row follows half the
 * finger's travel. Releasing with the row offset more than width/7 to the right places a call;
 * more than width/7 to the left starts a message path chosen by the solacekmemesajmi preference.
 * While dragging, telResmi grows, turns and switches icon to preview the action. Sizes and
 * thresholds derive from CardsService.width and CardsService.height, and every touch also stores
 * the row's number in CardsService.telefonNumarasiTutucu.
 */
package com.lorvirio;

import android.animation.ObjectAnimator;
import android.content.Intent;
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

public class KisiMyAdapter extends RecyclerView.Adapter<KisiMyAdapter.ViewHolder> {
	/**
	 * The caller's list, held by reference and not copied, so the item count and items are read
	 * live; every entry must be a Kisi_data or the cast in onBindViewHolder fails.
	 */
	private ArrayList<Object> satirlar;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView kisiAdi;
		public ImageView kisiResmi;
		public ImageView telResmi;
		public FrameLayout kisiLayout;

		
		/**
		 * Looks up the four views once per holder so that binding does no findViewById calls.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			kisiLayout = (FrameLayout) itemLayoutView.findViewById(R.id.kisi_layout);
			kisiAdi = (TextView) itemLayoutView.findViewById(R.id.kisi_adi);
			kisiResmi = (ImageView) itemLayoutView.findViewById(R.id.kisi_resmi);
			telResmi = (ImageView) itemLayoutView.findViewById(R.id.tel_resmi);
		}
	}

	public KisiMyAdapter(ArrayList<Object> satirlar) {
		this.satirlar = satirlar;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; parent still supplies
		// the layout params used for sizing.
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kisi_layout, parent, false);
		return new ViewHolder(itemLayoutView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		final Kisi_data kisiData = (Kisi_data) satirlar.get(position);
			viewHolder.kisiAdi.setText(kisiData.getIsim());	

			// A cached UserBitmap entry keyed by phone number wins over the contact's own image
			// URI, which is loaded otherwise.
			if (CardsService.UserBitmap.containsKey(kisiData.getNumara())) {
				// Photos are resized to a width/7 square and cropped round; with width 1080 that
				// is 154 px with 21 px padding (width/50), against 27 px (width/40) around the
				// placeholder.
				Picasso.with(viewHolder.kisiResmi.getContext()).load(CardsService.UserBitmap.get(kisiData.getNumara())).resize(CardsService.width / 7, CardsService.width / 7).transform(new CircleTransform()).into(viewHolder.kisiResmi);
				viewHolder.kisiResmi.setPadding(CardsService.width / 50, CardsService.width / 50, CardsService.width / 50, CardsService.width / 50);

			} else if (kisiData.getImageUri() == null) {
				viewHolder.kisiResmi.setImageResource(R.drawable.gulenyuz3);
				viewHolder.kisiResmi.setPadding(CardsService.width / 40, CardsService.width / 40, CardsService.width / 40, CardsService.width / 40);
			} else {
				Picasso.with(viewHolder.kisiResmi.getContext()).load(kisiData.getImageUri()).resize(CardsService.width / 7, CardsService.width / 7).transform(new CircleTransform()).into(viewHolder.kisiResmi);
				viewHolder.kisiResmi.setPadding(CardsService.width / 50, CardsService.width / 50, CardsService.width / 50, CardsService.width / 50);
			}
		

		// A new listener is set on each bind, capturing this row's kisiData and replacing any
		// listener left from the holder's earlier row; the fields below keep this gesture's start
		// point.
		viewHolder.kisiLayout.setOnTouchListener(new View.OnTouchListener() {

			private int initialX;
			private float initialTouchX;
			private float initialTouchY;


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs for every event before the switch, so the shared number and the
				// CardsService detector always refer to the row being touched.
				CardsService.telefonNumarasiTutucu=kisiData.getNumara();
				CardsService.mDetectorCagriKaydi.onTouchEvent(event);
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					viewHolder.telResmi.setImageResource(R.drawable.phone2);
					initialX = (int) viewHolder.kisiLayout.getX();
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					viewHolder.telResmi.setVisibility(View.VISIBLE);
					// The action icon starts at scale zero and is grown by ACTION_MOVE in
					// proportion to drag distance, while name and photo dim to 0.1 until release.
					viewHolder.telResmi.setScaleX(0);
					viewHolder.telResmi.setScaleY(0);
					viewHolder.kisiResmi.setAlpha(0.1f);
					viewHolder.kisiAdi.setAlpha(0.1f);

					break;

				case MotionEvent.ACTION_UP:
					
					viewHolder.kisiResmi.setAlpha(1f);
					viewHolder.kisiAdi.setAlpha(1f);
					
					viewHolder.telResmi.setVisibility(View.INVISIBLE);
					// Lets the parent intercept again and springs the row back to 0 over 300 ms;
					// the checks below then compare getX() against width/7.
					viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(false);
					ObjectAnimator.ofFloat(viewHolder.kisiLayout, "translationX", viewHolder.kisiLayout.getX(),
							0).setDuration(300).start();

					// Needs more than width/7 of row offset, about twice that in finger travel
					// because the row moves at half speed: with width 1080, an offset above 154
					// px, roughly 308 px of finger movement.
					if (viewHolder.kisiLayout.getX() > CardsService.width / 7) {

						CardsService.silinmeanimasyonu(900);
						CardsService.v1.vibrate(15);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+kisiData.getNumara()));
						// NEW_TASK lets startActivity run from a context that is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viewHolder.kisiLayout.getContext().startActivity(intent);


					} else if (viewHolder.kisiLayout.getX() < -CardsService.width / 7) {
						CardsService.v1.vibrate(15);
					
						// The preference defaults to true, giving the overlay message box; false
						// goes to the installed-package check, and nothing more happens if that
						// package is absent.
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
					// The row follows half of the raw finger delta, damping the drag.
					viewHolder.kisiLayout.setX((event.getRawX() - initialTouchX) / 2);

					int solsaga = (int) (event.getRawX() - initialTouchX);
					// The icon preview updates only within height/7 of travel, and beyond that
					// keeps its last scale and rotation. With height 1920 the limit is 274 px; at
					// 137 px the scale is about 0.5 and the rotation 137*7*75/1920 = 37 in integer
					// math.
					if (solsaga > 0 & solsaga < CardsService.height / 7) {

						viewHolder.telResmi.setImageResource(R.drawable.phone2);
						viewHolder.telResmi.setScaleX(solsaga * 7f / CardsService.height);
						viewHolder.telResmi.setScaleY(solsaga * 7f / CardsService.height);
						// Within the range above the formula stays below 75, so this check only
						// stops further updates once the rotation has reached 75 or more.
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

					// Once the row is off by more than width/200 (5 px at width 1080) and the drag
					// is more horizontal than vertical, the parent is told not to intercept, so
					// the list does not scroll during a swipe.
					if (viewHolder.kisiLayout.getX() < -CardsService.width / 200 || viewHolder.kisiLayout.getX() > CardsService.width / 200) {

						if (Math.abs(event.getRawX() - initialTouchX) > Math.abs(event.getRawY() - initialTouchY)) {
							
							viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(true);
						}

					}
					break;

				// Restores the row as ACTION_UP does, but triggers no action.
				case MotionEvent.ACTION_CANCEL:
					viewHolder.kisiResmi.setAlpha(1f);
					viewHolder.kisiAdi.setAlpha(1f);
					viewHolder.telResmi.setVisibility(View.INVISIBLE);
					viewHolder.kisiLayout.requestDisallowInterceptTouchEvent(false);
					ObjectAnimator.ofFloat(viewHolder.kisiLayout, "translationX", viewHolder.kisiLayout.getX(),
							0).setDuration(300).start();
					
					break;

				}
				// Consuming every event keeps the rest of the gesture, through ACTION_UP, coming
				// to this listener.
				return true;

			}
		});

	}


	@Override
	public int getItemCount() {
		return satirlar.size();
	}
}
