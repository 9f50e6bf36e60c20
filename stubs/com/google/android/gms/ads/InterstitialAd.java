// Stand-in for the ad SDK's interstitial (the ad service is not rebuilt): it never loads, so the
// app never shows one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the ad SDK, which answers true once an ad loads.
        return false;
    }

    public void show() {
    }
}
