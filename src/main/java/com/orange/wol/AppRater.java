/*
 * Counts launches and the time since the first one in private preferences, and shows a rating
 * dialog once both thresholds are met. app_launched runs on each launch. The dialog's buttons
 * either stop all future prompts or reset the counts so the thresholds start over. Runtime
 * failures are logged and swallowed.
 */
package com.orange.wol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.orange.labs.dfa.launcher.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. Counts
 * are kept in its own preferences.
 */
public class AppRater {
    private static final String tag = "launcher";
    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Both must hold: at least 7 launches and at least 3 full days since the first counted launch.
     */
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 7;

    private AppRater() {
    }

    /**
     * Counts this launch and shows the rating dialog once both thresholds are passed. Never throws.
     */
    public static void app_launched(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Once the user has rated or refused, launches are no longer counted.
            if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
                return;
            }
            // Read and incremented before saving, so the first launch stores 1.
            long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
            long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
            // 0 means never recorded, so the first counted launch sets the start time.
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
            }
            // The start time is rewritten unchanged on every later launch.
            prefs.edit().putLong(LAUNCH_COUNT, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();
            // Nothing changes until a button is pressed, so past the thresholds the dialog shows
            // again on every launch.
            if (launches >= LAUNCHES_UNTIL_PROMPT
                    && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
                showRateDialog(context, prefs);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException while counting or showing is only logged, so the launch carries
            // on.
            Log.w(tag, "app rater", e);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate)
                .setMessage(R.string.if_you_enjoy)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before opening the store, so prompts stop even when no store app
                        // handles the link.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        try {
                            // Without an activity for this market URI, startActivity throws
                            // ActivityNotFoundException, a RuntimeException caught below.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.orange.labs.dfa.launcher")));
                        } catch (RuntimeException e) {
                            Log.w(tag, "no store", e);
                        }
                    }
                })
                .setNeutralButton(R.string.remind_me, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing both keys restarts counting: the next launch counts as 1 and
                        // sets a new start time.
                        prefs.edit().remove(LAUNCH_COUNT).remove(FIRST_LAUNCH).apply();
                    }
                })
                .setNegativeButton(R.string.no_thansk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same lasting stop as rating, without opening the store.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
