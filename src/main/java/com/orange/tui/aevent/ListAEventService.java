/*
 * Ties a service's window to a DFA list. Subclasses supply the supervisor, the list's id and the
 * model, and initAfterSetView hands the last two to the supervisor's start.
 */
package com.orange.tui.aevent;

import com.orange.tui.dgil.DgilAEventService;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.ListSupervisor;

/**
 * A DgilAEventService that shows one DFA list in its window, driven by a ListSupervisor.
 */
public abstract class ListAEventService extends DgilAEventService {

    public abstract ListSupervisor getListSupervisor();

    /**
     * @return the resource id of the DFA list in the service's view
     */
    protected abstract int getIdList();

    protected abstract ListModel getModel();

    /**
     * Starts the supervisor on the list with the model. Called by the subclass once its view is
     * set, and again whenever the list must be rebuilt.
     */
    protected void initAfterSetView() {
        // All three getters are read afresh on each call, so a rebuilt model returned by getModel
        // is the one started.
        getListSupervisor().start(getIdList(), getModel());
    }
}
