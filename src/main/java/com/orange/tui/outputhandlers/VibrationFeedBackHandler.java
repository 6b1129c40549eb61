/*
 * Adds profile-driven vibration feedback for pager and menu events on top of the base vibration
 * handler. On each profile change, each feature flag either registers a fresh vibrating command
 * for its event or removes the command of that class, and the page-in-done and page-out-done
 * commands reload their home, leaf and node switches. The hasVibrate flag, shared by the inner
 * commands, lets a continuous early gesture vibrate once until a plain vibration or a cancel event
 * clears it.
 */
package com.orange.tui.outputhandlers;

import android.content.Context;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.CommandWith2Params;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.menu.pager.IPagerSupervisor;
import com.orange.tui.menu.pager.PageController;

public class VibrationFeedBackHandler extends VibrationHandler {

	private PageOutDoneVibrationWithCancelCommand pageOutCommand = new PageOutDoneVibrationWithCancelCommand();
	private PageInDoneVibrationWithCancelCommand pageInCommand = new PageInDoneVibrationWithCancelCommand();

	/**
	 * Set once an early gesture has vibrated. It is cleared by VibrationWithCancelCommand and by
	 * CancelCommand, so the next early gesture can vibrate again.
	 */
	private boolean hasVibrate = false;

	protected final IPagerSupervisor pagerSupervisor;

	public VibrationFeedBackHandler(final Context context, final IPagerSupervisor pagerSupervisor) {
		super(context);

		this.pagerSupervisor = pagerSupervisor;

		// These two commands stay registered for the handler's lifetime. Their switches stay
		// false, so they stay silent, until the first onChanged calls updateProfile.
		register(R.id.aev_page_in_done, pageInCommand);
		register(R.id.aev_page_out_done, pageOutCommand);
	}

	@Override
	protected void onChanged(final Profile profile) {
		super.onChanged(profile);

		// Vibration on page in
		unregister(R.id.aev_cancel_early, CancelCommand.class);
		// An enabled flag registers a new command instance. A disabled flag unregisters the
		// command of that class from its event id.
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_page_in, false)) {
			register(R.id.aev_page_in, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_page_in, VibrationWithCancelCommand.class);
		}

		// Vibration on page out
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_page_out, false)) {
			register(R.id.aev_page_out, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_page_out, VibrationWithCancelCommand.class);
		}

		// Vibration on leaf page in (basically option page)
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_option_leaf_in, false)) {
			register(R.id.aev_option_leaf_in, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_option_leaf_in, VibrationWithCancelCommand.class);
		}

		// Early page out on early back/validation
		unregister(R.id.aev_early_validation, VibrationOnlyOnceCommandWith.class);
		unregister(R.id.aev_early_back, VibrationOnlyOnceCommandWith.class);
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_early_page_in_page_out, false)) {
			register(R.id.aev_early_validation, new VibrationOnlyOnceCommandWith());
			register(R.id.aev_early_back, new VibrationOnlyOnceCommandWith());
			register(R.id.aev_cancel_early, new CancelCommand());
		}

		// Early pointing on item
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_early_pointing_validation, false)) {
			register(R.id.aev_early_localized_validation, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_early_localized_validation, VibrationWithCancelCommand.class);
		}

		// Menu item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_menu_item_reached, false)) {
			register(R.id.aev_menu_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_menu_reached, VibrationWithCancelCommand.class);
		}

		// Nav button
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_nav_button_item_reached, false)) {
			register(R.id.aev_nav_button_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_nav_button_reached, VibrationWithCancelCommand.class);
		}

		// Command button
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_command_button_item_reached, false)) {
			register(R.id.aev_command_button_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_command_button_reached, VibrationWithCancelCommand.class);
		}

		// Option item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_option_leaf_reached, false)) {
			register(R.id.aev_option_leaf_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_option_leaf_reached, VibrationWithCancelCommand.class);
		}

		// Radio item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_radio_leaf_reached, false)) {
			register(R.id.aev_radio_leaf_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_radio_leaf_reached, VibrationWithCancelCommand.class);
		}

		// Info item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_info_leaf_reached, false)) {
			register(R.id.aev_info_leaf_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_info_leaf_reached, VibrationWithCancelCommand.class);
		}

		// Field item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_field_item_reached, false)) {
			register(R.id.aev_field_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_field_reached, VibrationWithCancelCommand.class);
		}

		// First item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_first_item_reached, false)) {
			register(R.id.aev_first_item_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_first_item_reached, VibrationWithCancelCommand.class);
		}

		// Last item reached
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_last_item_reached, false)) {
			register(R.id.aev_last_item_reached, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_last_item_reached, VibrationWithCancelCommand.class);
		}

		// Early page out on early previous/next
		unregister(R.id.aev_early_previous, VibrationOnlyOnceCommandWith.class);
		unregister(R.id.aev_early_next, VibrationOnlyOnceCommandWith.class);
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_early_previous_next, false)) {
			register(R.id.aev_early_previous, new VibrationOnlyOnceCommandWith());
			register(R.id.aev_early_next, new VibrationOnlyOnceCommandWith());
			// When early previous/next is enabled, plain next and previous events also clear
			// hasVibrate, so each completed step re-arms the once-only vibration. When the option
			// is disabled these cancel commands are removed.
			register(R.id.aev_next, new CancelCommand());
			register(R.id.aev_previous, new CancelCommand());
			register(R.id.aev_cancel_early, new CancelCommand());
		} else {
			unregister(R.id.aev_next, CancelCommand.class);
			unregister(R.id.aev_previous, CancelCommand.class);
		}

		// Early pointing on item
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_early_pointing_selection, false)) {
			register(R.id.aev_early_localized_selection, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_early_localized_selection, VibrationWithCancelCommand.class);
		}

		// Dialog shown
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_dialog_page_reached, false)) {
			register(R.id.aev_dialog_shown, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_dialog_shown, VibrationWithCancelCommand.class);
		}

		// No change occurred
		if (profile.getBoolean(R.id.dfa_enable_vibration_on_no_change_occured, false)) {
			register(R.id.aev_no_change_occured, new VibrationWithCancelCommand());
		} else {
			unregister(R.id.aev_no_change_occured, VibrationWithCancelCommand.class);
		}

		// The done commands are never unregistered; only their switches change here. Turning off
		// the home, leaf and node switches silences them.
		pageOutCommand.updateProfile(profile);
		pageInCommand.updateProfile(profile);
	}

	/** Vibrates only once per early gesture, when the step reaches 30 */
	protected class VibrationOnlyOnceCommandWith implements CommandWith<Integer> {
		@Override
		public void execute(final Integer step) {
			// A step must reach 30 before anything happens, and only the first such step vibrates.
			// For example, steps 10 and 20 do nothing, step 30 vibrates and sets the flag, and
			// step 40 is ignored until hasVibrate is cleared.
			if (!hasVibrate && step >= 30) {
				new VibrationWithCancelCommand().execute();
				// The flag is set after the vibration because VibrationWithCancelCommand clears
				// it. Swapping these two lines would leave it false and vibrate on every later
				// step.
				hasVibrate = true;
			}
		}
	}

	/**
	 * Plays the base default-length vibration and then clears hasVibrate, so an ordinary feedback
	 * vibration re-arms the once-only early vibration.
	 */
	public class VibrationWithCancelCommand extends VibrationCommand {
		@Override
		public void execute() {
			super.execute();
			hasVibrate = false;
		}
	}

	protected class PageOutDoneVibrationWithCancelCommand implements CommandWith2Params<PageController, Boolean> {
		// Used to manage vibration on home page out or not
		private boolean enableVibrationOnHome;
		// Used to manage vibration on non home page out or not
		private boolean enableVibrationOnNode;

		/**
		 * Vibrates when isHomePage is true and the home switch is on, or when it is false and the
		 * node switch is on. A non-home page with only the home switch enabled stays silent.
		 * isHomePage is unboxed, so it must not be null.
		 */
		@Override
		public void execute(final PageController pageController, final Boolean isHomePage) {
			// Check if no vibration on home
			if (!(isHomePage && !enableVibrationOnHome)) {
				// Check if no vibration on node
				if (!(!isHomePage && !enableVibrationOnNode)) {
					new VibrationWithCancelCommand().execute();
					hasVibrate = false;
				}
			}
		}

		public void updateProfile(final Profile profile) {
			enableVibrationOnHome = profile.getBoolean(R.id.dfa_enable_vibration_on_home_page_reached, false);
			enableVibrationOnNode = profile.getBoolean(R.id.dfa_enable_vibration_on_node_page_reached, false);
		}
	}

	protected class PageInDoneVibrationWithCancelCommand implements Command {
		// Used to manage vibration on leaf page in or not
		private boolean enableVibrationOnLeaf;
		// Used to manage vibration on non leaf page in or not
		private boolean enableVibrationOnNode;

		/**
		 * Makes the same choice for page in. It uses the controller returned by peek() on the
		 * supervisor's page controllers to tell leaf pages from other pages. The node switch reads
		 * the same profile key as in the page-out command.
		 */
		@Override
		public void execute() {
			// Check if no vibration on leaf page
			if (!(pagerSupervisor.getPageControllers().peek().isLeafPage() && !enableVibrationOnLeaf)) {
				// Check if no vibration on non leaf page
				if (!(!pagerSupervisor.getPageControllers().peek().isLeafPage() && !enableVibrationOnNode)) {
					new VibrationWithCancelCommand().execute();
					hasVibrate = false;
				}
			}
		}

		public void updateProfile(final Profile profile) {
			enableVibrationOnLeaf = profile.getBoolean(R.id.dfa_enable_vibration_on_leaf_page_reached, false);
			enableVibrationOnNode = profile.getBoolean(R.id.dfa_enable_vibration_on_node_page_reached, false);
		}
	}

	/**
	 * Only clears hasVibrate. It is registered on cancel-early and, while early previous/next is
	 * enabled, on next and previous.
	 */
	protected class CancelCommand implements Command {
		@Override
		public void execute() {
			hasVibrate = false;
		}
	}
}
