package com.orange.tui.menu.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.orange.aevent.Event;
import com.orange.tui.R;
import com.orange.tui.menu.handlers.IVoicedElement;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;
import com.orange.tui.menu.pager.PageModel;

import java.util.ArrayList;
import java.util.List;

public abstract class Item implements IVoicedElement {

    /**
     * Index use for mapping views types
     */
    private static final List<Class> ITEM_CLASSES = new ArrayList<>();
    /**
     * Id of item
     */
    private int itemId;
    /**
     * View for this element
     */
    private RippleView itemView;
    /**
     * Validating action
     */
    private IValidateAction mValidateAction = null;
    /**
     * Is this item a leaf or a node
     */
    protected boolean leaf = true;
    /**
     * Is item enabled or not
     */
    private boolean enabled = true;


    protected Item () {}


    public int getId() {
        return itemId;
    }

    public void setId (int id) {
        itemId = id;
    }

    /**
     * Returns the index corresponding to the current list entry class type
     * @return
     *      an int representing the class type's index
     */
    int getType () {
        // Each Item subclass gets a view-type index the first time it is seen, so the first class
        // gets 0 and the next new one 1. The list only grows, so an index never changes for the
        // life of the process.
        int type = ITEM_CLASSES.indexOf(getClass());

        if (type < 0) {
            ITEM_CLASSES.add(getClass());
            // Recurses at most once, because the class has just been added and indexOf now finds
            // it.
            type = getType();
        }

        return type;
    }


    /**
     * Execute the validating action
     * @param controller
     *      Item controller
     */
    public void onValidate(ListController controller) {
        // Disabled items, and items with no action, report "no change" instead of acting.
        if (mValidateAction != null && isEnabled()) {
            mValidateAction.execute(controller);
        } else {
            new Event(R.id.aev_no_change_occured, controller.aevent()).dispatch();
        }
    }

    /**
     * All after page onResume operations done here
     */
    public final void onResume (ListController controller, PageModel destroyedModel) {}

    /**
     * All pre page onResume operations done here
     */
    public final void onPreResume (ListController controller, PageModel destroyedModel) {}


    /**
     * Set a validating action for this item
     * @param action
     *      a valide action
     * @return
     *      current item
     */
    public Item setValidationAction(IValidateAction action) {
        mValidateAction = action;
        return this;
    }


    /**
     * Indicates if item contains an on validate action
     * @return
     *      true if item has a validating action attached
     */
    public boolean hasValidationAction() { return mValidateAction != null; }

    /**
     * Creates a view for an item
     * @param context
     *      parent's context
     * @return
     *      a view
     */
    public RippleView createItemView (Context context, RippleView convertView) {
        // A new view is inflated only when there is none to reuse. A layout whose root is not a
        // RippleView is wrapped in one, so callers always get a RippleView.
        if (convertView == null) {
            View child = View.inflate(context, getLayoutId(), null);

            if (child instanceof RippleView) {
                itemView = (RippleView)child;
            } else  {
                itemView = new RippleView(context);
                itemView.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            itemView = convertView;
        }

        // The background and enabled state are applied on every call, so a reused view does not
        // keep the previous item's state. A missing attribute yields 0, which clears the
        // background.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Item);

        int backgroundRef = typedArray.getResourceId(R.styleable.Item_item_background, 0);

        itemView.setBackgroundResource(backgroundRef);
        itemView.setEnabled(enabled);

        populateItemView(context, itemView);

        return itemView;
    }

    /**
     * Unlike createItemView, the view is not kept in itemView and gets no background or enabled
     * state. Only populateTempItemView runs on it.
     */
    RippleView createTempItemView(Context context, RippleView convertView) {
        RippleView tempView;

        if (convertView == null) {
            View child = View.inflate(context, getLayoutId(), null);

            if (child instanceof RippleView) {
                tempView = (RippleView) child;
            } else {
                tempView = new RippleView(context);
                tempView.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            tempView = convertView;
        }

        populateTempItemView(context, tempView);

        return tempView;
    }

    /**
     * Updates the view for an item
     * @param context
     *      parent's context
     */
    public final void updateItemView (Context context) {
        // Requires an earlier createItemView; otherwise populateItemView receives a null view.
        populateItemView(context, itemView);
    }

    /**
     *
     * @return
     *    component's view
     */
    public RippleView getItemView () { return itemView; }

    /**
     *
     * @return
     *     true if item has no children, else false
     */
    public boolean isLeaf() {return leaf;}

    /**
     * Check whether item is enabled or not
     * @return
     *          true if item is enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable or disable this item.
     *
     * @param enabled
     *          true to enable or false to disable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Before a view exists, the flag is only stored; createItemView applies it later.
        if (itemView != null) {
            this.itemView.setEnabled(enabled);
        }
    }


    /**
     * Select layout for this item's view
     * @return
     *    int layout id
     */
    protected abstract int getLayoutId ();

    /**
     * Populates the view for list item
     * @param context
     *     parent's context
     * @param itemView
     *     current item's particular view
     */
    protected abstract void populateItemView(Context context, RippleView itemView);

    protected abstract void populateTempItemView(Context context, RippleView itemView);

    /**
     * Dropping the cached view makes the next getView build or bind a view again.
     */
    public void recycleRippleView() {
        itemView = null;
    }
}
