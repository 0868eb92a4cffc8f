/*
 * Builds horizontal slides for paging: each factory gives slide a start and end offset in parent
 * widths. slide turns these into a 300 ms TranslateAnimation with no vertical movement.
 */
package com.valvator.magiccare;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the tutorial pages.
 */
public class AnimationHelper {

	private static final int DURATION = 300;

	public static Animation inFromRightAnimation() {
		// Starts one full parent width to the right and ends in place.
		return slide(+1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, +1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
