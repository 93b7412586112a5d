// Stand-in for the Google Mobile Ads AdSize, written for this project (no ad network).
package com.google.android.gms.ads;

public final class AdSize {

    /** Full-width banner whose height follows the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
