/*
 * Ignores its source argument and returns CardsService.beyazCerceve scaled to a square one sixth
 * of CardsService.width.
 */
package com.lorvirio;

import android.graphics.Bitmap;

import com.caltalia.CardsService;

public class Isim_Foto {
		
	    public static Bitmap transform(String source) {
	        return Bitmap.createScaledBitmap(CardsService.beyazCerceve, CardsService.width/6, CardsService.width/6, true);
	    }
	
}
