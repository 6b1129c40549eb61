/*
 * Validates the top page controller after cancelling any pending early move, first setting focus
 * to the stored position when that controller is a ListController.
 */
package com.orange.tui.menu.actions.impl;

import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.pager.PagerSupervisor;

public class ValidationPageAction extends PageAction {

    private int position;

    public ValidationPageAction(int position) {
        this.position = position;
    }

    @Override
    public boolean execute(PagerSupervisor pagerSupervisor) {

        /*
         * Cancel any pending early move before validating.
         */
        pagerSupervisor.cancelEarlyMove();

        // Focus is set before validate() so a list's focus sits at position when validation runs;
        // other controller types are validated without a focus change.
        if (pagerSupervisor.getPageControllers().peek() instanceof ListController)
            ((ListController) pagerSupervisor.getPageControllers().peek()).setFocus(position);

        return pagerSupervisor.getPageControllers().peek().validate();

    }
}
