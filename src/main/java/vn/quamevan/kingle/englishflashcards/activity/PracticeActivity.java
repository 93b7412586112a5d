/*
 * Runs a two-round quiz over the word list passed in under "KEY_WORD". Every word gets a
 * select-word page, then a complete-word page in a second, separately shuffled order, all in one
 * pager. Each page reports through userAnswerListener, which records correct ids and, after a
 * pause, moves the pager forward by advancing currentPosition. When the last page is answered, ids
 * answered correctly in both rounds are stored as known through BookMarkDB, and the result is
 * drawn as a two-slice pie chart.
 */
package vn.quamevan.kingle.englishflashcards.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.MarginAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.Constants;
import vn.quamevan.kingle.englishflashcards.common.UserAnswerListener;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.fragment.BlankFragment;
import vn.quamevan.kingle.englishflashcards.fragment.CompleteWordFragment;
import vn.quamevan.kingle.englishflashcards.fragment.SelectWordFragment;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.widgets.NonSwipeAbleViewPager;

public class PracticeActivity extends BaseActivity {

    private MarginAdapter marginAdapter;
    private List<Fragment> fragments;
    /**
     * Ids of every correct answer, appended in arrival order; a word answered right in both rounds
     * shows up here twice.
     */
    private List<Integer> correctAmount = new ArrayList<>();
    /**
     * Ids that appear twice in correctAmount after sorting, that is, the words counted as learned;
     * filled only once the last page is answered.
     */
    private List<Integer> correctAmountSaved = new ArrayList<>();
    private NonSwipeAbleViewPager viewPager;
    private TextView tv_title;
    private ImageButton img_back;
    private View view_finish_practice;
    private Button btn_finish;
    private ArrayList<Entry> entries;
    private PieChart mChart;
    private Handler handler;
    /**
     * Index of the page being answered; it is advanced only by the delayed runnable in
     * userAnswerListener, which also moves the pager to it.
     */
    private int currentPosition = 0;

    /**
     * Known is the first pie entry and gets the first color, unknown the second; each legend label
     * carries the word count, while slice values are shown as percentages; a null or empty center
     * gives blank center text.
     */
    private void setupPieChart(String center, int total, int known, int unknown) {
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(known, getString(R.string.known) + " (" + known + " words)"));
        pieEntries.add(new PieEntry(unknown, getString(R.string.unknown) + " (" + unknown + " words)"));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setValueFormatter(new PercentFormatter());
        PieData data = new PieData(dataSet);
        mChart.setData(data);
        mChart.invalidate();

        mChart.setDrawCenterText(true);
        mChart.setUsePercentValues(false);
        mChart.getDescription().setText("");
        // The later call wins, so slices show percentages of known plus unknown: with 1 known and
        // 2 unknown they read about 33.3% and 66.7%.
        mChart.setUsePercentValues(true);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setDrawSliceText(false);
        mChart.setCenterTextSize(16);
        if (center != null && center.length() > 0) {
            mChart.setCenterText(center);
        } else {
            mChart.setCenterText("");
        }

        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        legend.setXEntrySpace(20f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(10f);
        legend.setXOffset(10f);

        List<Integer> listColor = new ArrayList<>();

        // Colors are matched to entries by order, so the first goes to known and the second to
        // unknown.
        int colorCustom[] = {Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)};
        for (int c : colorCustom)
            listColor.add(c);
        dataSet.setColors(listColor);
        data.setValueFormatter(new PercentFormatter());

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        data.setValueTextSize(12);
        mChart.animateY(1800);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        Utils.changeSystemStatusBarColorId(R.color.colorPrimaryDark2, this);
        handler = new Handler();
        // Without the "KEY_WORD" extra, entries stays null and setupUI builds an empty pager.
        if (getIntent() != null) {
            if (getIntent().hasExtra("KEY_WORD")) {
                entries = (ArrayList<Entry>) getIntent().getSerializableExtra("KEY_WORD");
            }
        }
        setupUI();
        AdsUtil.initAds(this, false);
    }

    private void setupUI() {
        fragments = new ArrayList<>();

        if (entries != null) {
            // Shuffling copies leaves entries unchanged and gives each round its own order; with n
            // words the pager holds 2n pages, select pages at 0..n-1 and complete pages at
            // n..2n-1.
            ArrayList<Entry> listCloneList1 = new ArrayList<>();
            ArrayList<Entry> listCloneList2 = new ArrayList<>();

            listCloneList1.addAll(entries);
            listCloneList2.addAll(entries);
            Collections.shuffle(listCloneList1);
            Collections.shuffle(listCloneList2);

            for (int i = 0; i < listCloneList1.size(); i++) {
                SelectWordFragment selectWordFragment = new SelectWordFragment();
                selectWordFragment.setData(listCloneList1.get(i), true, userAnswerListener);
                fragments.add(selectWordFragment);
            }

            for (int i = 0; i < listCloneList2.size(); i++) {
                CompleteWordFragment completeWordFragment = new CompleteWordFragment();
                completeWordFragment.setData(listCloneList2.get(i), userAnswerListener);
                fragments.add(completeWordFragment);
            }
        }

        marginAdapter = new MarginAdapter(this, getSupportFragmentManager(), fragments);
        int padding = marginAdapter.getPaddingLeft();
        viewPager = findViewById(R.id.pager_contain);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        view_finish_practice = findViewById(R.id.view_finish_practice);
        btn_finish = findViewById(R.id.btn_finish);
        mChart = findViewById(R.id.chart);
        // Left padding with clipToPadding off offsets the pages by the adapter's margin while
        // content still draws into the padded strip.
        viewPager.setPadding(padding, 0, 0, 0);
        viewPager.setAdapter(marginAdapter);
        viewPager.setClipToPadding(false);

        viewPager.setScrollDurationFactor(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each newly shown page plays its word's audio; every page must be a BlankFragment, or
            // this cast throws ClassCastException.
            @Override
            public void onPageSelected(int position) {
                ((BlankFragment) fragments.get(position)).autoPlayAudio();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells WordActivity to reload its list on resume, since words may have been saved
                // as known here.
                WordActivity.isUnknownChange = true;
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back icon, the finish button and home all route here, so every exit passes through
        // the interstitial first.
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

    /**
     * Called by each quiz page with the entry id and whether the answer was right.
     */
    UserAnswerListener userAnswerListener = new UserAnswerListener() {
        @Override
        public void onCompleteAnswer(int idEntry, boolean isCorrect) {
            Log.d(PracticeActivity.class.getName(), "onCompleteAnswer");
            if (isCorrect) {
                correctAmount.add(idEntry);
                Log.d(PracticeActivity.class.getName(), entries.size() + "");
            }

            // The pager moves on only after Constants.TIME_PAUSE_SCREEN; on the last page the
            // guard stops currentPosition from passing fragments.size() - 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentPosition < fragments.size() - 1) {
                        viewPager.setCurrentItem(++currentPosition);
                    }
                }
            }, Constants.TIME_PAUSE_SCREEN);

            // This check runs before the delayed advance, so it holds only while the last page
            // itself is answered; with 3 words that is page 5 of 0..5.
            if (currentPosition == fragments.size() - 1) {
                view_finish_practice.setVisibility(View.VISIBLE);

                // A word counts as learned only when it was answered correctly in both exercises
                if (correctAmount != null && correctAmount.size() > 0) {
                    // Sorting puts a word's two ids side by side: answers 8, 5, 9, 5 become 5, 5,
                    // 8, 9, and only 5 is added to correctAmountSaved.
                    Collections.sort(correctAmount);
                    for (int i = 0; i < correctAmount.size() - 1; i++) {
                        if (correctAmount.get(i).equals(correctAmount.get(i + 1))) {
                            correctAmountSaved.add(correctAmount.get(i));
                        }
                    }
                }
                BookMarkDB db = new BookMarkDB(PracticeActivity.this);
                if (correctAmountSaved != null && correctAmountSaved.size() > 0) {
                    // Each entry whose id is in correctAmountSaved is marked known and not
                    // unknown, then written with addWords.
                    for (int i = 0; i < entries.size(); i++) {
                        int pos = -1;
                        for (int j = 0; j < correctAmountSaved.size(); j++) {
                            if (entries.get(i).getId() == correctAmountSaved.get(j)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            Entry entry = entries.get(pos);
                            entry.setKnown(true);
                            entry.setUnknown(false);
                            db.addWords(entry);
                        }
                    }
                }

                // Known is the count of learned ids and unknown the rest of the list, for example
                // 1 known and 2 unknown for 3 words.
                setupPieChart(getString(R.string.result), entries.size(), correctAmountSaved.size(), entries.size() - correctAmountSaved.size());
            }
        }
    };

}
