/*
 * Effects driven by a step value while a page move runs; cancelAllEffects drops them all at once.
 */
package com.orange.tui.dfalist.listinterface;

/**
 * Visual effects a pager applies to the list it shows while a page move is in progress.
 */
public interface NavigableList {

	void increaseFocusSize(int step);

	void increaseAlphaNotSelectedViews(int step);

	void moveSelected(int step);

	void cancelAllEffects();
}
