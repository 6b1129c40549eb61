/*
 * Base for separator rows, which are voiced as an empty string.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;

import com.orange.tui.menu.list.Item;

public abstract class SeparatorItem extends Item{

    @Override
    public String getVoicedText(Context context) {
        return "";
    }
}
