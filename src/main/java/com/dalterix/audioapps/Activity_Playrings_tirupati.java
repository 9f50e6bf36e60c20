/*
 * Plays one bundled raw audio clip named by the launching intent, and lets the user copy it to
 * external storage to make it the default ringtone, the alarm sound or a contact's tone, or send
 * it to another app. onCreate reads the clip name, builds a MediaPlayer, starts it through
 * autostart and requests audio focus. A progressUpdater loop running every 100 ms keeps the seek
 * bar and the remaining-time string in step, while OnAudioFocus pauses, ducks, releases or
 * rebuilds the player as focus changes. Each action listener first sets the shared ringDirectory,
 * fileKind and target fields, then calls getRawFile or getRawFileContacts, which copy the clip,
 * register it with MediaStore and leave the result in ringtoneUri for the step that follows.
 */
package com.dalterix.audioapps;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Activity_Playrings_tirupati extends AppCompatActivity {

    /**
     * Written once in onCreate with the clip length as "minutes : seconds".
     */
    public TextView songLengthText;
    /**
     * Clip length in milliseconds from getDuration; it is the seek bar maximum and the base for
     * the remaining time.
     */
    public double duration = 0;
    /**
     * Created with the constructing thread's looper, the main thread for an activity, so
     * progressUpdater can touch views.
     */
    public Handler handler = new Handler();
    public ImageButton playButton;

    public String title = "";
    public String fileName = "";
    /**
     * Parsed from the "fileno" extra in onCreate.
     */
    public int fileNo = 1;
    /**
     * Raw resource id resolved from fileName in onCreate; getIdentifier gives 0 when no raw
     * resource has that name.
     */
    public int resId = 0;

    /**
     * True while playback is wanted; a transient focus loss leaves it set, so the next focus gain
     * resumes; a pause click and stopSong clear it.
     */
    public boolean playing;
    /**
     * Content URI from the latest MediaStore insert, or null after a failed copy; the setters read
     * it and the contact path uses it only as a success check.
     */
    public Uri ringtoneUri;
    public AudioManager audioManager = null;
    /**
     * Kept so onDestroy abandons the same listener that onCreate registered.
     */
    public OnAudioFocus audioFocus;
    /**
     * Prefix for the copied file name and MediaStore title: "R", "A", "C" or "Sh"; for example "A"
     * plus "bell" gives "Abell.mp3".
     */
    public String fileKind = "";
    /**
     * Chooses the MediaStore branch in the copy methods; it is compared by exact string.
     */
    public String target = "";

    /**
     * Folder that the next copy writes to; each listener must set it before calling a copy method.
     */
    public File ringDirectory;

    public InterstitialAd interstitialAd;

    public AdView adView;

    public LinearLayout ringtoneLayout;
    public LinearLayout alarmLayout;
    public LinearLayout contactLayout;
    public LinearLayout shareLayout;


    public View.OnClickListener ringtoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Base folder shared by ringtone and share copies; it is not emptied first, so an
            // existing file of the same name is overwritten.
            ringDirectory = new File(Environment.getExternalStorageDirectory(), "/._nBalajiRings/");
            fileKind = "R";
            target = "Ringtone";


            if (!ringDirectory.exists())
                ringDirectory.mkdirs();

            getRawFile(fileName);

            // Uses the ringtoneUri set by getRawFile, so the copy must run first; a failed copy
            // leaves it null and nothing is set.
            if (ringtoneUri != null)
                asDefaultRingtone();
            // Shows the interstitial only if one has finished loading.
            showInterstitialAd();
        }

    };


    public View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            fileKind = "A";
            ringDirectory = new File(Environment.getExternalStorageDirectory(), "/._nBalajiRings/Alarm/");
            target = "Alarms";
            // Empties the Alarm folder so it holds only the newest copy; a failed delete is
            // ignored and the copy still goes ahead.
            try {
                doDelete(ringDirectory);
            } catch (Exception e) {
            }

            if (!ringDirectory.exists())
                ringDirectory.mkdirs();
            // With target "Alarms", getRawFile registers the copy with IS_ALARM set.
            getRawFile(fileName);


            if (ringtoneUri != null)
                asAlarm();
            showInterstitialAd();
        }
    };


    public View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            target = "Contacts";
            fileKind = "C";
            ringDirectory = new File(Environment.getExternalStorageDirectory(), "/._nBalajiRings/Contacts/");
            try {
                doDelete(ringDirectory);
            } catch (Exception e) {
            }
            if (!ringDirectory.exists())
                ringDirectory.mkdirs();

            // Unlike getRawFile, this copy method inserts the MediaStore row without first
            // deleting an older row for the same path.
            getRawFileContacts(fileName);

            // Built from the same folder and name rule as the copy's destination, so it points at
            // the file just written.
            Uri uri = Uri.fromFile(new File(ringDirectory.toString(), fileKind + fileName + ".mp3"));

            // The editor receives the file URI; ringtoneUri only shows whether the copy and insert
            // went through.
            if (ringtoneUri != null)
                openContactEditor(uri);
        }
    };


    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ringDirectory = new File(Environment.getExternalStorageDirectory(), "/._nBalajiRings/");
            fileKind = "Sh";
            target = "Share";


            if (!ringDirectory.exists())
                ringDirectory.mkdirs();

            // With target "Share", getRawFile starts the send intent after copying; no
            // interstitial follows this action.
            getRawFile(fileName);
        }

    };


    public void rateApp() {

        // The market scheme opens a store app for this package; if no app handles it, a toast is
        // shown.
        String marketLink = "market://details?id=" + this.getApplicationContext().getPackageName();

        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(marketLink));

        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "Can't load play store", Toast.LENGTH_LONG).show();
        }

    }

    public void shareApp() {

        // Sends plain text holding the store link for this package; the system picks the receiving
        // app.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Tirupati Balaji Ringtones-Wallpapers:\n\n" + "https://play.google.com/store/apps/details?id="
                + this.getApplicationContext().getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);

    }


    /**
     * Playback position in milliseconds, as last read from the player.
     */
    public double currentPosition = 0;
    /**
     * Drives the play/pause icon in progressUpdater; it stays true until autostart runs.
     */
    public boolean paused = true;
    /**
     * Needs interstitialAd, which initAds creates; calling it earlier would dereference null.
     */
    public final void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public final void initAds() {

        // Initialises the ads SDK with the app id from resources before any request is made.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advapp_id));

        adView = findViewById(R.id.smalladv);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner stays hidden when its load fails and becomes visible once an ad arrives.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        interstitialAd = new InterstitialAd(this);
        // Defining the Interstitial Ad Unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_ads_ringtone));

        // Loads a fresh ad each time one is closed, so the next showInterstitialAd has one ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });


        loadInterstitialAd();

    }

    /**
     * Returns true without checking below API 23, or when context or permissions is null;
     * otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Request code passed to requestPermissions.
     */
    public int PERMISSION_ALL = 1;

    public String[] PERMISSIONS =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.SET_WALLPAPER,
                    Manifest.permission.SET_WALLPAPER_HINTS,
            };


    /**
     * Requests the whole list if any entry is missing, and on API 23 and above opens the system
     * write-settings screen, which setActualDefaultRingtoneUri relies on; neither waits for the
     * user, so onCreate continues at once.
     */
    public final void ensurePermissions() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(i);
            }

        }
    }


    // Deletes the files below a directory; the directories themselves are kept
    public void doDelete(File f) throws Exception {
        // Descends into directories and deletes only files; the first file that cannot be deleted
        // throws and stops the rest.
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                doDelete(c);
        } else if (!f.delete())
            throw new Exception("Failed to delete " + f + "!");
    }


    @Override
    public void onCreate(final Bundle bundle) {

        super.onCreate(bundle);

        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setringtone);


        // The action bar can be absent depending on the theme.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs after setContentView because it looks up the banner view.
        initAds();

        ensurePermissions();

        Intent intent = getIntent();
        // The intent must carry "title", "fnameis" and "fileno"; without extras getExtras is null
        // and this throws, and a non-numeric "fileno" throws NumberFormatException.
        title = intent.getExtras().getString("title");
        fileName = intent.getExtras().getString("fnameis");

        String fno = intent.getExtras().getString("fileno");
        fileNo = Integer.parseInt(fno);


        resId = getResources().getIdentifier(fileName, "raw", getPackageName());


        // A player from create is already prepared; create returns null if the resource cannot be
        // played.
        mediaPlayer = MediaPlayer.create(this, resId);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        getSupportActionBar().setTitle(title);
        playButton = findViewById(R.id.ivb_play);
        songLengthText = findViewById(R.id.tvSongLength);

        ringtoneLayout = findViewById(R.id.myLayoutRingtone);
        alarmLayout = findViewById(R.id.myLayoutAlarm);
        contactLayout = findViewById(R.id.myLayoutContact);
        shareLayout = findViewById(R.id.mySharering);


        // Example: 125000 ms gives toMinutes 2 and 125 - 120 = 5 seconds, shown as "2 : 5" with no
        // zero padding.
        duration = mediaPlayer.getDuration();
        songLengthText.setText(String.format("%d : %d",

                TimeUnit.MILLISECONDS.toMinutes((long) duration),

                TimeUnit.MILLISECONDS.toSeconds((long) duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));

        seekBar = findViewById(R.id.grb_seek_bar);
        // The seek bar counts milliseconds, so its progress passes straight to seekTo.
        seekBar.setMax((int) duration);
        seekBar.setPadding(0, 0, 0, 0);
        // Returning false lets the seek bar still handle the touch; the seek itself happens only
        // while the player is playing.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekToProgress(v);

                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is false for progressUpdater's setProgress calls, so the updater never
                // seeks the player.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress); }
            }
        });

        playButton.setOnClickListener(playClickListener);

        // autostart uses seekBar and playButton, so both must be looked up before this call.
        autostart();

        ringtoneLayout.setOnClickListener(ringtoneClickListener);

        alarmLayout.setOnClickListener(alarmClickListener);

        contactLayout.setOnClickListener(contactClickListener);

        shareLayout.setOnClickListener(shareClickListener);


        // Focus is requested after playback has started; the listener is kept in a field for
        // onDestroy.
        audioFocus = new OnAudioFocus(this);
        audioManager.requestAudioFocus(audioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


    }


    /**
     * Passes the file URI as a string under "contFilenm" to the contact list screen with request
     * code 1; any exception is ignored.
     */
    public final void openContactEditor(Uri newUri) {
        try {
            String fileaddr = newUri.toString();

            Intent intent = new Intent(this, Activity_ContactList.class);

            intent.setAction(Intent.ACTION_EDIT).putExtra("contFilenm", fileaddr);
            startActivityForResult(intent, 1);
        } catch (Exception e) {

        }
    }

    /**
     * Releases the player and the banner before finishing; with mediaPlayer null, the updater
     * stops on its next run.
     */
    public void onBackClick() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (adView != null) {
            adView.destroy();
        }
        this.finish();
    }


    /**
     * Writes ringtoneUri into the system default ringtone setting, which depends on the
     * write-settings permission from ensurePermissions.
     */
    public void asDefaultRingtone() {
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

        Toast.makeText(this, "Default ringtone changed.", Toast.LENGTH_SHORT).show();
    }


    public void asAlarm() {
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, ringtoneUri);

        Toast.makeText(this, "Alarm ringtone changed.", Toast.LENGTH_SHORT).show();
    }



    /**
     * A player from create is already prepared, so any exception from prepare is ignored and
     * playback starts anyway.
     */
    public void autostart() {
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
        }

        mediaPlayer.start();
        currentPosition = mediaPlayer.getCurrentPosition();

        seekBar.setProgress((int) currentPosition);
        // The first updater tick runs 100 ms later and then reschedules itself.
        handler.postDelayed(progressUpdater, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
        paused = false;
        playing = true;
    }

    /**
     * Called from the seek bar's touch listener; touches while paused do not move the player.
     */
    public final void seekToProgress(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }


    /**
     * Toggles on paused; resuming after a lasting focus loss rebuilds the player from resId.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (paused) {
                // A lasting focus loss released the player, so a new one is made.
                if (mediaPlayer == null)
                    mediaPlayer = MediaPlayer.create(Activity_Playrings_tirupati.this, resId);
                mediaPlayer.start();
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                handler.postDelayed(progressUpdater, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                paused = false;
                playing = true;
            } else {
                mediaPlayer.pause();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                paused = true;
                playing = false;
                // Pausing is one of the points where a loaded interstitial is shown.
                showInterstitialAd();
            }
        }
    };


    /**
     * progressUpdater compares this against "0 : 0" to detect the end of the clip.
     */
    public String remainingTime = "0 : 0";


    /**
     * Releases and nulls the player, so later calls do nothing and the updater loop ends on its
     * next tick.
     */
    public void stopSong() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            playing = false;
            mediaPlayer = null;
        }

    }

    /**
     * Keeps the player, so a later start resumes from the same position.
     */
    public void pauseSong() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }

    /**
     * While a player exists, it reads the position every 100 ms, moves the seek bar, recomputes
     * the remaining time and sets the button icon from paused.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                // Example: duration 65000 and position 60000 leave 5000 ms, formatted as "0 : 5";
                // anything under 1000 ms left gives "0 : 0".
                long millis = (long) (duration - currentPosition);

                remainingTime = String.format("%d : %d",

                        TimeUnit.MILLISECONDS.toMinutes(millis),

                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                // The reschedule comes before the end check, so the loop keeps running after the
                // clip ends as long as a player exists.
                handler.postDelayed(this, 100);

                // At the end, paused is set and the seek bar reset; the block below then shows the
                // play icon.
                if (remainingTime.equals("0 : 0")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    paused = true;
                    seekBar.setProgress(0);
                }
                if (paused)
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                else
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));

            }
        }
    };


    /**
     * Copies the raw clip to ringDirectory under fileKind plus fileName, then registers it with
     * MediaStore according to target; on any open or copy failure it calls copyFailed and returns
     * before touching MediaStore.
     */
    public void getRawFile(String name)
    {

        // Overwrites fileName with the argument; the listeners pass the current fileName.
        fileName = name;
        File dest = new File(ringDirectory.toString(), fileKind + fileName + ".mp3");

        // An android.resource URI names the raw resource by type and name, so it can be opened
        // through the ContentResolver.
        Uri u = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + fileName);
        ContentResolver r = getApplicationContext().getContentResolver();

        AssetFileDescriptor s = null;
        try {
            s = r.openAssetFileDescriptor(u, "r");
        } catch (FileNotFoundException e) {
            copyFailed();
            return;
        }
        // Copy the raw resource into the target folder; closing the input closes s too
        try (FileInputStream in = s.createInputStream(); FileOutputStream out = new FileOutputStream(dest)) {
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            copyFailed();
            return;
        }

        // Read after try-with-resources has closed the output, so the whole copy is counted.
        long fileSize=dest.length();

        ContentValues values = new ContentValues();
        // DATA holds the absolute path, which the deletes below match against.
        values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileKind + fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));

        // Defaults to IS_RINGTONE; only the Alarms branch changes it, so Share and Contacts copies
        // are also flagged as ringtones.
        String flag = MediaStore.Audio.Media.IS_RINGTONE;
        if (!target.equals("Ringtone")) {
            if (target.equals("Alarms")) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // The alarm row inserted here is deleted again by path in the common tail below,
                // which inserts the final row, so ringtoneUri ends up with the tail's insert.
                String filePath = dest.getAbsolutePath();
                Uri uriOfFile = MediaStore.Audio.Media.getContentUriForPath(filePath);
                getContentResolver().delete(uriOfFile, MediaStore.MediaColumns.DATA + "=\"" + dest.getAbsolutePath() + "\"", null);
                ringtoneUri = r.insert(uriOfFile, values);

                flag = MediaStore.Audio.Media.IS_ALARM;
            } else if (!target.equals("Contacts")) {
                if (target.equals("Share")) {
                    // Offer the copied file to WhatsApp
                    Uri songUri = FileProvider.getUriForFile(this, "com.narayana.tirupatibalaji.fileProvider", dest);

                    Intent shareintent   = new Intent(Intent.ACTION_SEND);
                    shareintent.putExtra(Intent.EXTRA_STREAM, songUri);
                    shareintent.setPackage("com.whatsapp");
                    shareintent.setType("audio/*");
                    shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareintent);
                }
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                String filePath = dest.getAbsolutePath();
                Uri uriOfFile = MediaStore.Audio.Media.getContentUriForPath(filePath);
                getContentResolver().delete(uriOfFile, MediaStore.MediaColumns.DATA + "=\"" + dest.getAbsolutePath() + "\"", null);
                ringtoneUri = r.insert(uriOfFile, values);
            }
        }

        // Common tail for every target: set the flag and IS_MUSIC, remove rows with the same DATA
        // path, then insert; ringtoneUri keeps the result.
        values.put(flag, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        String filePath = dest.getAbsolutePath();
        Uri uriOfFile = MediaStore.Audio.Media.getContentUriForPath(filePath);
        // Deleting by path first means setting the same clip again does not add a second row for
        // that file.
        getContentResolver().delete(uriOfFile, MediaStore.MediaColumns.DATA + "=\"" + dest.getAbsolutePath() + "\"", null);
        ringtoneUri = r.insert(uriOfFile, values);
    }

    /**
     * A copy that failed is neither registered nor used: ringtoneUri is cleared, so the callers
     * set and pass on nothing, and the user is told.
     */
    public void copyFailed() {
        ringtoneUri = null;
        Toast.makeText(this, "The ringtone could not be saved.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same copy and failure handling as getRawFile; it then inserts one MediaStore row without
     * deleting an older one.
     */
    public void getRawFileContacts(String name)
    {

        fileName = name;
        File dest = new File(ringDirectory.toString(), fileKind + fileName + ".mp3");

        Uri u = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + fileName);
        ContentResolver r = getApplicationContext().getContentResolver();

        AssetFileDescriptor s = null;
        try {
            s = r.openAssetFileDescriptor(u, "r");
        } catch (FileNotFoundException e) {
            copyFailed();
            return;
        }
        // Copy the raw resource into the target folder
        try (FileInputStream in = s.createInputStream(); FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            copyFailed();
            return;
        }

        long fileSize=dest.length();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileKind + fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));

        // The contact listener calls this only with target "Contacts"; the Share branch mirrors
        // the one in getRawFile.
        if (target.equals("Contacts")) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (target.equals("Share")) {
            // Offer the copied file to WhatsApp
            Uri songUri = FileProvider.getUriForFile(this, "com.narayana.tirupatibalaji.fileProvider", dest);

            Intent shareintent   = new Intent(Intent.ACTION_SEND);
            shareintent.putExtra(Intent.EXTRA_STREAM, songUri);
            shareintent.setPackage("com.whatsapp");
            shareintent.setType("audio/*");
            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareintent);
        }

        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        String filePath = dest.getAbsolutePath();
        Uri uriOfFile = MediaStore.Audio.Media.getContentUriForPath(filePath);
        ringtoneUri = r.insert(uriOfFile, values);

    }

    /**
     * onBackClick already finishes the activity; super then runs the normal back handling.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    /**
     * Destroys the banner even if onBackClick already did.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // However the screen closes, the player is released (which ends the updater) and the
        // audio focus given up.
        stopSong();
        audioManager.abandonAudioFocus(audioFocus);
        super.onDestroy();
    }

    /**
     * Null after stopSong or onBackClick; most users check for null before calling it.
     */
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;


    /**
     * Inner class: onCreate passes the outer activity, so activity.mediaPlayer and mediaPlayer are
     * the same field.
     */
    public class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {

        public Activity_Playrings_tirupati activity;

        public OnAudioFocus(Activity_Playrings_tirupati activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (activity.mediaPlayer == null) {

                        // A lasting loss released the player; unless the screen is closing, a new
                        // one starts as at the screen's start.
                        if (!activity.isFinishing()) {
                            try {
                                mediaPlayer = MediaPlayer.create(activity, resId);
                                autostart();
                                playing = true;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mediaPlayer != null) {
                        // The regain ends any ducking; playback resumes only if the user had not
                        // paused it.
                        activity.mediaPlayer.setVolume(1f, 1f);
                        if (playing) {
                            activity.mediaPlayer.start();
                            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                            paused = false;
                        }
                    }
                    break;
                }

                // A lasting loss releases the player; since stopSong clears playing, the regain
                // path rebuilds the player and starts it.
                case AudioManager.AUDIOFOCUS_LOSS: {
                    if (mediaPlayer == null) {
                        break;
                    }
                    stopSong();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                    paused = true;
                    break;
                }

                // Pauses without clearing playing, so AUDIOFOCUS_GAIN resumes playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        pauseSong();
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                        paused = true;
                    }
                    break;
                }

                // Drops the volume to a tenth; AUDIOFOCUS_GAIN sets it back to full.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to super.onOptionsItemSelected afterwards; the home case
        // finishes the screen through onBackClick.
        switch (item.getItemId()) { //respond to menu item selection
            case R.id._ourapp:
                // Opens the developer's store page in any app that can view the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(intent);
                break;

            case R.id._ourpolicy:

                // Opens the privacy policy page; a toast is shown if no app can view it.
                Intent policyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/p/privacy-policy.html"));
                try {
                    startActivity(policyIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this," unable to find market app", Toast.LENGTH_LONG).show();
                }

                break;
            case android.R.id.home:
                onBackClick();
                break;


            case R.id._rate:
                rateApp();
                break;
            case R.id._share:
                shareApp();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
