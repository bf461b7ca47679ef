/*
 * Keeps the photo paths for the main grid and draws each as a thumbnail of THUMWD x THUMHT.
 * loadPhonePhotoFile rebuilds the list from scratch, so userseldir and addcamerafile are set first
 * and the list is loaded again. The static Get_ThumbBitmap is also used by Umn_maindirlist for its
 * folder pictures.
 */
package com.ixmebex.minimi;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The main grid: the file paths of the phone's photos from MediaStore, newest first, all of them
 * or those of folder userseldir.
 */
public class Umn_main_photolist_adapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> _photoList = new ArrayList<String>();

	/**
	 * These start at 0 and are set from outside. getView sizes each image and decodes it to these
	 * values, so they must be set before the grid draws.
	 */
	public int THUMWD = 0;
	public int THUMHT = 0;
	public String userseldir = "ALL";
	public String addcamerafile = "";

	public Umn_main_photolist_adapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		loadPhonePhotoFile();
	}

	public void loadPhonePhotoFile() {
		_photoList.clear();

		// A fresh capture is not indexed until the media scan ran, so it is put first by hand.
		if ( !addcamerafile.equals("") ) {
			_photoList.add(addcamerafile);
		}

		String selection = null;
		String[] selectionArgs = null;
		// "ALL" means no folder filter, the same value Umn_maindirlist returns for "All Photos".
		if ( !userseldir.equals("ALL") ) {
			selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			selectionArgs = new String[]{ userseldir };
		}
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{ MediaStore.Images.Media.DATA }, selection, selectionArgs,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if ( cursor != null ) {
			while ( cursor.moveToNext() ) {
				String tmpfn = cursor.getString(0);
				// This skips the capture added above, so it is not listed twice once the media
				// scan has indexed it.
				if ( !tmpfn.equals(addcamerafile) ) {
					_photoList.add(tmpfn);
				}
			}
			cursor.close();
		}
	}

	/**
	 * Same entry as getItem, typed as the file path.
	 */
	public String Get_ImageData(int position) {
		return _photoList.get(position);
	}

	public int getCount() {
		return _photoList.size();
	}

	public Object getItem(int position) {
		return _photoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if ( convertView == null ) {
			convertView = mInflater.inflate(R.layout.fmn_mainitem_layout, parent, false);
		}
		ImageView grid_item_image = (ImageView)convertView.findViewById(R.id.grid_item_image);
		// The size is set on every bind, so a recycled cell also takes the current thumbnail size.
		grid_item_image.setLayoutParams(new LinearLayout.LayoutParams(THUMWD, THUMHT));
		grid_item_image.setImageBitmap(Get_ThumbBitmap(_photoList.get(position), THUMWD, THUMHT));

		return convertView;
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that stays larger than vWd x vHt.
	 */
	public static Bitmap Get_ThumbBitmap(String vFile, int vWd, int vHt) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(vFile, opt);

		int sample = 1;
		// E.g. a 4000 x 3000 photo for a 300 x 300 cell: 2000 x 1500 and 1000 x 750 pass, giving
		// 4, then 500 x 375 passes, giving 8. 250 fails, so it decodes at 500 x 375.
		while ( opt.outWidth / (sample * 2) > vWd && opt.outHeight / (sample * 2) > vHt ) {
			sample = sample * 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(vFile, opt);
	}
}
