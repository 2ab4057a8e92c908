// Stand-in for Google Mobile Ads: a full-screen ad that loads (unless a test sets failLoads, as with
// no fill or no network) and closes at once when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static boolean failLoads;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = !failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null && loaded) {
                    l.onAdLoaded();
                } else if (l != null) {
                    l.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdListener l = listener;
        if (l != null) {
            // Both callbacks run at once here, unlike the real ad, which closes when the user
            // dismisses it.
            l.onAdOpened();
            l.onAdClosed();
        }
    }
}
