/*
 * Drives one list page of a pager. It builds a VariableHeightDFAList backed by a ListAdapter over
 * the ListModel's children, and turns navigation input (next/previous, early moves, touch
 * coordinates, validation) into list focus changes and AEvent dispatches that describe where the
 * focus landed. The list exists only after createPageView, and the model's children are filled by
 * onAddedToPager or reinit, so navigation must wait for both. The focus index is always read from
 * the list view, and savedRippleView holds a ripple started by an early focus or early validate
 * until cancelEarlyFocus stops it. Lifecycle callbacks forward to the model and the last validated
 * item, and show or hide the soft keyboard for a focused EditTextItem.
 */
package com.orange.tui.menu.list;

import android.view.View;

import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.dfalist.model.PointingSelection;
import com.orange.tui.dfalist.view.BaseDFAList;
import com.orange.tui.dfalist.view.VariableHeightDFAList;
import com.orange.tui.menu.list.items.ButtonItem;
import com.orange.tui.menu.list.items.CheckBoxItem;
import com.orange.tui.menu.list.items.EditTextItem;
import com.orange.tui.menu.list.items.NodeItem;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.views.RippleView;
import com.orange.tui.menu.pager.PageController;
import com.orange.tui.menu.pager.PageModel;
import com.orange.tui.taplog.TapLog;

public class ListController extends PageController<ListModel> implements EditTextItem.GoToNextItemListener {

    private static final String TAG = ListController.class.getName();

    public ListController(ListModel pageModel) {
        super(pageModel);
    }

    /**
     * Assigned only in createPageView; before that getListView returns null, and every method that
     * dereferences it throws, except hasFocus().
     */
    private BaseDFAList list;
    protected ListAdapter newAdapter () {
        return new ListAdapter(getPagerSupervisor().getActivity(), getPageModel());
    }

    /**
     * Returns null when the model has no children or the list has no focus (index below zero).
     * Otherwise it indexes the model's children with the list view's focus index, so the adapter
     * and the model must stay in step.
     */
    public Item getFocusedItem () {
        return (!getPageModel().getChildren().isEmpty() && getFocusIndex() >= 0) ?
                getPageModel().getChildren().get(((getListView().getFocusItemIndex()))) :
               null;

    }
    /**
     * View whose ripple was started by earlyFocus or earlyValidate; while non-null,
     * cancelEarlyFocus stops this ripple instead of the list's own early focus.
     */
    private RippleView savedRippleView;
    /**
     * Index saved by unFocus and consumed by restoreFocus, which resets it to -1 only after a
     * successful focus call.
     */
    private int oldFocusBeforeHidden = -1;

    public BaseDFAList getListView () {
        return this.list;
    }

    /**
     * Sends the first-item event at index 0, or else the last-item event at count - 1, so a
     * one-item list reports only the first. The item-type event follows in every case.
     */
    public void sendEventItemInfos() {
        if (getFocusIndex() == 0) {
            new Event (R.id.aev_first_item_reached, aevent()).dispatch();
        } else if (getListView().getAdapter().getCount() - 1 == getFocusIndex()) {
            new Event (R.id.aev_last_item_reached, aevent()).dispatch();
        }
        sendEventByItemType();
    }

    /**
     * The first matching class wins, so the generic info-leaf or menu event is sent only for items
     * that are none of the four checked classes; checkbox and radio events carry the checked
     * state.
     */
    private void sendEventByItemType() {

        if (getFocusedItem() instanceof CheckBoxItem) {
            new EventWith<>(R.id.aev_option_leaf_reached, ((CheckBoxItem)getFocusedItem()).isChecked(), aevent()).dispatch();
        } else if (getFocusedItem() instanceof RadioItem) {
            new EventWith<>(R.id.aev_radio_leaf_reached, ((RadioItem)getFocusedItem()).isChecked(), aevent()).dispatch();
        } else if (getFocusedItem() instanceof EditTextItem) {
            new Event(R.id.aev_field_reached, aevent()).dispatch();
        } else if(getFocusedItem() instanceof ButtonItem) {
            if(((ButtonItem) getFocusedItem()).isCommand()) {
                new Event(R.id.aev_command_button_reached, aevent()).dispatch();
            } else {
                new Event(R.id.aev_nav_button_reached, aevent()).dispatch();
            }
        } else if (isLeafSelected()) {
            new Event(R.id.aev_info_leaf_reached, aevent()).dispatch();
        } else {
            new Event(R.id.aev_menu_reached, aevent()).dispatch();
        }
    }

    /**
     * Does nothing while the list has no focus. An edit item losing focus is remembered so its
     * keyboard is hidden after the move, and a newly focused edit item gets the keyboard.
     * Exceptions from the list move are logged and swallowed, and the events are then sent for the
     * unchanged focus.
     */
    public void next() {
        if (getListView().getFocusItemIndex() >= 0) {
            TapLog.d(TAG, "position before next ", getListView().getFocusItemIndex());
            // At the end of a non-circular list the no-change event is dispatched, but the list's
            // next is still called.
            if (!getListView().isCircular() &&
                getFocusIndex() == getListView().getAdapter().getCount() - 1) {

                new Event(R.id.aev_no_change_occured, aevent()).dispatch();
            }
            EditTextItem oldEditItemFocused = null;
            if(getFocusedItem() instanceof EditTextItem) {
                oldEditItemFocused = (EditTextItem) getFocusedItem();
            }
            try {
                cancelEarlyFocus();

                getListView().next();
            } catch (Exception e) {
                TapLog.e(this, e, "Cannot update list view, it may not be init yet");
            }

            // Checked after the move: with 5 items, moving from index 3 to 4 lands on the end and
            // sends the frozen-temp event, as does landing on index 0 or on an edit field.
            if ((getFocusIndex() == getListView().getAdapter().getCount() - 1) ||
                (getFocusIndex() == 0) ||
                (getFocusedItem() instanceof EditTextItem)) {

                new Event(R.id.aev_next_frozen_temp, aevent()).dispatch();
            }

            sendEventItemInfos();

            if (oldEditItemFocused != null) {
                oldEditItemFocused.hideKeyboard(getPagerSupervisor().getActivity());
            }

            // Registering this controller lets the edit item call goToNextItem to jump to the next
            // edit field.
            if(getFocusedItem() instanceof EditTextItem) {
                ((EditTextItem) getFocusedItem()).setGoToNextItemListener(this);
                ((EditTextItem) getFocusedItem()).showKeyboard(getPagerSupervisor().getActivity());
            }
            TapLog.d(TAG, "position after next ", getListView().getFocusItemIndex());
            // The model hook runs last, after focus, events and keyboard handling.
            getPageModel().next(this);
        }
    }

    /**
     * Mirrors next: the no-change event at index 0 of a non-circular list, and the frozen-temp
     * event when landing on either end or on an edit field.
     */
    public void previous() {
        if (getListView().getFocusItemIndex() >= 0) {
            if (!getListView().isCircular() && getFocusIndex() == 0) {
                new Event(R.id.aev_no_change_occured, aevent()).dispatch();
            }

            EditTextItem oldEditItemFocused = null;
            if(getFocusedItem() instanceof EditTextItem) {
                oldEditItemFocused = (EditTextItem) getFocusedItem();
            }

            TapLog.d(TAG, "position before previous ", getListView().getFocusItemIndex());
            try {
                cancelEarlyFocus();

                getListView().previous();
            } catch (Exception e) {
                TapLog.e(this, e, "Cannot update list view, it may not be init yet");
            }

            if ((getFocusIndex() == 0) ||
                    (getFocusIndex() == getListView().getAdapter().getCount() - 1) ||
                    (getFocusedItem() instanceof EditTextItem)) {

                new Event(R.id.aev_previous_frozen_temp, aevent()).dispatch();
            }

            sendEventItemInfos();

            if (oldEditItemFocused != null) {
                oldEditItemFocused.hideKeyboard(getPagerSupervisor().getActivity());
            }

            if(getFocusedItem() instanceof EditTextItem) {
                ((EditTextItem) getFocusedItem()).setGoToNextItemListener(this);
                ((EditTextItem) getFocusedItem()).showKeyboard(getPagerSupervisor().getActivity());
            }

            TapLog.d(TAG, "position after previous ", getListView().getFocusItemIndex());
            getPageModel().previous(this);
        }
    }


    /**
     * Stops any pending ripple or early focus before the base class handles back.
     */
    @Override
    public boolean back () {
        cancelEarlyFocus();
        return super.back();
    }

    @Override
    public String getPageTitle() {
        return getPageModel().getPageTitle();
    }


    /**
     * Cancels any ripple first, then checks the focus again before forwarding the percent
     * unchanged to the list.
     */
    public void earlyPrevious(int seqRelativePosPercent) {
        if (getListView().getFocusItemIndex() >= 0) {
            cancelEarlyFocus();
            TapLog.d(TAG, "early previous ", seqRelativePosPercent);
            if(getListView().getFocusItemIndex() >=0) getListView().earlyPrevious(seqRelativePosPercent);
        }

    }

    public void earlyNext(int seqRelativePosPercent) {
        if (getListView().getFocusItemIndex() >= 0) {
            cancelEarlyFocus();
            TapLog.d(TAG, "early next ", seqRelativePosPercent);
            if(getListView().getFocusItemIndex() >=0) getListView().earlyNext(seqRelativePosPercent);
        }
    }


    public void cancelEarlyMove() { getListView().cancelEarlyMove(); }

    public boolean hasFocus(int index) { return getFocusIndex() == index; }

    public int getFocusIndex() {
        return (getListView().getFocusItemIndex());
    }

    @Override
    public void onChanged(Profile profile) {
        TapLog.d(TAG, "received new profile ", profile);
    }

    protected ListAdapter getAdapter() {
        return ((ListAdapter) getListView().getAdapter());
    }


    /**
     * Keeps the index returned by clearBorderFocus so restoreFocus can return to it.
     */
    public void unFocus() {
        oldFocusBeforeHidden = getListView().clearBorderFocus();
    }


    /**
     * If unFocus was never called, -1 is passed to focus. On failure the error is logged and the
     * saved index is kept.
     */
    public void restoreFocus() {
        TapLog.d(TAG, "restoring focus to ", oldFocusBeforeHidden);
        try {
            getListView().focus(oldFocusBeforeHidden);
            oldFocusBeforeHidden = -1;
        } catch (Exception e) {
            TapLog.e(this, e, "Cannot update list view, it may not be init yet");
        }
    }




    /**
     * Focus item at (x,y) coordinates
     * @param x
     *      x coordinate
     * @param y
     *      y coordinate
     * @return
     *      true if focus is done
     */
    public boolean focus(int x, int y) {
        // Only when focusItemAt reports a hit does it show the keyboard for an edit item and
        // notify the model with the new index; otherwise it returns false.
        boolean focused = false;
        TapLog.d(TAG, "Search focus item for (", x, ",", y, ")" );

        if(getListView().focusItemAt(x, y)) {
            TapLog.d(TAG, "new focus item is ", getListView().getFocusItemIndex());

            if(getFocusedItem() instanceof EditTextItem) {
                ((EditTextItem) getFocusedItem()).showKeyboard(getPagerSupervisor().getActivity());
                ((EditTextItem) getFocusedItem()).setGoToNextItemListener(this);
            }

            getPageModel().onFocusCalled(this, getListView().getFocusItemIndex());

            focused = true;
        }

        return focused;
    }

    /**
     * True only when the point hits an item in a container and that item's index equals the
     * current focus.
     */
    public boolean isFocused(int x, int y) {

        TapLog.d(TAG, "Search focus item for (", x, ",", y, ")" );
        PointingSelection<Integer> searchItem = getListView().getItemAt(x, y);


        return searchItem != null &&
                searchItem.getContainer() != null &&
                searchItem.getItem() >= 0 &&
                getListView().getFocusItemIndex() == searchItem.getItem();
    }

    /**
     * Early focus item at (x,y)
     * @param x
     *      x coordinate
     * @param y
     *      y coordinate
     */
    public void earlyFocus(int x, int y) {
        TapLog.d(TAG, "Search focus item for (", x, ",", y, ")" );
        PointingSelection<Integer> searchItem = getListView().getItemAt(x, y);
        // The item must lie inside a container and have an index of zero or more.
        if(searchItem != null &&
                searchItem.getContainer() != null &&
                searchItem.getItem() >= 0) {
            View childView = getListView().getItemViewAt(searchItem.getItem());

            // A ripple is played when the view is a RippleView, the item is selectable (not a
            // separator), and it either has a validation action or is not already focused. Any
            // other hit falls back to the list's early focus.
            if (childView instanceof RippleView && ((getAdapter().getItem(searchItem.getItem()).hasValidationAction()) ||
                    getFocusIndex() != searchItem.getItem()) &&
                    getAdapter().isSelectable(searchItem.getItem())) {
                int[] loc = new int[2];
                childView.getLocationOnScreen(loc);
                // Converts to view-local coordinates, assuming x and y are screen coordinates: a
                // touch at (300, 500) on a view at screen (0, 420) ripples at (300, 80).
                x -= loc[0];
                y -= loc[1];
                ((RippleView) childView).animateRipple(x, y);
                savedRippleView = (RippleView) childView;
            } else {
                getListView().earlyFocus(searchItem.getItem());
            }
        }
    }

    /**
     * Ripples the currently focused item's view without a touch point, and saves it so it can be
     * cancelled.
     */
    public void earlyFocus() {
        View childView = getListView().getItemViewAt(getFocusIndex());
        if(childView instanceof RippleView) {
            savedRippleView = (RippleView) childView;
            ((RippleView) childView).animateRipple();
        }
    }

    /**
     * Cancel early getFocusIndex on current item
     */
    public void cancelEarlyFocus() {
        TapLog.d(TAG, "Cancel early focus item");
        // Only one is cancelled: a saved ripple takes precedence over the list's own early focus.
        if (savedRippleView != null) {
            savedRippleView.stopRipple();
            savedRippleView = null;
        } else {
            getListView().cancelEarlyFocus();
        }
    }

    public void idle() {
        cancelEarlyFocus();
    }

    /**
     * Clears and refills the model's children, then notifies the adapter so the views reflect the
     * new list.
     */
    public void reinit () {
        getPageModel().init(this);
        getListView().getAdapter().notifyDataSetChanged();
    }

    public void reload() {
        // The focus index is kept across notifyDataSetChanged and reapplied by position, not by
        // item.
        int focused = getFocusIndex();
        getListView().getAdapter().notifyDataSetChanged();
        getListView().focus(focused);
    }

    public void refresh() {
        getListView().getAdapter().notifyDataSetInvalidated();
    }

    public boolean hasFocus() { return getListView() != null && getListView().getFocusItemIndex() >= 0; }

    /**
     * On a node the pager starts an early page-in. When no item is focused, isLeafSelected is true
     * and nothing happens, because getFocusedItem is null. On a leaf with a validation action and
     * a percent above 0, the ripple advances by step and is saved for cancelling.
     */
    public void earlyValidate(int sequenceRelativePosPercent) {
        if (!isLeafSelected()) {
            cancelEarlyFocus();
            getPagerSupervisor().earlyPageIn(sequenceRelativePosPercent);
        } else {
            if(sequenceRelativePosPercent > 0 && getFocusedItem() != null
                && (getFocusedItem().hasValidationAction())
                && getFocusedItem().getItemView() instanceof RippleView) {
                
                getFocusedItem().getItemView().animateRippleByStep(sequenceRelativePosPercent);
                savedRippleView = getFocusedItem().getItemView();
            }
        }
    }


    public boolean validate() {
        boolean validated = false;
        Item focusedItem = getFocusedItem();
        if(focusedItem != null) {
            // Recorded before onValidate, so a later onPreResume or onResume finds this item as
            // the validated one.
            getPageModel().setValidatedItem(focusedItem);
            focusedItem.onValidate(this);
            validated = true;
        }

        return validated;
    }

    /**
     * Stops early moves and early focus before the model's pause hook.
     */
    public void onPause() {
        getListView().cancelEarlyMove();
        cancelEarlyFocus();
        getPageModel().onPause(this);
    }

    @Override
    public void onResume(PageModel previousModel) {
        // Order is the base class, then the validated item, then the model, then the keyboard for
        // a focused edit item.
        super.onResume(previousModel);

        Item validatedItem = getPageModel().getValidatedItem();

        if (validatedItem != null) {
            validatedItem.onResume(this, previousModel);
        }

        getPageModel().onResume(this, previousModel);

        if (getFocusedItem() instanceof EditTextItem) {
            ((EditTextItem) getFocusedItem()).showKeyboard(getPagerSupervisor().getActivity());
        }
    }

    public void onPreResume (PageModel previousModel) {
        // Same order as onResume: base class, validated item, then the model hook.
        super.onPreResume(previousModel);

        Item validatedItem = getPageModel().getValidatedItem();

        if (validatedItem != null) {
            validatedItem.onPreResume(this, previousModel);
        }

        getPageModel().onPreResume(this, previousModel);

    }

    public View createPageView () {

        // Throws IllegalArgumentException when the page model is null or not a ListModel.
        if (!(getPageModel() instanceof ListModel)) {
            throw new IllegalArgumentException ( " For this handler, page model must be an instance of " +
                    ListModel.class.getName());
        }

        // Each call replaces the list field with a new view and a new adapter.
        list = new VariableHeightDFAList(getPagerSupervisor().getActivity());

        list.setAdapter(newAdapter());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden after the base class teardown and before the model's destroy
        // hook.
        super.onDestroy();

        if (getFocusedItem() instanceof EditTextItem) {
            ((EditTextItem) getFocusedItem()).hideKeyboard(getPagerSupervisor().getActivity());
        }

        getPageModel().onDestroy(this);
    }

    /**
     * onCreate runs before init fills the children, matching ListModel's rule that onCreate
     * precedes initialization.
     */
    public void onAddedToPager () {
        getPageModel().onCreate(this);
        getPageModel().init(this);
        getPageModel().onAddedToPager(this);
    }

    public void setFocus(int index) {
        // The app-focus event is sent only when this controller is at the top of the pager's
        // stack, but the focus is applied in every case.
        if (getPagerSupervisor().getPageControllers().peek().equals(this))  {
            new Event(R.id.aev_focus_changed_from_app, aevent()).dispatch();
        }
        getListView().focus(index);
    }

    public void pageIn (PageController page) {
        getPagerSupervisor().pageIn(page);
    }

    /**
     * Wraps the model in a new ListController before paging it in; the other overloads and
     * showDialog do the same.
     */
    public void pageIn (ListModel page) {
        getPagerSupervisor().pageIn(new ListController(page));
    }

    public void pageIn (PageController page, int focusOnIn) {
        getPagerSupervisor().pageIn(page, focusOnIn);
    }

    public void pageIn (ListModel page, int focusOnIn) {
        getPagerSupervisor().pageIn(new ListController(page), focusOnIn);
    }

    public void showDialog(ListModel page) {
        getPagerSupervisor().showDialog(new ListController(page));
    }

    /**
     * True when nothing is focused as well as when the focused item is a leaf.
     */
    public boolean isLeafSelected() {
        return getFocusedItem() == null || getFocusedItem().isLeaf();
    }

    @Override
    public void goToNextItem() {
        // Scans forward from the focus to the first EditTextItem. With focus at 2 and edit items
        // at 5 and 7, it focuses 5, and if none is found the focus stays put. The keyboard is not
        // shown here.
        int nextEditTextItemIndex = getFocusIndex() + 1;
        while (nextEditTextItemIndex < getAdapter().getCount()) {
            if (getAdapter().getItem(nextEditTextItemIndex) instanceof EditTextItem) {
                getListView().focus(nextEditTextItemIndex);
                break;
            }
            nextEditTextItemIndex++;
        }
    }


    public void showDialog (ListModel model, int focusedIndex) {
        getPagerSupervisor().showDialog(new ListController(model), focusedIndex);
    }

    public void showDialog (ListModel model, int paddingTop, int paddingLeft, int paddingBottom, int paddingRight) {
        getPagerSupervisor().showDialog(new ListController(model), paddingTop, paddingLeft, paddingBottom, paddingRight);
    }

    /**
     * False as soon as any NodeItem is found; an empty page counts as a leaf page.
     */
    public boolean isLeafPage () {
        boolean leaf = true;
        for (Item item : getPageModel().getChildren()) {
            if (item instanceof NodeItem) {
                leaf = false;
                break;
            }
        }
        return leaf;
    }
}
