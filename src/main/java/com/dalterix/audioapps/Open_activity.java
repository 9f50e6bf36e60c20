/*
 * Start screen of the app. Two tappable layouts open the ringtone list and the wallpaper screen,
 * and a banner ad loads at startup. When any of the listed storage, contacts or wallpaper
 * permissions is missing, the screen requests all of them. The back key does not leave directly
 * but opens a dialog offering to rate the app, cancel or exit.
 */
package com.dalterix.audioapps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Open_activity extends AppCompatActivity {


    public AdView banneradv;
    public View.OnClickListener ringtonesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Open_activity.this, Listing_ringtones.class));
        }
    };
public LinearLayout wallpapers;
   public View.OnClickListener wallpapersClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           startActivity(new Intent(Open_activity.this, Activity_Tirupati_Wallpaper.class));
       }
   };
    public LinearLayout open;
    /**
     * Identifies this request in the permission result callback.
     */
    public int REQUEST_CODE_PERMISSION = 1;
    public String[] mRequiredPermissions = {

        Manifest.permission.WRITE_EXTERNAL_STORAGE,    Manifest.permission.READ_EXTERNAL_STORAGE,    Manifest.permission.READ_CONTACTS,   Manifest.permission.WRITE_CONTACTS,   Manifest.permission.SET_WALLPAPER,   Manifest.permission.SET_WALLPAPER_HINTS,
    };

    /**
     * Returns true below Android M or when either argument is null, since no runtime check is done
     * then. Otherwise it returns false at the first permission not granted, e.g. READ_CONTACTS
     * alone missing gives false at the third entry.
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

    public final void loadBannerAd() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advapp_id));
        banneradv = findViewById(R.id.smalladv);
        banneradv.loadAd(new AdRequest.Builder().build());
        banneradv.setAdListener(new AdListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradv.setVisibility(View.VISIBLE);
            }


            @SuppressLint("WrongConstant")
            @Override
            public void onAdFailedToLoad(int loadAdError) {

                super.onAdFailedToLoad(loadAdError);
                banneradv.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Requests only when at least one permission is missing, and then passes the whole array.
     */
    public final void requestRequiredPermissions() {

        if (!hasPermissions(this, mRequiredPermissions)) {
            ActivityCompat.requestPermissions(this, mRequiredPermissions, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before loadBannerAd and the findViewById calls below can find
        // their views.
        setContentView(R.layout.open_activity);

        loadBannerAd();
        requestRequiredPermissions();

        open = findViewById(R.id.layout_open);
        open.setOnClickListener(ringtonesClickListener);
        wallpapers=findViewById(R.id.layout_walls);
        wallpapers.setOnClickListener(wallpapersClickListener);


    }

    @Override
    public void onDestroy() {
        if (banneradv!=null){
            banneradv.destroy();
        }
        super.onDestroy();
    }

    /**
     * super is not called, so back never closes this screen by itself; only the dialog's EXIT ends
     * the app.
     */
    @Override
    public void onBackPressed() {


        new AlertDialog.Builder(this).setIcon(R.drawable.icon)

            .setTitle("Please Rate This App")

            .setMessage("Please give 5\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F Ratting ")
            .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Tries the store app's market link first; if no app can handle it, the web
                    // store page for the same package id is opened instead.
                    Intent goMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+getApplication().getPackageName()));
                    try {
                        startActivity(goMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+getApplication().getPackageName())));
                    }
                }

            })
            .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            })
            .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process at once instead of finishing the activity.
                    System.exit(0);
                }

            }).show();

    }
}
