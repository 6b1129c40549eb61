/*
 * A list item that renders one option of a RadioItemGroup, with a name, an optional icon and a
 * radio button. Each item joins its group on construction, and the group decides which item is
 * checked. Validation runs execute, which compares this item with the group's current selection.
 * Choosing the selected item again dispatches a no-change event. A new choice goes through the
 * group, which unchecks the others, and is announced as an option event carrying true.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;

public class RadioItem extends Item implements IValidateAction {
    private String name;
    private int drawableId;
    private RadioItemGroup group;
    private boolean isChecked;
    protected RadioButton radio;

    public RadioItem(boolean defaultValue, String name, int drawableId, RadioItemGroup group) {
        super();

        this.group = group;

        // Add a reference of this instance to the group
        if(!group.getRadioItems().contains(this)){
            group.getRadioItems().add(this);
        }

        this.name = name;
        this.drawableId = drawableId;
        setValidationAction(this);

        // This is useful for first creation with the appropriate radioItem checked
        this.isChecked = defaultValue;
    }

    @Override
    protected void populateItemView(Context ctx, RippleView itemView) {

        // Keeps the button so setChecked can update it later; the temporary view below uses a
        // local variable instead.
        radio= (RadioButton) itemView.findViewById(android.R.id.checkbox);
        radio.setChecked(isChecked);

        TextView typeTxt = (TextView) itemView.findViewById(android.R.id.title);
        if (typeTxt != null) {
            typeTxt.setText(name);
        }

        ImageView iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        if (iconView != null) {
            // A zero or negative drawable id hides the icon view instead of showing an image.
            if (drawableId > 0) {
                iconView.setImageResource(drawableId);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void populateTempItemView(Context ctx, RippleView itemView) {

        RadioButton radio = (RadioButton) itemView.findViewById(android.R.id.checkbox);
        radio.setChecked(isChecked);

        TextView typeTxt = (TextView) itemView.findViewById(android.R.id.title);
        if (typeTxt != null) {
            typeTxt.setText(name);
        }

        ImageView iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        if (iconView != null) {
            if (drawableId > 0) {
                iconView.setImageResource(drawableId);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.radio_item;
    }

    @Override
    public void execute(ListController listController) {
        RadioItem currentRadio = group.getSelectedRadio();
        // Example: with A checked, validating A again gives the no-change event; validating B
        // unchecks A, checks B, then dispatches the option event.
        if(this.equals(currentRadio)) {
            new Event(R.id.aev_no_change_occured, listController.aevent()).dispatch();
        }else {
            group.setRadioSelected(this);
            new EventWith<>(R.id.aev_option_leaf_in, true, listController.aevent()).dispatch();
        }
    }

    /**
     * Package-private so RadioItemGroup can update the state; it sets the state and the bound
     * button but notifies no listener.
     */
    void setChecked(boolean isChecked){
        this.isChecked = isChecked;
        if(radio!=null){
            radio.setChecked(isChecked());
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public RadioItemGroup getGroup(){
        return this.group;
    }

    @Override
    public String getVoicedText(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append(" : ");
        builder.append(isChecked() ? context.getString(android.R.string.yes) : context.getString(android.R.string.no));
        return builder.toString();
    }

}
