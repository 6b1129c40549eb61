/*
 * Binds input event ids to inner command objects, and each command forwards to a single
 * ListSupervisor. Plain commands take no argument, early navigation commands pass an Integer
 * percent, and localized commands pass a Point. The Point commands work as a pair: an early
 * localized validation focuses at the point and starts a timer, and the later localized validation
 * validates only while that timer runs. A localized selection that focuses successfully raises a
 * further event with the same point. Profile changes reach the base handler first and then the
 * supervisor.
 */
package com.orange.tui.menu.handlers;

import android.graphics.Point;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventHandler;
import com.orange.aevent.EventWith;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.list.ListSupervisor;
import com.orange.tui.taplog.TapLog;

public class ListHandler extends EventHandler {

    /**
     * Passed to the base EventHandler constructor; PagerHandler uses the same value.
     */
    public static final String NAME = "menu";
    /**
     * Set once in the constructor; every inner command reaches it through the enclosing instance,
     * so a handler must be built with a non-null supervisor.
     */
    private ListSupervisor supervisor = null;


    public ListHandler(ListSupervisor listSupervisor) {
        super(NAME);
        this.supervisor = listSupervisor;

        // Each event id gets one command instance created here. InvalidateCommand is defined below
        // but has no id bound in this constructor.
        register(R.id.aev_back, new BackCommand());
        register(R.id.aev_validation, new ValidationCommand());
        register(R.id.aev_next, new NextCommand());
        register(R.id.aev_previous, new PreviousCommand());
        register(R.id.aev_early_next, new EarlyNextCommandWith());
        register(R.id.aev_early_previous, new EarlyPreviousCommandWith());
        register(R.id.aev_early_validation, new EarlyValidationCommandWith());
        register(R.id.aev_idle, new IdleCommand());
        register(R.id.aev_cancel_early, new EarlyCancelCommand());
        register(R.id.aev_early_localized_validation, new EarlyLocalizedValidationCommandWith());
        register(R.id.aev_localized_validation, new LocalizedValidationCommandWith());
        register(R.id.aev_early_localized_selection, new EarlyLocalizedSelectionCommandWith());
        register(R.id.aev_localized_selection, new LocalizedSelectionCommandWith());

    }

    @Override
    protected void onChanged(Profile profile) {
        // The base class sees the new profile before the supervisor does.
        super.onChanged(profile);

        supervisor.onChanged(profile);
    }


    /**
     * Implements command {@link com.orange.tui.R.id#aev_back}
     */
    public class BackCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "BackCommand command executing ");
            supervisor.back();
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_cancel_early}
     */
    public class EarlyCancelCommand implements Command {
        @Override
        public void execute() {

            TapLog.d(this, "EarlyCancelCommand command executing");
            // Cancelling an early move here goes through idle(), the same call that IdleCommand
            // makes.
            supervisor.idle();
        }
    }

    /**
     * Refreshes the supervisor.
     */
    public class InvalidateCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "InvalidateCommand command executing");
            supervisor.refresh();
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_idle}
     */
    public class IdleCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "Idle command executing");
            supervisor.idle();
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_localized_validation }
     */
    public class LocalizedValidationCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {

            TapLog.d(this, "LocalizedValidationCommand command executing");
            // The point is not used. Validation happens only if an early validate timer is
            // running, and that timer is started by EarlyLocalizedValidationCommandWith after a
            // successful focus. Otherwise the event does nothing.
            if (supervisor.isEarlyValidateTimerRunning()) {
                TapLog.d(this, "validation");
                supervisor.validate();
            }

        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_early_localized_validation}
     */
    public class EarlyLocalizedValidationCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {

            // The timer starts only when focus(x, y) returns true, so a point where focusing fails
            // leaves no timer for LocalizedValidationCommandWith to check.
            if (supervisor.focus(point.x, point.y)) {
                supervisor.launchEarlyValidateTimer(point.x, point.y);
            }
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_localized_selection}
     */
    public class LocalizedSelectionCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {
            TapLog.d(this, "LocalizedSelectionCommand command executing");

            // On a successful focus, aev_early_long_press_tolerant_right is dispatched with the
            // same Point, using the aevent() context supplied by the base handler.
            if (supervisor.focus(point.x, point.y)) {
                new EventWith<Point>(R.id.aev_early_long_press_tolerant_right,
                        point, aevent()
                ).dispatch();
            }

        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_early_localized_selection}
     */
    public class EarlyLocalizedSelectionCommandWith implements CommandWith<Point> {
        @Override
        public void execute(Point point) {
            TapLog.d(this, "EarlyLocalizedSelectionCommand command executing");
            // Early selection only calls earlyFocus and dispatches nothing, unlike the full
            // localized selection.
            supervisor.earlyFocus(point.x, point.y);
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_validation}
     */
    public class ValidationCommand implements Command {
        @Override
        public void execute() {

            TapLog.d(this, "ValidateCommand command executing ");
            supervisor.validate();
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_early_validation}
     */
    public class EarlyValidationCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyRightCommand command executing");
            // The percent is passed to the supervisor unchanged; no range check is made here.
            supervisor.earlyValidate(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_previous}
     */
    public class PreviousCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "PreviousCommand command executing");
            supervisor.previous();
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_early_previous}
     */
    public class EarlyPreviousCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyPreviousCommand command executing");
            // The Integer is unboxed or passed as given to the supervisor; a null value is not
            // checked here.
            supervisor.earlyPrevious(seqRelativePosPercent);
        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_next }
     */
    public class NextCommand implements Command {
        @Override
        public void execute() {
            TapLog.d(this, "NextCommand command executing");
            supervisor.next();

        }
    }

    /**
     * Implements command {@link com.orange.tui.R.id#aev_early_next }
     */
    public class EarlyNextCommandWith implements CommandWith<Integer> {
        @Override
        public void execute(Integer seqRelativePosPercent) {
            TapLog.d(this, "EarlyNextCommand command executing");
            supervisor.earlyNext(seqRelativePosPercent);
        }
    }

}
