/*
 * Routes gestures for pointing at items. activate() sets the fixed tap, end-gesture and
 * vertical-move routes. Each profile change rebuilds the long-press selection routes and the
 * optional tap-to-next route.
 */
package com.orange.tui.mappers;

import com.orange.aevent.Profile;
import com.orange.tui.R;

public class VisionMapper extends CommonMapper {

    public static final String NAME = "VisionMapper";
    private static final String TAG = VisionMapper.class.getSimpleName();

    public VisionMapper() {
        super(NAME);
    }

    protected VisionMapper(String name) {
        super(name);
    }

    @Override
    protected void onMapperParametersChanged(Profile profile) {
        // The five routes are removed first, so only the branch chosen below remains; with long
        // press off, none is added.
        unforward(R.id.aev_short_press, R.id.aev_early_localized_selection);
        unforward(R.id.aev_pointing_selection, R.id.aev_localized_selection);
        unforward(R.id.aev_long_press_tolerant_right, R.id.aev_localized_validation);
        unforward(R.id.aev_early_long_press_tolerant_right, R.id.aev_early_localized_validation);
        unforward(R.id.aev_pointing_selection, R.id.aev_cancel_early);

        // A short press starts a localized selection and a pointing selection completes it. With
        // pointing validation on, as by default, a tolerant-right long press validates; with it
        // off, a pointing selection cancels the early state.
        if ((profile.getBoolean(R.id.dfa_enable_long_press, false))) {
            forwardWith(R.id.aev_short_press, R.id.aev_early_localized_selection);
            forwardWith(R.id.aev_pointing_selection, R.id.aev_localized_selection);

            if ((profile.getBoolean(R.id.dfa_enable_long_press_pointing_validation, true))) {
                forwardWith(R.id.aev_long_press_tolerant_right, R.id.aev_localized_validation);
                forwardWith(R.id.aev_early_long_press_tolerant_right, R.id.aev_early_localized_validation);
            } else {
                forwardWith(R.id.aev_pointing_selection, R.id.aev_cancel_early);
            }
        }

        unforward(R.id.aev_tap, R.id.aev_next);
        if (profile.getBoolean(R.id.dfa_enable_simple_tap_next_item, false)) {
            forward(R.id.aev_tap, R.id.aev_next);
        }
    }

    @Override
    protected void activate() {
        // A tap and a pending double tap lead to idle, and the end of a gesture to button
        // unselected.
        forwardWith(R.id.aev_tap, R.id.aev_idle);
        forward(R.id.aev_end_gesture, R.id.aev_button_unselected);
        forward(R.id.aev_pending_double_tap, R.id.aev_idle);

        forwardWith(R.id.aev_early_move_down, R.id.aev_early_next);
        forwardWith(R.id.aev_early_move_up, R.id.aev_early_previous);
        forward(R.id.aev_move_up, R.id.aev_previous);
        forward(R.id.aev_move_down, R.id.aev_next);
    }
}
