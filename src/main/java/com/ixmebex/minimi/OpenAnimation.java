/*
 * Constructing the animation is what runs it: the constructor sets 250 ms, registers itself as its
 * own listener and starts it on the layout. When it ends, the translation is dropped and the
 * layout's margins are set to shiftedBy(width), so the layout stays where the slide left it.
 * CloseAnimation overrides shiftedBy to return 0.
 */
package com.ixmebex.minimi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Slides the main layout right to show the side menu and leaves it shifted by the menu's width.
 */
public class OpenAnimation extends TranslateAnimation implements Animation.AnimationListener {
	private View _layout;
	private int _width;

	public OpenAnimation(View layout, int width, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		_layout = layout;
		_width = width;
		setDuration(250);
		setAnimationListener(this);
		_layout.startAnimation(this);
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		_layout.clearAnimation();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_layout.getLayoutParams();
		params.leftMargin = shiftedBy(_width);
		// The negative right margin keeps the layout's width while it is shifted; a 300 px menu
		// gives left 300 and right -300.
		params.rightMargin = -params.leftMargin;
		_layout.setLayoutParams(params);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	protected int shiftedBy(int width) {
		return width;
	}
}
