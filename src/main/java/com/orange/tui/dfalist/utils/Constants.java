/*
 * Shared tuning values for the list: cell proportions for early in and early out, alpha bounds, a
 * percent move limit and its base, a linear focus move fraction and a fade time.
 */
package com.orange.tui.dfalist.utils;

public class Constants {

	public static final float TOTAL_EARLY_IN_CELL_PROPORTION = 0.33333333333f;
	
	public static final float TOTAL_EARLY_OUT_CELL_PROPORTION = 0.3f;
	
	public static final float NO_ALPHA_EARLY_IN_VALUE = 1f;
	
	public static final float MAX_ALPHA_EARLY_IN_VALUE = 0.5f;
	
	public static final int EARLY_OUT_MOVE_CELL_PERCENT_LIMIT = 80;
	
	public static final float PERCENT_VALUE = 100;
	
	public static final float MAX_LINEAR_FOCUS_MOVE_PERCENT = 0.66f;

	public static final int FADE_ANIM_TIME_LENGTH = 300;
}
