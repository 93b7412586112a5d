/*
 * Lists the whole vocabulary from ToeicDB and narrows it as the user types, through the adapter's
 * filter. Play and item clicks index the adapter's filtered list, so positions match what is on
 * screen. An item click hands that filtered list to WordActivity through DataContainer and asks it
 * to show just the tapped word. On each resume, bookmark state is reapplied from BookMarkDB and
 * the adapter is given the full list again.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.VocabularyAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.DataContainer;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class SearchActivity extends BaseActivity implements VocabularyAdapter.VocabularyListener {

    private RecyclerView lvVocabulary;
    private TextView tv_title;
    private ImageButton img_back;
    /**
     * Full, unfiltered list loaded in init; positions from the adapter refer to getFilteredData(),
     * not to this list.
     */
    private ArrayList<Entry> vocabularyList = new ArrayList<>();
    private VocabularyAdapter adapter;
    private ToeicDB db;
    private ImageView img_delete;
    private EditText edtsearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        lvVocabulary = findViewById(R.id.lvVocabulary);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        img_delete = findViewById(R.id.img_delete);
        edtsearch = findViewById(R.id.etsearch);

        // Clearing the text fires onTextChanged, which filters with an empty string and hides this
        // icon.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtsearch.setText("");
            }
        });

        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The guard is needed because this watcher is attached before init creates the
                // adapter.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
                // The delete icon shows only while the box holds text.
                if (!edtsearch.getText().toString().equals("")) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init runs after the listeners are set; it creates the adapter that the watcher and the
        // click callbacks rely on.
        init();
        AdsUtil.initAds(this, true);
    }


    protected void init() {

        db = new ToeicDB(this);
        vocabularyList = db.getListVocabulary();
        lvVocabulary.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VocabularyAdapter(this, vocabularyList, this);
        lvVocabulary.setAdapter(adapter);


    }

    @Override
    public void onClickFavourite(int position) {
    }

    @Override
    public void onClickPlay(int position) {
        // Position indexes the filtered list, the same one shown on screen.
        Entry vocabulary = adapter.getFilteredData().get(position);
        if (vocabulary != null) {
            HandlerMedia.playAudioWord(this, vocabulary.getAudio(), vocabulary.getAudioLink());
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, WordActivity.class);
        // Group 7 makes WordActivity read its entries from DataContainer; with IS_REMIND and POS
        // it shows only the entry at that position, so POS must index the same filtered list
        // stored below.
        intent.putExtra("GROUP_ID", 7);
        // The title is the translated topic name when UtilLanguage reports Vietnamese, and the
        // topic name otherwise.
        if (UtilLanguage.isVietnamese(this)) {
            intent.putExtra("GROUP_NAME", adapter.getFilteredData().get(position).getTopicTranslate());
        } else {
            intent.putExtra("GROUP_NAME", adapter.getFilteredData().get(position).getTopicName());
        }
        intent.putExtra("IS_REMIND", true);
        intent.putExtra("POS", position);
        DataContainer.getInstance().objects = adapter.getFilteredData();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because init sets the adapter in onCreate, this also runs on the first resume;
        // setBookmark is given vocabularyList before the adapter is reset to it.
        if (adapter != null && vocabularyList != null) {
            BookMarkDB bookMarkDB = new BookMarkDB(this);
            bookMarkDB.setBookmark(vocabularyList);
            adapter.resetList(vocabularyList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every item is reported as handled, including ones not matched here.
        return true;
    }

    @Override
    public void onBackPressed() {
        AdsUtil.showInterstitial(this);
        finish();
    }
}
