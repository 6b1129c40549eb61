/*
 * Delegates back navigation to the top page controller and returns the boolean its back() reports.
 */
package com.orange.tui.menu.actions.impl;

import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.pager.PagerSupervisor;

public class BackPageAction extends PageAction {


    @Override
    public boolean execute(PagerSupervisor pagerSupervisor) {

        return pagerSupervisor.getPageControllers().peek().back();
    }
}
