/*
 * A list item that shows a fixed message in its title view and voices the same message.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.views.RippleView;

public class SimpleTextItem extends Item{
    private String message;

    public SimpleTextItem(String message){
        this.message = message;
    }

    @Override
    protected void populateItemView(Context ctx, RippleView itemView) {
        TextView textMessage = ((TextView) itemView.findViewById(R.id.title));
        textMessage.setText(message);
    }

    @Override
    protected void populateTempItemView(Context ctx, RippleView itemView) {
        // Temporary views are filled the same way as real ones, since the item keeps no view
        // reference.
        populateItemView(ctx,itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_text_item;
    }

    @Override
    public String getVoicedText(Context context) {
        // Returns the message as given, so it is null if the item was constructed with null.
        return message;
    }
}
