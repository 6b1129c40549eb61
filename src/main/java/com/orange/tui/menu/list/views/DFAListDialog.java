package com.orange.tui.menu.list.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.orange.tui.R;
import com.orange.tui.dfalist.view.BaseDFAList;

public class DFAListDialog extends RelativeLayout {

	private static final int PADDING = 50;
	private BaseDFAList list;
	private RelativeLayout content;
	
	public DFAListDialog(Context context, View dialog,int listId) {
		super(context);

		this.setPadding(PADDING,PADDING,PADDING,PADDING);
		// Half-transparent black backdrop; the padding keeps the dialog 50 px inside each edge.
		setBackgroundColor(0x88000000);
		setGravity(Gravity.CENTER);
		list = (BaseDFAList) dialog.findViewById(listId);
		
		content = new RelativeLayout(context);
		content.addView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		TypedArray attribute = context.obtainStyledAttributes(new int[] {R.attr.dialog_background});
		// -1 means the attribute is not a resource reference, so it is read as a plain color,
		// white by default.
		int dialogBackground = attribute.getResourceId(0, -1);
		if (dialogBackground == -1) {
			content.setBackgroundColor(attribute.getColor(0, Color.WHITE));
		}
		else {
			content.setBackgroundResource(dialogBackground);
		}
		attribute.recycle();
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The content is attached on the first measure only; later passes find it already has a
		// parent.
		if (content.getParent() == null) {
			this.addView(content, params);
		}
		
		// Shrink a non scrollable list to the height of its items when it fits
		boolean changed = false;
		if (list != null && !list.isScrollable()) {
			int height = 0;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View layout = list.getItemViewAt(i);
				if (layout != null) {
					int viewHeight = layout.getLayoutParams().height;
					// Separators are counted between items only, e.g. 3 items of 40 px with a 2 px
					// separator give 124.
					height += (viewHeight + (i == list.getAdapter().getCount() - 1 ? 0 : list
							.getSeparatorThickness()));
				}
			}

			// Shrinks only when the sum fits inside this view's last height minus top and bottom
			// padding; that height is 0 before the first layout, so there is no shrink then.
			if (height < this.getHeight() - PADDING*2 && list.getLayoutParams().height != height) {
				list.getLayoutParams().height = height;
				changed = true;
			}
		}
		
		// Defers one relayout after the first pass (no height yet) or after a pass that changed the
		// list height, so the height set above is picked up; a pass that changed nothing ends the
		// relayouts instead of requesting another one every frame.
		if (changed || getHeight() == 0) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					DFAListDialog.this.requestLayout();
					content.requestLayout();
				}
			});
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public BaseDFAList getListView() {
		return list;
	}
	
}
