/*
 * Immutable holder for one call-log row: name, number, call type string, formatted call time and
 * photo URI string. MyAdapter reads them and treats an empty name as an unknown number and a null
 * photo as a cue to show initials.
 */
package com.lorvirio;

import android.text.SpannableString;

public class Kisi_callog_data {

	private String kisi_ismi, tel_numara,arama_tipi, kisi_resmi;
	private SpannableString aramaZamani;




	public Kisi_callog_data(String kisi_ismi, String tel_numara,String arama_tipi,SpannableString aramaZamani,String kisi_resmi) {
		this.kisi_ismi = kisi_ismi;
		this.tel_numara = tel_numara;
		this.arama_tipi = arama_tipi;
		this.aramaZamani=aramaZamani;
		this.kisi_resmi=kisi_resmi;
	}

	public String getIsim() {
		return kisi_ismi;
	}

	public String getNumara() {
		return tel_numara;
	}

	public String getAramaTipi() {
		return arama_tipi;
	}

	public SpannableString getAramaZamani() {
		return aramaZamani;
	}


	public String getKisiResmi() {
		return kisi_resmi;
	}


}
