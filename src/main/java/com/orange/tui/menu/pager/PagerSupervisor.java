/*
 * Runs stack-based page navigation for a gesture-driven pager, inside an activity or inside a view
 * owned by a service. Early (in-progress) and final gesture calls go to the controller on top of
 * the stack. While a dialog is shown, that top controller is the dialog, because dialogs are
 * pushed onto the same stack. pageIn, pageOut, showDialog and hideDialog set isAnimationRunning
 * and freeze the AEvent step, and clear both only in their animation-end callbacks, so gestures in
 * between are dropped. executeActions applies several page actions as one transition. Screen
 * metrics in micrometres set the distance and inertia events.
 */
package com.orange.tui.menu.pager;

import static com.orange.tui.dfalist.utils.Constants.FADE_ANIM_TIME_LENGTH;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Toast;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventActivity;
import com.orange.aevent.AEventService;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.aevent.EventWith2Params;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.dfalist.anim.AnimationType;
import com.orange.tui.dfalist.anim.FadeAnim;
import com.orange.tui.dfalist.exception.FirstChildReachedException;
import com.orange.tui.dfalist.view.DFAPager;
import com.orange.tui.dfalist.view.FocusView;
import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.EditTextItem;
import com.orange.tui.menu.list.views.DFAListDialog;
import com.orange.tui.menu.pager.notifications.NotificationCenter;
import com.orange.tui.menu.pager.views.DFAButton;
import com.orange.tui.menu.pager.views.DFADialog;
import com.orange.tui.taplog.TapLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages a DFA pager: the stack of its page controllers, its dialogs
 * and the gesture feedback sent through AEvent.
 */
public class PagerSupervisor implements IPagerSupervisor {

    private static final String TAG = PagerSupervisor.class.getName();
    /**
     * Screen height in millimetres up to which the inertia velocity is scaled down in proportion;
     * taller screens get the default.
     */
    private static final int INERTIA_VELOCITY_SCREEN_MAX_HEIGHT = 100;
    private static final int INERTIA_VELOCITY_DEFAULT = 80000;
    /**
     * Fallback long-press duration, passed to Profile.getInt when the profile has no value.
     */
    public static final int LOCALIZED_LONG_PRESS_DURATION = 500;
    private static final float Y_MAX_SENSIBILITY_RATIO = 1 / 3f;
    private static final float X_SENSIBILITY_RATIO = 1 / 7f;
    /**
     * Millimetres per inch, used to turn pixel / dpi values into millimetres.
     */
    private static final float DPI_TO_MM_RATIO = 25.4f;
    /**
     * Lower bound of the vertical significant distance in micrometres: 4000 µm is 4 mm once
     * divided by MU_CONVERSION_RATIO.
     */
    private static final int YMIN_SENSIBILITY_MU = 4000;
    private static final int DIALOG_PADDING = 50;
    /**
     * Multiplies millimetres into the micrometre units that the aev_change_significant_distance_*
     * events carry.
     */
    private static final int MU_CONVERSION_RATIO = 1000;
    /**
     * Sent with the vertical significant distance in aev_change_blocking_distance.
     */
    private static final float BLOCKING_DISTANCE_FACTOR = .5f;
    /**
     * Fixed millimetre term added to the width-proportional part of the horizontal significant
     * distance.
     */
    private static final int X_SENSIBILITY_CST = 5;

    /**
     * Only one of activity and service is non-null; isActivity records which constructor ran, and
     * aevent and findViewById use it to choose.
     */
    private final AEventActivity activity;
    private final AEventService service;
    /**
     * Assigned only in start; every method that touches the pager needs start to have run first.
     */
    private DFAPager pager;

    /**
     * Root used by findViewById in service mode; null in activity mode.
     */
    private final View view;
    private final Context context;

    /**
     * Bottom element is the root page. Dialog controllers are pushed on top of the page beneath
     * them, so peek() returns the dialog while one is shown. Stack.peek and pop throw
     * EmptyStackException on an empty stack, so most methods need at least one controller pushed.
     */
    private Stack<PageController> stack = new Stack<>();
    /**
     * Set when a page or dialog transition starts and cleared in its end callback or on failure;
     * while true, gesture methods return without acting.
     */
    protected boolean isAnimationRunning;
    /**
     * True from executeActions until its pager listener finishes; pageIn and pageOut then skip
     * their own locking and their start and done events.
     */
    private boolean isExecutingActionsSet;

    /**
     * Non-null while a dialog is on the stack; stays set during the hide animation and is cleared
     * at its end.
     */
    private PageController dialogController;
    /**
     * Hide request recorded while an animation ran; only the show animation's end listener
     * consumes it.
     */
    private boolean hasToCloseDialog = false;
    private final boolean isActivity;

    private PageController currentController; // previous head while a page transition runs
    private DFAButton lastButtonFocus; // for button manipulation

    /**
     * Buttons registered as objects. Ids registered with the int overload live separately in
     * virtualButtonsId.
     */
    private List<DFAButton> virtualButtons = new ArrayList<>();
    private SparseArray<DFAButton.IDFAButtonAction> virtualButtonsId = new SparseArray<>();

    private NotificationCenter notificationCenter;
    private boolean useCircularity = true;

    /**
     * Set by earlyPageIn and cleared by the final gestures and idle, which also cancel the pager's
     * early move-in.
     */
    private boolean isInEarlyPageIn;
    /**
     * Set only when earlyPageOut actually moves the pager; validate uses it to cancel that early
     * move-out.
     */
    private boolean isInEarlyPageOut;

    /**
     * Non-null means a long-press measurement is running; the reference alone is what other
     * methods check.
     */
    private Timer earlyValidateTimer;
    private long earlyValidateStartTime;
    /**
     * Default display size in pixels, read once in the constructor.
     */
    private final Point windowSize = new Point();
    private int maxSignificantDistanceInMu; // according to screen height
    /**
     * Long-press timeout in milliseconds; 0 until onChanged reads it from the profile.
     */
    private int longPressTolerantTimeOut;
    /**
     * Multiplier on the horizontal significant distance, from the profile; 1 leaves the computed
     * distance unchanged.
     */
    private float xSensibilityRate = 1f;

    private OnPageChangeListener pageListener;
    private boolean feedbackValidationSwipeRightEnabled = true;
    private boolean feedbackBackSwipeLeftEnabled = true;

    /**
     * Activity mode: the activity supplies both the context and the AEvent bus, and enables start
     * and startActivityForResult.
     */
    public PagerSupervisor(AEventActivity context) {
        isActivity = true;
        activity = context;
        this.context = context;
        service = null;
        view = null;
        notificationCenter = new NotificationCenter();

        // Reads the display size once; later changes in screen size are not picked up.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(windowSize);
    }

    /**
     * Service mode: views are looked up under the given view and events go through the service's
     * AEvent. activity stays null, so start, startActivityForResult and finish cannot be used.
     */
    public PagerSupervisor(AEventService context, View view) {
        isActivity = false;
        activity = null;
        this.context = context;
        service = context;
        this.view = view;
        notificationCenter = new NotificationCenter();

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(windowSize);
    }

    @Override
    public void addButton(DFAButton button, DFAButton.IDFAButtonAction runnable) {
        // A null button is ignored; the action is attached to the button before the button is
        // listed.
        if (button != null) {
            button.setAction(runnable);
            virtualButtons.add(button);
        }
    }

    @Override
    public void addButton(int buttonId, DFAButton.IDFAButtonAction runnable) {
        // Id 0 is ignored. Any earlier action for the id is deleted before the new one is stored,
        // so each id keeps one action.
        if (buttonId != 0) {
            virtualButtonsId.delete(buttonId);
            virtualButtonsId.append(buttonId, runnable);
        }
    }

    @Override
    public void removeButton(DFAButton button) {
        if (button != null) {
            virtualButtons.remove(button);
        }
    }

    @Override
    public void removeButton(int buttonId) {
        // An unregistered id leaves the array unchanged.
        if (virtualButtonsId.indexOfKey(buttonId) >= 0) {
            virtualButtonsId.remove(buttonId);
        }
    }

    public List<DFAButton> getVirtualButtons() {
        return virtualButtons;
    }

    public SparseArray<DFAButton.IDFAButtonAction> getVirtualButtonsId() {
        return virtualButtonsId;
    }

    /**
     * Focus the given button and remove the focus
     * of the pager head.
     */
    public void focusButton(DFAButton button) {
        // Only one button holds focus: the previous one is unfocused first.
        if (lastButtonFocus != null) {
            lastButtonFocus.unfocus();
            lastButtonFocus = null;
        }
        // Acts when no dialog is shown, or when the button is null, or when the button lies inside
        // the dialog's view; a button outside an open dialog is ignored. In the null case the head
        // is still unfocused and only a warning is logged.
        if (dialogController == null || button == null || dialogController.getView()
                .findViewById(button.getId()) != null) {
            PageController handler = stack.peek();
            handler.unFocus();
            if (button != null) {
                button.focus();
                lastButtonFocus = button;
            } else {
                TapLog.w(TAG, "View to focus does not exist");
            }
        }
    }

    /**
     * Runs the focused button's action with this supervisor, then gives focus back to the head
     * page; does nothing while a transition runs.
     */
    public void validateButton() {
        if (lastButtonFocus != null && !isAnimationRunning) {
            lastButtonFocus.runAction(this);
            hideButtonFocus();
        }
    }

    /**
     * Expects a focused button; with lastButtonFocus null, unfocus throws NullPointerException.
     * Focus goes back to whatever controller is on top of the stack.
     */
    public void hideButtonFocus() {
        lastButtonFocus.unfocus();
        lastButtonFocus = null;
        PageController currentController = stack.peek();
        currentController.restoreFocus();
    }

    @Override
    public void showDialog(PageController dialogController) {
        // Focuses index 0 and uses DIALOG_PADDING on all four sides.
        showDialog(dialogController, 0);
    }

    @Override
    public void showDialog(PageController dialogController, int indexToFocus) {
        showDialog(dialogController, indexToFocus, DIALOG_PADDING, DIALOG_PADDING, DIALOG_PADDING,
                DIALOG_PADDING);
    }

    @Override
    public void showDialog(PageController dialogController, int paddingTop, int paddingLeft, int
            paddingBottom, int paddingRight) {
        // Index 0 is focused; only the padding is chosen by the caller.
        showDialog(dialogController, 0, paddingTop, paddingLeft, paddingBottom, paddingRight);
    }

    /**
     * Show a dialog within the DFA Pager, that can replay vertical and horizontal inputs
     * through a ViewPagerController.
     *
     * @param dialogController a PageController to display on the dialog.
     */
    @Override
    public void showDialog(PageController dialogController, int indexToFocus, int paddingTop, int
            paddingLeft, int paddingBottom, int paddingRight) {
        // A dialog requested while an animation runs, or a null controller, is dropped.
        if (!isAnimationRunning && dialogController != null) {
            new Event(R.id.aev_page_in, aevent()).dispatch();
            // Runs after aev_page_in is dispatched but before the lock is set; any dialog already
            // open is popped and destroyed at once, so only one dialog is on the stack.
            hideDialogNoAnim(); // remove potentially displayed dialog
            isAnimationRunning = true;
            this.dialogController = dialogController;

            new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
            new Event(R.id.aev_reset_step, aevent()).dispatch();

            // Same attach and load sequence as pageIn, except that the view goes into an overlay
            // instead of the pager.
            dialogController.setPagerSupervisor(this);
            dialogController.onAddedToPager();
            dialogController.loadView();
            if (!stack.isEmpty()) {
                // The page beneath is paused, not destroyed; hideDialog resumes it later.
                stack.peek().onPause();
            }
            // From here on stack.peek() and the gesture methods reach the dialog controller.
            stack.push(dialogController);
            // If ListController > set circular
            if (dialogController instanceof ListController) {
                ((ListController) dialogController).getListView().setCircular(useCircularity);
                ((ListController) dialogController).getListView().focus(indexToFocus);
            }

            // Create a dialog view
            View dialog;
            // List controllers get the list dialog wrapper, which receives the list view id; other
            // controllers get the plain DFADialog.
            if (dialogController instanceof ListController) {
                dialog = new DFAListDialog(context, dialogController.getView(), android.R.id.list);
            } else {
                dialog = new DFADialog(context, dialogController.getView());
            }
            // The parameters arrive as top, left, bottom, right, while View.setPadding takes left,
            // top, right, bottom; the arguments are reordered to match.
            dialog.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // hideDialog and hideDialogNoAnim find the overlay again through this id.
            dialog.setId(R.id.dialog);
            // The overlay goes into the root's first child when that child is a ViewGroup,
            // otherwise straight into the root, and fills it.
            if (((ViewGroup) pager.getRootView()).getChildAt(0) instanceof ViewGroup) {
                ((ViewGroup) ((ViewGroup) pager.getRootView()).getChildAt(0))
                        .addView(dialog, new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                        .MATCH_PARENT));
            } else {
                ((ViewGroup) pager.getRootView()).addView(dialog, new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Starts fully transparent so that the first frame before the fade does not flash the
            // dialog.
            dialog.setAlpha(0);
            Animation dialogAnim = new FadeAnim(dialog, 0, 1);
            dialogAnim.setDuration(FADE_ANIM_TIME_LENGTH);
            dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    TapLog.d(TAG, "dialog start: show / start");
                    TapLog.d(TAG, "dialog start: show / end");
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Unlocks gestures, then reports the dialog (now on top) through
                    // aev_dialog_shown and lifts the step freeze.
                    isAnimationRunning = false; // unblocked after anim
                    TapLog.d(TAG, "dialog end: show / start");
                    new EventWith<>(R.id.aev_dialog_shown, stack.peek(), aevent()).dispatch();
                    new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
                    TapLog.d(TAG, "dialog end: show / end");
                    // close the dialog if a hide was requested during the animation
                    if (hasToCloseDialog) {
                        // hideDialog checks isAnimationRunning, which is already false here, so it
                        // starts the fade-out right away instead of deferring again.
                        hideDialog();
                        hasToCloseDialog = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            dialog.startAnimation(dialogAnim);
        }
    }

    @Override
    public boolean isDialogShown() {
        return dialogController != null;
    }

    /**
     * Hide the currently displayed dialog.
     */
    @Override
    public void hideDialog() {
        // With no dialog nothing happens. During any animation the request is only recorded in
        // hasToCloseDialog.
        if (dialogController != null) {
            if (isAnimationRunning) {
                hasToCloseDialog = true;
            } else {
                isAnimationRunning = true;
                new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
                new Event(R.id.aev_reset_step, aevent()).dispatch();
                new Event(R.id.aev_page_out, aevent()).dispatch();
                // The pop happens before the fade, so gestures during the fade reach the page
                // beneath, although the lock blocks most of them.
                final PageController removed = stack.pop();
                final PageController current = stack.peek();
                // The overlay is looked up by the id given in showDialog.
                final View dialogView = pager.getRootView()
                        .findViewById(R.id.dialog);
                Animation dialogAnim = new FadeAnim(dialogView, 1, 0);
                dialogAnim.setDuration(FADE_ANIM_TIME_LENGTH);

                dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        TapLog.d(TAG, "pager start: out / start");
                        // Destroys the dialog controller and prepares the page beneath with its
                        // own model as soon as the fade starts.
                        removed.onDestroy();
                        current.onPreResume(current.getPageModel());
                        TapLog.d(TAG, "pager start: out / end");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TapLog.d(TAG, "pager end: out / start");
                        // isRoot() here sees the stack without the dialog, so it tells whether the
                        // page beneath is the root.
                        new EventWith2Params<>(R.id.aev_page_out_done, stack.peek(), isRoot(), aevent())
                                .dispatch();
                        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();

                        ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                        // The view is detached before the page beneath is resumed; onResume
                        // receives the dialog's model, and focus is restored on the page.
                        current.onResume(removed.getPageModel());
                        current.restoreFocus();

                        // Cleared only at the end, so isDialogShown() stays true for the whole
                        // fade.
                        dialogController = null;
                        TapLog.d(TAG, "pager end: out / end");
                        isAnimationRunning = false; // unblocked after anim
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialogView.startAnimation(dialogAnim);
            }
        }
    }

    @Override
    public void hideDialogNoAnim() {
        // Synchronous removal with the same pop, destroy, preResume and resume order as
        // hideDialog. It freezes the step but never unfreezes it and never touches
        // isAnimationRunning; each caller (showDialog, pageIn, pageOut, executeActions) unfreezes
        // later itself.
        if (dialogController != null) {
            new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
            new Event(R.id.aev_reset_step, aevent()).dispatch();
            PageController removed = stack.pop();
            PageController current = stack.peek();
            View dialogView = pager.getRootView()
                    .findViewById(R.id.dialog);
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);

            removed.onDestroy();
            current.onPreResume(current.getPageModel());
            current.onResume(removed.getPageModel());

            dialogController = null;
        }

    }

    /**
     * Add a PageController to the pager and start it.
     *
     * @param dfaPagerId the id of the pager in the layout.
     * @param controller the PageController to instantiate and display.
     */
    public void start(int dfaPagerId, final PageController controller) {
        // Starts with list focus on index 0.
        start(dfaPagerId, controller, 0);
    }

    /**
     * Add a PageController to the pager and start it.
     *
     * @param dfaPagerId the id of the pager in the layout.
     * @param controller the PageController to instantiate and display.
     */
    public void start(int dfaPagerId, final PageController controller, int initFocusIndex) {
        // Looks up the pager through the activity, so this works only with the activity
        // constructor.
        pager = (DFAPager) activity.findViewById(dfaPagerId);

        // The step is unfrozen before the first page-in freezes it again; pageIn's done callback
        // is what finally unfreezes it.
        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
        pageIn(controller, initFocusIndex);
        // Sizes are computed once the first page has been laid out, so its hit rect has a real
        // width for changeXSensitivity.
        ViewTreeObserver vto = controller.getView().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // change horizontal sensibility
                changeXSensitivity();
                // vertical sensitivity
                float windowHeightMm = windowSize.y / context.getResources()
                        .getDisplayMetrics().ydpi * DPI_TO_MM_RATIO;
                // Example: windowSize.y 1920 px at ydpi 400 is 4.8 in, or 121.92 mm, so the cap is
                // round(1/3 × 1000 × 121.92) = 40640 µm.
                maxSignificantDistanceInMu = Math
                        .round(Y_MAX_SENSIBILITY_RATIO * MU_CONVERSION_RATIO * windowHeightMm);
                int newVelocityInertia;
                // Short screens scale velocity down in proportion: 80 mm gives 80000 × 80 / 100 =
                // 64000. Over 100 mm, such as the 121.92 mm above, the default 80000 is sent.
                if (windowHeightMm <= INERTIA_VELOCITY_SCREEN_MAX_HEIGHT) {
                    newVelocityInertia = (int) (INERTIA_VELOCITY_DEFAULT * windowHeightMm /
                            (INERTIA_VELOCITY_SCREEN_MAX_HEIGHT));
                } else {
                    newVelocityInertia = INERTIA_VELOCITY_DEFAULT;
                }
                new EventWith<>(R.id.aev_inertia_velocity, newVelocityInertia, aevent()).dispatch();

                // Removes itself so the computation runs only after the first layout pass.
                controller.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Add a PageController to the pager and start it.
     *
     * @param controller the PageController to add to the pager.
     */
    @Override
    public void pageIn(PageController controller) {
        // Focuses list index 0.
        pageIn(controller, 0);
    }

    @Override
    public void pageIn(PageController controller, int indexToFocus) {

        // Inside an action set, executeActions has already frozen the step and handles the events,
        // so this block is skipped. currentController is then not set, and pageIn does not return
        // early even if an animation flag is up.
        if (!isExecutingActionsSet) {
            if (isAnimationRunning) {
                return;
            }
            isAnimationRunning = true;
            // Keeping the old head here makes isRoot() false and makes isLeaf() read the old head
            // until onPagerInDone, or a failed page-in, clears it.
            if (stack.size() > 0) {
                currentController = stack.peek();
            }
            // Any open dialog is removed at once, so the new page goes over the page beneath the
            // dialog.
            if (dialogController != null) {
                hideDialogNoAnim();
            }
            new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
            new Event(R.id.aev_reset_step, aevent()).dispatch();
            new Event(R.id.aev_page_in, aevent()).dispatch();
        }
        try {
            // Attach, notify and load the view before the pause and the push, so the controller
            // has a view when the pager loads it.
            controller.setPagerSupervisor(this);
            controller.onAddedToPager();
            controller.loadView();
            // if the stack is not empty, pause the current controller
            if (!stack.isEmpty()) {
                // The previous head is only paused; it stays on the stack and pageOut resumes it.
                stack.peek().onPause();
            }
            // Pushed before the animation, so stack.peek() returns the new page during the
            // transition. isLeaf() still reads the old head through currentController.
            stack.push(controller);

            // If ListController > set circular
            if (controller instanceof ListController) {
                ((ListController) controller).getListView().setCircular(useCircularity);
                ((ListController) controller).getListView().focus(indexToFocus);
            }
            // The pager needs start to have assigned it; without it, the exception is caught
            // below.
            pager.loadRightView(controller.getView());
            TapLog.d(TAG, "dfa pager in");
            pager.in(new DFAPager.OnPagerInListener() {

                @Override
                public void onPagerInDone() {
                    TapLog.d(TAG, "pager end: in / start");
                    // Inside an action set, executeActions' own listener sends the done events and
                    // clears the flag instead.
                    if (!isExecutingActionsSet) {
                        new EventWith<>(R.id.aev_page_in_done, stack.peek(), aevent()).dispatch();
                        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
                        isAnimationRunning = false; // unblocked after aevent
                        currentController = null;
                    }

                    TapLog.d(TAG, "pager end: in / end");
                    // The listener gets the zero-based index of the new head, for example 2 when
                    // three controllers are stacked.
                    if (pageListener != null)
                        pageListener.onPageChanged(stack.size() - 1);
                    stack.peek().getPageModel().onPageInDone(stack.peek());
                    // A new page may have a focus rectangle of another height, so the vertical
                    // distance is sent again.
                    changeYSensitivity();

                    // When the new head is a list whose focused item is a text field, it gets the
                    // next-item listener and the keyboard is shown.
                    if (stack.peek() instanceof ListController && ((ListController) stack.peek())
                            .getFocusedItem() instanceof EditTextItem) {
                        ((EditTextItem) ((ListController) stack.peek()).getFocusedItem())
                                .setGoToNextItemListener((ListController) stack.peek());
                        ((EditTextItem) ((ListController) stack.peek()).getFocusedItem())
                                .showKeyboard(context);
                    }
                }

                @Override
                public void onPagerInStarted() {
                    TapLog.d(TAG, "pager start: in / start");
                    TapLog.d(TAG, "pager start: in / end");
                }
            });
        } catch (Exception e) {
            // The blocking flag and the previous head are cleared and the step is unfrozen so input
            // is not left frozen after a failed page-in.
            isAnimationRunning = false;
            currentController = null;
            TapLog.e(TAG, e);
            new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
            Toast.makeText(context, "error while processing in", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Remove the current PageController from the pager
     * and undo its actions.
     */
    @Override
    public void pageOut() {
        // Outside an action set, any open dialog is removed and the head is recorded as
        // currentController before the out transition.
        if (!isExecutingActionsSet) {
            if (isAnimationRunning) {
                return;
            }
            if (dialogController != null) {
                hideDialogNoAnim();
            }
            isAnimationRunning = true;
            currentController = stack.peek();
            new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
            new Event(R.id.aev_reset_step, aevent()).dispatch();
            new Event(R.id.aev_page_out, aevent()).dispatch();
        }

        // When isRoot() reports true, nothing is popped and only the step freeze is lifted.
        if (isRoot()) {
            new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
        } else {
            try {
                // The page beneath becomes the head before the animation; the removed controller
                // is kept for its callbacks.
                final PageController removed = stack.pop();
                final PageController current = stack.peek();
                pager.out(new DFAPager.OnPagerOutListener() {

                    @Override
                    public void onPagerOutDone() {
                        TapLog.d(TAG, "pager end: out / start");

                        // Inside an action set, these events and the unlock are left to
                        // executeActions' listener.
                        if (!isExecutingActionsSet) {
                            isAnimationRunning = false; // unblocked after anim
                            currentController = null;
                            new EventWith2Params<>(R.id.aev_page_out_done, stack.peek(), isRoot(), aevent())
                                    .dispatch();
                            new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
                        }

                        // The page beneath is resumed with the removed page's model, after its
                        // onPreResume call in onPagerOutStarted.
                        current.onResume(removed.getPageModel());

                        TapLog.d(TAG, "pager end: out / end");
                        if (pageListener != null)
                            pageListener.onPageChanged(stack.size() - 1);
                        // Same text-field handling as at the end of pageIn, here with the keyboard
                        // shown before the listener is set.
                        if (stack.peek() instanceof ListController && ((ListController) stack.peek
                                ()).getFocusedItem() instanceof EditTextItem) {
                            ((EditTextItem) ((ListController) stack.peek()).getFocusedItem())
                                    .showKeyboard(context);
                            ((EditTextItem) ((ListController) stack.peek()).getFocusedItem())
                                    .setGoToNextItemListener((ListController) stack.peek());
                        }

                    }

                    @Override
                    public void onPagerOutStarted(View v) {
                        // called at the start / during the anim
                        TapLog.d(TAG, "pager start: out / start");
                        // The removed page is destroyed as the animation begins, and the page
                        // beneath is prepared with its own model.
                        removed.onDestroy();
                        current.onPreResume(current.getPageModel());
                        TapLog.d(TAG, "pager start: out / end");
                    }
                });
                // Called right after the out animation starts, when the page beneath is already
                // the head, so its focus height is measured.
                changeYSensitivity();
            } catch (FirstChildReachedException ex) { // reached first item, cancel anim
                // On a FirstChildReachedException the lock and step freeze are lifted without a
                // toast; other failures also show an error toast.
                isAnimationRunning = false;
                TapLog.e(TAG, ex);
                new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();

            } catch (Exception e) {
                isAnimationRunning = false;
                TapLog.e(TAG, e);
                new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
                Toast.makeText(context, "error while processing out", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void setAnimationLength(int length) {
        // Needs start to have assigned the pager.
        pager.setAnimLength(length);
    }

    /**
     * Early "next" progress, as a percentage of the swipe, goes to the head (the dialog when one
     * is open). Any early validate timer and early page-in preview is cancelled, because the
     * gesture is now a vertical move.
     */
    public void earlyNext(int seqRelativePosPercent) {
        if (!isAnimationRunning) {
            if (dialogController != null) {
                // A list dialog first drops its early selection effects before the head, which is
                // that dialog, gets the early move.
                if (dialogController instanceof ListController) {
                    ((ListController) dialogController).getListView().cancelAllEffects();
                }
            }
            PageController currentHandler = stack.peek();
            currentHandler.earlyNext(seqRelativePosPercent);
            // Focus empty routine
            cancelEarlyTimer();
            isInEarlyPageIn = false;
            pager.cancelEarlyMoveIn();
        }
    }

    /**
     * Commits the move on the head, clears early states and resends the vertical distance, since
     * the newly focused item may differ in height.
     */
    public void next() {
        if (!isAnimationRunning) {
            PageController currentHandler = stack.peek();
            currentHandler.next();
            // Focus empty routine
            cancelEarlyTimer();
            isInEarlyPageIn = false;
            pager.cancelEarlyMoveIn();
            changeYSensitivity();
        }
    }

    /**
     * Mirror of earlyNext, except that the early state is cleared before the head is notified.
     */
    public void earlyPrevious(int seqRelativePosPercent) {
        if (!isAnimationRunning) {
            if (dialogController != null) {
                if (dialogController instanceof ListController) {
                    ((ListController) dialogController).getListView().cancelAllEffects();
                }
            }

            // Focus empty routine
            cancelEarlyTimer();
            isInEarlyPageIn = false;
            pager.cancelEarlyMoveIn();
            PageController currentHandler = stack.peek();
            currentHandler.earlyPrevious(seqRelativePosPercent);
        }
    }

    /**
     * Mirror of next for the opposite direction.
     */
    public void previous() {
        if (!isAnimationRunning) {
            PageController currentHandler = stack.peek();
            currentHandler.previous();

            // Focus empty routine
            cancelEarlyTimer();
            isInEarlyPageIn = false;
            pager.cancelEarlyMoveIn();
            changeYSensitivity();
        }
    }

    /**
     * channel right swipe events to the current PageController.
     */
    public void earlyValidate(int step) {
        // All paths need the lock free.
        if (!isAnimationRunning) {
            if (dialogController != null) {
                // A list dialog not at a leaf moves its selection by step as feedback. Otherwise
                // the head, which here is the dialog itself, gets earlyValidate only when no
                // long-press timer runs, feedback is enabled and it has focus.
                if ((dialogController instanceof ListController) &&
                        feedbackValidationSwipeRightEnabled && !isLeaf()) {
                    // dispatch early move event to the current paragraph handler
                    // to feedback the user swipe action is taken into account.
                    dialogController.cancelEarlyFocus();
                    ((ListController) dialogController).getListView().moveSelected(step);
                } else if (earlyValidateTimer == null && feedbackValidationSwipeRightEnabled && hasFocus()) {
                    stack.peek().cancelEarlyFocus(); // cancel focus
                    stack.peek().earlyValidate(step);
                } else {
                    TapLog.d(TAG, "earlyRight intercepted because animation in progress");
                }
            } else {


                // With no dialog, the early right swipe reaches the head only when no long-press
                // timer runs, right-swipe feedback is on and the head has focus; a running timer
                // means a long press is being measured.
                if (earlyValidateTimer == null && feedbackValidationSwipeRightEnabled && hasFocus()) {
                    // dispatch early move event to the current paragraph handler
                    // to feedback the user swipe action is taken into account.
                    stack.peek().cancelEarlyFocus(); // cancel focus
                    stack.peek().earlyValidate(step);
                } else {
                    TapLog.d(TAG, "earlyRight intercepted because animation in progress");
                }
            }
        }
    }

    /**
     * channel right swipe events to the current PageController.
     *
     * @return the result of the current PageController validation,
     * false if animation is running.
     */
    public boolean validate() {
        // Returns false without acting while a transition runs.
        boolean isRight = false;
        if (!isAnimationRunning) {
            // A pending early page-out preview is dropped before the real validation.
            if (isInEarlyPageOut) {
                isInEarlyPageOut = false;
                pager.cancelEarlyMoveOut();
            }
            stack.peek().cancelEarlyFocus();
            cancelEarlyTimer();
            // On a leaf, aev_validate_frozen_temp is sent before the head validates, so listeners
            // see it before any page change that validate() starts.
            if (isLeaf()) {
                new Event(R.id.aev_validate_frozen_temp, aevent()).dispatch();
            }
            isRight = stack.peek().validate();
        }
        return isRight;
    }

    /**
     * channel left swipe events to the current PageController.
     */
    public void earlyBack(int step) {
        // A list dialog moves its selection by -step, against the direction earlyValidate uses;
        // any other dialog ignores early back.
        if (!isAnimationRunning) {
            if (dialogController != null) {
                if (dialogController instanceof ListController) {
                    // dispatch early move event to the current paragraph handler
                    // to feedback the user swipe action is taken into account.
                    dialogController.cancelEarlyFocus();
                    ((ListController) dialogController).getListView().moveSelected(-step);

                }
            } else {
                // With no dialog, the early focus, early page-in and long-press timer are
                // cancelled whether or not the feedback is sent.
                stack.peek().cancelEarlyFocus();
                if (isInEarlyPageIn) {
                    isInEarlyPageIn = false;
                    pager.cancelEarlyMoveIn();
                }
                cancelEarlyTimer();

                // The root page gets no early back feedback, since back cannot leave it.
                if (feedbackBackSwipeLeftEnabled && !isRoot()) {
                    // dispatch early move event to the current paragraph handler
                    // to feedback the user swipe action is taken into account.
                    stack.peek().earlyBack(step);
                } else {
                    TapLog.d(TAG, "earlyLeft intercepted because animation in progress");
                }
            }
        }
    }

    /**
     * Channel the left swipe events to the pager.
     *
     * @return the result of the current PageController back, false otherwise.
     */
    public boolean back() {
        // Returns true only when the head's own back() does; closing a dialog, interrupting a
        // transaction or reaching the root all return false.
        boolean back = false;
        if (!isAnimationRunning) {

            if (dialogController != null) {
                hideDialog();
            } else {
                cancelEarlyTimer();
                if (isInEarlyPageIn) {
                    isInEarlyPageIn = false;
                    pager.cancelEarlyMoveIn();
                }

                // A page transaction in progress is interrupted instead of navigating back.
                PageController currentPageController = getPageControllers().peek();
                if (currentPageController.getPageModel().isTransactionInProgress()) { // if transaction is in progress, cancel it
                    currentPageController.getPageModel().onTransactionInterrupted(currentPageController);
                } else {
                    if (!isRoot()) {
                        back = stack.peek().back();
                    } else {
                        // At the root, aev_back_frozen_temp and aev_page_out_done with root set to
                        // true are sent so listeners can react to a back gesture at the root.
                        TapLog.d(TAG, "exit intercepted because first page reached");
                        new Event(R.id.aev_back_frozen_temp, aevent()).dispatch();
                        new EventWith2Params<>(R.id.aev_page_out_done, stack.peek(), true, aevent())
                                .dispatch();
                    }
                }
            }
        }
        return back;
    }

    /**
     * launch the early validate timer
     */
    public void launchEarlyValidateTimer(final int x, final int y) {
        // Measures a long press at the given point. Ticks run every 10 ms on a Timer thread from
        // time 0 and are posted to the main looper. A list head whose focused item has no
        // validation action loses its early focus at once.
        if (!isAnimationRunning) {
            earlyValidateTimer = new Timer();
            earlyValidateStartTime = System.currentTimeMillis();
            if (stack.peek() instanceof ListController && !((ListController) stack.peek()).getFocusedItem().hasValidationAction()) {
                stack.peek().cancelEarlyFocus();
            }
            earlyValidateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // execute in ui thread
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Check timeout
                            if (earlyValidateTimer != null) {

                                long timePassed = System.currentTimeMillis() - earlyValidateStartTime;
                                // With a 500 ms timeout the event goes out on the first tick past
                                // 500 ms, about 510 ms in; with the timeout still 0 before
                                // onChanged, it goes out on the first tick after any time has
                                // passed.
                                if (timePassed > longPressTolerantTimeOut) {
                                    new EventWith<>(R.id.aev_long_press_tolerant_right, new Point(x, y),
                                            aevent()).dispatch();
                                    cancelEarlyTimer();
                                }
                            }
                        }
                    });
                }
            }, 0, 10);
        }
    }

    /**
     * Starts early focus on a list head whose focused item has a validation action. The Timer gets
     * no task; its non-null reference is what earlyValidate, isEarlyValidateTimerRunning and
     * cancelEarlyTimer see.
     */
    public void launchEarlyValidateTimer() {

        if (!isAnimationRunning) {

            if (stack.peek() instanceof ListController) {

                // The inner test reduces to "the focused item has a validation action", since the
                // outer test already requires a ListController.
                if (!(stack.peek() instanceof ListController && !((ListController) stack.peek()).getFocusedItem().hasValidationAction())) {
                    earlyValidateTimer = new Timer();
                    earlyValidateStartTime = System.currentTimeMillis();

                    ((ListController) stack.peek()).earlyFocus();
                }
            }
        }
    }

    public void earlyFocus(final int x, final int y) {
        // Forwarded even while an animation runs.
        stack.peek().earlyFocus(x, y);
    }

    /**
     * Channel the focus events to the current PageController.
     *
     * @return the result of the current PageController focus, false if animation is running.
     */
    public boolean focus(final int x, final int y) {
        boolean result;
        // Returns false during a transition; otherwise returns the head's answer and resends the
        // vertical distance for the newly focused item.
        if (!isAnimationRunning) {

            result = stack.peek().focus(x, y);
            changeYSensitivity();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @return true if the current PageController is focused at the given coordinates.
     */
    public boolean isFocused(final int x, final int y) {
        // Not guarded by the animation lock; reads the current head, which during a transition is
        // already the new page.
        return stack.peek().isFocused(x, y);
    }

    @Override
    public void earlyPageIn(int step) {
        // This is marked even when a dialog is shown. With a list dialog open, the step moves the
        // dialog list selection instead of the pager; another dialog takes no step.
        if (!isAnimationRunning) {
            isInEarlyPageIn = true;
            if (!isDialogShown()) {
                pager.earlyIn(step);
            } else if (dialogController instanceof ListController) {
                ((ListController) dialogController).getListView().moveSelected(step);
            }
        }

    }

    @Override
    public void earlyPageOut(int step) {
        // Ignored while a dialog is shown, and then isInEarlyPageOut stays false.
        if (!isAnimationRunning) {
            if (!isDialogShown()) {
                isInEarlyPageOut = true;
                pager.earlyOut(step);
            }
        }
    }

    private void cancelEarlyTimer() {
        if (earlyValidateTimer != null) {
            // cancel stops future ticks and purge drops cancelled tasks from the queue; setting
            // null is what the other checks rely on.
            earlyValidateTimer.cancel();
            earlyValidateTimer.purge();
            earlyValidateTimer = null;
        }
    }

    /**
     * Inform the current PageController
     * the finger has been removed from the screen.
     */
    public void idle() {
        // Finger lifted: the head is told first, then every early state is reset, including both
        // pager previews.
        stack.peek().idle();
        if (dialogController != null) {
            if (dialogController instanceof ListController) {
                ((ListController) dialogController).getListView().cancelAllEffects();
            }
        }

        // Focus empty routine
        cancelEarlyTimer();
        isInEarlyPageIn = false;
        isInEarlyPageOut = false;
        pager.cancelEarlyMoveIn();
        pager.cancelEarlyMoveOut();
    }

    public View findViewById(int id) {
        // Activity mode searches the activity's window; service mode searches the given root view.
        if (isActivity) {
            return activity.findViewById(id);
        } else {
            return view.findViewById(id);
        }
    }

    /**
     * cancel all early moves
     */
    public void cancelEarlyMove() {
        // Resets both early flags, the head's early focus and move, the long-press timer and both
        // pager previews.
        isInEarlyPageIn = false;
        isInEarlyPageOut = false;
        stack.peek().cancelEarlyFocus();
        stack.peek().cancelEarlyMove();
        cancelEarlyTimer();

        pager.cancelEarlyMoveIn();
        pager.cancelEarlyMoveOut();
    }

    /**
     * Execute a set of `PageActions` and notify the `AEvent`
     * components of its progress.
     *
     * @param actions the actions to execute.
     */
    @Override
    public boolean executeActions(final List<PageAction> actions, final AnimationType
            animationType) {
        // Returns false without running anything while a transition runs. Otherwise returns
        // whether every action succeeded; the first failing action stops the loop, but the final
        // animation still plays for what was applied.
        if (!isAnimationRunning) {
            // Set before any action runs, so the pageIn and pageOut calls made by the actions skip
            // their own locking and events.
            isExecutingActionsSet = true;
            if (dialogController != null) {
                hideDialogNoAnim();
            }
            new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
            new Event(R.id.aev_reset_step, aevent()).dispatch();
            boolean result = true;
            // Animations are off while the actions run, and the combined result is animated once
            // afterwards.
            pager.disableAnimations();
            for (PageAction action : actions) {
                if (!action.execute(this)) {
                    result = false;
                    break;
                }
            }

            DFAPager.PagerListener pagerListener = new DFAPager.PagerListener() {
                @Override
                public void onPagerStarted() {

                }

                @Override
                public void onPagerDone() {

                    // IN and FADE_IN types report aev_page_in_done with the new head; any other
                    // type, null included, reports aev_page_out_done with isRoot().
                    if (animationType == AnimationType.IN_ANIMATION || animationType == AnimationType.FADE_IN_ANIMATION)// IN_ANIMATION
                    {
                        new EventWith<>(R.id.aev_page_in_done, stack.peek(), aevent()).dispatch();
                    } else {
                        new EventWith2Params<>(R.id.aev_page_out_done, stack.peek(), isRoot(), aevent())
                                .dispatch();
                    }

                    new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
                    if (pageListener != null)
                        pageListener.onPageChanged(stack.size() - 1);
                    // Cleared last, after the events and the page listener, so
                    // isAnimationRunning() stays true until then.
                    isExecutingActionsSet = false;
                }
            };
            if (animationType == AnimationType.IN_ANIMATION || animationType == AnimationType.FADE_IN_ANIMATION)// IN_ANIMATION
            {
                new Event(R.id.aev_page_in, aevent()).dispatch();
            } else {
                new Event(R.id.aev_page_out, aevent()).dispatch();
            }
            // A null type falls back to a fade-out animation, which matches the page-out events
            // chosen above.
            if (animationType != null) {
                pager.enableAnimationsAndAnimate(animationType, pagerListener);
            } else {
                pager.enableAnimationsAndAnimate(AnimationType.FADE_OUT_ANIMATION, pagerListener);
            }

            return result;
        }
        return false;
    }

    private void changeXSensitivity() {
        float significantDist;
        // With an empty stack nothing is sent.
        if (getPageControllers().size() > 0) {
            Rect outRect = new Rect();
            getPageControllers().peek().getView().getHitRect(outRect);
            int width = outRect.width();
            // A hit rect under 20 px wide, for example before layout, is replaced by the window
            // width.
            if (width < 20) {
                width = windowSize.x;
            }
            float screenWidthMm = width / context.getResources()
                    .getDisplayMetrics().xdpi * DPI_TO_MM_RATIO;
            // Example: 1080 px at xdpi 400 is 2.7 in, or 68.58 mm, so base = 5 + 68.58 / 7 ≈
            // 14.797 mm; with rate 1 that gives 14797 µm, and with rate 2 it gives 29594 µm.
            float baseSignificantDist = X_SENSIBILITY_CST + X_SENSIBILITY_RATIO * screenWidthMm;
            significantDist = MU_CONVERSION_RATIO * xSensibilityRate * baseSignificantDist;

            new EventWith<>(R.id.aev_change_significant_distance_x_um, Math.round(significantDist),
                    aevent()).dispatch();
        }
    }

    private void changeYSensitivity() {
        // Stays 0, and then nothing is sent, unless the head is a list whose child 1 is a
        // FocusView.
        int realSignificantDistYUm = 0;
        // change vertical sensibility
        if (getPageControllers().peek() instanceof ListController
                && ((ListController) getPageControllers().peek()).getListView()
                .getChildCount() > 1 &&
                ((ListController) getPageControllers().peek()).getListView().getChildAt
                        (1) instanceof FocusView) {
            FocusView focus = (FocusView) ((ListController) getPageControllers().peek())
                    .getListView().getChildAt(1);
            // Example: a focus rectangle 200 px high at ydpi 400 is 0.5 in, or 12.7 mm, which
            // gives 12700 µm.
            float focusSizeMm = focus.getRectangleHeight() / context.getResources()
                    .getDisplayMetrics().ydpi * DPI_TO_MM_RATIO;
            realSignificantDistYUm = Math.round(MU_CONVERSION_RATIO * focusSizeMm);
        }
        // Clamped between YMIN_SENSIBILITY_MU and the screen-based cap from start: 12700 stays as
        // is under a 40640 cap, while 3000 becomes 4000.
        if (realSignificantDistYUm > 0) {
            if (realSignificantDistYUm > maxSignificantDistanceInMu) {
                realSignificantDistYUm = maxSignificantDistanceInMu;
            } else {
                if (realSignificantDistYUm < YMIN_SENSIBILITY_MU) {
                    realSignificantDistYUm = YMIN_SENSIBILITY_MU;
                }
            }

            new EventWith<>(R.id.aev_change_significant_distance_y_um, realSignificantDistYUm,
                    aevent()).dispatch();
            // The blocking-distance event carries BLOCKING_DISTANCE_FACTOR together with the
            // clamped distance.
            new EventWith2Params<>(R.id.aev_change_blocking_distance, BLOCKING_DISTANCE_FACTOR,
                    realSignificantDistYUm, aevent()).dispatch();
        }
    }

    @Override
    public void reloadAllViews() {
        // Uses the public check, so an action set in progress also blocks reloading. Controllers
        // are reloaded from the root upward, in Stack iteration order.
        if (!isAnimationRunning()) {
            for (PageController controller : getPageControllers()) {
                controller.reload();
            }
        }
    }

    @Override
    public NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }

    @Override
    public AEvent aevent() {
        // The event bus comes from whichever host the constructor received.
        return isActivity ? activity.aevent() : service.aevent();
    }

    @Override
    public void startActivity(Intent i) {
        // Before another activity opens, the step is frozen and reset; onResume lifts the freeze
        // when this screen comes back.
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        context.startActivity(i);
    }

    @Override
    public void startActivity(Intent i, Bundle options) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        context.startActivity(i, options);
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        // Goes through getActivity(), so only activity mode can start for a result.
        getActivity().startActivityForResult(i, requestCode);
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode, Bundle options) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        getActivity().startActivityForResult(i, requestCode, options);
    }

    @Override
    public void finish() {
        // aev_page_out is sent before finishing, and the step is frozen afterwards so no step
        // reaches the closing screen.
        new Event(R.id.aev_page_out, aevent()).dispatch();
        getActivity().finish();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
    }

    @Override
    public void onResume() {
        // Counterpart of the freezes in startActivity and finish.
        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
    }

    @Override
    public boolean isRoot() {
        // A recorded transition head always makes this false; otherwise one controller or none
        // counts as root, with any dialog included in the count.
        if (currentController == null) {
            return stack.size() <= 1;
        }
        return false;
    }

    @Override
    public boolean isAnimationRunning() {
        // Also true while an action set runs, unlike the field that the gesture methods test.
        return isAnimationRunning || isExecutingActionsSet;
    }

    @Override
    public AEventActivity getActivity() {
        return activity;
    }

    public boolean isLeaf() {
        // Order of precedence: the head recorded for a running transition, then the open dialog,
        // then the top of the stack.
        return (currentController != null) ?
                currentController.isLeafSelected() : (dialogController != null) ?
                dialogController.isLeafSelected() : stack.peek().isLeafSelected();
    }

    /**
     * @return true if the current PageController has
     * a focused view.
     */
    public boolean hasFocus() {
        return stack.peek().hasFocus();
    }

    /**
     * Refresh the current PageController.
     */
    public void refresh() {
        stack.peek().refresh();
    }

    @Override
    public Stack<PageController> getPageControllers() {
        return this.stack;
    }

    public void onChanged(Profile profile) {
        // Every stacked controller, dialogs included, gets the new profile before the timing and
        // sensitivity values are read.
        for (PageController handler : stack) {

            handler.onChanged(profile);
        }

        // Falls back to LOCALIZED_LONG_PRESS_DURATION and a rate of 1 when the profile has no
        // values; the X distance is then sent again with the new rate.
        longPressTolerantTimeOut = profile.getInt(R.id.dfa_pointing_long_press_duration,
                LOCALIZED_LONG_PRESS_DURATION);
        xSensibilityRate = profile.getFloat(R.id.dfa_horizontal_sensitivity_value, 1f);
        changeXSensitivity();
    }

    public boolean isButtonSelected() {
        return lastButtonFocus != null;
    }

    public boolean isEarlyValidateTimerRunning() {
        return earlyValidateTimer != null;
    }

    public boolean isFeedbackValidationSwipeRightEnabled() {
        return feedbackValidationSwipeRightEnabled;
    }

    public void setFeedbackValidationSwipeRightEnabled(boolean feedbackValidationSwipeRightEnabled) {
        this.feedbackValidationSwipeRightEnabled = feedbackValidationSwipeRightEnabled;
    }

    public boolean isFeedbackBackSwipeLeftEnabled() {
        return feedbackBackSwipeLeftEnabled;
    }

    public void setFeedbackBackSwipeLeftEnabled(boolean feedbackBackSwipeLeftEnabled) {
        this.feedbackBackSwipeLeftEnabled = feedbackBackSwipeLeftEnabled;
    }

    @Override
    public void setCircularity(boolean useCircularity) {
        // The field is applied to pages pushed later; the loop updates lists already on the stack.
        this.useCircularity = useCircularity;
        for (PageController controller : stack) { // update all lists circularity

            if (controller instanceof ListController) {
                ((ListController) controller).getListView().setCircular(useCircularity);
            }
        }
    }

    @Override
    public boolean isCircular() {
        return useCircularity;
    }

    public boolean isLastFocused() {
        // True when a list head's focus index equals its adapter count minus one; any other head
        // gives false. With an empty adapter this means a focus index of -1.
        return getPageControllers().peek() instanceof ListController ? ((ListController)
                getPageControllers().peek()).getFocusIndex() == ((ListController)
                getPageControllers().peek()).getListView()
                .getAdapter().getCount() - 1 : false;
    }

    public boolean isFirstFocused() {
        // True only for a list head focused on index 0.
        return getPageControllers().peek() instanceof ListController ?
                ((ListController) getPageControllers()
                        .peek()).getFocusIndex() == 0 : false;
    }

    public void setPageListener(OnPageChangeListener pageListener) {
        // Called with stack.size() - 1 after page-in, page-out and action-set transitions; showing
        // or hiding a dialog does not call it.
        this.pageListener = pageListener;
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

}
