/*
 * Runs a repeat of aev_next events with a few gestures, in one of two modes read from the profile.
 * Commands dispatch the start, stop and validation events and keep the autoscrolling flag in step
 * with them. Routes and command registrations are made in activate(), which does its work only
 * after the profile has been read.
 */
package com.orange.tui.mappers;

import com.orange.aevent.Command;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith2Params;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.pager.PagerSupervisor;
import com.orange.tui.taplog.TapLog;

@Deprecated
public class Motor2Mapper extends CommonMapper {

    public static final String NAME = "Motor2Mapper";
    private static final String TAG = Motor2Mapper.class.getSimpleName();
    private int mode;
    private int backPeriod;

    /**
     * Set when an infinite repeat starts; cleared by the stop-with-validation command or when the
     * repeat limit is reached, while the plain stop command leaves it as is.
     */
    boolean autoscrolling = false;

    private Command validateAndStopRepeatCommand = new Command() {
        @Override
        public void execute() {
            TapLog.d(TAG, "Executing validate and stop repeat Command");
            stopRepeatCommand.execute();
            new Event(R.id.aev_validation, aevent).dispatch();
            autoscrolling = false;
        }
    };

    private Command infiniteRepeatCommand = new Command() {
        @Override
        public void execute() {
            TapLog.d(TAG, "Executing infinite repeat Command");
            new EventWith2Params<>(R.id.aev_start_repeat_event, new Event(R.id.aev_next, aevent), -1, aevent).dispatch();
            autoscrolling = true;
        }
    };

    private Command stopRepeatCommand = new Command() {
        @Override
        public void execute() {
            TapLog.d(TAG, "Executing stop repeat Command");
            new Event(R.id.aev_stop_repeat_event, aevent).dispatch();
        }
    };

    private Command repeatStoppedCommand = new Command() {
        @Override
        public void execute() {
            TapLog.d(TAG, "Executing stop repeat Command");
            autoscrolling = false;
        }
    };


    private PagerSupervisor supervisor;


    public Motor2Mapper(PagerSupervisor supervisor) {
        super(NAME);
        this.supervisor = supervisor;
    }

    @Override
    protected void onMapperParametersChanged(Profile profile) {
        // Mode defaults to 0.
        mode = profile.getInt(R.id.motor_2_mode, 0);
        backPeriod = profile.getInt(R.id.back_period, 0);
        // The pager is set circular on every parameter change, not just once.
        supervisor.setCircularity(true);
        // The routes follow the mode read here. The call of activate() from the super constructor
        // comes before this class's commands are set, so it registers nothing.
        activate();
    }

    @Override
    protected void activate() {
        // Field initializers run after super() returns, so this field is null during the call from
        // the CommonMapper constructor.
        if (stopRepeatCommand == null) {
            return;
        }

        // In mode 1, a tap steps to next, and ending a drag or releasing a press stops the repeat;
        // a long-long press or any of the four moves stops it and validates.
        if (mode == 1) {
            unforward(R.id.aev_tap, R.id.aev_next);
            forward(R.id.aev_tap, R.id.aev_next);

            register(R.id.aev_end_drag, stopRepeatCommand);
            register(R.id.aev_release_long_press, stopRepeatCommand);
            register(R.id.aev_release_long_long_press, stopRepeatCommand);


            register(R.id.aev_long_long_press, validateAndStopRepeatCommand);
            register(R.id.aev_move_down, validateAndStopRepeatCommand);
            register(R.id.aev_move_left, validateAndStopRepeatCommand);
            register(R.id.aev_move_right, validateAndStopRepeatCommand);
            register(R.id.aev_move_up, validateAndStopRepeatCommand);

        } else if (mode == 0) {
            register(R.id.aev_max_repeat_reached, repeatStoppedCommand);
        } else {
            // Any mode other than 0 or 1 makes the profile change fail with this exception.
            throw new IllegalArgumentException("Unknow motor 2 mode: " + mode);
        }
    }
}
