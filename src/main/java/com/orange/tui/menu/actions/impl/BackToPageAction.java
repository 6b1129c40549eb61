/*
 * Goes back through the page controller stack until the top controller's page model id equals the
 * given id. It returns true on a match and false if a back() call refuses.
 */
package com.orange.tui.menu.actions.impl;

import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.pager.PagerSupervisor;

public class BackToPageAction extends PageAction {

    private int id;

    public BackToPageAction(int id) {
        this.id = id;
    }

    @Override
    public boolean execute(PagerSupervisor pagerSupervisor) {

        boolean found;
        do {
            found = (pagerSupervisor.getPageControllers().peek().getPageModel().getId() == (id));
            // The loop ends on a match or when only one controller remains. If the last controller
            // still has another id, the method throws instead of returning.
            if (found || pagerSupervisor.getPageControllers().size() <= 1) {
                if (!found) {
                    throw new IllegalArgumentException("given id does not exists in hierarchy : " + id);
                }
                return true;
            }
        }
        while (pagerSupervisor.getPageControllers().peek().back());

        // a page refused to go back before the requested one was reached
        return false;
    }
}
