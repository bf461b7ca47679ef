package com.ixmebex.minimi;

import android.view.View;

/**
 * Slides the main layout back over the side menu and leaves it at 0.
 */
public class CloseAnimation extends OpenAnimation {
	public CloseAnimation(View layout, int width, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(layout, width, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}

	@Override
	protected int shiftedBy(int width) {
		return 0;
	}
}
