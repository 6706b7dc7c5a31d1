package com.melneria.collagemakerpicgrid.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one full-screen ad for a screen: requestAd loads it ahead of time, showAd shows it only
 * once it has loaded.
 */
public class InterstitialAdManager {
    private final InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
    }

    public void requestAd() {
        if (!interstitialAd.isLoaded())
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
