// Stand-in for the Google Mobile Ads AdListener, written for this project (no ad network).
package com.google.android.gms.ads;

public class AdListener {

    /** Called when an ad has loaded. Without an ad network this never happens. */
    public void onAdLoaded() {
        // Default listener ignores the event; subclasses override it.
    }
}
