/*
 * Combines, under profile flags, the localized selection routes also built by VisionMapper with
 * the unlocalized long-press and double-tap validation also built by BlindMapper. activate() sets
 * only the fixed tap, end-gesture and pending-double-tap routes. Vertical navigation is added on
 * each parameter change, and the profile can turn it off.
 */
package com.orange.tui.mappers;

import com.orange.aevent.Profile;
import com.orange.tui.R;

public class ExpertMapper extends CommonMapper {

    public static final String NAME = "VisionMapper";
    private static final String TAG = ExpertMapper.class.getSimpleName();

    public ExpertMapper() {
        super(NAME);
    }

    protected ExpertMapper(String name) {
        super(name);
    }

    @Override
	protected void onMapperParametersChanged(Profile profile) {
		// Vertical moves map to next and previous unless dfa_enable_vertical_move_navigation is
		// false; it defaults to true, whereas VisionMapper sets these routes unconditionally.
		unforward(R.id.aev_early_move_down, R.id.aev_early_next);
		unforward(R.id.aev_early_move_up, R.id.aev_early_previous);

		unforward(R.id.aev_move_up, R.id.aev_previous);
		unforward(R.id.aev_move_down, R.id.aev_next);
		if (profile.getBoolean(R.id.dfa_enable_vertical_move_navigation, true)) {
			forwardWith(R.id.aev_early_move_down, R.id.aev_early_next);
			forwardWith(R.id.aev_early_move_up, R.id.aev_early_previous);
			forward(R.id.aev_move_up, R.id.aev_previous);
			forward(R.id.aev_move_down, R.id.aev_next);
		}

		// All seven long-press routes are removed first, so only the branch chosen below stays
		// active.
		unforward(R.id.aev_short_press, R.id.aev_early_localized_selection);
		unforward(R.id.aev_pointing_selection, R.id.aev_localized_selection);
		unforward(R.id.aev_long_press_tolerant_right, R.id.aev_localized_validation);
		unforward(R.id.aev_early_long_press_tolerant_right, R.id.aev_early_localized_validation);
		unforward(R.id.aev_pointing_selection, R.id.aev_cancel_early);
		unforward(R.id.aev_long_long_press, R.id.aev_validation);
		unforward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);

		// With long press off, none of these routes is added. With unlocalized validation on, a
		// long-long press validates. Otherwise a short press starts a localized selection, and a
		// tolerant-right long press validates it; with pointing validation off, a pointing
		// selection instead cancels the early state.
		if ((profile.getBoolean(R.id.dfa_enable_long_press, false))) {
			if ((profile.getBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false))) {
				forward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);
				forwardWith(R.id.aev_long_long_press, R.id.aev_validation);
			} else {
				forwardWith(R.id.aev_short_press, R.id.aev_early_localized_selection);
				forwardWith(R.id.aev_pointing_selection, R.id.aev_localized_selection);
				if ((profile.getBoolean(R.id.dfa_enable_long_press_pointing_validation, true))) {
					forwardWith(R.id.aev_long_press_tolerant_right, R.id.aev_localized_validation);
					forwardWith(R.id.aev_early_long_press_tolerant_right, R.id.aev_early_localized_validation);
				} else {
					forwardWith(R.id.aev_pointing_selection, R.id.aev_cancel_early);
				}
			}
		}

		unforward(R.id.aev_double_tap, R.id.aev_validation);
		if ((profile.getBoolean(R.id.dfa_enable_double_tap_unlocalized_validation, false))) {
			forward(R.id.aev_double_tap, R.id.aev_validation);
		}

		unforward(R.id.aev_tap, R.id.aev_next);
		if (profile.getBoolean(R.id.dfa_enable_simple_tap_next_item, false)) {
			forward(R.id.aev_tap, R.id.aev_next);
		}
	}

    @Override
    protected void activate() {
        forwardWith(R.id.aev_tap, R.id.aev_idle);
        forward(R.id.aev_end_gesture, R.id.aev_button_unselected);
        forward(R.id.aev_pending_double_tap, R.id.aev_idle);
    }
}
