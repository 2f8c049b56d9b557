/*
 * Turns a list of installed-package records into list rows. Each getView call builds a fresh row
 * and ignores convertView, reading the icon and label from the given PackageManager at that
 * moment. Row height is width/7 and the icon is width/8, for example 154 and 135 px when width is
 * 1080. getItemId returns the position, so ids shift whenever the list changes.
 */
package com.galteza;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the app picker: each shows an app's icon and label in white, sized from the screen
 * width; getItem gives the row's PackageInfo.
 */
public class ApkAdapter extends BaseAdapter {
	private Context context;
	private List<PackageInfo> packageList;
	private PackageManager packageManager;
	private int width;

	/**
	 * The list is kept as given, so later changes to it show up in the next getCount and getView
	 * calls.
	 */
	public ApkAdapter(Context context, List<PackageInfo> packageList, PackageManager packageManager, int width) {
		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;
		this.width = width;
	}

	@Override
	public int getCount() {
		return packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageInfo packageInfo = packageList.get(position);
		LinearLayout satir = new LinearLayout(context);
		satir.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 7));
		satir.setGravity(Gravity.CENTER_VERTICAL);
		ImageView ikon = new ImageView(context);
		ikon.setLayoutParams(new LinearLayout.LayoutParams(width / 8, width / 8));
		ikon.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
		satir.addView(ikon);
		TextView isim = new TextView(context);
		// The label starts width/30 to the right of the icon.
		isim.setPadding(width / 30, 0, 0, 0);
		isim.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));
		isim.setTextColor(Color.WHITE);
		isim.setTextSize(17);
		satir.addView(isim);
		return satir;
	}
}
