/*
 * Moves a view horizontally by rewriting its left margin on each frame instead of using the
 * Transformation, so the layout itself holds the final position. The view must sit in a parent
 * that gives it MarginLayoutParams.
 */
package com.orange.tui.dfalist.anim;

import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view's left margin frame by frame, so the view stays where the animation ends.
 */
public class HorizontalTranslationAnim extends Animation {

	private final View view;
	private final int fromLeftMargin;
	private final int toLeftMargin;

	public HorizontalTranslationAnim(View view, int fromLeftMargin, int toLeftMargin) {
		this.view = view;
		this.fromLeftMargin = fromLeftMargin;
		this.toLeftMargin = toLeftMargin;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Any other kind of layout params throws ClassCastException here.
		MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
		// The cast truncates toward zero: from 0 to 100, time 0.333 gives 33. setLayoutParams then
		// requests a new layout.
		params.leftMargin = (int) (fromLeftMargin + (toLeftMargin - fromLeftMargin) * interpolatedTime);
		view.setLayoutParams(params);
	}
}
