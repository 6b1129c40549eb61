package com.orange.tui.menu.list;

import com.orange.tui.menu.pager.PageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract list model, used to act as a container for list items.
 */
public abstract class ListModel extends PageModel {
    /**
     * A String for TAG
     */
    private static final String TAG = ListModel.class.getName();
    /**
     * List of items in the list
     */
    private List<Item> children = new ArrayList<Item>();
    /**
     * Holds the last validated item.
     */
    private Item mValidatedItem = null;


    /**
     * This method can be called to set and initialize the model
     */
    public void init (final ListController listController) {
        // Clearing first keeps repeated init calls from duplicating items. The validated item is
        // not reset here.
        children.clear();
        // Subclasses fill this same list instance in place, so references from getChildren() stay
        // valid.
        addChildren(listController, children);
    }

    /**
     * Called when the page is about to resume but before the validated
     * item's onResume method is called. It may be overridden to perform specific actions.
     * @param previousModel
     *      previous used list model
     */
    public void onPreResume(ListController listController, PageModel previousModel) {}

    /**
     * Called on page resume. It may be overridden to perform specific actions.
     * @param previousModel
     *      previous used list model
     */
    public void onResume(ListController listController, PageModel previousModel) {}

    /**
     * Called on page pause. It may be overridden to perform specific actions.
     */
    public void onPause(ListController listController) {}

    /**
     * Called when page is created, before the model is initialized
     */
    public void onCreate (ListController controller) {}

    /**
     * Called when page is added to pager.
     */
    public void onAddedToPager(ListController listController) {}

    /**
     * Called when page is destroyed.
     */
    public void onDestroy(ListController controller) {}

    /**
     * Called when #next() method of corresponding list controller is invoked.
     */
    public void next(ListController listController) {}

    /**
     * Called when #previous() method of corresponding list controller is invoked.
     */
    public void previous(ListController listController) {}

    /**
     * Called when current menu item with index at index param has focus.
     */
    public void onFocusCalled(ListController controller, int index) {}

    /**
     * Returns the entries of this list model.
     *
     * @return
     *      a list of list items.
     */
    public List<Item> getChildren() { return children; }

     /**
      * Fills the given list with this list actual children.
      * To be overridden by children classes.
      *
      * @param children
      *     list to be filled with items
      */
    protected abstract void addChildren(ListController controller, List<Item> children);


    /**
     * Sets the corresponding item in the list and notifies it
     * that is has been validated.
     *
     * @param item
     *      Element just validated
     */
    public void setValidatedItem(Item item) {
        // Set by ListController.validate before the item's action runs; kept until replaced.
        mValidatedItem = item;
    }

    /**
     * Returns the last validated element
     *
     * @return
     *      Last element that was validated
     */
    public Item getValidatedItem() {
        // Null until some item has been validated on this page.
        return mValidatedItem;
    }

    /**
     * Returned by ListController.getPageTitle.
     */
    public abstract String getPageTitle ();
}
