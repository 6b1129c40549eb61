/*
 * Static helpers that convert between dp and pixels from the screen density, and test whether a
 * screen point falls inside a view's on-screen bounds with the bottom edge pushed down by a given
 * extra height.
 */
package com.orange.tui.dfalist.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public final class Utils {

	private static final float DENSITY_CST = 160.f;
	private static final float AROUND_NUMBER = 0.5f;

	private static boolean hasImage = false;

	private static int textViewCount;

	private Utils() {
	};

	/**
	 * Convert a value in dp to pixels
	 * 
	 * @param context
	 * @param dp
	 * @return the value converted to pixel
	 */
	public static int dpToPixel(Context context, int dp) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Scales by densityDpi/160 and truncates: at 320 dpi, 10 dp gives 20 px; at 240 dpi, 1 dp
		// gives 1.5, cut to 1.
		return (int) (dp * (metrics.densityDpi / DENSITY_CST));
	}

	public static int pixelToDp(Context context, int px) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		return (int) (px / (metrics.densityDpi / DENSITY_CST));
	}

	public static boolean isPointOnView(View v, int x, int y, int addHeight) {
		int[] leftLocation = new int[2];
		v.getLocationOnScreen(leftLocation);
		return x >= leftLocation[0] && x <= leftLocation[0] + v.getWidth()
				&& y >= leftLocation[1] && y <= leftLocation[1] + v.getHeight() +addHeight;

	}
	
	public static boolean isCellPointOnView(View v, int x, int y, int addHeight) {
		int[] leftLocation = new int[2];
		v.getLocationOnScreen(leftLocation);
		// Unlike isPointOnView, x is ignored, so only the vertical band from the view top to its
		// bottom plus addHeight is tested.
		return y >= leftLocation[1] && y <= leftLocation[1] + v.getHeight() +addHeight;

	}
}
