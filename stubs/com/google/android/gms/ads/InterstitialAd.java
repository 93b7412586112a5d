// Stand-in for the Google Mobile Ads InterstitialAd, written for this project.
// There is no ad network: requests are kept but nothing ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String mAdUnitId;
    private AdRequest mRequest;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Without an ad network the request never completes, so the listener is not called.
        mRequest = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        if (!isLoaded()) {
            Log.w(TAG, "Interstitial not loaded, nothing to show.");
        }
    }
}
