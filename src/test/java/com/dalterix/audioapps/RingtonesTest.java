/*
 * Drives the ringtone list and the ringtone screen through Screens, which first tells the media
 * player host how long each raw ringtone lasts. List tests check row titles, the one shared
 * MediaPlayer that each play tap replaces, and the extras each row passes on. Screen tests check
 * playback, seeking, the focus listener and the menu, and four buttons that copy raw ringtone_1
 * into a folder under external storage and insert it into MediaStore. The button tests call
 * tapWithCopyBlocked first, where there is one, then tapAndCheckCopy and insertedPath, so the last
 * insert read is the one from the successful tap.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The ringtone list and the ringtone screen, reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    /**
     * The Robolectric application, used for resources, the content resolver and system services.
     */
    public Context context = RuntimeEnvironment.getApplication();

    /**
     * The data source the shadow recorded for the player, as a string for comparison with raw.
     */
    public String source(MediaPlayer player) {
        return shadowOf(player).getDataSource().toString();
    }

    public String raw(int resId) {
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId).toString();
    }

    @Test
    public void listPlaysEachRowInOneSharedPlayer() throws Exception {
        Listing_ringtones list = Screens.ringtoneList();
        String[] titles = context.getResources().getStringArray(R.array.shivajirings);
        // The list has one row per title in R.array.shivajirings.
        assertEquals(titles.length, list.list_ringtones.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) Screens.row(list, i).findViewById(R.id.tv_ringtone)).getText().toString());
        }

        Screens.row(list, 0).findViewById(R.id.iv_playring).performClick();
        // The adapter holds the only player; the play tap fills this field.
        MediaPlayer first = list.adapter_ringtones.mediaPlayer;
        assertEquals(raw(R.raw.ringtone_1), source(first));
        assertTrue(first.isPlaying());

        Screens.row(list, 1).findViewById(R.id.iv_playring).performClick();
        assertEquals(raw(R.raw.ringtone_2), source(list.adapter_ringtones.mediaPlayer));
        assertTrue(list.adapter_ringtones.mediaPlayer.isPlaying());
        // Playing row 1 released the first player, shown by its END state, so at most one player
        // exists at a time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void titleAndSetButtonOpenTheRingtoneScreenWithTheRowsExtras() throws Exception {
        Listing_ringtones list = Screens.ringtoneList();
        String[] titles = context.getResources().getStringArray(R.array.shivajirings);
        Screens.row(list, 1).findViewById(R.id.tv_ringtone).performClick();
        // Both the title tap and the Set button of a row open the ringtone screen.
        Screens.row(list, 2).findViewById(R.id.iv_setring).performClick();
        // the latest start comes first
        for (int n = 3; n >= 2; n--) {
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(Activity_Playrings_tirupati.class.getName(), intent.getComponent().getClassName());
            // Row position p carries n = p + 1: row 2 gives title titles[2], "ringtone_3" and "3";
            // row 1 gives "ringtone_2" and "2".
            assertEquals(titles[n - 1], intent.getStringExtra("title"));
            assertEquals("ringtone_" + n, intent.getStringExtra("fnameis"));
            assertEquals("" + n, intent.getStringExtra("fileno"));
        }
    }

    @Test
    public void backAndUpStopTheAudioAndCloseTheList() throws Exception {
        Listing_ringtones list = Screens.ringtoneList();
        Screens.row(list, 0).findViewById(R.id.iv_playring).performClick();
        MediaPlayer player = list.adapter_ringtones.mediaPlayer;
        // Back releases the player, clears the adapter's field and finishes the list.
        list.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(list.adapter_ringtones.mediaPlayer);
        assertTrue(list.isFinishing());

        list = Screens.ringtoneList();
        Screens.row(list, 0).findViewById(R.id.iv_playring).performClick();
        // The home (up) item does the same as back.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertNull(list.adapter_ringtones.mediaPlayer);
        assertTrue(list.isFinishing());

        // closed otherwise, as when the phone turns
        list = Screens.ringtoneList();
        Screens.row(list, 0).findViewById(R.id.iv_playring).performClick();
        player = list.adapter_ringtones.mediaPlayer;
        // Recreating destroys the activity without back; idling runs the relaunch, after which the
        // old player must still have reached END.
        list.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void ringtoneScreenPlaysAtOnceShowsLengthAndAsksForAccess() throws Exception {
        // the user has not yet let the app change settings
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        // The screen opens on the first ringtone, with the first title in the action bar.
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        assertEquals(context.getResources().getStringArray(R.array.shivajirings)[0],
                screen.getSupportActionBar().getTitle().toString());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(raw(R.raw.ringtone_1), source(screen.mediaPlayer));
        // The length comes from the registered 75500 ms: 75 whole seconds make one minute and 15
        // seconds.
        assertEquals("1 : 15", ((TextView) screen.findViewById(R.id.tvSongLength)).getText().toString());
        // The bar's maximum is the full duration in milliseconds.
        assertEquals(75500, screen.seekBar.getMax());
        assertArrayEquals(screen.PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Because write settings is refused, the screen also opens the system page for granting
        // it, next to the permission request.
        assertTrue(Screens.startedActions(screen).contains(Settings.ACTION_MANAGE_WRITE_SETTINGS));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of clock give at least 1900 ms of progress, leaving 100 ms for the bar's
        // update steps.
        assertTrue(screen.seekBar.getProgress() >= 1900);
    }

    @Test
    public void playButtonPausesAndResumesAndTheBarSeeks() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // The first tap pauses and shows the play icon; the second resumes and shows the pause
        // icon.
        screen.playButton.performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle, shadowOf(screen.playButton.getDrawable()).getCreatedFromResId());
        screen.playButton.performClick();
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle, shadowOf(screen.playButton.getDrawable()).getCreatedFromResId());

        SeekBar bar = screen.seekBar;
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A press and release at half the bar's width maps to about half the maximum, 37750 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Runs the seek that the release posted before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Allows 1000 ms either side of 37750.
        assertEquals(75500 / 2, screen.mediaPlayer.getCurrentPosition(), 1000);
    }

    public File ringFolder(String sub) {
        // An empty sub gives the root ringtone folder itself.
        return new File(Environment.getExternalStorageDirectory(), "._nBalajiRings/" + sub);
    }

    /**
     * Taps the button with an older file in the folder, and returns the copy that the tap made of
     * raw ringtone_1. The Alarm and Contacts folders are emptied first; the root folder is not.
     */
    public File tapAndCheckCopy(View button, String folder, String name) throws Exception {
        // The file stands for an earlier copy; its parent is made first so the folder exists
        // before the tap.
        File old = new File(ringFolder(folder), "old.mp3");
        old.getParentFile().mkdirs();
        old.createNewFile();
        button.performClick();
        // With an empty folder name (the root) the older file must survive; for Alarm and Contacts
        // it must be gone.
        assertEquals(folder.isEmpty(), old.exists());
        File copy = new File(ringFolder(folder), name);
        try (InputStream in = context.getResources().openRawResource(R.raw.ringtone_1)) {
            // The copy must match the raw resource byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        return copy;
    }

    /** The path of the last MediaStore insert, checking that the screen holds that new row. */
    public String insertedPath(Activity_Playrings_tirupati screen) {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(context.getContentResolver()).getInsertStatements();
        // The newest insert is last in the shadow's list.
        ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
        // The screen's ringtone URI is the insert URI followed by a slash and a row number.
        assertTrue(screen.ringtoneUri.toString().matches(last.getUri() + "/\\d+"));
        // The DATA column holds the absolute path of the copy on disk.
        return last.getContentValues().getAsString(MediaStore.MediaColumns.DATA);
    }

    /** Taps the button while a folder stands where its copy goes: the copy fails. */
    public void tapWithCopyBlocked(View button, File copy) {
        // A directory at the copy's path makes writing the file fail.
        copy.mkdirs();
        button.performClick();
        assertEquals("The ringtone could not be saved.", ShadowToast.getTextOfLatestToast());
        // A failed copy inserts nothing into MediaStore.
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
        // Removes the empty directory so the next tap can write the file.
        copy.delete();
    }

    @Test
    public void ringtoneButtonMakesTheCopyTheDefaultRingtone() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // Root copies for the ringtone button start with "R"; alarm, contact and share copies use
        // "A", "C" and "Sh".
        tapWithCopyBlocked(screen.ringtoneLayout, new File(ringFolder(""), "Rringtone_1.mp3"));
        // The failed copy left the default ringtone unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        File copy = tapAndCheckCopy(screen.ringtoneLayout, "", "Rringtone_1.mp3");
        assertEquals(copy.getAbsolutePath(), insertedPath(screen));
        // The default ringtone becomes the new MediaStore row.
        assertEquals(screen.ringtoneUri, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Default ringtone changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmButtonEmptiesTheAlarmFolderAndSetsTheDefaultAlarm() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        File copy = tapAndCheckCopy(screen.alarmLayout, "Alarm", "Aringtone_1.mp3");
        assertEquals(copy.getAbsolutePath(), insertedPath(screen));
        // The alarm button sets the default alarm, not the ringtone.
        assertEquals(screen.ringtoneUri, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
        assertEquals("Alarm ringtone changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactButtonEmptiesTheContactsFolderAndOpensTheContactList() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // Empties the record of what the screen started while opening, so the next checks see only
        // what the taps start.
        Screens.startedActions(screen);
        tapWithCopyBlocked(screen.contactLayout, new File(ringFolder("Contacts"), "Cringtone_1.mp3"));
        // A failed copy does not open the contact list.
        assertNull(shadowOf(screen).getNextStartedActivity());
        File copy = tapAndCheckCopy(screen.contactLayout, "Contacts", "Cringtone_1.mp3");
        assertEquals(copy.getAbsolutePath(), insertedPath(screen));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_ContactList.class.getName(), intent.getComponent().getClassName());
        // The contact list receives the copy as a file URI string in "contFilenm".
        assertEquals(Uri.fromFile(copy).toString(), intent.getStringExtra("contFilenm"));
    }

    @Test
    public void shareButtonSendsTheCopyToWhatsApp() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // The share copy goes to the root folder and is not inserted into MediaStore here.
        File copy = tapAndCheckCopy(screen.shareLayout, "", "Shringtone_1.mp3");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("audio/*", intent.getType());
        // The send goes straight to the com.whatsapp package.
        assertEquals("com.whatsapp", intent.getPackage());
        // The stream is a content URI of the app's file provider, whose "rings" path maps the root
        // ringtone folder.
        assertEquals(Uri.parse("content://com.narayana.tirupatibalaji.fileProvider/rings/Shringtone_1.mp3"),
                intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void menuItemsStartWhatTheySayAndUpCloses() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // Empties the starts made while opening so each menu check below reads just its own
        // intent.
        Screens.startedActions(screen);
        String store = "details?id=" + context.getPackageName();
        shadowOf(screen).clickMenuItem(R.id._ourapp);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        shadowOf(screen).clickMenuItem(R.id._ourpolicy);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("privacy-policy"));
        shadowOf(screen).clickMenuItem(R.id._rate);
        // Rating opens the store app's market: address for this package.
        assertEquals("market://" + store, shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id._share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store path of this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        MediaPlayer player = screen.mediaPlayer;
        // Up releases the player and finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void audioFocusDucksPausesAndStops() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        // The listener the screen passed with its last focus request; calling it directly stands
        // in for the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(context.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        MediaPlayer player = screen.mediaPlayer;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the player's volume to 0.1; a regain brings it back to 1.
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        // A transient loss pauses and records it in paused, so the next regain knows it may
        // resume.
        assertTrue(screen.paused);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        // what the user paused stays paused
        screen.playButton.performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // After the user's own pause, a transient loss and regain leave the player paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A lasting loss releases the player and clears the field.
        assertNull(screen.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // after a lasting loss, ducking does nothing; play and a regain play again
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        screen.playButton.performClick();
        // Play after a lasting loss makes a new player.
        assertTrue(screen.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A regain after a lasting loss starts playback again.
        assertTrue(screen.mediaPlayer.isPlaying());

        // closed other than by back: the player is released and the focus given up
        player = screen.mediaPlayer;
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // On destroy the screen gives up focus with the same listener it requested with.
        assertEquals(focus, shadowOf(context.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }
}
