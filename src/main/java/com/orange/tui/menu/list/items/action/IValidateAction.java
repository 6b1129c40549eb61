package com.orange.tui.menu.list.items.action;

import com.orange.tui.menu.list.ListController;

/**
 * Define what should be execute when item is validated
 * ie. radio item => isSelected, setSelected, ....
 */
public interface IValidateAction {

	/**
	 * Receives the list controller so the action can read or change the list.
	 */
	void execute(ListController listController);
	
}
