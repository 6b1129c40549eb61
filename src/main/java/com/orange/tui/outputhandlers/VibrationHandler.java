/*
 * Drives the device vibrator with on/off pulse patterns. Their strength comes from the profile,
 * and their duration is either given in milliseconds or defaults to 30. Each 10 ms cycle is split
 * between vibration and pause by the current pattern, and each command builds a full pattern and
 * plays it once.
 */
package com.orange.tui.outputhandlers;

import android.content.Context;
import android.os.Vibrator;

import com.orange.aevent.Command;
import com.orange.aevent.CommandWith;
import com.orange.aevent.EventHandler;
import com.orange.aevent.Profile;
import com.orange.tui.R;
import com.orange.tui.taplog.TapLog;

public class VibrationHandler extends EventHandler {

	private static final String TAG = VibrationHandler.class.getName();
	public static final String NAME = "vibrator";

	private static final long VIBRATION_LENGTH_DEFAULT = 30;
	/**
	 * Each pair gives on then off milliseconds within one 10 ms cycle. A lower strength has a
	 * shorter on share.
	 */
	private static final long[] LOW_VIBRATION_PATTERN = {2, 8};
	private static final long[] MEDIUM_LOW_VIBRATION_PATTERN = {4, 6};
	private static final long[] MEDIUM_STRONG_VIBRATION_PATTERN = {8, 2};
	private static final long[] STRONG_VIBRATION_PATTERN = {10, 0};
	private long[] currentPattern = STRONG_VIBRATION_PATTERN;

	private Vibrator vibrator;

	public VibrationHandler(final Context context) {
		super(NAME);
		TapLog.d(TAG, "Activating vibrator handler");
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		register(R.id.aev_validation_vibration, new VibrationCommand());
		register(R.id.aev_validation_vibration, new VibrationCommandWithValue());
	}

	@Override
	protected void onChanged(final Profile profile) {
		super.onChanged(profile);

		// Strength 3 or an unset value selects strong, 2 selects medium-strong, 1 selects
		// medium-low, and any other number selects low.
		if (profile.getInt(R.id.enhanced_vibration_strength, 3) == 3) currentPattern = STRONG_VIBRATION_PATTERN;
		else if (profile.getInt(R.id.enhanced_vibration_strength, 3) == 2) currentPattern = MEDIUM_STRONG_VIBRATION_PATTERN;
		else if (profile.getInt(R.id.enhanced_vibration_strength, 3) == 1) currentPattern = MEDIUM_LOW_VIBRATION_PATTERN;
		else currentPattern = LOW_VIBRATION_PATTERN;
	}

	private long[] buildPatternFromTotalLength(final long totalLength) {
		// The length is rounded to whole 10 ms cycles, and the array starts with a 0 ms wait. For
		// example, 30 ms with the low pattern gives 3 cycles and [0, 2, 8, 2, 8, 2, 8], which is 6
		// ms of vibration. Lengths 0 to 4 round to no cycle and give only [0].
		final int nbCycle = Math.round(totalLength / 10f);
		final long[] resultPattern = new long[(nbCycle * 2) + 1];

		resultPattern[0] = 0;
		for (int i = 0; i < nbCycle; i++) {
			resultPattern[(i * 2) + 1] = currentPattern[0];
			resultPattern[(i * 2) + 2] = currentPattern[1];
		}

		return resultPattern;
	}

	public class VibrationCommandWithValue implements CommandWith<Integer> {
		@Override
		public void execute(final Integer length) {
			final long[] pattern = buildPatternFromTotalLength(length);
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(pattern, -1);
		}
	}

	public class VibrationCommand implements Command {
		@Override
		public void execute() {
			final long[] pattern = buildPatternFromTotalLength(VIBRATION_LENGTH_DEFAULT);
			vibrator.vibrate(pattern, -1);
		}
	}

}
