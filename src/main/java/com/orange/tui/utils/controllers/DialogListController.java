/*
 * Wraps the list page built by ListController in a vertical LinearLayout headed by a TextView that
 * shows the page model's title.
 */
package com.orange.tui.utils.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.ListModel;

/**
 * A ListController that shows its list below a dialog-style title
 *
 */
public class DialogListController extends ListController {

    public DialogListController(ListModel model) {
        super(model);
    }

    @Override
    public View createPageView() {
        // The list view is built first, then added below the title. Both children fill the width
        // and wrap their height.
        View list = super.createPageView();
        LinearLayout llayout = new LinearLayout(getPagerSupervisor().getActivity());
        llayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTv = new TextView(getPagerSupervisor().getActivity());
        titleTv.setTextAppearance(getPagerSupervisor().getActivity(), R.style.TextView_DialogTitle);
        // setPadding takes pixels, so the title's inset does not scale with screen density.
        titleTv.setPadding(40, 5, 20, 5);
        titleTv.setBackgroundResource(R.color.separator_bg);
        titleTv.setText(getPageModel().getPageTitle());

        llayout.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llayout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return llayout;
    }
}
