package com.orange.tui.menu.pager;

import android.view.View;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventAware;
import com.orange.aevent.Profile;

/**
 * Base for a single page. It holds its model, builds its view on demand and forwards navigation
 * and dialogs to the supervisor. Most hooks are empty defaults.
 */
public abstract class PageController<M extends PageModel> implements AEventAware {
	/************************************************************
	 * CONTROLS
	 * ***********************************************************/
	protected View view;
	private M pageModel;
    private IPagerSupervisor pagerSupervisor;
    
    /*************************************************************
     * CONSTRUCT
     * ***********************************************************/
    public PageController (M model){
    	pageModel = model;
    }

    
    
    /*************************************************************
     * MANDATORIES & SETTERS
     * ***********************************************************/
    @Override
    public AEvent aevent() {
    	// setPagerSupervisor must be called first, or this throws NullPointerException. back,
    	// earlyBack, showDialog and hideDialog have the same need.
    	return pagerSupervisor.aevent();
    }
    
    /**
    * Set the grid pager chief 
    * 
    * @param pager the pager to be ruled
    */
    public final void setPagerSupervisor(IPagerSupervisor pager) {
        this.pagerSupervisor = pager;
    }
    public IPagerSupervisor getPagerSupervisor(){
        return pagerSupervisor;
    }

    public final void loadView() {
        // view stays null until this runs, and each call builds a new view through createPageView.
        this.view = createPageView();
    }
    
    /*************************************************************
     * ABSTRACTS
     ************************************************************/
    /**
     * Runs when page is in view forefront
     * 
     * @param previousPageModel model of the previous page. If the page on is the first page, it's <code>null</code>.
     */
    public void onResume(PageModel previousPageModel){ }

    protected abstract View createPageView();
    
    public abstract String getPageTitle();

    /*************************************************************
     * CLASSIC RESPONSES TO EVENTS
     ************************************************************/
    public void onPause(){
    	// Pause, next, previous, the early moves, idle and unFocus all drop any pending early
    	// focus by default. An override that skips super keeps it.
    	cancelEarlyFocus();
    }
    
    /**
     * Runs just before the pager page is in the page's supervisor
     * 
     * @param previousPageModel model of the previous page. If the page on is the first page, it's <code>null</code>.
     */
    public void onPreResume(PageModel previousPageModel) { }
    
    /**
     * Allows the page to do anything on view destroy.
     * <br/>
     * This method does nothing by default, developer choice
     */
    public void onDestroy() { };

    public boolean validate() {
        return true;
    }
    
    /**
     * Runs when back button is pushed.<br/>
     * By default it pages out the current page.
     * @return <b>true</b> to forbid back button to finish App, <b>false</b> to allow it to finish App
     */
    public boolean back() {
    	// By default this leaves the page and reports the back press as handled.
    	pagerSupervisor.pageOut();
        return true;
    }
    
    public void next(){
    	cancelEarlyFocus();
    }
    public void previous(){
    	cancelEarlyFocus();
    }
    
    public void earlyNext(int step) {
    	cancelEarlyFocus();
    }

    public void earlyPrevious(int step) {
    	cancelEarlyFocus();
    }

    public void earlyBack(int step) {
    	// step is forwarded to the supervisor's early page-out.
    	pagerSupervisor.earlyPageOut(step);
    }

	/**
	 * Empty hooks below are meant to be overridden by pages that support focus or early moves.
	 */
	public void earlyValidate(int step) {		
	}

	public void cancelEarlyMove() {		
	}

	public void idle() {
		cancelEarlyFocus();
	}

	public void unFocus() {
		cancelEarlyFocus();
	}

	public void restoreFocus() {		
	}

	public boolean focus(int x, int y) {
		return false;		
	}

	public boolean isFocused(int x, int y) {
		return false;		
	}

	public void earlyFocus(int x, int y) {		
	}

	public void cancelEarlyFocus() {		
	}

	public void onChanged(Profile profile){ }

	/*************************************************************
     * GETTERS
     ************************************************************/
    public View getView() {
        return this.view;
    }
    
    public M getPageModel() {
		return this.pageModel;
	}
    
	public boolean isLeafSelected() {
		return false;
	}
	
	public void onAddedToPager(){
		
	}
	
	public void refresh() {
		
	}
	
	public void reinit() {
		
	}
	
	public void reload() {
		
	}
	
	public boolean hasFocus(){
		return false;
	}
	
	public void showDialog(PageController dialogPageController){
		getPagerSupervisor().showDialog(dialogPageController);
	}
	public void hideDialog(){
		getPagerSupervisor().hideDialog();
	}
	
	public boolean isLeafPage(){
		return false;
	}
}
