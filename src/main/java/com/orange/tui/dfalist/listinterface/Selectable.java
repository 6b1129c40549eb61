/*
 * Focus by index, with an early focus that previews an item and can be cancelled.
 */
package com.orange.tui.dfalist.listinterface;

/**
 * A list whose items can be focused by index.
 */
public interface Selectable {

	/**
	 * @return true when the item at index took the focus
	 */
	boolean focus(int index);

	void earlyFocus(int index);

	void cancelEarlyFocus();
}
