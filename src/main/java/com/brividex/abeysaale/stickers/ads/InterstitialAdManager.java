/*
 * Keeps two interstitial ads requested so one can be shown on demand: the constructor creates both
 * from one context and loads them, and showAd shows the first ready ad, requesting more when it
 * falls back or finds none.
 */
package com.brividex.abeysaale.stickers.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    public InterstitialAd secondaryAd;
    public InterstitialAd primaryAd;
    String adUnitId = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Left false, so loadAds takes its first branch.
     */
    boolean testMode = false;

    public InterstitialAdManager(Context context){
        primaryAd = new InterstitialAd(context);
        secondaryAd = new InterstitialAd(context);
        loadAds();

    }


    private void loadAds() {
        if(!testMode){
            primaryAd.setAdUnitId("YOUR_AD_UNIT_ID");
            secondaryAd.setAdUnitId("YOUR_AD_UNIT_ID");
            primaryAd.loadAd(new AdRequest.Builder().build());
            secondaryAd.loadAd(new AdRequest.Builder().build());
        }
        if(testMode){
            primaryAd.setAdUnitId(adUnitId);
            secondaryAd.setAdUnitId(adUnitId);
            primaryAd.loadAd(new AdRequest.Builder().build());
            secondaryAd.loadAd(new AdRequest.Builder().build());
        }

    }

    // Shows the first loaded ad; otherwise requests new ads.
    public void showAd(){
        if(primaryAd.isLoaded()){
            primaryAd.show();
        }else if(secondaryAd.isLoaded()){
            secondaryAd.show();
            // Only the primary is requested again here; the secondary gets a new request only when
            // neither is loaded.
            primaryAd.loadAd(new AdRequest.Builder().build());
        } else {
            // Nothing is shown on this call.
            secondaryAd.loadAd(new AdRequest.Builder().build());
            primaryAd.loadAd(new AdRequest.Builder().build());
        }
    }

}
