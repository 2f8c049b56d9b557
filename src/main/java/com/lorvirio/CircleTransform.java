/*
 * Picasso hands each loaded picture to transform. The centre square is cut out and drawn through a
 * clamped shader as a filled circle on a new transparent bitmap, and both intermediate bitmaps are
 * recycled. key returns a fixed string, so all instances share one cache key.
 */
package com.lorvirio;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of a picture into a circle.
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap kare = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		// createBitmap may return the source itself, for instance when the picture is already
		// square; this check avoids recycling the bitmap that is still in use.
		if (kare != source) {
			source.recycle();
		}
		Bitmap sonuc = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(kare, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		new Canvas(sonuc).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		kare.recycle();
		return sonuc;
	}

	@Override
	public String key() {
		return "circle";
	}
}
