/*
 * Shows one group of words as cards in a pager: the group id from the intent picks the source list
 * in getData. setupUI then builds one WordFragment per entry, or a single card for one position
 * when IS_REMIND is set. The unknown-words group also offers a practice button that sends the list
 * to PracticeActivity. The list is reloaded and the pager rebuilt when a card reports a removal,
 * or when isUnknownChange is found set on resume; each reload raises LessonFragment.isChange.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.MarginAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.DataContainer;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.fragment.LessonFragment;
import vn.quamevan.kingle.englishflashcards.fragment.WordFragment;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class WordActivity extends BaseActivity implements WordFragment.HandleRemoveCard {
    private ImageButton img_back;
    private TextView tv_title, tv_empty;
    private String group_name;
    private ViewPager viewPager;
    private int group_id;
    private BookMarkDB db;
    private int pos = 0;
    private ArrayList<Entry> entries;
    private MarginAdapter marginAdapter;
    private List<Fragment> fragments;
    private View ln_empty, view_practice;
    private ImageView iv_empty;

    /**
     * Set from the IS_REMIND extra and true only for the first build; setupUI clears it.
     */
    private boolean is_remind = false;
    /**
     * Static flag set by PracticeActivity when its quiz is finished; checked and cleared in
     * onResume.
     */
    public static boolean isUnknownChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knownword);
        Utils.changeSystemStatusBarColorId(R.color.colorPrimaryDark2, this);
        if (getIntent() != null) {
            // Defaults are group 2 and the unknown title when the extras lack them.
            group_id = getIntent().getExtras().getInt("GROUP_ID", 2);
            group_name = getIntent().getExtras().getString("GROUP_NAME", getString(R.string.unknown));
            is_remind = getIntent().getExtras().getBoolean("IS_REMIND", false);
            pos = getIntent().getExtras().getInt("POS", 0);
        }
        getData();
        setupUI();
        AdsUtil.initAds(this, false);
    }

    private void setupUI() {
        fragments = new ArrayList<>();
        // With a null list no pages are built, and the empty view below is shown.
        if (entries != null) {
            if (is_remind == false) {
                for (int i = 0; i < entries.size(); i++) {
                    WordFragment wordFragment = new WordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_WORD", entries.get(i));
                    // Each card gets its own word plus the group id under fixed keys.
                    bundle.putSerializable("GROUP_ID", group_id);
                    wordFragment.setArguments(bundle);
                    fragments.add(wordFragment);
                }
            } else {
                WordFragment wordFragment = new WordFragment();
                Bundle bundle = new Bundle();
                // Pos comes from the caller's list, and a position outside entries throws
                // IndexOutOfBoundsException here.
                bundle.putSerializable("KEY_WORD", entries.get(pos));
                bundle.putSerializable("GROUP_ID", group_id);
                wordFragment.setArguments(bundle);
                fragments.add(wordFragment);
                // POS indexes the list as first loaded, so a rebuild after a change shows the group.
                is_remind = false;
            }
        }

        // A fresh adapter is made on every call, so a reload replaces all the pages.
        marginAdapter = new MarginAdapter(this, getSupportFragmentManager(), fragments);
        int padding = marginAdapter.getPaddingLeft();
        viewPager = findViewById(R.id.pager_contain);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        ln_empty = findViewById(R.id.ln_empty);
        tv_empty = findViewById(R.id.tv_empty);
        iv_empty = findViewById(R.id.iv_empty);
        view_practice = findViewById(R.id.view_practice);
        viewPager.setPadding(padding, 0, 0, 0);
        viewPager.setAdapter(marginAdapter);
        viewPager.setClipToPadding(false);
        // The practice button exists only for group 2, and it is hidden again below when that list
        // is empty.
        if (group_id == 2) {
            view_practice.setVisibility(View.VISIBLE);
        } else {
            view_practice.setVisibility(View.GONE);
        }

        // Group 3 gets the known-word message; every other group except 2, including 6 and 7,
        // falls back to the favorites message.
        if (entries == null || entries.size() == 0) {
            ln_empty.setVisibility(View.VISIBLE);
            if (group_id == 2) {
                tv_empty.setText(R.string.empty_list_unknown_word);
                iv_empty.setImageResource(R.drawable.icon_unknown);
                view_practice.setVisibility(View.GONE);
            } else if (group_id == 3) {
                tv_empty.setText(R.string.empty_list_known_word);
                iv_empty.setImageResource(R.drawable.icon_known);
            } else {
                tv_empty.setText(R.string.empty_list_fav_word);
                iv_empty.setImageResource(R.drawable.ic_favorate_off);
            }
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText(group_name);
        view_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPractice();
            }
        });
    }

    // Group ids: 2 unknown words, 3 known words, 4 favorites, 6 and 7 the list shared through DataContainer
    private void getData() {
        db = new BookMarkDB(this);
        if (group_id == 2) {
            entries = db.getUnknownEntry();
        } else if (group_id == 3) {
            entries = db.getKnownEntry();
        } else if (group_id == 4) {
            entries = db.getFavoriteEntry();
        } else if (group_id == 6) {
            // Groups 6 and 7 take whatever list the previous screen stored in DataContainer, with
            // no database read.
            entries = DataContainer.getInstance().objects;

            if (entries != null && entries.size() > 0) {
                Log.d(WordActivity.class.getName(), "Vocabulary: " + entries.get(0).getVocabulary());
            }
        } else if (group_id == 7) {
            entries = DataContainer.getInstance().objects;
        }
    }


    private void onClickPractice() {
        // There is nothing to practice with an empty or missing list.
        if (entries == null || entries.size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, PracticeActivity.class);
        // The whole list goes as a serializable extra, and PracticeActivity reads it under the
        // same "KEY_WORD" key.
        intent.putExtra("KEY_WORD", entries);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(WordActivity.class.getName(), "onResume");
        // The reload happens once per change, because the flag is cleared right after, and
        // LessonFragment.isChange passes the change on.
        if (isUnknownChange) {
            getData();
            setupUI();
            isUnknownChange = false;
            LessonFragment.isChange = true;
        }
    }

    @Override
    public void clickRemoveWord(Entry word) {
        // The removed word itself is not used; the list is read again from its source and every
        // card is rebuilt.
        getData();
        setupUI();
        LessonFragment.isChange = true;
    }

    @Override
    public void onBackPressed() {
        AdsUtil.showInterstitial(this);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
