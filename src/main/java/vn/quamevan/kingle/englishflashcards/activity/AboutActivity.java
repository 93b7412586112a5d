/*
 * Shows the about screen: a title, a back button and a link that opens the app's website in the
 * device browser. Every way of leaving (the on-screen back button, the toolbar home item and the
 * system back key) goes through onBackPressed, which shows an interstitial ad and then finishes
 * the activity.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.Utils;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private TextView tv_title, tvVisitWeb;
    private ImageButton img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Utils.changeSystemStatusBarColorId(R.color.colorPrimaryDark2, this);

        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_title.setText(R.string.about_us);

        tvVisitWeb = findViewById(R.id.tvVisitWeb);

        tvVisitWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from a string resource, so it may lack a scheme; goWebsite
                // normalises it.
                goWebsite(getString(R.string.website));
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AdsUtil.initAds(this,true);
    }

    public void goWebsite(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG,"Back");
                onBackPressed();
                break;
        }
        // Returns true for any item, so every selection counts as handled even though only home
        // has an action.
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"ranShowAds: ");
        // The ad is requested first; finish is called right after whether or not an ad was shown.
        AdsUtil.showInterstitial(this);
        finish();
    }

}
