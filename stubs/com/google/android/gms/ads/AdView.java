// Stand-in for the ad SDK's banner view (the ad service is not rebuilt): no ad is ever there, so
// after loadAd the listener hears onAdFailedToLoad, posted on the main thread because the app sets
// its listener after calling loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View in this stub, unlike the ad SDK's AdView, which is a ViewGroup.
 */
public class AdView extends View {

    public AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3); // 3: no ad to fill the request
                }
            }
        });
    }

    public void pause() {
    }

    public void destroy() {
    }
}
