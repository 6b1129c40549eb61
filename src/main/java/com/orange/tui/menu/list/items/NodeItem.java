/*
 * Base for items that clear the inherited leaf flag on construction.
 */
package com.orange.tui.menu.list.items;

import com.orange.tui.menu.list.Item;

public abstract class NodeItem extends Item {

    public NodeItem() {
        super();
        this.leaf = false;
    }


}
