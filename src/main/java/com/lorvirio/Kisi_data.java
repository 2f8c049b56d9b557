/*
 * Immutable holder for one contact row read by KisiMyAdapter: styled name, phone number and a
 * photo URI string that may be null.
 */
package com.lorvirio;

import android.text.SpannableString;

public class Kisi_data{

	private SpannableString kisi_ismi;
	private String imageUrl,tel_numara;


	public Kisi_data(SpannableString isim, String foto,String numara){
		this.kisi_ismi = isim;
		this.imageUrl = foto;
		this.tel_numara=numara;
	}

	public SpannableString getIsim() {
		return kisi_ismi;
	}
	public String getNumara() {
		return tel_numara;
	}

	public String getImageUri() {
		return imageUrl;
	}

}
