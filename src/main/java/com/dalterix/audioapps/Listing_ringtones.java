/*
 * Shows the ringtone titles from a string array resource through List_Adapter, under a banner ad,
 * with an interstitial that reloads after each close. onCreate switches to fullscreen with no
 * title before setting the layout, then sets up ads, then builds the adapter. The back key, the
 * action bar home button and onDestroy all stop the adapter's shared player. The first two go
 * through onBackClick, which also destroys the banner and finishes.
 */
package com.dalterix.audioapps;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Listing_ringtones extends AppCompatActivity {

    public AdView banneradv;
    public InterstitialAd mInterstitialAd;


    public ListView list_ringtones;
    public List_Adapter adapter_ringtones;
    public String[] Ringtone_Title_ShivajiRings;
    /**
     * Needs mInterstitialAd to exist already, so it runs only from initAds and from the close
     * listener.
     */
    public final void loadInterstitialAd() {

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Does nothing when no ad has finished loading.
     */
    public final void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public final void initAds() {
        // The SDK is initialised with the app id before the banner requests an ad.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advapp_id));
        banneradv = findViewById(R.id.smalladv);
        banneradv.loadAd(new AdRequest.Builder().build());
        // The banner is shown on load and hidden on failure, so a failed ad takes no space.
        banneradv.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradv.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdFailedToLoad(int loadAdError) {

                super.onAdFailedToLoad(loadAdError);
                banneradv.setVisibility(View.GONE);
            }


        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_ads_ringtone));
        // Reloads once an ad is closed, so the next show call can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadInterstitialAd();
            }

        });

        loadInterstitialAd();
    }

    /**
     * Shared by the back key and the action bar home button, so both stop audio the same way.
     */
    public void onBackClick() {
        adapter_ringtones.StopAudio();
        if (banneradv!=null){
            banneradv.destroy();
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ringtones_list);
        // Runs after setContentView because it looks up the banner view in that layout.
        initAds();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        list_ringtones=findViewById(R.id.list_ringtones);
        Ringtone_Title_ShivajiRings=getResources().getStringArray(R.array.shivajirings);
        adapter_ringtones=new List_Adapter(this,Ringtone_Title_ShivajiRings);
        list_ringtones.setAdapter(adapter_ringtones);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (banneradv!=null){
            banneradv.destroy();
        }
        // However the list closes, the shared player stops and is released.
        adapter_ringtones.StopAudio();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow leaves through the same cleanup as the back key and returns true to
            // consume the event.
            case android.R.id.home:
                onBackClick();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
