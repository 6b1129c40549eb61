/*
 * Builds a simple dialog page: a text item, then an optional validate button and a dismiss button,
 * both drawn with black text on white. The constructor used decides which parts exist. There is a
 * validate button only when validateText is above zero, and a custom dismiss action only when
 * cancelAction is given; otherwise dismiss hides the dialog through the controller. When the page
 * is destroyed, an optional listener receives the page controller at the head of the pager's
 * collection.
 */
package com.orange.tui.utils.models;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.items.NavigationButtonItem;
import com.orange.tui.menu.list.items.SimpleTextItem;
import com.orange.tui.menu.list.items.action.IValidateAction;
import com.orange.tui.menu.list.views.RippleView;
import com.orange.tui.menu.pager.PageController;

import java.util.List;

public class GenericAlertDialogModel extends ListModel {

    protected String message;
    /**
     * String resource ids for the button labels. A validateText of zero means no validate button.
     */
    protected int dismissText;
    protected int validateText;
    /**
     * Null unless setTitle is called; returned as the page title.
     */
    protected String title;

    protected IValidateAction validateAction;
    protected IValidateAction cancelAction;

    protected OnDialogClosedListener listener;

    public GenericAlertDialogModel(String message, int dismissText) {
        this.message = message;
        this.dismissText = dismissText;
    }

    public GenericAlertDialogModel(String message, int dismissText, int validateText, IValidateAction validateAction) {
        this.message = message;
        this.dismissText = dismissText;
        this.validateText = validateText;
        this.validateAction = validateAction;
    }

    public GenericAlertDialogModel(String message, int dismissText, IValidateAction cancelAction, int validateText, IValidateAction validateAction) {
        this.message = message;
        this.cancelAction = cancelAction;
        this.dismissText = dismissText;
        this.validateText = validateText;
        this.validateAction = validateAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    @Override
    protected void addChildren(ListController controller, List<Item> children) {
        Item message = new SimpleTextItem(this.message);
        children.add(message);

        // Resource ids are positive, so zero, the default left by the two shorter constructors,
        // leaves the button out.
        if (validateText > 0) {
            NavigationButtonItem validate = new NavigationButtonItem(validateText) {
                @Override
                protected void populateItemView(Context context, RippleView view) {
                    super.populateItemView(context, view);
                    ((TextView) view.findViewById(R.id.title)).setTextColor(Color.BLACK);
                    view.getChildAt(0).setBackgroundColor(Color.WHITE);
                }
            };

            // Wraps validateAction, so the field is read at click time. It must not be null
            // whenever validateText is set.
            validate.setValidationAction(new IValidateAction() {
                @Override
                public void execute(ListController controller) {
                    validateAction.execute(controller);
                }
            });

            validate.setCommand(true);
            children.add(validate);
        }

        NavigationButtonItem dismiss = new NavigationButtonItem(dismissText) {
            @Override
            protected void populateItemView(Context context, RippleView view) {
                super.populateItemView(context, view);
                ((TextView) view.findViewById(R.id.title)).setTextColor(Color.BLACK);
                view.getChildAt(0).setBackgroundColor(Color.WHITE);
            }
        };
        dismiss.setValidationAction(new IValidateAction() {
            @Override
            public void execute(ListController controller) {
                // A given cancel action replaces hideDialog, so it has to close the dialog itself
                // if that is wanted.
                if (cancelAction != null) {
                    cancelAction.execute(controller);
                } else {
                    controller.hideDialog();
                }
            }
        });

        dismiss.setCommand(true);
        children.add(dismiss);
    }

    @Override
    public void onDestroy(ListController controller) {
        super.onDestroy(controller);
        if (listener != null) {
            // peek gives the head of the pager's page controller collection without removing it.
            listener.onDialogClosed(controller.getPagerSupervisor().getPageControllers().peek());
        }
    }

    public void setOnDialogClosedListener(OnDialogClosedListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClosedListener {
        void onDialogClosed(PageController c);
    }
}
