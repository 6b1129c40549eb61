package com.orange.tui.dfalist.listinterface;

import com.orange.tui.dfalist.model.PointingSelection;

/**
 * A view whose items can be reached by pointing at them, in screen coordinates.
 *
 * @param <T> what a hit designates
 */
public interface Pointable<T> {

	/**
	 * @return true when an item under the point took the focus
	 */
	boolean focusItemAt(int x, int y);

	/**
	 * @return the item under the point, or null when the point is off this view
	 */
	PointingSelection<T> getItemAt(int x, int y);
}
