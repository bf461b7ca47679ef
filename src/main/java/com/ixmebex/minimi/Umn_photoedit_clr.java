package com.ixmebex.minimi;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

// SKELETON: filled by issue 5
public class Umn_photoedit_clr {
	public int[][] twoclrtbl = {};
	public ColorFilter adjustColor(int light, int saturation, int lightness, int hue) { return null; }
	public ColorMatrixColorFilter get_TwoColorFilter(int n) { return null; }
}
