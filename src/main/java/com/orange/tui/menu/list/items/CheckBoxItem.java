/*
 * A list item showing a titled checkbox whose state lives in the item, not in the view. Validation
 * routes to execute, which toggles the state, updates the bound checkbox, notifies the listener
 * and dispatches an option event carrying the new value. setChecked changes the state from code
 * and notifies the listener but dispatches no event. Only the view filled by populateItemView is
 * remembered for later updates; a temporary view only gets a snapshot of the state.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.aevent.EventWith;
import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;

public class CheckBoxItem extends Item implements IValidateAction {

    private int textId;
    private boolean isChecked;
    private CheckBox checkbox;
    private CheckBoxItem.OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxItem checkbox, boolean isChecked);
    }

    public CheckBoxItem(int textId, boolean defaultValue) {
        super();
        this.textId = textId;
        this.isChecked = defaultValue;
        // Registers the item itself as its validation action, so validating it runs execute.
        setValidationAction(this);
    }

    @Override
    protected void populateItemView(Context ctx, RippleView itemView) {
        TextView checkboxTitle = (TextView) itemView.findViewByIdWithTag(android.R.id.title);
        checkboxTitle.setText(this.textId);
        checkbox = (CheckBox)itemView.findViewByIdWithTag(android.R.id.checkbox);
        checkbox.setChecked(isChecked);
    }

    @Override
    protected void populateTempItemView(Context ctx, RippleView itemView) {
        TextView checkboxTitle = (TextView) itemView.findViewByIdWithTag(android.R.id.title);
        checkboxTitle.setText(this.textId);
        // A local variable here, so the remembered checkbox stays bound to the real item view.
        CheckBox checkbox = (CheckBox)itemView.findViewByIdWithTag(android.R.id.checkbox);
        checkbox.setChecked(isChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checkbox_item;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // The view may not have been populated yet
        if (checkbox != null) {
            checkbox.setChecked(isChecked);
        }

        if(listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    public void execute(ListController listController) {

        // Example: false becomes true, the listener receives true and the event carries true.
        isChecked = !isChecked;
        checkbox.setChecked(isChecked);

        if(listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
        new EventWith<>(R.id.aev_option_leaf_in, isChecked, listController.aevent()).dispatch();
    }

    public void setOnCheckedChangeListener(CheckBoxItem.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public String getVoicedText(Context context) {
        StringBuilder builder = new StringBuilder();
        // Voiced as the title, a colon and the platform's yes or no string.
        builder.append(context.getString(textId));
        builder.append(" : ");
        builder.append(isChecked() ? context.getString(android.R.string.yes) : context.getString(android.R.string.no));
        return builder.toString();
    }
}
