package com.orange.tui.menu.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orange.tui.dfalist.adapter.DFAListAdapter;
import com.orange.tui.menu.list.items.SeparatorItem;
import com.orange.tui.menu.list.views.RippleView;

/**
 * Adapter for items
 */
class ListAdapter extends DFAListAdapter {

    /**
     * A tag for logs
     */
    private static final String TAG = ListAdapter.class.getName();
    /**
     * Items' list
     */
    protected ListModel model;
    /**
     * Field to hold the context used in activity
     */
    private Context context;


    public ListAdapter(Context context, ListModel model){
        this.model = model;
        this.context = context;
    }

    @Override
    public Item getItem(int position) {
        return model.getChildren().get(position);
    }

    @Override
    public long getItemId(int position) {
        return model.getChildren().get(position).getId();
    }

    @Override
    public int getCount () {
        return model.getChildren().size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void updateChildValues(int position, View view) {
        // A negative position is treated as the first item. An empty model still throws here.
        position = position < 0 ? 0 : position;
        Item item = model.getChildren().get(position);
        item.updateItemView(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getTempView(int position, View convertView, ViewGroup parent) {
        // Temporary views come from createTempItemView and are never cached on the item.
        return (model.getChildren().get(position)).createTempItemView(context, (RippleView) convertView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {
        // A negative position maps to 0, as in updateChildValues.
        position = position < 0 ? 0 : position;
        // An item that already owns a view returns it, and convertView is ignored. Only an item
        // with no view builds one, possibly reusing convertView.
        RippleView view =  (model.getChildren().get(position)).getItemView();

        if (view == null) {
            view = (model.getChildren().get(position)).createItemView(context, (RippleView)convertView);
        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelectable(int position) {
        return (!(getItem(position) instanceof SeparatorItem)); // Separators are not selectable
    }

    /**
     * Returns the index corresponding to the current list entry class type
     *
     * @param position
     *      Position of requested element
     * @return
     *      an int representing the class type's index
     */
    @Override
    public int getCellType(int position) {
        // Cell types are shared per Item subclass, so views are reused only between items of the
        // same class.
        Item entry = model.getChildren().get(position);
        return entry.getType();
    }

    /**
     * Lets the list release the item's cached view so the next getView rebuilds it.
     */
    @Override
    public void recycleView(int position) {
        (model.getChildren().get(position)).recycleRippleView();
    }
}
