/*
 * Turns gesture callbacks (early and final next, previous, validate, focus) into moves on a
 * BaseDFAList and dispatches AEvent events describing the new focus, item type and gesture
 * sensitivity. It works either for an AEventActivity or for an AEventService with its own View;
 * the isActivity flag decides which one supplies views and the event bus. start() must run first:
 * it sets currentList and currentModel, which almost every other method reads, and on the first
 * layout it works out the y limit and inertia. Early callbacks only preview a move with ripples,
 * alpha changes and a long-press timer; idle() or the final gesture clears that state through
 * savedRippleView and cancelEarlyTimer().
 */
package com.orange.tui.menu.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventActivity;
import com.orange.aevent.AEventService;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.aevent.EventWith2Params;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.dfalist.model.PointingSelection;
import com.orange.tui.dfalist.view.BaseDFAList;
import com.orange.tui.dfalist.view.FocusView;
import com.orange.tui.menu.list.items.CheckBoxItem;
import com.orange.tui.menu.list.items.EditTextItem;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.views.RippleView;
import com.orange.tui.taplog.TapLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A list supervisor
 *
 */
public class ListSupervisor implements IListSupervisor,EditTextItem.GoToNextItemListener {

    private static final String TAG = ListSupervisor.class.getName();
    /**
     * Physical sizes are computed in millimetres from pixels and dpi, then multiplied by
     * MU_CONVERSION_RATIO before being sent in the distance events.
     */
    private static final float BLOCKING_DISTANCE_FACTOR = 0.5F;
    private static final int MU_CONVERSION_RATIO = 1000;
    private static final int X_SENSIBILITY_CST = 5;
    private static final float X_SENSIBILITY_RATIO = 1.0F / 7.0F;
    private static final float DPI_TO_MM_RATIO = 25.4F;
    private static final int INERTIA_VELOCITY_SCREEN_MAX_HEIGHT = 100;
    private static final int INERTIA_VELOCITY_DEFAULT = 80000;
    private static final int YMIN_SENSIBILITY_MU= 4000;
    private static final float Y_MAX_SENSIBILITY_RATIO= 1.0f/3.0f;


    private final AEventActivity activity;
    private final Context context;
    private final AEventService service;
    private final View view;
    private final boolean isActivity;
    /**
     * Filled once by each constructor from the default display; later used as the full-screen
     * fallback width and as the height that sets the y limit.
     */
    private final Point windowSize = new Point();
    private BaseDFAList currentList;
    private ListModel currentModel;
    /**
     * Non-null only while the long-press poll is running; cancelEarlyTimer() sets it back to null,
     * and that null is what isEarlyValidateTimerRunning() and earlyValidate() check.
     */
    private Timer earlyValidateTimer;
    private long earlyValidateStartTime;
    /**
     * Milliseconds, since it is compared with a difference of System.currentTimeMillis() values;
     * onChanged() can replace it from the profile.
     */
    private int longPressTolerantTimeOut = 500;
    private boolean feedbackValidationSwipeRightEnabled = true;
    private boolean feedbackBackSwipeLeftEnabled = true;
    private boolean useCircularity = true;
    private float xSensibilityRate = 1;
    /**
     * Ripple started by an early gesture, kept so a later early move, idle() or earlyNext can stop
     * it.
     */
    private RippleView savedRippleView;

    /**
     * Upper bound for the y distance, set by the layout listener in start(); it stays 0 until that
     * first layout runs.
     */
    private int maxSignificantDistanceInMu;

    public ListSupervisor(AEventActivity activity) {
        this.isActivity = true;
        this.activity = activity;
        this.context = activity;
        this.service = null;
        this.view = null;
        // The display size is read once here, so later size changes are not seen by this instance.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(windowSize);
    }

    public ListSupervisor(AEventService service, View view) {
        this.isActivity = false;
        this.activity = null;
        this.context = service;
        this.service = service;
        this.view = view;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(windowSize);
    }

    /**
     * Make supervisor enter the given list and displays given model
     *
     * @param dfalistId resource id of the DFA list
     * @param model     model of the list
     */
    public void start(int dfalistId, ListModel model) {
        // The view is looked up through the activity or the service view, depending on the
        // constructor used.
        this.currentList = (BaseDFAList) findViewById(dfalistId);
        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
        newPage(model);

        // The listener runs on the first global layout, once the list has a real width, and then
        // removes itself, so the sizes below are computed only once per start().
        ViewTreeObserver viewTreeObserver = currentList.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                changeXSensitivity();

                // height of the screen is considered as the max y distance to compute new yDisplacement
                float rootViewHeightMm = (windowSize.y / context.getResources().getDisplayMetrics().ydpi)*DPI_TO_MM_RATIO;
                // Example: windowSize.y 1920 px at ydpi 480 gives 4 in, about 101.6 mm, so the
                // limit is round(1/3 * 1000 * 101.6) = 33867.
                maxSignificantDistanceInMu = Math.round(Y_MAX_SENSIBILITY_RATIO * MU_CONVERSION_RATIO * rootViewHeightMm);

                int newVelocityInertia = INERTIA_VELOCITY_DEFAULT;
                // Screens no taller than 100 mm get inertia scaled by height: 80 mm gives 80000 *
                // 80 / 100 = 64000; 101.6 mm keeps 80000.
                if (rootViewHeightMm <= INERTIA_VELOCITY_SCREEN_MAX_HEIGHT) {
                    newVelocityInertia = (int) (INERTIA_VELOCITY_DEFAULT * rootViewHeightMm / INERTIA_VELOCITY_SCREEN_MAX_HEIGHT);
                }

                new EventWith<>(R.id.aev_inertia_velocity, newVelocityInertia, aevent()).dispatch();


                currentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void newPage(ListModel model) {
        // Announces the page, sets the model and rebuilds the adapter; focus state kept in the
        // list itself is left to BaseDFAList.
        new Event(R.id.aev_page_in, aevent()).dispatch();

        currentModel = model;
        currentModel.init(null);

        currentList.setAdapter(new ListAdapter(context, model));
    }

    /**
     * Early callbacks only preview; the early validate timer and every visual effect are cleared
     * so a move and a pending long-press cannot overlap.
     */
    public void earlyNext(int distance) {
        currentList.earlyNext(distance);
        cancelEarlyTimer();
        currentList.cancelAllEffects();
        if(savedRippleView!=null){
            savedRippleView.stopRipple();
            savedRippleView = null;
        }
    }

    public void next() {
        // Checked before the move: already sitting on the last item reports that nothing changed,
        // but the list is still asked to move.
        if (currentList.getFocusItemIndex() == currentList.getAdapter().getCount() - 1) {
            new Event(R.id.aev_no_change_occured, aevent()).dispatch();
        }
        // The old edit item is saved before moving so its keyboard can be hidden after focus has
        // left it.
        EditTextItem oldEditItemFocused = null;
        if (getFocusedItem() instanceof EditTextItem) {
            oldEditItemFocused = (EditTextItem)getFocusedItem();
        }
        // A failure inside the list is logged and not rethrown, so the events and keyboard
        // handling below still run against whatever focus the list has.
        try {
            currentList.cancelEarlyFocus();
            currentList.next();
        } catch (Exception e) {
            TapLog.e(this, e, "Cannot update list view, it may not be init yet");
        }

        // After the move, landing on the last, the first or an edit-text item dispatches the same
        // next frozen-temp event.
        if (currentList.getFocusItemIndex() == currentList.getAdapter().getCount() - 1) {
            new Event(R.id.aev_next_frozen_temp, aevent()).dispatch();
        } else if ((currentList.getFocusItemIndex() == 0)) {
            new Event(R.id.aev_next_frozen_temp, aevent()).dispatch();
        } else if (getFocusedItem() instanceof EditTextItem) {
            new Event(R.id.aev_next_frozen_temp, aevent()).dispatch();
        }

        sendEventItemInfos();

        if ((oldEditItemFocused != null) && (oldEditItemFocused instanceof EditTextItem)) {
            oldEditItemFocused.hideKeyboard(context);
        }

        // The new edit item gets this supervisor as its listener, so its next action reaches
        // goToNextItem() below.
        if (getFocusedItem() instanceof EditTextItem) {
            ((EditTextItem) getFocusedItem()).setGoToNextItemListener(this);
            ((EditTextItem) getFocusedItem()).showKeyboard(context);
        }

        cancelEarlyTimer();
        // The focus rectangle can differ per item, so the y distance is recomputed after each
        // move.
        changeYSensitivity();
    }

    public void earlyPrevious(int distance) {
        cancelEarlyTimer();
        // A negative index means nothing is focused; the early move is skipped but effects are
        // still cleared.
        if(currentList.getFocusItemIndex()>=0) {
            currentList.cancelEarlyFocus();
            TapLog.d(TAG, "early previous ", distance);
            currentList.earlyPrevious(distance);
        }
        currentList.cancelAllEffects();
        if(savedRippleView!=null){
            savedRippleView.stopRipple();
            savedRippleView = null;
        }
    }

    public void previous() {
        // Mirrors next(): with no focus the whole step, events included, is skipped, but the timer
        // is still cancelled and the y distance refreshed.
        if(currentList.getFocusItemIndex()>=0) {
            if (currentList.getFocusItemIndex() == 0) {
                new Event(R.id.aev_no_change_occured, aevent()).dispatch();
            }
            EditTextItem oldEditItemFocused = null;
            if (getFocusedItem() instanceof EditTextItem) {
                oldEditItemFocused = (EditTextItem)getFocusedItem();
            }
            TapLog.d(TAG, "position before previous ", currentList.getFocusItemIndex());
            try {
                currentList.cancelEarlyFocus();
                currentList.previous();
            } catch (Exception e) {
                TapLog.e(this, e, "Cannot update list view, it may not be init yet");
            }

            if (currentList.getFocusItemIndex() == 0) {
                new Event(R.id.aev_previous_frozen_temp, aevent()).dispatch();
            } else if (currentList.getFocusItemIndex() == currentList.getAdapter().getCount() - 1) {
                new Event(R.id.aev_previous_frozen_temp, aevent()).dispatch();
            } else if (getFocusedItem() instanceof EditTextItem) {
                new Event(R.id.aev_previous_frozen_temp, aevent()).dispatch();
            }

            sendEventItemInfos();

            if ((oldEditItemFocused != null) && (oldEditItemFocused instanceof EditTextItem)) {
                oldEditItemFocused.hideKeyboard(context);
            }

            if (getFocusedItem() instanceof EditTextItem) {
                ((EditTextItem) getFocusedItem()).setGoToNextItemListener(this);
                ((EditTextItem) getFocusedItem()).showKeyboard(context);
            }

        }

        cancelEarlyTimer();
        changeYSensitivity();
    }

    public void earlyValidate(int distance) {
        // A horizontal swipe cancels any pending vertical early move before feedback is drawn.
        currentList.cancelEarlyMove();
        // Feedback is skipped while the long-press timer runs or when right-swipe feedback is
        // disabled.
        if (earlyValidateTimer == null && feedbackValidationSwipeRightEnabled) {
            currentList.cancelEarlyFocus();
            // Non-leaf focus (a submenu) slides the selected view by distance and fades the rest;
            // a leaf with a validation action shown as a RippleView advances its ripple instead
            // and is saved so it can be stopped later.
            if (!isLeafSelected()) {
                currentList.cancelEarlyFocus();
                currentList.increaseAlphaNotSelectedViews(distance);
                currentList.moveSelected(distance);
            } else if(getFocusedItem()!=null&&getFocusedItem().hasValidationAction()&&getFocusedItem().getItemView() instanceof RippleView) {
                    getFocusedItem().getItemView().animateRippleByStep(distance);
                    savedRippleView = getFocusedItem().getItemView();
            }

        } else {
            TapLog.d(TAG, "earlyRight intercepted because animation in progress");
        }
    }

    public boolean validate() {
        // The step is reset and early state cleared before validating, so no preview survives the
        // action.
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        currentList.cancelEarlyFocus();
        cancelEarlyTimer();
        new Event(R.id.aev_validate_frozen_temp, aevent()).dispatch();
        Item validationItem = getFocusedItem();
        // The model records the focused item even when it is null; onValidate runs only for a real
        // item, and the method reports true in every case.
        currentModel.setValidatedItem(validationItem);
        if (validationItem != null) {
            validationItem.onValidate(null);
        }
        return true;
    }

    /**
     * Starts a poll every 10 ms from now; x and y are copied into the long-press event if the
     * press outlasts longPressTolerantTimeOut.
     */
    public void launchEarlyValidateTimer(final int x, final int y) {
        this.earlyValidateTimer = new Timer();
        this.earlyValidateStartTime = System.currentTimeMillis();

        currentList.cancelEarlyFocus();

        earlyValidateTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread only posts to the main looper, so the check and the
                            // event dispatch run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // cancelEarlyTimer() may have run between the post and this
                                    // runnable; a null field means the press already ended.
                                    if (earlyValidateTimer != null) {
                                        long timePassed =  (System.currentTimeMillis() - earlyValidateStartTime);
                                        // With the default 500 ms the event fires on the first
                                        // poll after half a second, then the timer cancels itself
                                        // so it fires once.
                                        if (timePassed > longPressTolerantTimeOut) {
                                            new EventWith<>(R.id.aev_long_press_tolerant_right,new Point(x,y), aevent()).dispatch();
                                            cancelEarlyTimer();
                                        }
                                    }
                                }
                            } );
                        }

                    },
                0, 10);
    }

    public void earlyFocus(int x, int y){
        PointingSelection<Integer> focusTarget = currentList.getItemAt(x,y);
        // Touches outside any item, or on a negative item index, do nothing.
        if(focusTarget!=null && focusTarget.getContainer()!=null && focusTarget.getItem() >= 0){
            View viewToFocus = currentList.getItemViewAt(focusTarget.getItem());
            // A ripple is shown only on a selectable RippleView whose item either has a validation
            // action or is not already focused; otherwise the list draws its own early focus.
            if (viewToFocus instanceof RippleView &&
                    (((ListAdapter) currentList.getAdapter()).getItem(focusTarget.getItem()).hasValidationAction() ||
                     currentList.getFocusItemIndex() != focusTarget.getItem()) &&
                    currentList.getAdapter().isSelectable(focusTarget.getItem())) {
                int[] viewWindowPos = new int[2];
                viewToFocus.getLocationOnScreen(viewWindowPos);
                // Converts screen coordinates to view-local ones: a touch at (300, 800) on a view
                // placed at (0, 700) ripples from (300, 100).
                int xCenter = x - viewWindowPos[0];
                int yCenter = y - viewWindowPos[1];
                ((RippleView) viewToFocus).animateRipple(xCenter, yCenter);
                this.savedRippleView = (RippleView)viewToFocus;
            } else {
                currentList.earlyFocus(focusTarget.getItem());
            }
        }
    }

    public boolean focus(int x, int y) {
        boolean focused = currentList.focusItemAt(x, y);
        // The y distance is refreshed whether or not an item was focused at that point.
        changeYSensitivity();
        return focused;
    }

    private void cancelEarlyTimer() {
        if (earlyValidateTimer != null) {
            // purge() drops the cancelled task, and the null lets a new timer start on the next
            // early validate.
            earlyValidateTimer.cancel();
            earlyValidateTimer.purge();
            earlyValidateTimer = null;
        }
    }

    @Override
    public void refresh() {
        currentList.getAdapter().notifyDataSetInvalidated();
    }

    /**
     * Clears every preview at once: ripple, early move, effects, early focus and the long-press
     * timer.
     */
    public void idle() {
        if(savedRippleView!=null){
            savedRippleView.stopRipple();
            savedRippleView = null;
        }
        currentList.cancelEarlyMove();
        currentList.cancelAllEffects();
        currentList.cancelEarlyFocus();
        cancelEarlyTimer();
    }

    public void back() {

    }

    public View findViewById(int id) {
        return isActivity ? activity.findViewById(id) : view.findViewById(id);
    }

    private void changeXSensitivity() {
        // Skipped before the list is attached, since its hit rect would not be meaningful yet.
        if (currentList != null && currentList.getParent() != null) {
            Rect listHitRect = new Rect();
            currentList.getHitRect(listHitRect);
            int listWidthPix = listHitRect.width();
            // Widths under 20 px are treated as not yet laid out and replaced by the screen width.
            if (listWidthPix < 20) {
                listWidthPix = windowSize.x; // assuming that list is full screen
            }
            // Example: 1080 px at xdpi 480 is 2.25 in, 57.15 mm, and one seventh of that is about
            // 8.16 mm; adding 5 and scaling by 1000 with rate 1 sends 13164.
            float paddingAndScrollWidthMm = (listWidthPix / context.getResources().getDisplayMetrics().xdpi) * DPI_TO_MM_RATIO * X_SENSIBILITY_RATIO;
            new EventWith<>(R.id.aev_change_significant_distance_x_um, Math.round(MU_CONVERSION_RATIO * xSensibilityRate * (X_SENSIBILITY_CST + paddingAndScrollWidthMm)), aevent()).dispatch();
        }
    }

    private void changeYSensitivity() {
        int realSignificantDistYUm = 0;
        // The focus rectangle is read from the list's second child when it is a FocusView;
        // otherwise nothing is dispatched.
        if ((currentList.getChildCount() > 1) && (currentList.getChildAt(1) instanceof FocusView)) {
          FocusView focus = ((FocusView)currentList.getChildAt(1));
          // Example: a 240 px rectangle at ydpi 480 is 12.7 mm, giving 12700, which is then
          // clamped between 4000 and the layout limit; 60 px gives 3175 and is raised to 4000.
          float heightRectMm = (focus.getRectangleHeight() / context.getResources().getDisplayMetrics().ydpi) * DPI_TO_MM_RATIO;
          realSignificantDistYUm = Math.round(MU_CONVERSION_RATIO * heightRectMm);
        }

        if(realSignificantDistYUm>0) {

            if (realSignificantDistYUm > maxSignificantDistanceInMu)
                realSignificantDistYUm = maxSignificantDistanceInMu;
            else if (realSignificantDistYUm < YMIN_SENSIBILITY_MU)
                realSignificantDistYUm = YMIN_SENSIBILITY_MU;

            new EventWith<>(R.id.aev_change_significant_distance_y_um,realSignificantDistYUm, aevent()).dispatch();
            // The blocking distance event carries the factor 0.5 together with the same y
            // distance.
            new EventWith2Params<>(R.id.aev_change_blocking_distance, BLOCKING_DISTANCE_FACTOR, realSignificantDistYUm, aevent()).dispatch();
        }
    }

    @Override
    public void reloadView() {
        // The focus index is saved first because the data change can reset it, then it is
        // restored.
        int focusIndex = currentList.getFocusItemIndex();
        currentList.getAdapter().notifyDataSetChanged();
        currentList.focus(focusIndex);
    }

    @Override
    public AEvent aevent() {
        // Routes every event through the owner chosen at construction.
        return isActivity ? activity.aevent() : service.aevent();
    }

    @Override
    public void startActivity(Intent intent) {
        // Before a new screen opens the page is announced and steps are frozen and reset;
        // onResume() unfreezes them when this screen returns.
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        context.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        context.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent,int requestCode) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        getActivity().startActivityForResult(intent,requestCode);
    }


    @Override
    public void startActivityForResult(Intent intent,int requestCode, Bundle options) {
        new Event(R.id.aev_page_in, aevent()).dispatch();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
        getActivity().startActivityForResult(intent,requestCode,options);
    }

    @Override
    public void finish() {
        // page_out is dispatched before the activity finishes, while the freeze and reset follow
        // the finish call.
        new Event(R.id.aev_page_out, aevent()).dispatch();
        getActivity().finish();
        new EventWith<>(R.id.aev_step_frozen, true, aevent()).dispatch();
        new Event(R.id.aev_reset_step, aevent()).dispatch();
    }

    @Override
    public void onResume() {
        new EventWith<>(R.id.aev_step_frozen, false, aevent()).dispatch();
    }

    @Override
    public AEventActivity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void onChanged(Profile profile) {
        // The current timeout is the fallback, so a missing profile value keeps the previous
        // setting, while the x rate falls back to 1.
        longPressTolerantTimeOut = profile.getInt(R.id.dfa_pointing_long_press_duration, longPressTolerantTimeOut);
        // for X sensitive modification
        xSensibilityRate = profile.getFloat(R.id.dfa_horizontal_sensitivity_value, 1);
        // The new rate only reaches the gesture layer through this recomputed x distance.
        changeXSensitivity();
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

    /**
     * @return true if and only if the back swipe left feedback is enabled.
     */
    public boolean isFeedbackBackSwipeLeftEnabled() {
        return feedbackBackSwipeLeftEnabled;
    }

    /**
     * Enable or disable the back swipe left feedback
     *
     * @param feedbackBackSwipeLeftEnabled
     */
    public void setFeedbackBackSwipeLeftEnabled(boolean feedbackBackSwipeLeftEnabled) {
        this.feedbackBackSwipeLeftEnabled = feedbackBackSwipeLeftEnabled;
    }

    @Override
    public void setCircularity(boolean circularity) {
        this.useCircularity = circularity;
        // The flag is stored here and also pushed to the list, which does the wrapping.
        currentList.setCircular(circularity);
    }

    @Override
    public boolean isCircular() {
        return useCircularity;
    }

    public Item getFocusedItem() {
        // Model children are indexed by the list's focus index, so both must hold the same items;
        // an empty model or negative index yields null.
        return (currentModel.getChildren().isEmpty() || currentList.getFocusItemIndex() < 0 ) ? null : currentModel.getChildren().get(currentList.getFocusItemIndex());
    }

    /**
     * Retrieve the currently focused Item index
     *
     * @return the index of the focused item in the list, or -1 if no item is focused
     */
    public int getFocusedItemIndex() {
        // Any negative index from the list is reported as -1.
        return currentList.getFocusItemIndex() < 0 ? -1 : currentList.getFocusItemIndex();
    }

    public void sendEventItemInfos() {
        // With a single item index 0 is both first and last, but only the first-item event is sent
        // because the first branch wins.
        if (currentList.getFocusItemIndex() == 0) {
            new Event(R.id.aev_first_item_reached, aevent()).dispatch();
        } else if ((currentList.getAdapter().getCount() - 1) == currentList.getFocusItemIndex()) {
            new Event(R.id.aev_last_item_reached, aevent()).dispatch();
        }
        sendEventByItemType();
    }

    private void sendEventByItemType() {
        // Checkbox and radio events carry the checked state; other items report a leaf or a menu,
        // and no focus at all counts as a leaf.
        if (getFocusedItem() instanceof CheckBoxItem) {
            new EventWith<>(R.id.aev_option_leaf_reached, ((CheckBoxItem) getFocusedItem()).isChecked(), aevent()).dispatch();
        } else if (getFocusedItem() instanceof RadioItem) {
            new EventWith<>(R.id.aev_radio_leaf_reached, ((RadioItem) getFocusedItem()).isChecked(), aevent()).dispatch();
        } else {
            if (isLeafSelected()) {
                new Event(R.id.aev_info_leaf_reached, aevent()).dispatch();
            } else {
                new Event(R.id.aev_menu_reached, aevent()).dispatch();
            }
        }
    }

    @Override
    public boolean isLeafSelected() {
        // A null focus counts as a leaf, so earlyValidate and sendEventByItemType treat an empty
        // list as a leaf.
        return getFocusedItem() == null || getFocusedItem().isLeaf();
    }

    @Override
    public void goToNextItem() {
        // Scans forward from the item after the focus to the next EditTextItem in the adapter and
        // focuses it; if none remains, focus stays where it is.
        int focusedItemIndex = currentList.getFocusItemIndex()+1;
        while (focusedItemIndex < currentList.getAdapter().getCount()) {
            if (currentList.getAdapter().getItem(focusedItemIndex) instanceof EditTextItem) {
                currentList.focus(focusedItemIndex);
                break;
            }
            focusedItemIndex++;
        }
    }
}
