/*
 * Checks the start screen reached through Screens.launch: its two entries, the permission request,
 * and the rate dialog that back shows. The rate tests press dialog buttons and idle the main
 * looper so the click is handled before the started intent is read. The fallback test makes
 * startActivity fail for unresolved intents and registers a browser for the web address only, so
 * the market address fails and the app falls back to the web one. The last test reads the app's
 * counters and the preferences file behind them.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

/**
 * The start screen's entries and rate dialog, and the app's counters.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * The application object; its class is TirupatiPreferences.
     */
    public Application context = RuntimeEnvironment.getApplication();

    @Test
    public void entriesOpenTheRingtonesAndTheWallpapers() throws Exception {
        Activity start = Screens.launch();
        // Both taps start from one start screen, since the start screen stays open.
        Screens.tap(start, R.id.layout_open, Listing_ringtones.class);
        Screens.tap(start, R.id.layout_walls, Activity_Tirupati_Wallpaper.class);
    }

    @Test
    public void grantedPermissionsAreNotAskedFor() throws Exception {
        // The instance only supplies the permission list; with all granted, launching requests
        // nothing.
        shadowOf(context).grantPermissions(new Open_activity().mRequiredPermissions);
        assertNull(shadowOf(Screens.launch()).getLastRequestedPermission());
    }

    public void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the click's posted work, such as dismissing the dialog and starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public AlertDialog rateDialog(Activity start) {
        // Back on the start screen shows the rate dialog instead of closing.
        start.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backShowsTheRateDialog() throws Exception {
        Activity start = Screens.launch();
        press(rateDialog(start), AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the market: address for this package.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(start).getNextStartedActivity().getDataString());

        AlertDialog dialog = rateDialog(start);
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        // The neutral button only closes the dialog; the start screen stays open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void rateFallsBackToTheStoresWebAddress() throws Exception {
        String web = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        Activity start = Screens.launch();
        // Set after launching: from here on, an intent with no resolving activity makes
        // startActivity throw.
        shadowOf(context).checkActivities(true);
        press(rateDialog(start), AlertDialog.BUTTON_POSITIVE);
        // The market: start failed, so the app started the web address instead.
        assertEquals(web, shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void countersStartAtZeroAndAreKeptInThePreferencesFile() throws Exception {
        TirupatiPreferences app = (TirupatiPreferences) context;
        // On a fresh app all three counters read 0.
        assertEquals(0, app.getCounter());
        assertEquals(0, app.getDetCounter());
        assertEquals(0, app.getBackCounter());
        app.setCounter(4);
        app.setDetCounter(7);
        app.setBackCounter(9);
        assertEquals(4, app.getCounter());
        assertEquals(7, app.getDetCounter());
        assertEquals(9, app.getBackCounter());
        // what a restarted app reads: the file written at once
        String file = new String(Files.readAllBytes(context.getDataDir().toPath()
                .resolve("shared_prefs/balajiringtone.xml")));
        // The keys in the file are logCount, ldetCount and lbackCount.
        assertTrue(file.contains("name=\"logCount\" value=\"4\""));
        assertTrue(file.contains("name=\"ldetCount\" value=\"7\""));
        assertTrue(file.contains("name=\"lbackCount\" value=\"9\""));
    }
}
