/*
 * Binds input event ids to commands that drive a PagerSupervisor, adding button handling on top of
 * page navigation. While a button is selected, validation goes to that button, and back, next and
 * previous only remove the button focus. Touch commands resolve a point first against the
 * supervisor's virtual buttons and then against id-mapped views in the activity, before falling
 * back to page items. Profile changes are forwarded to the supervisor, and a profile flag adds or
 * removes a tap command that focuses and validates in one step.
 */
package com.orange.tui.menu.handlers;

import android.graphics.Point;
import android.view.View;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventHandler;
import com.orange.aevent.EventWith;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.pager.PagerSupervisor;
import com.orange.tui.menu.pager.views.DFAButton;
import com.orange.tui.taplog.TapLog;

public class PagerHandler extends EventHandler {

    public static final String NAME = "menu";
    /**
     * Set once in the constructor; all commands and getTouchedButton read supervisor state through
     * it.
     */
    private PagerSupervisor pagerSupervisor = null;


    public PagerHandler(PagerSupervisor pagerSupervisor) {
        super(NAME);
        this.pagerSupervisor = pagerSupervisor;

        // One command instance is bound per id here. The tap command is bound later in onChanged,
        // and InvalidateCommand is not bound in this constructor.
        register(R.id.aev_back, new BackCommand());
        register(R.id.aev_validation, new ValidationCommand());
        register(R.id.aev_next, new NextCommand());
        register(R.id.aev_previous, new PreviousCommand());
        register(R.id.aev_button_unselected, new UnfocusButtonCommand());
        register(R.id.aev_early_next, new EarlyNextCommandWith());
        register(R.id.aev_early_previous, new EarlyPreviousCommandWith());
        register(R.id.aev_early_back, new EarlyBackCommandWith());
        register(R.id.aev_early_validation, new EarlyValidationCommandWith());
        register(R.id.aev_idle, new IdleCommand());
        register(R.id.aev_cancel_early, new EarlyCancelCommand());
        register(R.id.aev_early_localized_validation, new EarlyLocalizedValidationCommandWith());
        register(R.id.aev_early_unlocalized_validation, new EarlyUnlocalizedValidationCommandWith());
        register(R.id.aev_localized_validation, new LocalizedValidationCommandWith());
        register(R.id.aev_early_localized_selection, new EarlyLocalizedSelectionCommandWith());
        register(R.id.aev_localized_selection, new LocalizedSelectionCommandWith());
    }

    @Override
    protected void onChanged(Profile profile) {
        super.onChanged(profile);

        // The supervisor gets the profile after the base handler and before the tap binding below
        // is updated.
        pagerSupervisor.onChanged(profile);


        /* A simple tap validates the pointed item only when enabled in the profile. */
        if (profile.getBoolean(R.id.dfa_enable_simple_tap_pointing_validation, false)) {
            // This runs on every profile change, so the binding follows the latest value of the
            // flag. With the flag off, the binding is removed by class.
            register(R.id.aev_tap, new ValidationForTapCommandWith());

        } else {
            unregister(R.id.aev_tap, ValidationForTapCommandWith.class);
        }
    }



    /*************************  COMMANDS          ***************************************/

    /**
     * Implements command {@link R.id#aev_validation}
     */
    public class ValidationCommand implements Command {
        @Override
        public void execute() {

            TapLog.d(this, "ValidateCommand command executing ");
            // A selected button takes precedence, so validation goes to the button rather than to
            // the page item.
            if (!pagerSupervisor.isButtonSelected())
                pagerSupervisor.validate();
            else
                pagerSupervisor.validateButton();
        }
    }

    /**
     * Implements command {@link R.id#aev_back}
     */
    public class BackCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "OutCommand command executing");
            // With a button selected, back only clears the button focus and does not call the
            // supervisor's back().
            if (!pagerSupervisor.isButtonSelected()) {
                pagerSupervisor.back();
            } else {
                // A new UnfocusButtonCommand is created on each call; it checks isButtonSelected
                // again itself.
                new UnfocusButtonCommand().execute();
            }
        }
    }

    /**
     * Implements command {@link R.id#aev_next }
     */
    public class NextCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "NextCommand command executing");

            // The first next press after a button selection only drops the button focus; page
            // movement needs no button to be selected.
            if (!pagerSupervisor.isButtonSelected())
                pagerSupervisor.next();
            else
                new UnfocusButtonCommand().execute();


        }
    }

    /**
     * Implements command {@link R.id#aev_previous}
     */
    public class PreviousCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "PreviousCommand command executing");

            if (!pagerSupervisor.isButtonSelected())
                pagerSupervisor.previous();
            else
                new UnfocusButtonCommand().execute();
        }
    }

    /**
     * Implements command {@link R.id#aev_button_unselected}
     */
    public class UnfocusButtonCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "UnfocusButtonCommand command executing");

            // The guard makes the command do nothing when no button is selected, so other commands
            // can call it without checking first.
            if (pagerSupervisor.isButtonSelected()) {
                TapLog.d(this, "Hide button focus and reset selected view");
                pagerSupervisor.hideButtonFocus();
            }

        }
    }

    /**
     * Implements command {@link R.id#aev_early_next }
     */
    public class EarlyNextCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyNextCommand command executing");
            // The percent is passed to the supervisor unchanged. Unlike the plain navigation
            // commands, the early ones do not look at button selection.
            pagerSupervisor.earlyNext(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link R.id#aev_early_previous}
     */
    public class EarlyPreviousCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyPreviousCommand command executing");
            pagerSupervisor.earlyPrevious(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link R.id#aev_early_back}
     */
    public class EarlyBackCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyLeftCommand command executing");
            // Only the pager handler binds an early back command; ListHandler has no
            // aev_early_back entry.
            pagerSupervisor.earlyBack(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link R.id#aev_early_validation}
     */
    public class EarlyValidationCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyRightCommand command executing");
            pagerSupervisor.earlyValidate(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link R.id#aev_idle}
     */
    public class IdleCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "Idle command executing");
            pagerSupervisor.idle();
        }
    }

    /**
     * Refreshes the supervisor.
     */
    public class InvalidateCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "InvalidateCommand command executing");
            pagerSupervisor.refresh();

        }
    }

    /**
     * Implements command {@link R.id#aev_cancel_early}
     */
    public class EarlyCancelCommand implements Command {
        @Override
        public void execute() {

            TapLog.d(this, "EarlyCancelCommand command executing");
            // Here the early cancel goes to cancelEarlyMove(), whereas idle() is bound separately
            // to aev_idle.
            pagerSupervisor.cancelEarlyMove();
        }
    }

    /**
     * Implements command {@link R.id#aev_early_localized_validation}
     */
    public class EarlyLocalizedValidationCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {

            // The timer starts only when no button is selected and isFocused(x, y) is true. This
            // only checks the current focus, while the selection commands call focus(x, y).
            if (!pagerSupervisor.isButtonSelected() &&
                    pagerSupervisor.isFocused(point.x, point.y)) {
                pagerSupervisor.launchEarlyValidateTimer(point.x, point.y);
            }

        }
    }

    /**
     * Implements command {@link R.id#aev_early_unlocalized_validation}
     */
    public class EarlyUnlocalizedValidationCommandWith implements Command {
        @Override
        public void execute() {

            // Bound as a plain Command even though its name ends in "With". The timer is started
            // without coordinates.
            if (!pagerSupervisor.isButtonSelected()) {
                pagerSupervisor.launchEarlyValidateTimer();
            }

        }
    }

    /**
     * Implements command {@link R.id#aev_localized_validation }
     */
    public class LocalizedValidationCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {

            TapLog.d(this, "LocalizedValidationCommand command executing");
            // The point is not used. A selected button is validated first; otherwise the page is
            // validated only while an early validate timer is running, and else nothing happens.
            if (pagerSupervisor.isButtonSelected()) {
                TapLog.d(this, "button touched");
                TapLog.d(this, pagerSupervisor.getVirtualButtons());
                pagerSupervisor.validateButton();
            } else if (pagerSupervisor.isEarlyValidateTimerRunning()) {
                TapLog.d(this, "validation");
                pagerSupervisor.validate();
            }
        }
    }

    /**
     * Implements command {@link R.id#aev_localized_selection}
     */
    public class LocalizedSelectionCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {
            TapLog.d(this, "LocalizedSelectionCommand command executing");
            // Buttons are checked before page items. A touched button gets focus and no event is
            // dispatched. Otherwise, a successful focus at the point dispatches
            // aev_early_long_press_tolerant_right with the same Point.
            DFAButton buttonSelected = getTouchedButton(point.x, point.y);

            if (buttonSelected != null) {
                TapLog.d(this, "button touched ", buttonSelected);
                pagerSupervisor.focusButton(buttonSelected);
            } else if (pagerSupervisor.focus(point.x, point.y)) {
                new EventWith<Point>(R.id.aev_early_long_press_tolerant_right,
                        point, aevent()
                ).dispatch();
            }
        }
    }

    /**
     * Returns the first button whose on-screen bounds contain (x, y), or null. Entries of the
     * virtual button list win over id-mapped views. For an id-mapped view, the view is looked up
     * in the activity, and its action is set from the map entry before it is returned.
     */
    private DFAButton getTouchedButton(int x, int y) {

        //virtual buttons
        for (int i = 0; i < pagerSupervisor.getVirtualButtons().size(); i++) {
            DFAButton button = pagerSupervisor.getVirtualButtons().get(i);
            if (isViewTouched(x, y, button)) {
                return button;
            }
        }

        //id buttons
        for (int i = 0; i < pagerSupervisor.getVirtualButtonsId().size(); i++) {

            // The view is looked up again on each call, so a mapped id only matches when a view
            // with that id exists in the activity's current layout.
            View existingView = pagerSupervisor.getActivity().findViewById(pagerSupervisor.getVirtualButtonsId().keyAt(i));

            if (existingView != null && existingView instanceof DFAButton) { //exist on this page
                // The action for this id is assigned just before returning, so the returned button
                // carries the action mapped to its id even if the view was inflated without one.
                if (isViewTouched(x, y, existingView)) {
                    ((DFAButton) existingView).setAction(pagerSupervisor.getVirtualButtonsId()
                            .get(pagerSupervisor.getVirtualButtonsId().keyAt(i)));
                    return (DFAButton) existingView;
                }
            }
        }
        return null;
    }

    /**
     * The check uses screen coordinates with strict bounds, so edge pixels do not count. For
     * example, a shown view at (100, 200) of size 50x40 matches x from 101 to 149 and y from 201
     * to 239. A null or hidden view never matches.
     */
    public boolean isViewTouched(int x, int y, View view) {
        boolean result = false;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            if (view.isShown()
                    && x < location[0] + view.getWidth() && x > location[0]
                    && y > location[1] && y < location[1] + view.getHeight()) {
                result = true;
            }

        }

        return result;
    }

    /**
     * Implements command {@link R.id#aev_early_localized_selection }
     */
    public class EarlyLocalizedSelectionCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {
            TapLog.d(this, "EarlyLocalizedSelectionCommand command executing");
            DFAButton buttonSelected = getTouchedButton(point.x, point.y);

            // A touch on a button is ignored here, so early focus is applied only to points
            // outside every button.
            if (buttonSelected == null) pagerSupervisor.earlyFocus(point.x, point.y);
        }
    }

    /*************************  SPECIFIC COMMANDS          ***************************************/

    private class ValidationForTapCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {

            // Tap validation focuses and validates at once, without an early timer. Validation
            // happens only when focus(x, y) succeeds, and a failed focus does nothing.
            boolean isFocused = pagerSupervisor.focus(point.x, point.y);
            if (isFocused) {
                pagerSupervisor.validate();
            }

        }
    }
}
