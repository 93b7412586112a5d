/*
 * Robolectric tests for the About and recommend screens and for the ad banner. start builds each
 * activity fully set up, with views laid out and clickable. The tests click views, then check the
 * intent the shadow activity recorded or whether the activity is finishing. The banner test
 * changes the stored purchase flag and the shadow network state between launches, and each newly
 * started activity is expected to pick up the state in force when it starts.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import vn.quamevan.kingle.englishflashcards.activity.AboutActivity;
import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.activity.ActivityRecommend;
import vn.quamevan.kingle.englishflashcards.activity.MyApplication;
import vn.quamevan.kingle.englishflashcards.common.SettingPrefs;

@RunWith(ProvidersTestRunner.class)
public class AboutAdsBillingTest {

    @Test
    public void aboutOpensTheWebsiteAndBackLeaves() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("About us", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        about.findViewById(R.id.tvVisitWeb).performClick();
        // getNextStartedActivity returns the intent recorded by the click, without starting the
        // browser.
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + about.getString(R.string.website), browser.getDataString());
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void recommendOkCloses() {
        ActivityRecommend recommend = start(ActivityRecommend.class);
        recommend.findViewById(R.id.btOk).performClick();
        assertTrue(recommend.isFinishing());
    }

    @Test
    public void bannerShowsOnlineUntilPurchasedAndHidesOffline() {
        AboutActivity about = start(AboutActivity.class);
        // Billing exists and nothing is purchased yet, so the lnAdmob container is expected to
        // hold exactly one AdView with its parent shown.
        assertNotNull(MyApplication.get(about).getBilling());
        assertFalse(SettingPrefs.newInstance(about).isPurchaseAds());
        ViewGroup banner = about.findViewById(R.id.lnAdmob);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());

        SettingPrefs.newInstance(about).setIsPurchaseAds(true);
        // With the purchase flag set, a freshly started About screen adds no AdView at all.
        assertEquals(0, ((ViewGroup) start(AboutActivity.class).findViewById(R.id.lnAdmob)).getChildCount());
        MainActivity main = start(MainActivity.class);
        // The settings menu item is clicked and the main looper idled, so posted UI work has run
        // before the banner container is checked as GONE.
        shadowOf(main).clickMenuItem(R.id.setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container(main));
        // With the flag cleared but no active network, the container is still expected to be GONE,
        // so being offline alone hides the banner.
        SettingPrefs.newInstance(about).setIsPurchaseAds(false);
        shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, container(start(AboutActivity.class)));
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static int container(Activity activity) {
        // Returns the visibility of lnAdmob's parent, the view these tests expect to be shown or
        // hidden.
        return ((View) activity.findViewById(R.id.lnAdmob).getParent()).getVisibility();
    }
}
