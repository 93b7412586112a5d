/*
 * Lists the vocabulary entries of one topic, loaded from ToeicDB by the topicId extra into a
 * RecyclerView through VocabularyAdapter. The activity is its own adapter listener: play taps send
 * the entry's audio to HandlerMedia, and item taps hand the whole list to the DataContainer
 * singleton and open WordActivity at that position. On each resume the list goes back through
 * BookMarkDB and the adapter is refreshed, so bookmark changes made in WordActivity show on
 * return. All back paths show an interstitial ad before finishing.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.VocabularyAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.DataContainer;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class DetailTopicActivity extends BaseActivity implements VocabularyAdapter.VocabularyListener {
    private RecyclerView lvVocabulary;
    private TextView tv_title;
    private ImageButton img_back;
    private VocabularyAdapter adapter;
    /**
     * Starts empty and is replaced by the database result in init; the adapter and DataContainer
     * hold this same list object.
     */
    private ArrayList<Entry> vocabularyList = new ArrayList<>();
    private ToeicDB db;

    private int topicId;
    private String topicName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);
        Utils.changeSystemStatusBarColorId(R.color.colorPrimaryDark2, this);

        lvVocabulary = findViewById(R.id.lvVocabulary);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        init();

        AdsUtil.initAds(this,true);
    }

    protected void init() {
        // Requires the starting intent to carry extras, because getExtras() is null without them
        // and this line would throw; a missing key falls back to topicId 0.
        topicId = getIntent().getExtras().getInt("topicId",0);
        topicName = getIntent().getExtras().getString("topicName","");
        tv_title.setText(topicName);
        db = new ToeicDB(this);
        // The adapter is built after this assignment, so it and the field refer to the same list.
        vocabularyList = db.getListVocabularyByTopicId(topicId);
        lvVocabulary.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VocabularyAdapter(this,vocabularyList,this);
        lvVocabulary.setAdapter(adapter);
    }

    @Override
    public void onClickFavourite(int position) {
    }

    @Override
    public void onClickPlay(int position) {
        // The position comes from the adapter and indexes the same list; a null entry is skipped
        // and plays nothing.
        Entry entry = vocabularyList.get(position);
        if (entry != null) {
            HandlerMedia.playAudioWord(this, entry.getAudio(), entry.getAudioLink());
        }
    }

    @Override
    public void onItemClick(int position) {
        // WordActivity gets the group, title, remind flag and start position as extras, but the
        // entries themselves go through DataContainer, so that must be set before startActivity.
        Intent intent = new Intent(this, WordActivity.class);
        intent.putExtra("GROUP_ID", 6);
        intent.putExtra("GROUP_NAME", topicName);
        intent.putExtra("IS_REMIND", true);
        intent.putExtra("POS", position);
        // Passes the list by reference, so WordActivity works on the same entry objects this
        // screen displays.
        DataContainer.getInstance().objects = vocabularyList;
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover a resume before init has built the adapter; after onCreate, the
        // first resume also runs this and applies bookmarks once more.
        if (adapter != null && vocabularyList != null) {
            // Passes the entries to BookMarkDB.setBookmark, then hands the list to the adapter
            // again and redraws all rows.
            new BookMarkDB(this).setBookmark(vocabularyList);
            adapter.resetList(vocabularyList);
            adapter.notifyDataSetChanged();
        }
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
                break;
        }
        // Always reports the item as handled; only home leads anywhere.
        return true;
    }
}
