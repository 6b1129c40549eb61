package com.orange.tui.menu.pager;

import java.io.Serializable;

/**
 * Model of the page.
 * 
 * 
 *
 */
public abstract class PageModel implements Serializable{
	private static final long serialVersionUID = -5180400204127442903L;
	/**
	 * 0 until setId is called.
	 */
	private int pageId;
	//Transactions
    private boolean mTransactionOpened = false;/**Is a transaction opened or not*/
    
	public int getId() {
		return pageId;
	}

	public void setId(int id) {
		pageId = id;
	}

	/**
	 * 
	 * @return the current transaction state
	 */
	public boolean isTransactionInProgress() {
		return mTransactionOpened;
	}
	
	/**
	 * 
	 * @return the current title of the page
	 */
	public abstract String getPageTitle();
	
	
	
	/**
	 * Called on the {@link PageModel} instance when a subsequent page is being closed
	 * 
	 * @param pageController the PageController that owns the PageModel that has finished to get out
	 */
	public void onPageInDone(PageController pageController) {	}

	
	/**
	 * Tags the transaction as opened.
	 */
	protected void openTransaction() {
		this.mTransactionOpened = true;
	}
	
	/**
	 * Tags the transaction as closed.
	 */
	public void closeTransaction() {
		this.mTransactionOpened = false;
	}

	/**
	 * Called back when the context has been back-ed before being create/validate
	 * 
	 * @param pageController
	 */
	public void onTransactionInterrupted(PageController pageController) {
	}
}
