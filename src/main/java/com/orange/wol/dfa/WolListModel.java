/*
 * Builds one list item per WolService app entry, reading data() each time children are built.
 * Validating an item starts that app's launch activity, records the choice in the prediction
 * preferences and closes the overlay with no slide. Each item shows the entry's string form and
 * icon, and speaks its label.
 */
package com.orange.wol.dfa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.dfa.predictionmodel.SelectionBasedItemsPrediction;
import com.orange.labs.dfa.launcher.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.items.NodeItem;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;
import com.orange.wol.WolService;
import com.orange.wol.model.AppEntry;

import java.util.List;

public class WolListModel extends ListModel {

	private Context context;
  private final WolService wol;
  private final SharedPreferences prefs;
  private final Vibrator vibrator;


  public WolListModel(WolService app) {
    this.context = app;
    this.wol = app;
    // Default shared preferences, the same store that the prediction model updates on each launch.
    prefs = PreferenceManager.getDefaultSharedPreferences(app);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    setId(android.R.id.home);
	}

	private class HomeNodeItem extends NodeItem implements IValidateAction {

		private final AppEntry item;

		public HomeNodeItem(AppEntry item) {

      this.item = item;

      setValidationAction(this);
		}

		@Override
		protected void populateItemView(Context context, RippleView rippleView) {
			TextView titleView = (TextView) rippleView.findViewByIdWithTag(R.id.text);
			// The text is the item's toString() through string concatenation; the icon view is
			// found by the list library's resource id.
			titleView.setText(item+"");
      ImageView iconView = (ImageView) rippleView.findViewById(com.orange.tui.R.id.icon);
      iconView.setImageDrawable(item.getIcon());
		}

		@Override
		protected void populateTempItemView(Context ctx, RippleView rippleView) {
			populateItemView(ctx, rippleView);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.wol_item_layout;
		}

		@Override
		public void execute(ListController listController) {

			// The focused index is only used in the log line.
			int i = wol.getListSupervisor().getFocusedItemIndex();

      Log.i("launcher","launching: "+item+", "+item.packageName()+", index : "+i );

			// Launch, prediction update and close(0) run in this order, so the new choice is saved
			// before close passes the list to loadSortAndSave.
			launch(item.packageName());
			SelectionBasedItemsPrediction.update(item.getId(), prefs);
      wol.close(0);

		}

		@Override
		public String getVoicedText(Context context) {
			return item.getLabel();
		}
	}

	@Override
	protected void addChildren(ListController listController, List<Item> children) {
    for (AppEntry item: wol.data()) {
      children.add(new HomeNodeItem(item));
    }
	}

	@Override
	public String getPageTitle() {
		return "WOL";
	}


  private void launch(String packageName){
    // Returns null when the package has no launchable activity or is not installed; then only an
    // error is logged.
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (launchIntent == null) {
      Log.e("launcher", "could not find " + packageName);
    } else {
      // NEW_TASK is required because the context is a service, not an activity.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);
      Log.d("launcher", "launching " + packageName);
    }

  }
}
