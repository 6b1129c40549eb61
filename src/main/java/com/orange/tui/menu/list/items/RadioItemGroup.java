/*
 * Keeps single selection over a subclass-supplied list of radio items. Selecting checks the items
 * equal to the chosen one and unchecks the rest. The query returns the first checked item in list
 * order, or null when none is checked.
 */
package com.orange.tui.menu.list.items;

import java.util.List;

public abstract class RadioItemGroup {

    public abstract List<RadioItem> getRadioItems();

    public void setRadioSelected(RadioItem selected) {

        for (RadioItem s : getRadioItems()) {
            s.setChecked(selected.equals(s));
        }

    }

    public RadioItem getSelectedRadio() {

        for (RadioItem s : getRadioItems()) {
            if (s.isChecked()) {
                return s;
            }
        }

        return null;
    }

}
