/*
 * Checks the wallpaper screen reached from the start screen's wallpaper entry. It pages through
 * the drawables hanuman_1 to hanuman_22 with the previous and next buttons and checks which
 * resource the image view shows. Three buttons act on the current image: setting it as the system
 * wallpaper, sharing it through MediaStore with the store link, and saving it as a JPEG that goes
 * to the com.whatsapp package through the file provider. The menu and up are checked last.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The wallpapers, reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The application, used for resources, the resolver shadow and permissions.
     */
    public Application context = RuntimeEnvironment.getApplication();

    public Activity_Tirupati_Wallpaper wallpapers() throws Exception {
        return Screens.tap(Screens.launch(), R.id.layout_walls, Activity_Tirupati_Wallpaper.class);
    }

    /**
     * The drawable resource the image view was created from, identifying the shown image.
     */
    public int shownId(Activity_Tirupati_Wallpaper activity) {
        return shadowOf(activity.shivajiImageView.getDrawable()).getCreatedFromResId();
    }

    public void tapTimes(Activity_Tirupati_Wallpaper activity, int viewId, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(viewId).performClick();
        }
    }

    @Test
    public void stepsThroughTheImagesAndStopsAtBothEnds() throws Exception {
        Activity_Tirupati_Wallpaper activity = wallpapers();
        // The screen opens on hanuman_1 and asks for the wallpaper permission.
        assertEquals(R.drawable.hanuman_1, shownId(activity));
        assertEquals(context.getString(R.string.shivaji_photos), activity.getSupportActionBar().getTitle().toString());
        assertEquals(Manifest.permission.SET_WALLPAPER,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        tapTimes(activity, R.id.llPrevN, 1);
        // Previous on the first image stays there.
        assertEquals(R.drawable.hanuman_1, shownId(activity));
        tapTimes(activity, R.id.llNextN, 1);
        assertEquals(R.drawable.hanuman_2, shownId(activity));
        // The static currentImageName follows the shown image.
        assertEquals("hanuman_2", Activity_Tirupati_Wallpaper.currentImageName);
        tapTimes(activity, R.id.llNextN, 25);
        // From hanuman_2, 25 more taps would pass 27, but paging stops at the last image,
        // hanuman_22.
        assertEquals(R.drawable.hanuman_22, shownId(activity));
        tapTimes(activity, R.id.llPrevN, 1);
        assertEquals(R.drawable.hanuman_21, shownId(activity));
    }

    @Test
    public void grantedPermissionsAreNotAskedFor() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        // With all three permissions granted, nothing is requested.
        assertNull(shadowOf(wallpapers()).getLastRequestedPermission());
    }

    @Test
    public void setWallpaperUsesTheCurrentImage() throws Exception {
        Activity_Tirupati_Wallpaper activity = wallpapers();
        // Two taps move to hanuman_3.
        tapTimes(activity, R.id.llNextN, 2);
        activity.wallpaperImageView.performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The system wallpaper is hanuman_3 scaled to screenWidth by screenHeight without
        // filtering.
        assertTrue(wallpaper.sameAs(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.hanuman_3), activity.screenWidth, activity.screenHeight, false)));
        assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheCurrentImageWithTheStoreLink() throws Exception {
        Activity_Tirupati_Wallpaper activity = wallpapers();
        // the phone's media store takes the image that MediaStore inserts as its first row
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
        activity.shareImageView.performClick();
        // Decodes what the share wrote into the media store's first row.
        Bitmap image = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        assertEquals(90, image.getWidth());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is the URI the activity kept in shareUri.
        assertEquals(activity.shareUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppSavesTheImageAndSendsItThroughTheFileProvider() throws Exception {
        Activity_Tirupati_Wallpaper activity = wallpapers();
        tapTimes(activity, R.id.llNextN, 1);
        // Saves hanuman_2, the image shown after one tap.
        activity.profileImageView.performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "Hanuman/hanuman_2.jpg");
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // A JPEG file begins with the start-of-image marker bytes FF D8.
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, new byte[] { jpeg[0], jpeg[1] });
        // The saved file is announced to the media scanner by the first broadcast.
        Intent scan = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        Intent attach = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        // The file provider's "hanuman" path maps the Hanuman folder under external storage.
        assertEquals("content://com.narayana.tirupatibalaji.fileProvider/hanuman/hanuman_2.jpg",
                attach.getDataString());

        // WhatsApp missing
        shadowOf(context).checkActivities(true);
        activity.profileImageView.performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemsStartWhatTheySayAndUpGoesBack() throws Exception {
        Activity_Tirupati_Wallpaper activity = wallpapers();
        String store = "details?id=" + context.getPackageName();
        shadowOf(activity).clickMenuItem(R.id._rate);
        assertEquals("market://" + store, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id._share);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        shadowOf(activity).clickMenuItem(R.id._ourapp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up finishes the wallpaper screen.
        assertTrue(activity.isFinishing());
    }
}
