/*
 * Moves focus one item at a time. Early moves take a progress percentage to preview a step, and
 * cancelEarlyMove drops that preview.
 */
package com.orange.tui.dfalist.listinterface;

/**
 * A list whose focus moves one item at a time, with early (partial) moves that preview the next
 * step and can be cancelled.
 */
public interface BrowsableList {

	void next();

	void previous();

	/**
	 * @param step progress toward the next item, in percent
	 */
	void earlyNext(int step);

	/**
	 * @param step progress toward the previous item, in percent
	 */
	void earlyPrevious(int step);

	void cancelEarlyMove();
}
