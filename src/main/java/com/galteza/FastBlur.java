package com.galteza;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run once across the rows and once down the
 * columns; the source is left as it was and a blurred copy is returned.
 */
public class FastBlur {

	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = kutuBulaniklastir(pix, w, h, radius, 1, w);
		pix = kutuBulaniklastir(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along one direction: a line holds
	 * n pixels that lie adim apart, and the lines of the image lie satir apart.
	 */
	private static int[] kutuBulaniklastir(int[] pix, int n, int cizgiSayisi, int radius, int adim, int satir) {
		int[] sonuc = new int[pix.length];
		for (int c = 0; c < cizgiSayisi; c++) {
			int bas = c * satir;
			for (int i = 0; i < n; i++) {
				int a = 0, r = 0, g = 0, b = 0, sayi = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
					int p = pix[bas + k * adim];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					sayi++;
				}
				sonuc[bas + i * adim] = (a / sayi) << 24 | (r / sayi) << 16 | (g / sayi) << 8 | (b / sayi);
			}
		}
		return sonuc;
	}
}
