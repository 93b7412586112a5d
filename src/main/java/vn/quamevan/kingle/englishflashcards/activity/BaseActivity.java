/*
 * Parent activity that applies the app's stored locale to each activity as it is constructed,
 * before onCreate.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.support.v7.app.AppCompatActivity;

import vn.quamevan.kingle.englishflashcards.common.LocaleUtils;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        LocaleUtils.updateConfig(this);
    }
}
