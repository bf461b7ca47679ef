package com.ixmebex.minimi;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters of the editor: the light, saturation and lightness bars, and the two-colour
 * filters that map the picture's grey levels between a dark and a light colour.
 */
public class Umn_photoedit_clr {
	// Two-colour pairs (dark, light) as RGB; filter 1 is plain grey, 2.. take the rows in order.
	public int[][] twoclrtbl = { { 0x3B2313, 0xF5E6C8 }, // sepia
			{ 0x0B1F4D, 0xBFE3FF }, // blue
			{ 0x12381C, 0xD6F5C2 }, // green
			{ 0x4A0E1E, 0xFFD1DC }, // pink
			{ 0x2A0F45, 0xE8D4FF }, // purple
			{ 0x3D2A00, 0xFFE14D }, // yellow
	};

	/* light -100..100, saturation -50..50, lightness -50..50, hue in degrees (0 leaves it) */
	public ColorFilter adjustColor(int light, int saturation, int lightness, int hue) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(1f + saturation / 50f);

		if (hue != 0) {
			double rad = Math.toRadians(hue);
			float c = (float) Math.cos(rad);
			float s = (float) Math.sin(rad);
			float lr = 0.213f, lg = 0.715f, lb = 0.072f;
			cm.postConcat(new ColorMatrix(new float[] {
					lr + c * (1 - lr) + s * -lr, lg + c * -lg + s * -lg, lb + c * -lb + s * (1 - lb), 0, 0,
					lr + c * -lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * -lb + s * -0.283f, 0, 0,
					lr + c * -lr + s * -(1 - lr), lg + c * -lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
					0, 0, 0, 1, 0 }));
		}

		// Lightness blends toward white (+) or black (-); light shifts every channel.
		float t = lightness / 100f;
		float scale = 1f - Math.abs(t);
		float add = t > 0 ? 255f * t : 0;
		add += light * 255f / 200f;
		cm.postConcat(new ColorMatrix(new float[] {
				scale, 0, 0, 0, add,
				0, scale, 0, 0, add,
				0, 0, scale, 0, add,
				0, 0, 0, 1, 0 }));
		return new ColorMatrixColorFilter(cm);
	}

	/* n = 1 plain grey, n = 2 .. twoclrtbl.length + 1 the table's pairs */
	public ColorMatrixColorFilter get_TwoColorFilter(int n) {
		int dark = 0x000000;
		int bright = 0xFFFFFF;
		if (n > 1) {
			dark = twoclrtbl[n - 2][0];
			bright = twoclrtbl[n - 2][1];
		}
		float[] m = new float[20];
		for (int ch = 0; ch < 3; ch++) {
			int shift = 16 - ch * 8;
			float lo = (dark >> shift) & 0xFF;
			float k = (((bright >> shift) & 0xFF) - lo) / 255f;
			// The grey level 0.299R + 0.587G + 0.114B spread between the two colours.
			m[ch * 5] = k * 0.299f;
			m[ch * 5 + 1] = k * 0.587f;
			m[ch * 5 + 2] = k * 0.114f;
			m[ch * 5 + 4] = lo;
		}
		m[18] = 1;
		return new ColorMatrixColorFilter(m);
	}
}
