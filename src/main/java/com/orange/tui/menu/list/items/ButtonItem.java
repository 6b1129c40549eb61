/*
 * Base for list buttons that, when validated while enabled, dispatch one of two events chosen by a
 * command flag, then hand on to the inherited validation.
 */
package com.orange.tui.menu.list.items;

import com.orange.aevent.Event;
import com.orange.tui.R;
import com.orange.tui.menu.list.ListController;

public abstract class ButtonItem extends NodeItem {

    private boolean isCommand = false;

    public ButtonItem() {
        super();
    }

    public boolean isCommand() {
        return isCommand;
    }

    public void setCommand(boolean isCommand) {
        this.isCommand = isCommand;
    }

    @Override
    public void onValidate(ListController listController) {
        // A disabled button dispatches neither event but still reaches the inherited validation;
        // subclasses may override isEnabled.
        if (isEnabled() && isCommand){
            new Event(R.id.aev_button_command_in, listController.aevent()).dispatch();
        }else if (isEnabled()) {
            new Event(R.id.aev_button_navigation_in, listController.aevent()).dispatch();
        }
        super.onValidate(listController);
    }

}
