package com.orange.tui.menu.actions;

import com.orange.tui.menu.pager.PagerSupervisor;

/**
 * Subclasses act on the page controller currently on top of the supervisor's stack.
 */
public abstract class PageAction {


    /**
     * Executes this action on the given supervisor.
     */
    public abstract boolean execute(PagerSupervisor pagerSupervisor);

}
