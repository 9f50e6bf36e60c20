/*
 * Shows a fixed set of bundled images one at a time and lets the user page through them. The
 * current image can be set as the device wallpaper, shared, or handed to a messaging app.
 * imageIndex and the static currentImageName track the image on screen, and the next and previous
 * handlers keep them in step. Every save, share and wallpaper action resolves its drawable from
 * currentImageName. The messaging path saves a JPEG to external storage, broadcasts a media scan
 * for it and then sends that file. Banner and interstitial ads are set up in onCreate, and an
 * interstitial may show after a wallpaper is set or on going back.
 */
package com.dalterix.audioapps;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_Tirupati_Wallpaper extends AppCompatActivity {

    public LinearLayout nextLayout,prevLayout;
    public ImageView shareImageView, wallpaperImageView;
    public ImageView shivajiImageView;
    public ImageView profileImageView;
    public DisplayMetrics displayMetrics;
    public int screenWidth;
    public int screenHeight;
    /**
     * Static, so it is shared by every instance and outlives the activity. onCreate resets it from
     * imageIndex. It must hold a drawable name, because getImageId and the share handler resolve
     * it by name.
     */
    public static String currentImageName = "";
    public Uri shareUri;
    /**
     * Null until the first save. The messaging handler reads it after scanWallpaperFile has set
     * it.
     */
    public File wallpaperFile = null;
    /**
     * Parallel to imageResIds: entry i names the drawable whose id is imageResIds[i]. Both arrays
     * must keep the same length (22) and order.
     */
    public String[] imageNames = {
            "hanuman_1", "hanuman_2", "hanuman_3", "hanuman_4", "hanuman_5", "hanuman_6",
            "hanuman_7", "hanuman_8", "hanuman_9", "hanuman_10", "hanuman_11", "hanuman_12",
            "hanuman_13", "hanuman_14", "hanuman_15", "hanuman_16", "hanuman_17", "hanuman_18",
            "hanuman_19", "hanuman_20","hanuman_21","hanuman_22"};

    /**
     * Stays between 0 and imageResIds.length - 1, held there by the bounds checks in the next and
     * previous handlers.
     */
    public int imageIndex = 0;
    /**
     * This array drives what is displayed, while the names array drives what is saved, shared or
     * set. A mismatch between them would act on a different image than the one shown.
     */
    public int[] imageResIds = {
            R.drawable.hanuman_1,
            R.drawable.hanuman_2,
            R.drawable.hanuman_3,
            R.drawable.hanuman_4,
            R.drawable.hanuman_5,
            R.drawable.hanuman_6,
            R.drawable.hanuman_7,
            R.drawable.hanuman_8,
            R.drawable.hanuman_9,
            R.drawable.hanuman_10,
            R.drawable.hanuman_11,
            R.drawable.hanuman_12,
            R.drawable.hanuman_13,
            R.drawable.hanuman_14,
            R.drawable.hanuman_15,
            R.drawable.hanuman_16,
            R.drawable.hanuman_17,
            R.drawable.hanuman_18,
            R.drawable.hanuman_19,
            R.drawable.hanuman_20,
            R.drawable.hanuman_21,
            R.drawable.hanuman_22,

    };

    /**
     * Looks up the drawable by currentImageName; the imageName argument is not read. getIdentifier
     * returns 0 when no drawable has that name.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + currentImageName, null, context.getPackageName());
    }
    /**
     * Stores the display's pixel size for setwalls. It must run before screenWidth and
     * screenHeight are read, since both start at 0.
     */
    public void GetScreenWidthHeight()
    {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight= displayMetrics.heightPixels;
    }
    public InterstitialAd interstitialAd;
    public AdView smallAdView;

    /**
     * At the last index (21 with 22 images) a tap does nothing, so paging does not wrap around.
     * Otherwise index, name and displayed image advance together.
     */
    public View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (imageIndex < imageResIds.length - 1 )
            {
                imageIndex++;
                currentImageName=imageNames[imageIndex];
                shivajiImageView.setImageResource(imageResIds[imageIndex]);
            }
        }
    };

    /**
     * At index 0 a tap does nothing. Otherwise index, name and displayed image move back together.
     */
    public View.OnClickListener prevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (imageIndex > 0)

            {
                imageIndex--;
                currentImageName=imageNames[imageIndex];
                shivajiImageView.setImageResource(imageResIds[imageIndex]);
            }
        }
    };

    public View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            String text  = "https://play.google.com/store/apps/details?id=" +
                    getApplicationContext().getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Resolves the same drawable as getImageId does, but passes the resource type as an
            // argument instead of as a "drawable/" prefix.
            int imageId = getResources().getIdentifier(currentImageName, "drawable",
                    Activity_Tirupati_Wallpaper.this.getPackageName());

            // insertImage stores the bitmap in MediaStore and returns its URI string. If that
            // return is null, Uri.parse throws and the exception is caught here: nothing is sent.
            try {
                shareUri = Uri.parse(MediaStore.Images.Media.insertImage(
                        getContentResolver(), BitmapFactory.decodeResource(getResources(),imageId),
                        null, null));
            }catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "Image could not be shared.", Toast.LENGTH_LONG).show();
                return;
            }

            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(sendIntent);
        }
    };


    public View.OnClickListener setWallpaperListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            setwalls();
        }
    };

    public View.OnClickListener whatsAppListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Writes the current image to a file first, so wallpaperFile points at that image; a
            // save that failed leaves no file to send.
            scanWallpaperFile();
            if (!wallpaperFile.exists()) {
                Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_LONG).show();
                return;
            }
            // From Android N on, handing a file: URI to another app throws. That path therefore
            // uses a FileProvider content URI with a read grant, while older versions pass the
            // file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared in the manifest, and the file must
                // lie under a path that provider exposes, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.narayana.tirupatibalaji.fileProvider", wallpaperFile);
                shareIntent.setDataAndType(uri, "image/jpg");
                shareIntent.putExtra("mimeType", "image/jpg");
                // Fixing the target package skips the chooser. If that package has no matching
                // activity, startActivity throws ActivityNotFoundException, which is caught below.
                shareIntent.setPackage("com.whatsapp");
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                }

            } else {
                Uri uri = Uri.fromFile(wallpaperFile);
                Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                shareIntent.setDataAndType(uri, "image/jpg");
                shareIntent.putExtra("mimeType", "image/jpg");
                shareIntent.setPackage("com.whatsapp");
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public final void prepareWallpaperFile() {
        saveToExternalStorage();
    }

    /**
     * Needs interstitialAd to be set, which setupAds does first. The close listener calls this
     * again so another ad is loading.
     */
    public final void loadInterstitialAd() {
        // request Interstitial Ad
        AdRequest adIRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adIRequest);
    }

    /**
     * Saves first so wallpaperFile is set, then broadcasts a media scan for that path so gallery
     * apps list the new file. The order matters, because before the first save wallpaperFile is
     * null.
     */
    public final void scanWallpaperFile() {
        prepareWallpaperFile();
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(wallpaperFile));
        sendBroadcast(scanIntent);
    }

    /**
     * Asks separately for each permission not yet granted, with request codes 1, 2 and 3. This
     * class has no onRequestPermissionsResult override, so the codes are never read back, and
     * later actions run whatever the user answered.
     */
    public final void requestStoragePermissions() {
// WRITE PERMISSION
        if (ContextCompat.checkSelfPermission(Activity_Tirupati_Wallpaper.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activity_Tirupati_Wallpaper.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

// READ PERMISSION
        if (ContextCompat.checkSelfPermission(Activity_Tirupati_Wallpaper.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activity_Tirupati_Wallpaper.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }

// SET WALLPAPER PERMISSION
        if (ContextCompat.checkSelfPermission(Activity_Tirupati_Wallpaper.this,
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activity_Tirupati_Wallpaper.this,
                    new String[]{Manifest.permission.SET_WALLPAPER},
                    3);
        }
    }

    /**
     * Returns quietly when no ad has loaded yet or setupAds has not run.
     */
    public final void showInterstitialAd() {
        // check interstitial ads status
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Must run after setContentView, because the banner is looked up by id. The banner is hidden
     * when loading fails and shown once an ad loads. The interstitial reloads after each close.
     */
    public final void setupAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.advapp_id));

        // banner ads
        smallAdView = findViewById(R.id.smalladv);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        smallAdView.loadAd(adRequestBanner);

        // Load ads into Banner Ads
        smallAdView.setAdListener(new AdListener() {

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                smallAdView.setVisibility(View.GONE);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                smallAdView.setVisibility(View.VISIBLE);
            }
        });

        // interstial ads
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_ads_list));
        // Load ads into Interstitial Ads
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Pauses the banner and offers an interstitial only when setupAds has created the banner, then
     * finishes in every case.
     */
    public void onBackClick() {
        if (smallAdView != null) {
            smallAdView.pause();
            showInterstitialAd();
        }
        finish();
    }

    /**
     * Routes the system back key through the same path as the toolbar up button.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    /**
     * Order matters here. The title must be removed before setContentView, and the layout must
     * exist before setupAds and the findViewById calls. currentImageName is reset to the first
     * image because the static field may still hold a value from an earlier instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tirupati_walls);

        setupAds();

        // show the back button on toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(R.string.shivaji_photos);

        requestStoragePermissions();

        nextLayout = findViewById(R.id.llNextN);
        prevLayout = findViewById(R.id.llPrevN);
        shareImageView= findViewById(R.id.iv_shareimg);
        wallpaperImageView = findViewById(R.id.iv_wallpaper);
        shivajiImageView = findViewById(R.id.iv_ShivajiWall);
        profileImageView = findViewById(R.id.iv_profile);

        shivajiImageView.setImageResource(imageResIds[imageIndex]);
        currentImageName=imageNames[imageIndex];

        nextLayout.setOnClickListener(nextListener);
        prevLayout.setOnClickListener(prevListener);
        shareImageView.setOnClickListener(shareListener);
        wallpaperImageView.setOnClickListener(setWallpaperListener);
        profileImageView.setOnClickListener(whatsAppListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the banner before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (smallAdView != null) {
            smallAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles up navigation, rating, sharing the app and opening the developer's store page. Every
     * case still reaches the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                break;
            case R.id._rate:
                rateApp();
                break;
            case R.id._share:
                shareApp();
                break;
            case R.id._ourapp:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Only+Audio+Apps")));
                break;
       }
        return super.onOptionsItemSelected(item);
    }

    /**
     * market: URIs need an installed app that handles them. When none is found, startActivity
     * throws and a toast is shown instead.
     */
    public void rateApp() {
        Uri rateUri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, rateUri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the current image as a JPEG, e.g. hanuman_3.jpg, into a "Hanuman" folder on external
     * storage. mkdirs returns false when the folder already exists. File errors are only logged
     * here, and wallpaperFile keeps the path either way; the caller checks that the file is there.
     */
    public void saveToExternalStorage() {
        // The folder sits at the root of shared external storage. Writing there relies on the
        // storage permission requested in onCreate.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Hanuman");
        dir.mkdirs();

        try {
            // The name comes from currentImageName, so saving the same image again overwrites the
            // earlier file.
            wallpaperFile = new File(dir, currentImageName + ".jpg");
            FileOutputStream outputStream = new FileOutputStream(wallpaperFile);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getImageId(this, currentImageName));
            // Quality 100 is the highest JPEG setting. The source is the bundled drawable, not the
            // view on screen.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the current drawable, stretches it to exactly the screen's pixel size without
     * keeping the aspect ratio, and installs it as wallpaper. Example: on a 1080 x 2340 screen
     * every image becomes 1080 x 2340. The toast and the interstitial come only after setBitmap
     * succeeds; an IOException is only logged.
     */
    public void setwalls()
    {
        GetScreenWidthHeight();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getImageId(this, currentImageName));
        // filter false selects nearest-neighbour scaling, which is faster but gives blockier edges
        // than filtered scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);
        WallpaperManager m = WallpaperManager.getInstance(getApplicationContext());
        try {
            m.setBitmap(bitmap);
            m.suggestDesiredDimensions(screenWidth, screenHeight);
            Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
            showInterstitialAd();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain-text message with the app's store link. No chooser is built, so the system's
     * own resolution picks the target app or asks the user.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Hanumanji Ringtones-Wallpapers:\n\n"+
                        "https://play.google.com/store/apps/details?id=" +
                        getApplicationContext().getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
