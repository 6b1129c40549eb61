/*
 * Draws a rounded focus outline using the colour, thickness and corner radius from a styles object
 * shared with the list, at a horizontal offset and a top and height set by its owner. When a
 * positive list height has been given, drawing is clipped to it, and an outline crossing the top
 * or bottom edge is drawn a second time shifted by the list height, so the part that leaves one
 * edge shows at the other.
 */
package com.orange.tui.dfalist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.orange.tui.dfalist.model.DFAStyles;

public class FocusView extends View {

	private RectF focusRect = new RectF();

	private int left;
	private int rectangleTop;
	private int rectangleHeight;
	private int listHeight;

	private DFAStyles styles;
	private Paint paint = new Paint();
	
	public FocusView(Context c, DFAStyles styles) {
		super(c);
		this.styles = styles;
	}

	public void setFocusLeft(int left) {
		this.left = left;
	}

	public int getRectangleTop() {
		return rectangleTop;
	}

	public void setRectangleTop(int rectangleTop) {
		this.rectangleTop = rectangleTop;
	}

	public int getRectangleHeight() {
		return rectangleHeight;
	}

	public void setRectangleHeight(int rectangleHeight) {
		this.rectangleHeight = rectangleHeight;
	}
	
	/**
	 * A value of 0 or less turns off both the clipping and the wrapped second outline.
	 */
	public void prepareDrawCutRectangle(int listHeight) {
		this.listHeight = listHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listHeight > 0) {
			canvas.clipRect(0, 0, getWidth(), listHeight);
		}
		paint.setColor(styles.focusBorderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(styles.focusBorderThickness);
		// Each edge is inset by half the stroke width so the whole stroke lies inside the
		// rectangle, since a stroke is centred on its path.
		focusRect.left = left + styles.focusBorderThickness / 2.0F;
		focusRect.top = styles.focusBorderThickness / 2.0F + rectangleTop;
		focusRect.right = left + getWidth()
				- styles.focusBorderThickness / 2.0F;
		focusRect.bottom = rectangleTop + rectangleHeight
				- styles.focusBorderThickness / 2.0F;
		canvas.drawRoundRect(focusRect, styles.angle, styles.angle, paint);
		if (listHeight > 0) {
			// Example: with listHeight 500, top -30 and height 100, the copy spans 470 to 570 and,
			// after clipping, shows 470 to 500 while the first outline shows 0 to 70.
			if (rectangleTop < 0) {
				RectF secondFocusRect = new RectF(left
						+ styles.focusBorderThickness / 2.0F,
						listHeight + rectangleTop
								+ styles.focusBorderThickness / 2.0F, left
								+ getWidth() - styles.focusBorderThickness / 2.0F,
						listHeight + rectangleTop + rectangleHeight
								- styles.focusBorderThickness / 2.0F);
				canvas.drawRoundRect(secondFocusRect, styles.angle, styles.angle, paint);
			} else if (rectangleTop + rectangleHeight > listHeight) {
				RectF secondFocusRect = new RectF(left
						+ styles.focusBorderThickness / 2.0F, rectangleTop
						- listHeight + styles.focusBorderThickness / 2.0F, left
						+ getWidth() - styles.focusBorderThickness / 2.0F,
						rectangleTop - listHeight + rectangleHeight
								- styles.focusBorderThickness / 2.0F);
				canvas.drawRoundRect(secondFocusRect, styles.angle, styles.angle, paint);
			}
		}
	}

}
