/*
 * Application class that installs multidex, applies the chosen app language and owns one Billing
 * instance for the checkout library. onCreate reads the saved locale from UtilLanguage, stores it
 * in LocaleUtils and applies it to the base configuration. onConfigurationChanged reapplies it on
 * each configuration change, so the chosen language is kept when the system configuration changes.
 * Activities reach the shared Billing object through get(activity).getBilling().
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.util.Locale;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PlayStoreListener;

import vn.quamevan.kingle.englishflashcards.common.Encryption;
import vn.quamevan.kingle.englishflashcards.common.LocaleUtils;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;

@SuppressWarnings("WeakerAccess")
public class MyApplication extends Application {

    @Nonnull
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Nonnull
        @Override
        public String getPublicKey() {
            // Decrypts an embedded value with Encryption.Decrypt on each call and returns the
            // result as the store public key.
            String key = Encryption.Decrypt("r0RWV2yIVCf/RzFAB3HwtBGiKpx/dcOffdZKFY0btnuwXT1qrW9+dmw4PfyZNx0zNhAt52oMpi7YqNilJM09kSOhq/mjwkGc3c7hxdiv5ITcYzr0GN7ziWK43tMKT09gfI9/nmKkr+59Jrkqeuyf8Iwuxh5jQqVoQKlsjRbkOv2a7VGxUkK5vXxH8kbFS0gu7gcjDL6yZ3bBjCo/u/JvNMQ0R+gs+WfoIey/YqoaBvMrZW25j0pWwnyDRAHSyOADGPMc2arryARdBOqYkyIN3Qz1nGSYITT6ur6NFSpgO1V4zpQo8lvNETLG87sYSzk4PeOVQxBV78RTHIckET+5XHlcCCmQjI3G/kmxpzNPfszvCL7aLgYrLdkYyCKFcrRyO5RK4ei6/KCRrGD+YGHiJ6WCQ0sWJCUcVZhR0mFNkoI9lzjtlSU/6sRmWpKCMX4tFtPTtf9Yo2z746UKINvRsF93UCABpGrvFsJQxNTmt0y1K68EJNpI9fdpnFH552BMdwWxaFssBxC21JJmNvxk0g==");
            Log.d(MyApplication.class.getName(), key);
            return key;
        }
    });

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, after super, so the extra dex files are loaded before any
        // class in them is needed.
        MultiDex.install(this);
    }

    public static MyApplication get(Activity activity) {
        // Assumes the activity's application object is this class; any other application type
        // causes a ClassCastException.
        return (MyApplication) activity.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // change the app language
        Locale locale = UtilLanguage.getLocale(this);
        // The locale is stored before updateConfig so that the configuration update applies this
        // locale.
        LocaleUtils.setLocale(locale);
        LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());
        // The listener only logs; a purchase change does not reload anything here.
        mBilling.addPlayStoreListener(new PlayStoreListener() {
            @Override
            public void onPurchasesChanged() {
                // purchases have been changed
                Log.d(MyApplication.class.getName(), "onPurchasesChanged");
            }
        });
    }

    @Nonnull
    public Billing getBilling() {
        return mBilling;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super so the stored locale overrides the one in the new system configuration.
        LocaleUtils.updateConfig(this,newConfig);
    }
}
