/*
 * Animates the view's real alpha instead of the Transformation, so the last alpha stays on the
 * view after the animation ends.
 */
package com.orange.tui.dfalist.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sets the view's own alpha frame by frame, so the view keeps the alpha it ends with.
 */
public class FadeAnim extends Animation {

	private final View view;
	private final float fromAlpha;
	private final float toAlpha;

	public FadeAnim(View view, float fromAlpha, float toAlpha) {
		this.view = view;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 1 to 0.2, time 0.5 gives 1 + (-0.8 × 0.5) = 0.6.
		view.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
	}
}
