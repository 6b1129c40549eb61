/*
 * A full-size overlay that dims what is behind it with half-transparent black and centres the
 * given dialog view inside a wrapping content panel, whose background comes from the theme's
 * dialog_background attribute.
 */
package com.orange.tui.menu.pager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.orange.tui.R;

/**
 * The DFA dialog which pops up on the center.
 */
public class DFADialog extends RelativeLayout {

	private RelativeLayout content;

	public DFADialog(final Context context, final View dialog) {
		super(context);
		this.setBackgroundColor(0x88000000);
		this.setGravity(Gravity.CENTER);
		content = new RelativeLayout(context);
		// Center this view
		content.addView(dialog, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(content, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		final TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.dialog_background});
		// getResourceId gives -1 when the attribute is not a resource reference, and the value is
		// then read as a colour with white as the fallback. The TypedArray must be recycled once
		// read.
		final int resourceId = a.getResourceId(0, -1);
		if (resourceId == -1) {
			// The content is not a resource but a color
			content.setBackgroundColor(a.getColor(0, Color.WHITE));
		} else {
			content.setBackgroundResource(resourceId);
		}
		a.recycle();
	}
}
