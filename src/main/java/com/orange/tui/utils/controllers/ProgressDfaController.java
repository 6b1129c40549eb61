package com.orange.tui.utils.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.handlers.IVoicedElement;
import com.orange.tui.menu.pager.PageController;
import com.orange.tui.menu.pager.PageModel;

/**
 * A pager content that shows the progress layout with a title and a message
 *
 */
public class ProgressDfaController extends PageController<ProgressDfaController.ProgressDfaModel>
        implements IVoicedElement {

    /**
     * These hold the views so setTitle and setMessage can update text after creation; they stay
     * null until a page view has been created.
     */
    private TextView titleTv;
    private TextView messageTv;
    /**
     * The text is held here until the view exists; a null leaves the layout's own text in place.
     */
    private String title;
    private String message;

    public ProgressDfaController() {
        super(new ProgressDfaModel());
    }

    /**
     * Create a default progress view with a given title and text
     * @param title
     * @param message
     */
    public ProgressDfaController(String title, String message) {
        super(new ProgressDfaModel());
        this.title = title;
        this.message = message;
    }

    /**
     * Just the title
     * @param title
     */
    public ProgressDfaController(String title) {
        super(new ProgressDfaModel());
        this.title = title;
    }

    @Override
    protected View createPageView() {
        View rootView = getPagerSupervisor()
                .getActivity().getLayoutInflater().inflate(R.layout.dfa_progress, null);
        titleTv = (TextView) rootView.findViewById(R.id.title);
        if (title != null)
            titleTv.setText(title);
        messageTv = (TextView) rootView.findViewById(R.id.message);
        if (message != null)
            messageTv.setText(message);
        return rootView;
    }

    /**
     * Builds the page view from the given activity
     * @param activity
     */
    public void loadView(Activity activity)  {
        // Builds the view with the given activity rather than the one from getPagerSupervisor().
        view = createPageView(activity);

    }

    /**
     * Inflates the progress layout with the given activity
     * @param activity
     * @return the inflated view
     */
    protected View createPageView(Activity activity) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dfa_progress, null);
        titleTv = (TextView) rootView.findViewById(R.id.title);
        if (title != null)
            titleTv.setText(title);
        messageTv = (TextView) rootView.findViewById(R.id.message);
        if (message != null)
            messageTv.setText(message);
        return rootView;
    }

    /**
     * Changes the displayed title
     * @param title
     */
    public void setTitle(String title) {
        // The field is updated even before the view exists, so a later createPageView shows the
        // new title.
        this.title = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * Changes the displayed message
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    @Override
    public String getVoicedText(Context ctx) {
        // Never returns null: an unset message is voiced as an empty string.
        return message!=null?message:"";
    }

    /**
     * The model's title is always empty; the controller's getPageTitle returns the stored title
     * instead.
     */
    public static class ProgressDfaModel extends PageModel {

        @Override
        public String getPageTitle() {
            return "";
        }
    }
}
