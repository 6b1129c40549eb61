/*
 * A button item with an optional title that keeps its enabled state in its own field and overrides
 * the inherited accessors, so the ButtonItem validation check reads this field. Real and temporary
 * views are filled the same way.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.list.views.RippleView;

public class NavigationButtonItem extends ButtonItem{

    private int titleId;
    private boolean isEnabled = true;

    public NavigationButtonItem(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected void populateItemView(Context ctx, RippleView itemView) {
        // A title id of 0 leaves the layout's title text untouched.
        if (titleId != 0) {
            ((TextView) itemView.findViewById(R.id.title)).setText(titleId);
        }
        itemView.setEnabled(isEnabled);
    }

    @Override
    protected void populateTempItemView(Context ctx, RippleView itemView) {
        populateItemView(ctx,itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.button_item;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // Applies the state to the bound view at once when one exists; otherwise populateItemView
        // applies it later.
        if (getItemView() != null) {
            getItemView().setEnabled(isEnabled);
        }
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public String getVoicedText(Context context) {
        // 0 means no title, voiced as nothing.
        return titleId != 0 ? context.getString(titleId) : "";
    }

}
