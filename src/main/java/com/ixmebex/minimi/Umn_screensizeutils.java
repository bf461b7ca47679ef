/*
 * Reads the default display's real size from the WindowManager service into a new Point, then
 * returns its x as the width or its y as the height. Every call queries the display again.
 */
package com.ixmebex.minimi;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The display's real size in pixels, system bars included.
 */
public class Umn_screensizeutils {
	public static int getRealDisplayWidth(Context context) {
		return getRealDisplaySize(context).x;
	}
	public static int getRealDisplayHeight(Context context) {
		return getRealDisplaySize(context).y;
	}
	private static Point getRealDisplaySize(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getRealSize(size);
		return size;
	}
}
