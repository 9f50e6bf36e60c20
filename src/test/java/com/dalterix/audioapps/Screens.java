/*
 * Static helpers that reach each screen as a user would, in Robolectric. launch starts the
 * manifest's launcher activity; tap and follow pop the last intent the previous activity started
 * and build the activity it names through create, start and resume. ringtoneList registers the raw
 * ringtones' lengths before the list exists, because the app's players need them; ringtoneScreen
 * builds on ringtoneList. startedActions empties the shadow's record, so later checks only see new
 * starts.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: goes through the app's screens from its start, as a user does.
 */
public final class Screens {

    /** Starts the activity that the manifest names as launcher, as Android does. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher entry from the manifest; asSubclass throws if
        // that class is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle up to a visible, resumed activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and starts the activity that the tap asked for. */
    public static <T extends Activity> T tap(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return follow(from, type);
    }

    /** Starts the activity that the given one asked for last, after checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Pops the newest start; if nothing was started the intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The actions of all that the activity started, emptying the host's record of them. */
    public static List<String> startedActions(Activity activity) {
        List<String> actions = new ArrayList<>();
        // Each call removes one intent, so the loop ends once the record is empty.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Tells the host how long each raw ringtone lasts, which MediaPlayer.create needs here:
     * ringtone_1 lasts 75.5 s, each next one 10 s less.
     */
    public static void ringtoneLengths() {
        Context context = RuntimeEnvironment.getApplication();
        int[] ids = { R.raw.ringtone_1, R.raw.ringtone_2, R.raw.ringtone_3 };
        for (int i = 0; i < ids.length; i++) {
            // Durations are 75500, 65500 and 55500 ms for i = 0, 1 and 2; the second MediaInfo
            // argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + context.getPackageName() + "/" + ids[i]),
                    new ShadowMediaPlayer.MediaInfo(75500 - 10000 * i, 0));
        }
    }

    /** The ringtone list, reached from the start screen. */
    public static Listing_ringtones ringtoneList() throws Exception {
        ringtoneLengths();
        // R.id.layout_open is the start screen's ringtone entry.
        return tap(launch(), R.id.layout_open, Listing_ringtones.class);
    }

    /** The row of the ringtone list at the given position. */
    public static View row(Listing_ringtones list, int position) {
        // The child index equals the adapter position only while the list is unscrolled.
        return list.list_ringtones.getChildAt(position);
    }

    /** The ringtone screen of the list's first ringtone, reached from the app's start. */
    public static Activity_Playrings_tirupati ringtoneScreen() throws Exception {
        Listing_ringtones list = ringtoneList();
        // A title tap opens the ringtone screen for that row.
        row(list, 0).findViewById(R.id.tv_ringtone).performClick();
        return follow(list, Activity_Playrings_tirupati.class);
    }
}
