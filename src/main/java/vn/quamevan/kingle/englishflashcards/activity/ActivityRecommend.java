/*
 * Shows the recommendation layout and closes when OK is tapped. It extends the plain Activity, not
 * BaseActivity, so the stored-locale update in that constructor does not run here.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import vn.quamevan.kingle.englishflashcards.R;

public class ActivityRecommend extends Activity {
    private static final String TAG = "ActivityRecommend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomment);
        findViewById(R.id.btOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
