/*
 * Toggles a 1.5× font zoom on double tap when the profile enables it, by scaling the activity
 * configuration's font scale and reloading all pager views. Disabling the option, or calling
 * unZoom, reverts an active zoom.
 */
package com.orange.tui.outputhandlers;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.orange.aevent.Command;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.pager.IPagerSupervisor;
import com.orange.tui.menu.pager.PagerSupervisor;

public class ZoomHandler extends EventHandler {

	public final static String NAME = "zoom";
	private IPagerSupervisor supervisor;
	private boolean isZoomed = false;

	public ZoomHandler(final PagerSupervisor pagerSupervisor) {
		super(NAME);
		supervisor = pagerSupervisor;
	}

	@Override
	protected void onChanged(final Profile profile) {
		super.onChanged(profile);

		unregister(R.id.aev_double_tap, ZoomCommand.class);
		if (profile.getBoolean(R.id.dfa_enable_double_tap_zoom, false)) {
			register(R.id.aev_double_tap, new ZoomCommand());
		} else if (isZoomed) {
			new ZoomCommand().execute();
		}
	}

	public class ZoomCommand implements Command {

		@Override
		public void execute() {
			// Ignored while an animation runs, which leaves isZoomed unchanged. A tap, an unZoom
			// call or a profile change at that moment therefore does nothing.
			if (!supervisor.isAnimationRunning()) {
				final Configuration config = supervisor.getActivity().getResources().getConfiguration();

				// Zoom
				if (isZoomed) config.fontScale /= 1.5;
				else config.fontScale *= 1.5;
				isZoomed = !isZoomed;

				// Apply new configuration
				final DisplayMetrics metrics = new DisplayMetrics();
				supervisor.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// scaledDensity follows the new scale so that sp sizes change. With density 2,
				// moving the font scale from 1.0 to 1.5 takes it from 2 to 3.
				metrics.scaledDensity = config.fontScale * metrics.density;
				supervisor.getActivity().getResources().updateConfiguration(config, metrics);

				supervisor.reloadAllViews();
			}
		}
	}

	public void unZoom() {
		if (isZoomed) {
			new ZoomCommand().execute();
		}
	}
}
