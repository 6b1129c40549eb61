/*
 * Base for the gesture mappers: it forwards raw gesture events to navigation events, with routes
 * shared by every subclass plus hooks for profile-specific routes. The constructor first calls the
 * subclass's activate(), before the subclass's own field initializers have run, then adds the
 * common routes. Each profile change goes through the final onChanged. It sets the ripple timing,
 * rebuilds the move-right validation routes and then calls onMapperParametersChanged.
 */
package com.orange.tui.mappers;

import static com.orange.tui.dgil.DgilParameters.LONG_LONG_PRESS_MIN_DURATION;
import static com.orange.tui.dgil.DgilParameters.LONG_PRESS_MIN_DURATION;
import static com.orange.tui.dgil.DgilParameters.SHORT_PRESS_MIN_DURATION;

import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.list.views.RippleView;

@SuppressWarnings("SameReturnValue")
public abstract class CommonMapper extends EventHandler {

    protected abstract void onMapperParametersChanged(Profile profile);

    protected abstract void activate();

    /**
     * A subclass that reads its own fields in activate() must guard against this call, since those
     * fields are still unset here.
     */
    public CommonMapper(String name) {
        super(name);
        activate();

        forward(R.id.aev_end_gesture, R.id.aev_idle);

        forwardWith(R.id.aev_early_move_left, R.id.aev_early_back);
        forward(R.id.aev_move_left, R.id.aev_back);

        forward(R.id.aev_cancel_early_move, R.id.aev_cancel_early);

        forward(R.id.aev_break_drag, R.id.aev_pause);

		forward(R.id.aev_reset_step, R.id.aev_reset_distance);
		forwardWith(R.id.aev_step_frozen, R.id.aev_distance_frozen);

        forward(R.id.aev_validate_frozen_temp, R.id.aev_move_right_frozen_temp);
        forward(R.id.aev_back_frozen_temp, R.id.aev_move_left_frozen_temp);
        forward(R.id.aev_previous_frozen_temp, R.id.aev_move_up_frozen_temp);
        forward(R.id.aev_next_frozen_temp, R.id.aev_move_down_frozen_temp);

        forwardWith(R.id.aev_change_significant_distance_y_um, R.id.aev_significant_distance_y_um);
        forwardWith(R.id.aev_change_significant_distance_x_um, R.id.aev_significant_distance_x_um);

        forwardWith2Params(R.id.aev_change_blocking_distance, R.id.aev_blocking_distance);

        forwardWith(R.id.aev_inertia_velocity, R.id.aev_start_inertia_velocity);
    }

    @Override
    protected final void onChanged(Profile profile) {
        super.onChanged(profile);
        setRippleDataFromProfile(profile);

        // Both routes are removed before the flag is tested, so turning the flag off on a later
        // call leaves neither route in place.
        unforward(R.id.aev_early_move_right, R.id.aev_early_validation);
        unforward(R.id.aev_move_right, R.id.aev_validation);
        if (profile.getBoolean(R.id.dfa_enable_move_right_validation, false)) {
            forward(R.id.aev_move_right, R.id.aev_validation);
            forwardWith(R.id.aev_early_move_right, R.id.aev_early_validation);
        }
        // Subclass routes come last, after the common ones are settled.
        onMapperParametersChanged(profile);
    }

    /**
     * Sets the ripple duration to a validation threshold minus the short-press duration. With
     * default values, unlocalized validation gives 500 - 100 = 400. Pointing validation, on by
     * default, gives 300 + 500 - 100 = 700. Otherwise it gives 300 - 100 = 200, drawn in the
     * second colour.
     */
    private void setRippleDataFromProfile(Profile profile) {
        if ((profile.getBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false))) {
            RippleView.setDuration(profile.getInt(R.id.dfa_unlocalized_long_press_duration, LONG_LONG_PRESS_MIN_DURATION) -
                    profile.getInt(R.id.dfa_short_press_duration, SHORT_PRESS_MIN_DURATION));
            RippleView.setToMainRippleColor();
        } else {
            if ((profile.getBoolean(R.id.dfa_enable_long_press_pointing_validation, true))) {
                RippleView.setDuration(profile.getInt(R.id.dfa_long_press_duration, LONG_PRESS_MIN_DURATION) +
                        profile.getInt(R.id.dfa_pointing_long_press_duration, 500) -
                        profile.getInt(R.id.dfa_short_press_duration, SHORT_PRESS_MIN_DURATION));
                RippleView.setToMainRippleColor();
            } else {
                RippleView.setDuration(profile.getInt(R.id.dfa_long_press_duration, LONG_PRESS_MIN_DURATION) -
                        profile.getInt(R.id.dfa_short_press_duration, SHORT_PRESS_MIN_DURATION));
                RippleView.setToSecondRippleColor();
            }
        }
    }
}
