/*
 * Draws a thin vertical scroll indicator along the right edge: a full-height track in a separator
 * colour and, over it, a thumb in an accent colour sized and placed from the current top, visible
 * height and total height passed to updateScrollDatas, which redraws at once.
 */
package com.orange.tui.dfalist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.orange.tui.R;

public class ScrollBarView extends View {

	private int margin = MARGIN_DEFAULT;
	
	private static final int MARGIN_DEFAULT = 1;
	
	private static final int ANGLE_DEFAULT = 5;
	
	private static final int SCROLL_WIDTH_DEFAULT = 3;

	private int scrollWidth = SCROLL_WIDTH_DEFAULT;
	
	private int angle = ANGLE_DEFAULT;
	
	private int currentTop, visibleHeight, totalHeight;
	
	private int fullColor;
	
	private int emptyColor;

	private Paint p = new Paint();

	private RectF totalScroll = new RectF();
	private RectF smallScroll = new RectF();

	public ScrollBarView(Context c) {
		super(c);
		View v = this;
		while (v.getParent() instanceof View && ((View) v.getParent()).getBackground() == null) {
			v = ((View) v.getParent());
		}
		if (v.getParent() instanceof View) {
			setBackgroundDrawable(((View) v.getParent()).getBackground());
		}
		fullColor = getContext().getResources().getColor(R.color.accent_color_fallback);
		emptyColor = getContext().getResources().getColor(R.color.separator_bg);
	}
	
	/**
	 * The three values must share one unit; only their ratios are used in drawing.
	 */
	public void updateScrollDatas(int newCurrentTop, int newVisibleHeight, int newTotalHeight) {
		this.currentTop = newCurrentTop;
		this.visibleHeight = newVisibleHeight;
		this.totalHeight = newTotalHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		p.setColor(emptyColor);
		totalScroll.left = getWidth() - margin - scrollWidth;
		totalScroll.top = margin;
		totalScroll.right = getWidth() - margin;
		totalScroll.bottom = getHeight() - margin;
		canvas.drawRoundRect(totalScroll, angle, angle , p);
		p.setColor(fullColor);
		smallScroll.left = getWidth() - margin - scrollWidth;
		// Maps the visible window onto the track between the margins: with a view height of 202,
		// margin 1, top 100, visible 200 and total 400, the thumb runs from 51 to 151.
		smallScroll.top = ((float) currentTop / (float) totalHeight) * (getHeight() - margin * 2) + margin;
		smallScroll.right = getWidth() - margin;
		smallScroll.bottom = ((float) (currentTop + visibleHeight) / (float) totalHeight) * (getHeight() - margin * 2) + margin;
		canvas.drawRoundRect(smallScroll, angle, angle, p);
	}

}
