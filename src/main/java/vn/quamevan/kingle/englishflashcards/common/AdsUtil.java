/*
 * Places banner and full-screen ads unless the user has bought ad removal, which each method
 * checks through SettingPrefs. initAds builds the banner inside the view R.id.lnAdmob and creates
 * the interstitial, storing it in a static field. showInterstitial later reads that field, so it
 * shows nothing until initAds has run and the ad has finished loading. When
 * Constants.IS_PRODUCTION is false, every request carries two test device IDs.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import vn.quamevan.kingle.englishflashcards.R;

public class AdsUtil {
    private static InterstitialAd mInterstitialAd;

    /**
     * Returns the new banner, or null when ads are purchased, the layout is null or the device is
     * offline. In the hidden cases the layout's parent is set to GONE rather than the layout
     * itself, so the whole container collapses.
     */
    public static AdView addAdMod(Activity context, ViewGroup layout) {
        AdView mAdView = null;
        SettingPrefs settings = SettingPrefs.newInstance(context);
        if (settings.isPurchaseAds()) {
            ((ViewGroup) layout.getParent()).setVisibility(View.GONE);
        } else if (layout != null) {
            boolean isOnline = Utils.isOnline(context);
            if (!isOnline) {
                ((ViewGroup) layout.getParent()).setVisibility(View.GONE);
            } else {
                // Clears any earlier banner so that repeated calls on the same layout do not stack
                // ads.
                layout.removeAllViews();
                mAdView = new AdView(context);
                // A smart banner sizes itself to the screen width, matching the MATCH_PARENT width
                // set below.
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(context.getString(R.string.admod_id_banner));
                mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(mAdView);
                if (Constants.IS_PRODUCTION) {
                    mAdView.loadAd(new AdRequest.Builder().build());
                } else {
                    mAdView.loadAd(new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("CF494423020D710E04FB814DB3457DC3").build());
                }
            }
        }
        return mAdView;
    }

    /**
     * Must run before showInterstitial, because the static field stays null until this creates it.
     * A new call replaces the previously stored interstitial.
     */
    public static void initAds(Activity context, boolean isBannerAdsCreate) {
        SettingPrefs settings = SettingPrefs.newInstance(context);
        if (!settings.isPurchaseAds()) {
            if (isBannerAdsCreate) {
                // Banner creation is optional; the interstitial is always prepared when ads are
                // not purchased.
                addAdMod(context, context.findViewById(R.id.lnAdmob));
            }
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.admod_id_full));
            if (Constants.IS_PRODUCTION) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("CF494423020D710E04FB814DB3457DC3").build());
            }
            // The listener only defers to the default behaviour, so loading has no side effects
            // here.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * Does nothing if ads were purchased, initAds never ran, or the ad has not finished loading,
     * so an early call is silently skipped rather than queued.
     */
    public static void showInterstitial(Activity context) {
        SettingPrefs settings = SettingPrefs.newInstance(context);
        if (!settings.isPurchaseAds()) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }
}
