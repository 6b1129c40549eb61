/*
 * Fixed home list of five items whose titles come from string resources; each item knows only its
 * index into homeTitles. Validating an item does nothing, and its voiced text is empty.
 */
package com.orange.wol.dfa;

import android.content.Context;
import android.widget.TextView;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.items.NodeItem;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;

import java.util.List;

@Deprecated
public class HomeListModel extends ListModel {

	private Context context;
	/**
	 * The order here is the order of the list, and addChildren makes one item per entry, so adding
	 * a resource adds an item.
	 */
	private int[] homeTitles = new int[] { R.string.home_item_1, R.string.home_item_2, R.string.home_item_3, R.string.home_item_4, R.string.home_item_5 };

	public HomeListModel(Context context) {
		this.context = context;
		setId(android.R.id.home);
	}

	private class HomeNodeItem extends NodeItem implements IValidateAction {

		private int position;

		/**
		 * position indexes homeTitles, so it must stay below homeTitles.length, which is 0 to 4
		 * here.
		 */
		public HomeNodeItem(int position) {
			this.position = position;
			setValidationAction(this);
		}

		@Override
		protected void populateItemView(Context context, RippleView rippleView) {
			TextView titleView = (TextView) rippleView.findViewByIdWithTag(R.id.home_item_title);
			titleView.setText(homeTitles[position]);
		}

		@Override
		protected void populateTempItemView(Context ctx, RippleView rippleView) {
			// The temporary view is filled exactly like the normal one.
			populateItemView(ctx, rippleView);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.home_item_layout;
		}

		@Override
		public void execute(ListController listController) {
		}

		@Override
		public String getVoicedText(Context context) {
			return "";
		}
	}

	@Override
	protected void addChildren(ListController listController, List<Item> children) {
		for (int i = 0; i < homeTitles.length; i++) {
			children.add(new HomeNodeItem(i));
		}
	}

	@Override
	public String getPageTitle() {
		return "WOL";
	}
}
