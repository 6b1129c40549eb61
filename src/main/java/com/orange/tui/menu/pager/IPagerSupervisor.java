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

/**
 * Hosts the pages and dialogs. PageController forwards aevent, back, earlyBack and its dialog
 * calls here.
 */
public interface IPagerSupervisor extends AEventAware {

	Stack<PageController> getPageControllers();
	
	/************************************************************
	 * IN-OUT
	 ************************************************************/
	void pageIn(PageController page);
	/**
	 * Called by PageController's default back handling.
	 */
	void pageOut();
	public boolean isAnimationRunning();
	void pageIn(PageController page, int direction);
	void earlyPageIn(int direction);
	/**
	 * PageController.earlyBack passes its x here unchanged as the direction.
	 */
	public void earlyPageOut(int direction);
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
	 * The showDialog overloads differ only in which size, animation origin, end point and duration
	 * they take.
	 */
	void showDialog(PageController dialogPage, int dialogWidth, int dialogHeight, int animationStartX, int animationStartY, int animationDuration);
	void showDialog(PageController dialogPage, int animationStartX, int animationStartY, int animationEndX, int animationEndY);
	void showDialog(PageController dialogPage, int animationDuration);
	public void reloadAllViews();
	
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
	void addButton(int buttonType, DFAButton.IDFAButtonAction buttonAction);
	void removeButton(DFAButton button);
	void removeButton(int buttonType);
	
	public void startActivity(Intent intent);
	public void startActivity(Intent intent, Bundle animation);
	public void startActivityForResult(Intent intent, int requestCode);
	public void startActivityForResult(Intent intent, int requestCode, Bundle animation);
	
	public void onResume();
	
	public NotificationCenter getNotificationCenter();
	
}
