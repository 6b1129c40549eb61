/*
 * Routes a tap to the next item and sets the given pager circular. From profile flags, it lets a
 * long-long press validate and a released long press count as a tap.
 */
package com.orange.tui.mappers;

import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.pager.PagerSupervisor;

public class MotorMapper extends CommonMapper {

    public static final String NAME = "MotorMapper";
    private static final String TAG = MotorMapper.class.getSimpleName();

    private PagerSupervisor supervisor;

    public MotorMapper(PagerSupervisor supervisor) {
        super(NAME);
        this.supervisor = supervisor;
        // Set after super(), because the supervisor field is still null while the base constructor
        // runs.
        this.supervisor.setCircularity(true);
    }

    @Override
    protected void onMapperParametersChanged(Profile profile) {
        unforward(R.id.aev_long_long_press, R.id.aev_validation);
        unforward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);

        // Unlike BlindMapper, this mapper turns on unlocalized validation on the long-press flag
        // alone.
        if ((profile.getBoolean(R.id.dfa_enable_long_press, false))) {
            forward(R.id.aev_short_press, R.id.aev_early_unlocalized_validation);
            forwardWith(R.id.aev_long_long_press, R.id.aev_validation);
        }

        unforward(R.id.aev_release_long_press, R.id.aev_tap);
        if (profile.getBoolean(R.id.dfa_enable_simple_tap, false)) {
            forward(R.id.aev_release_long_press, R.id.aev_tap);
        }
    }

    @Override
    protected void activate() {
        forward(R.id.aev_tap, R.id.aev_next);
    }
}
