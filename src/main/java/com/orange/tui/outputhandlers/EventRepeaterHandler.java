/*
 * Re-dispatches an event at a fixed interval. A start-repeat event hands over the event and a
 * count, a stop-repeat event cancels the pending post, and the interval comes from the profile's
 * scroll speed. A single Runnable posts itself on a Handler until the count runs out.
 */
package com.orange.tui.outputhandlers;

import android.os.Handler;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith2Params;
import com.orange.aevent.Dispatchable;
import com.orange.aevent.Event;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.taplog.TapLog;

public class EventRepeaterHandler extends EventHandler {

	public static final String EVENT_REPEATER = "event_repeater";
	private static final String TAG = EventRepeaterHandler.class.getName();

	/**
	 * Interval between repeats in milliseconds. It is replaced by the profile's scroll_speed, or
	 * 600 when unset, on each profile change.
	 */
	private int delay = 1500;

	private EventRunnable repeatRunnable = new EventRunnable();

	private Command stopRepeatCommand = new Command() {
		@Override
		public void execute() {
			TapLog.d(TAG, "Received stop repeat event");
			repeatRunnable.stop();
		}
	};

	private CommandWith2Params<Dispatchable, Integer> startRepeatCommandWith2Params = new CommandWith2Params<Dispatchable, Integer>() {
		@Override
		public void execute(final Dispatchable event, final Integer count) {
			TapLog.d(TAG, "Received repeat event, delay=", delay, ", count=", count);
			repeatRunnable.start(event, count);
		}
	};

	public EventRepeaterHandler() {
		super(EVENT_REPEATER);

		register(R.id.aev_start_repeat_event, startRepeatCommandWith2Params);
		register(R.id.aev_stop_repeat_event, stopRepeatCommand);
	}

	@Override
	protected void onChanged(final Profile profile) {
		delay = profile.getInt(R.id.scroll_speed, 600);
	}

	private class EventRunnable implements Runnable {

		private Dispatchable event = null;
		private int count;
		private int remaining;
		private Handler handler = new Handler();

		@Override
		public synchronized void run() {
			if (event != null) {
				TapLog.d(TAG, "Running repeater, remaining:", remaining);
				event.dispatch();
				// With a positive count the event is dispatched count+1 times. For count=2,
				// remaining goes 2→1 and 1→0 with reposts, then 0 passes the test and the
				// max-repeat event is sent instead of a repost. A count of 0 or less repeats until
				// stop.
				if (count > 0 && remaining-- <= 0) {
					if (remaining <= 0) {
						new Event(R.id.aev_max_repeat_reached, aevent).dispatch();
					}
				} else {
					handler.postDelayed(this, delay);
				}
			}
		}

		public void stop() {
			handler.removeCallbacks(this);
		}

		public synchronized void start(final Dispatchable event, final int count) {
			// Cancelling first keeps a single chain of posts alive. The first dispatch happens
			// only after one delay.
			stop();
			this.event = event;
			this.remaining = count;
			this.count = count;
			handler.postDelayed(this, delay);
		}

	}
}
