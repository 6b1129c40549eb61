package com.orange.tui.menu.list.models;

import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.items.RadioItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListModel that presents only one group of RadioItem (only one is selected at a time)
 *
 */
public abstract class OneGroupRadioModel extends ListModel {

	/**
	 * Backing list for the group; getRadios returns this same list through the group, so changes
	 * to it are seen by both.
	 */
	private List<RadioItem> radios = new ArrayList<RadioItem>();
	
	private RadioItemGroup group = new OneRadioItemGroup();
	
	public RadioItemGroup getGroup() {
		return group;
	}
	
	public List<RadioItem> getRadios() {
		return group.getRadioItems();
	}
	
	/**
	 * Defines the listener which will be used when a radio is selected
	 * 
	 * @param selectedRadio the radio that has just been selected
	 */
	public abstract void onRadioSelected(RadioItem selectedRadio);
	
	/**
	 * Provides the model's radios as the items of the RadioItemGroup
	 *
	 */
	private class OneRadioItemGroup extends RadioItemGroup {
		@Override
		public List<RadioItem> getRadioItems() {
			return radios;
		}
		
		@Override
		public void setRadioSelected(RadioItem radioItemToSelect) {
			super.setRadioSelected(radioItemToSelect);
			onRadioSelected(radioItemToSelect);
		}
	}
	
}
