/*
 * Exposes which item holds the focus, by index or by test.
 */
package com.orange.tui.dfalist.listinterface;

/**
 * A list that holds one focused item.
 */
public interface FocusableList {

	int getFocusItemIndex();

	boolean hasFocus(int index);
}
