/*
 * Pager of views: loadRightView prepares the next view, and earlyIn or earlyOut preview a move by
 * step until cancelled. in and out complete the move and notify the given listener. out throws
 * when already on the first page.
 */
package com.orange.tui.dfalist.listinterface;

import android.view.View;

import com.orange.tui.dfalist.exception.FirstChildReachedException;
import com.orange.tui.dfalist.view.DFAPager;

/**
 * A pager of views: a new view is loaded on the right, then paged in; paging out goes back.
 */
public interface NavigablePager {

	void loadRightView(View v);

	void earlyIn(int step);

	void earlyOut(int step);

	void cancelEarlyMoveIn();

	void cancelEarlyMoveOut();

	void in(DFAPager.OnPagerInListener pagerListener);

	void out(DFAPager.OnPagerOutListener pagerListener) throws FirstChildReachedException;
}
