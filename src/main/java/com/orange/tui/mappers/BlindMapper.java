package com.orange.tui.mappers;

import com.orange.aevent.Profile;
import com.orange.tui.R;

/**
 * Vertical moves always navigate. activate() sets that once, while the constructor runs. Every
 * other route follows the profile.
 */
public class BlindMapper extends CommonMapper {

    public static final String NAME = "BlindMapper";

    public BlindMapper() {
        super(NAME);
    }

    @Override
    protected void onMapperParametersChanged(Profile profile) {
        unforward(R.id.aev_long_long_press, R.id.aev_validation);
        unforward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);

        // Unlocalized long-long-press validation needs both flags. If either is off, both routes
        // stay removed.
        if ((profile.getBoolean(R.id.dfa_enable_long_press, false))) {
            if ((profile.getBoolean(R.id.dfa_enable_long_press_unlocalized_validation, false))) {
                forward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);
                forwardWith(R.id.aev_long_long_press, R.id.aev_validation);
            }
        }
        
        unforward(R.id.aev_double_tap, R.id.aev_validation);
        if ((profile.getBoolean(R.id.dfa_enable_double_tap_unlocalized_validation, false))) {
            forward(R.id.aev_double_tap, R.id.aev_validation);
        }

        unforward(R.id.aev_tap, R.id.aev_next);
        // Tap-to-next takes precedence over tap sound feedback. With both flags set, only the next
        // route is added. Tap sound feedback needs no route: the tap itself reaches the handler
        // that reads the item on it, where a tap forwarded to itself would loop.
        if (profile.getBoolean(R.id.dfa_enable_simple_tap_next_item, false)) {
            forward(R.id.aev_tap, R.id.aev_next);
        }

        unforward(R.id.aev_release_long_press, R.id.aev_tap);
        if (profile.getBoolean(R.id.dfa_enable_simple_tap, false)) {
            forward(R.id.aev_release_long_press, R.id.aev_tap);
        }
    }

    @Override
    protected void activate() {
        forwardWith(R.id.aev_early_move_down, R.id.aev_early_next);
        forwardWith(R.id.aev_early_move_up, R.id.aev_early_previous);
        forward(R.id.aev_move_up, R.id.aev_previous);
        forward(R.id.aev_move_down, R.id.aev_next);
    }
}
