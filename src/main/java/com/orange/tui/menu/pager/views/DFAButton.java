/*
 * A RelativeLayout used as a button that holds a pluggable action and can show a focus ring.
 * focus() and unfocus() flip a flag and invalidate the view; onDraw and drawChild then both stroke
 * a rounded rectangle in the styled focus colour and thickness, so the ring is painted after each
 * child as well as with the view itself. runAction hands the supervisor to whatever action
 * setAction stored.
 */
package com.orange.tui.menu.pager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.orange.tui.R;
import com.orange.tui.dfalist.model.DFAStyles;
import com.orange.tui.menu.pager.PagerSupervisor;

/**
 * Generic button.
 */

public class DFAButton extends RelativeLayout {

	private IDFAButtonAction action;
	private DFAStyles styles;
	private boolean isFocusShown;

	public DFAButton(final Context context) {
		this(context, null);
	}

	public DFAButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.dfaListStyle);
	}

	public DFAButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Styles are read with the same attrs and default style. The corner radius is then set to
		// 15 whatever the styles held, and it is used for both radii of the focus ring.
		styles = new DFAStyles(context, attrs, defStyle);
		styles.angle = 15f;
	}

	@Override
	public void draw(@SuppressWarnings("NullableProblems") final Canvas canvas) {
		super.draw(canvas);
	}

	public void setAction(final IDFAButtonAction action) {
		this.action = action;
	}

	/**
	 * setAction must have been called first, because with no action stored this call has nothing
	 * to run.
	 */
	public void runAction(final PagerSupervisor supervisor) {
		action.run(supervisor);
	}

	public void focus() {
		isFocusShown = true;
		invalidate();
	}

	public void unfocus() {
		isFocusShown = false;
		invalidate();
	}

	public DFAStyles getStyles() {
		return styles;
	}

	@SuppressWarnings("NullableProblems")
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (isFocusShown) {
			final Paint paint = new Paint();
			paint.setColor(styles.focusBorderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(styles.focusBorderThickness);
			// The rectangle is inset by half the stroke width because a stroke is centred on its
			// path. With a thickness of 4 it runs from (2,2) to (width-2, height-2), so the outer
			// edge of the line lies on the view bounds instead of being clipped.
			final RectF focusRect = new RectF(styles.focusBorderThickness / 2, styles.focusBorderThickness / 2, this.getWidth() - (styles.focusBorderThickness / 2), this.getHeight() - (styles.focusBorderThickness / 2));
			canvas.drawRoundRect(focusRect, styles.angle, styles.angle, paint);
		}
	}

	@SuppressWarnings("NullableProblems")
	@Override
	protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
		final boolean more = super.drawChild(canvas, child, drawingTime);

		if (isFocusShown) {
			final Paint paint = new Paint();
			paint.setColor(styles.focusBorderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(styles.focusBorderThickness);
			final RectF focusRect = new RectF(styles.focusBorderThickness / 2, styles.focusBorderThickness / 2, this.getWidth() - (styles.focusBorderThickness / 2), this.getHeight() - (styles.focusBorderThickness / 2));
			canvas.drawRoundRect(focusRect, styles.angle, styles.angle, paint);
		}
		return more;
	}

	public interface IDFAButtonAction {
		void run(PagerSupervisor pagerSupervisor);
	}
}
