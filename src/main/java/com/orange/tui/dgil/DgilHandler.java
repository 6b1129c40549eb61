/*
 * Connects the DGIL gesture engine to the event framework. Each constructor stores either an
 * activity or a ready overlay, then binds resource ids to commands that tune the engine's
 * sequential-move settings, its inertia and temporary move freezes. init must run before any of
 * those commands or a profile change can reach the engine, because every command uses mDgil, which
 * only init assigns from the overlay's DgilInstance. resume and pause pass lifecycle calls to the
 * overlay, which getDgilLayout returns, finds or builds on each call.
 */
package com.orange.tui.dgil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.CommandWith2Params;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.dgil.advanced.DgilVersionError;
import com.orange.tui.R;
import com.orange.tui.taplog.TapLog;

/**
 * DGIL main Handler
 *
 */
public class DgilHandler extends EventHandler {

    private static final String TAG = DgilHandler.class.getName();

    public static final String NAME = "DgilHandler";

    /**
     * Set only by the activity constructor; the context constructor leaves it null, so in that
     * case getDgilLayout depends on dgilLayout being non-null.
     */
    private Activity activity = null;

    private Context context = null;

    /**
     * Given only to the context constructor; when it is null, getDgilLayout finds or builds the
     * overlay on every call without storing it here.
     */
    private DgilGestureOverlayView dgilLayout;

    /**
     * Null until init, so a command that is executed before init has nothing to act on.
     */
    private DgilInstance mDgil;

    /**
     * Resets both sequential axes together, so neither keeps an offset the other has dropped.
     */
    private Command resetDistanceCommand = new Command() {

        @Override
        public void execute() {
            mDgil.resetSeqModeAbscissa();
            mDgil.resetSeqModeOrdinate();
        }
    };

    /**
     * One flag freezes or unfreezes both sequential axes at once.
     */
    private CommandWith<Boolean> distanceFrozenCommandWith = new CommandWith<Boolean>() {

        @Override
        public void execute(Boolean freezed) {
            mDgil.getSettings().setSeqAbscissaFrozen(freezed);
            mDgil.getSettings().setSeqOrdinateFrozen(freezed);
        }
    };

    private CommandWith<Boolean> disableInertiaCommandWith = new CommandWith<Boolean>() {

        @Override
        public void execute(Boolean disable) {
            // true disables inertia, false enables it again.
            mDgil.getSettings().setSeqInertiaEnabled(!disable);
        }
    };

    private CommandWith<Integer> startInertiaVelocityCommandWith = new CommandWith<Integer>() {

        @Override
        public void execute(Integer velocity) {
            mDgil.getSettings().setSeqThStartInertiaVelocityY(velocity);
        }
    };

    private CommandWith<Integer> significantDistYUmCommandWith = new CommandWith<Integer>() {

        @Override
        public void execute(Integer dist) {
            mDgil.getSettings().setSeqSignificantDistYUm(dist);
        }
    };

    private CommandWith<Integer> significantDistXUmCommandWith = new CommandWith<Integer>() {

        @Override
        public void execute(Integer dist) {
            mDgil.getSettings().setSeqSignificantDistXUm(dist);
        }
    };


    /**
     * Both parameters are unboxed, so neither may be null. With scale 1.5, 4000 um and a global
     * min square of 2000, round(6000 - 2000) gives 4000; with scale 0.4, 1600 - 2000 = -400, so
     * the blocking distance is clamped to 0.
     */
    private CommandWith2Params<Float, Integer> blockingDistCommandWith2Params = new CommandWith2Params<Float, Integer>() {

        @Override
        public void execute(Float scaleDistance, Integer significantDistanceYUm) {
            int blockingDistance = Math.round(scaleDistance * significantDistanceYUm - mDgil.getSettings().getGlobalMinSquareUm());
            if (blockingDistance > 0) {
                mDgil.getSettings().setSeqBlockingDistance(blockingDistance);
            } else {
                mDgil.getSettings().setSeqBlockingDistance(0);
            }
        }
    };

    /**
     * Each of these four commands asks the engine to freeze a single direction of sequential move
     * temporarily.
     */
    private Command moveRightFrozenTempCommand = new Command() {
        @Override
        public void execute() {
            mDgil.freezeSeqMoveRightTemp();
        }
    };
    private Command moveLeftFrozenTempCommand = new Command() {
        @Override
        public void execute() {
            mDgil.freezeSeqMoveLeftTemp();
        }
    };
    private Command moveUpFrozenTempCommand = new Command() {
        @Override
        public void execute() {
            mDgil.freezeSeqMoveUpTemp();
        }
    };
    private Command moveDownFrozenTempCommand = new Command() {
        @Override
        public void execute() {
            mDgil.freezeSeqMoveDownTemp();
        }
    };

    /**
     * This {@link DgilHandler} will not use the {@link DgilGestureOverlayView} but get it from the {@link Activity}
     *
     * @param activity instance
     */
    public DgilHandler(Activity activity) {
        // Every instance registers under the same handler name.
        super(NAME);

        this.activity = activity;

        // Commands are bound here, before init has set mDgil.
        register();
    }

    /**
     * This {@link DgilHandler} will be linked to the {@link DgilGestureOverlayView} passed in input.
     *
     * @param context     instance
     * @param dgilOverlay instance
     */
    public DgilHandler(Context context, DgilGestureOverlayView dgilOverlay) {
        super(NAME);

        this.context = context;

        this.dgilLayout = dgilOverlay;

        register();
    }

    /**
     * Binds eleven resource ids, each to its own command, whichever constructor ran.
     */
    private void register() {
        register(R.id.aev_start_inertia_velocity, this.startInertiaVelocityCommandWith);
        register(R.id.aev_disable_inertia, this.disableInertiaCommandWith);
        register(R.id.aev_reset_distance, this.resetDistanceCommand);
        register(R.id.aev_distance_frozen, this.distanceFrozenCommandWith);
        register(R.id.aev_move_right_frozen_temp, this.moveRightFrozenTempCommand);
        register(R.id.aev_move_left_frozen_temp, this.moveLeftFrozenTempCommand);
        register(R.id.aev_move_up_frozen_temp, this.moveUpFrozenTempCommand);
        register(R.id.aev_move_down_frozen_temp, this.moveDownFrozenTempCommand);
        register(R.id.aev_significant_distance_y_um, this.significantDistYUmCommandWith);
        register(R.id.aev_significant_distance_x_um, this.significantDistXUmCommandWith);
        register(R.id.aev_blocking_distance, this.blockingDistCommandWith2Params);
    }

    /**
     * This method should not be used by the business code. If there is no dgil layout provided, get it from the parent
     * Activity, creating it around the window content when missing.
     *
     * @return {@link DgilGestureOverlayView} instance
     */
    public DgilGestureOverlayView getDgilLayout() {

        // A supplied overlay always wins over the activity lookup.
        if (this.dgilLayout != null) {
            return this.dgilLayout;
        }

        try {
            // Reached only when no overlay was supplied, so activity must be set here.
            DgilGestureOverlayView dgilOverlay = (DgilGestureOverlayView) activity.findViewById(R.id.dgil_layout);

            if (dgilOverlay == null) {
                // When the activity has no overlay, a new one is built to wrap the whole window
                // content.
                dgilOverlay = new DgilGestureOverlayView(activity, null);

                // The id lets later calls find this overlay instead of wrapping the window again.
                dgilOverlay.setId(R.id.dgil_layout);

                ViewGroup rootView = ((ViewGroup) activity.getWindow().getDecorView().getRootView());

                // Move every child of the root view into the overlay
                while (rootView.getChildCount() > 0) {
                    // Taking index 0 until the root is empty keeps the children in their original
                    // order, and the overlay ends up as the root's only child; it forwards touches
                    // only to its first child.
                    View view = rootView.getChildAt(0);

                    // A view can have only one parent, so it must be detached before addView or
                    // Android throws.
                    rootView.removeView(view);

                    dgilOverlay.addView(view);
                }

                rootView.addView(dgilOverlay);
            }

            return dgilOverlay;

        } catch (DgilVersionError e) {
            // The checked version error becomes unchecked, so callers need no throws clause.
            throw new RuntimeException(e);

        }

    }

    /**
     * Initialize the object
     */
    public final void init() {
        // The local variable shadows the field; the overlay may come from the activity lookup.
        DgilGestureOverlayView dgilLayout = getDgilLayout();

        mDgil = dgilLayout.getDgilInstance();
    }

    /**
     * Inform the {@link DgilHandler} of the activity lifecycle resuming state
     */
    public final void resume() {
        DgilGestureOverlayView dgilLayout = getDgilLayout();

        if (dgilLayout != null) {
            dgilLayout.onResume();
        }
    }

    /**
     * Inform the {@link DgilHandler} of the activity lifecycle pausing state
     */
    public final void pause() {
        DgilGestureOverlayView dgilLayout = getDgilLayout();

        if (dgilLayout != null) {
            dgilLayout.onPause();
        }
    }

    /**
     * Profiles that arrive before init are ignored rather than stored.
     */
    @Override
    protected void onChanged(Profile profile) {
        if (mDgil != null) {
            mDgil.getParameters().update(profile);

            TapLog.d(TAG, "new dgil parameters:\n", mDgil.getParameters());
        }
    }

    public DgilInstance getDgil() {
        return mDgil;
    }

}
