/*
 * Declares what a pager supervisor offers its pages: a stack of page controllers, paging in and
 * out (including early, step-based moves), dialogs shown over pages, circularity, button actions
 * and starting activities. PageController calls it for its event source through aevent(), for
 * pageOut when back is pushed, for earlyPageOut from earlyBack, and for showing and hiding
 * dialogs, so each page needs setPagerSupervisor before any of those calls.
 */
package com.orange.tui.menu.pager;

import android.content.Intent;
import android.os.Bundle;

import com.orange.aevent.AEventActivity;
import com.orange.aevent.AEventAware;
import com.orange.tui.dfalist.anim.AnimationType;
import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.pager.notifications.NotificationCenter;
import com.orange.tui.menu.pager.views.DFAButton;

import java.util.List;
import java.util.Stack;

public interface IPagerSupervisor extends AEventAware {

	Stack<PageController> getPageControllers();
	
	/************************************************************
	 * IN-OUT
	 ************************************************************/
	void pageIn(PageController page);
	void pageOut();
	public boolean isAnimationRunning();
	/**
	 * Overload of pageIn that also takes the index of the item to focus on the incoming page.
	 */
	void pageIn(PageController page, int indexToFocus);
	void earlyPageIn(int step);
	/**
	 * PageController.earlyBack passes its step here unchanged.
	 */
	public void earlyPageOut(int step);
	/**
	 * Finishes the current page if possible.
	 */
	void finish();

	public boolean executeActions(List<PageAction> actions, AnimationType type);
	
	/*************************************************************
	 * DIALOGS
	 * ***********************************************************/
	boolean isDialogShown();
	public void showDialog(PageController dialogPage);
	/**
	 * The showDialog overloads differ only in which focus index and paddings they take.
	 */
	void showDialog(PageController dialogPage, int indexToFocus, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight);
	void showDialog(PageController dialogPage, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight);
	void showDialog(PageController dialogPage, int indexToFocus);
	public void reloadAllViews();
	
	/**
	 * PageController.hideDialog delegates here, and PageController.showDialog delegates to the
	 * one-argument showDialog.
	 */
	void hideDialog();
	void hideDialogNoAnim();
	
	/*************************************************************
	 * INFOS
	 ************************************************************/
	public boolean isRoot();
	AEventActivity getActivity();
	
	/************************************************************
	 * CIRCULARITY
	 ************************************************************/
	public void setCircularity(boolean circular);
	public boolean isCircular();
	
	/************************************************************
	 * Listeners
	 ************************************************************/
	void addButton(DFAButton button, DFAButton.IDFAButtonAction buttonAction);	
	/**
	 * A button can be registered either as a DFAButton instance or by its id, each paired with the
	 * action to run.
	 */
	void addButton(int buttonId, DFAButton.IDFAButtonAction buttonAction);
	void removeButton(DFAButton button);
	void removeButton(int buttonId);
	
	/**
	 * These follow the signatures of Android's Activity.startActivity and startActivityForResult,
	 * with and without an options Bundle.
	 */
	public void startActivity(Intent intent);
	public void startActivity(Intent intent, Bundle options);
	public void startActivityForResult(Intent intent, int requestCode);
	public void startActivityForResult(Intent intent, int requestCode, Bundle options);
	
	public void onResume();
	
	public NotificationCenter getNotificationCenter();
	
}
