/*
 * Drives the Help activity. Its buttons start the user guide, show the license and legal texts in
 * dialogs, and open a web page and a mail intent. The tests also cover its menu and AppRater,
 * which decides on each resume whether to ask for a review. The rater's state lives in the
 * "apprater" shared preferences, where tests back-date date_firstlaunch by four days to pass the
 * day threshold. Each pause and resume of a controller counts as one launch.
 */
package com.orange.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.orange.labs.dfa.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The Help screen, its menu and AppRater.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault is process-wide, so the saved locale is put back after every test.
        Locale.setDefault(locale);
    }

    private Help help() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        // A short idle runs work posted during setup before the test clicks anything.
        Device.idle(10);
        return help;
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message view of the most recent alert dialog, so each call sees the text of
        // the last click.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void buttonsOpenTheGuideTheTextsTheWebPageAndTheMail() {
        Help help = help();
        help.findViewById(R.id.user_manual).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click is matched to its
        // own started activity.
        Intent guide = shadowOf(help).getNextStartedActivity();
        assertEquals(UserGuide.class.getName(), guide.getComponent().getClassName());
        // Builds the guide from the very intent Help started, to check the title it shows.
        UserGuide userGuide = Robolectric.buildActivity(UserGuide.class, guide).setup().get();
        assertEquals("User manual", userGuide.getTitle().toString());

        help.findViewById(R.id.eula).performClick();
        assertTrue(dialogMessage().startsWith("End User License Agreement"));
        help.findViewById(R.id.legal).performClick();
        assertTrue(dialogMessage().startsWith("Legal notices"));

        help.findViewById(R.id.more_apps).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());

        help.findViewById(R.id.contactus).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void textsAreReadInFrenchUnderFrench() {
        Locale.setDefault(Locale.FRENCH);
        Help help = help();
        help.findViewById(R.id.eula).performClick();
        assertTrue(dialogMessage().startsWith("Contrat de licence"));
        help.findViewById(R.id.legal).performClick();
        assertTrue(dialogMessage().startsWith("Mentions légales"));
    }

    @Test
    public void contactWithoutAnEmailAppShowsAToast() {
        Help help = help();
        // checkActivities makes starting an unmatched intent fail, which leads Help to show the
        // toast when no mail app exists.
        shadowOf(Device.app()).checkActivities(true);
        help.findViewById(R.id.contactus).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

        ComponentName mailApp = new ComponentName("com.example.mailer", "com.example.mailer.Send");
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // The filter must accept the message/rfc822 type that the mail intent carries. The
            // checked exception must be caught, and it is turned into a test failure.
            filter.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        // Resetting the toast shadow lets the null check show that the second click showed no
        // toast.
        ShadowToast.reset();
        help.findViewById(R.id.contactus).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, shadowOf(help).getNextStartedActivity().getAction());
    }

    @Test
    public void menuHidesTheLauncherItemAndReviewOpensTheStore() {
        Help help = help();
        assertTrue(help.getActionBar().isShowing());
        RoboMenu menu = new RoboMenu(help);
        assertTrue(help.onCreateOptionsMenu(menu));
        // Help hides the launcher item and keeps the review item visible.
        assertFalse(menu.findItem(R.id.launcher).isVisible());
        assertTrue(menu.findItem(R.id.review).isVisible());
        help.onOptionsItemSelected(menu.findItem(R.id.review));
        Intent store = shadowOf(help).getNextStartedActivity();
        // Review starts a store details intent for this app's package.
        assertEquals("market://details?id=com.orange.labs.dfa.launcher", store.getDataString());
    }

    @Test
    public void raterAsksOnlyPastItsThresholdsAndNeverAfterNoThanks() {
        Device.app().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * Device.HOUR).apply();
        ActivityController<Help> controller = Robolectric.buildActivity(Help.class).setup();
        // Setup counts as launch 1, and this loop adds LAUNCHES_UNTIL_PROMPT - 2 more. With a
        // threshold of 7, setup plus 5 resumes is 6 launches and no dialog; the next resume is
        // launch 7 and prompts.
        for (int launch = 2; launch < AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
            controller.pause().resume();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Device.app().getString(R.string.if_you_enjoy), dialogMessage());

        // The negative button is the refusal. After it, ten more launches must never show the
        // dialog again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle(10);
        // Clearing the shadow's latest dialog lets the null check tell whether any new dialog
        // appears.
        ShadowAlertDialog.reset();
        for (int launch = 0; launch < 10; launch++) {
            controller.pause().resume();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void raterWaitsForItsDaysAndRemindMeCountsAgain() {
        ActivityController<Help> controller = Robolectric.buildActivity(Help.class).setup();
        // Setup plus this loop is 2 × LAUNCHES_UNTIL_PROMPT - 1 launches, well past the count, yet
        // no dialog shows because the days threshold is not met.
        for (int launch = 1; launch < 2 * AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
            controller.pause().resume();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Device.app().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * Device.HOUR).apply();
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the reminder choice. The test expects the launch count to start
        // again, so one further launch shows nothing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Device.idle(10);
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
