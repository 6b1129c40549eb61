/*
 * Extends BaseAdapter with the hooks a DFA list needs: cell types that limit view recycling, and
 * selectability per position. It also covers recycling and value refresh of item views, temporary
 * views for moves, and a selected-state style. Only the style hook has a default body.
 */
package com.orange.tui.dfalist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a DFA list: besides the BaseAdapter views, it tells cell types and selectable
 * positions, and lets the list recycle, refresh and restyle item views.
 */
public abstract class DFAListAdapter extends BaseAdapter {

	/**
	 * Views are recycled only between positions of the same cell type.
	 */
	public abstract int getCellType(int position);

	public abstract boolean isSelectable(int position);

	public abstract void recycleView(int position);

	public abstract void updateChildValues(int position, View view);

	/**
	 * A view used only while a move shows the item, not kept by the item.
	 */
	public abstract View getTempView(int position, View convertView, ViewGroup parent);

	/**
	 * Marks the view as the focused one or not; a null view (not shown) is ignored.
	 */
	public void updateChildStyles(boolean selected, View view) {
		if (view != null) {
			// The selected state drives the view's state-based drawables and colours.
			view.setSelected(selected);
		}
	}
}
