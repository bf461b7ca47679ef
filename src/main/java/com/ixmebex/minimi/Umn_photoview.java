package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: filled by issue 4
public class Umn_photoview extends Activity {
	public static Context mContext_photoview;
	public Bitmap dispBmp = null;
	public Bitmap shotBmp = null;
	public void hide_waitDialog() {}
}
