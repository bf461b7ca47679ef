package com.ixmebex.minimi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: filled by issue 3
public class Umn_main_photolist_adapter extends BaseAdapter {
	public int THUMWD = 0;
	public int THUMHT = 0;
	public String userseldir = "ALL";
	public String addcamerafile = "";
	public Umn_main_photolist_adapter(Context context) {}
	public void loadPhonePhotoFile() {}
	public String Get_ImageData(int position) { return ""; }
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
