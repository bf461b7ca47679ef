package com.ixmebex.minimi;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Stand-in for Android's Bitmap.createBitmap(source, x, y, w, h, m, filter) under Robolectric's
 * LEGACY bitmaps: Android hands back the source itself for a whole, untransformed copy only when
 * the source is immutable, else a new bitmap; Robolectric always hands back the source, so the
 * editor's recycling of its copies recycled the photo. Register with @Config(shadows = ...).
 */
@Implements(Bitmap.class)
public class ShadowCopyBitmap extends ShadowLegacyBitmap {
	@Implementation
	protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
		if ( src.isMutable() && x == 0 && y == 0 && w == src.getWidth() && h == src.getHeight()
				&& (m == null || m.isIdentity()) ) {
			return src.copy(src.getConfig(), true);
		}
		return ShadowLegacyBitmap.createBitmap(src, x, y, w, h, m, filter);
	}
}
