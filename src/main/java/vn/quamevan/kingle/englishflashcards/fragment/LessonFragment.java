/*
 * Runs a swipe-card lesson for one topic: it loads the topic's entries from ToeicDB into a
 * CardAdapter shown by a SwipeFlingAdapterView, and each swipe or known/unknown button press marks
 * the top card and saves it through BookMarkDB. Running known and unknown totals start from
 * BookMarkDB, are adjusted on every status change and are reported to the host activity through
 * HandleSwipeCard, which the host must implement. Tapping a card flips it to a back side that
 * plays audio and lets the user record the word; speech results come back through the
 * ConversionCallaback methods and are scored into stars. Once the list is empty, a pie chart shows
 * this round's known/unknown split and the host can start a new round.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.adapter.CardAdapter;
import vn.quamevan.kingle.englishflashcards.common.AdsUtil;
import vn.quamevan.kingle.englishflashcards.common.HandleShowImage;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.translator.ConversionCallaback;
import vn.quamevan.kingle.englishflashcards.translator.SpeechToTextConvertor;
import vn.quamevan.kingle.englishflashcards.translator.TranslatorFactory;
import vn.quamevan.kingle.englishflashcards.widgets.FiveStarView;

public class LessonFragment extends Fragment implements ConversionCallaback{

    /**
     * The deck on screen, in order; index 0 is always the top card, so onSuccess, playAudio and
     * the scroll handler all read entries.get(0), and removeFirstObjectInAdapter drops that
     * element when a card leaves.
     */
    private ArrayList<Entry> entries;
    private SwipeFlingAdapterView flingContainer;
    private HandleSwipeCard handleSwipeCard;
    private CardAdapter adapter;
    /**
     * True once the top card has been flipped by tap or button; the unknown button uses it to
     * decide between flipping and swiping, and removing a card resets it.
     */
    private boolean flipCard = false;
    /**
     * Latch for the drag overlay so the status label and audio are set only once per crossing of
     * the swipe threshold, not on every scroll event.
     */
    private boolean isSwipeCard = false;
    private View currentCardView;
    private LinearLayout view_known, view_unknown;
    private View view_knownunknown;
    private TextView tv_known, tv_unknown;
    /**
     * Overall totals seeded from BookMarkDB in getEntries and moved between each other when a card
     * changes status; these are what the host receives.
     */
    private int countNumberUnknown = 0, countNumberKnown = 0;
    /**
     * Swipes made in this round only, counted on every exit even when the status is unchanged;
     * they feed the finish pie chart.
     */
    private int currentCountNumberUnknown = 0, currentCountNumberKnown = 0;
    private View layoutFinish;
    private TextView btn_create_round, tv_title;
    private int topicId;
    private PieChart mChart;
    private String topicName;
    private FiveStarView starView;
    private RippleBackground rippleSpeech;
    /**
     * Favorite count shown in the tv_count_fav badge; loaded once from BookMarkDB and then
     * adjusted locally by updateFav.
     */
    private int numberOfFav = 0;
    private TextView tv_count_fav;
    private View btn_learn_fav;
    private SpeechToTextConvertor speechToText;
    private Locale LAST_LOCALE ;
    private final static String TAG = "LessonFragment";
    /**
     * Whether a recognition session is in progress; the record button toggles it, and every speech
     * callback clears it so the next tap starts listening again.
     */
    private  Boolean IS_LISTENING = false;

    /**
     * Static flag read and cleared in onStart; when true, the next start asks the host to rebuild
     * the round for this topic.
     */
    public static boolean isChange = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement HandleSwipeCard; otherwise attaching fails at once
            // with a ClassCastException naming the activity.
            handleSwipeCard = (HandleSwipeCard) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HandleSwipeCard");
        }
    }

    /**
     * Callbacks to the host activity. handleLeftCard always receives the overall unknown total and
     * handleRightCard the overall known total, and the swipe handlers send both after each status
     * change so the host sees a consistent pair.
     */
    public interface HandleSwipeCard {
        void handleLeftCard(int number);

        void handleRightCard(int number);

        void clickStartNewRound(int topicId);

        void changeTitleToolbar(String title);
    }

    public LessonFragment() {
        // Required empty public constructor
    }

    /**
     * Defaults to 1 when neither the arguments nor the saved state supply a GROUP_ID.
     */
    int groupId = 1;

    /**
     * Both ids are stored as boxed Integers, which getInt in onCreate reads back as ints.
     */
    public static LessonFragment newInstance(int groupId, int topicId) {
        LessonFragment fragment = new LessonFragment();
        Bundle args = new Bundle();
        args.putSerializable("GROUP_ID", groupId);
        args.putSerializable("TOPIC_ID", topicId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("GROUP_ID");
        }
        // A saved GROUP_ID overrides the argument; without one the argument's value stays.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("GROUP_ID", groupId);
        }
        if (args != null) {
            // topicId comes only from the arguments, so a fragment built without newInstance keeps
            // topicId at 0 for getEntries.
            topicId = args.getInt("TOPIC_ID");
        }
        setHasOptionsMenu(true);

        Log.d(TAG, "topic: " + topicId);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_lesson, container, false);
        // All views must be looked up before getEntries, because getEntries writes "0" into
        // tv_known and tv_unknown.
        flingContainer = root.findViewById(R.id.swipeCard);
        view_known = root.findViewById(R.id.view_known);
        view_unknown = root.findViewById(R.id.view_unknown);
        tv_known = root.findViewById(R.id.tv_known);
        tv_unknown = root.findViewById(R.id.tv_unknown);
        layoutFinish = root.findViewById(R.id.layout_finish);
        btn_create_round = root.findViewById(R.id.btn_create_round);
        tv_title = root.findViewById(R.id.tv_title);
        btn_learn_fav = root.findViewById(R.id.btn_learn_fav);
        tv_count_fav = root.findViewById(R.id.tv_count_fav);
        mChart = root.findViewById(R.id.chart);
        view_knownunknown = root.findViewById(R.id.view_knownunknown);

        getEntries(topicId);
        getNumFav();
        updateNumberFav();
        // The title comes from the first entry, in Vietnamese or not depending on UtilLanguage;
        // with no entries the finish layout keeps its layout visibility and the title is left
        // unchanged.
        if (entries != null && entries.size() > 0) {
            layoutFinish.setVisibility(View.GONE);
            if (UtilLanguage.isVietnamese(getContext())) {
                tv_title.setText(entries.get(0).getTopicTranslate());
            } else {
                tv_title.setText(entries.get(0).getTopicName());
            }
        }
        adapter = new CardAdapter(getActivity(), entries, onClickItemCard);

        flingContainer.setAdapter(adapter);
        flingContainer.setIsNeedSwipe(true);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)
                Log.d("LIST", "removed object!");

                // Keeps the adapter's list in step with the card that just left, so the next
                // element becomes index 0; the size check stops a remove on an empty list.
                if (entries.size() > 0) {
                    entries.remove(0);
                    flipCard = false;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                handleLeftCard((Entry) dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                handleRightCard((Entry) dataObject);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                Log.d(TAG, "onAdapterAboutToEmpty");
            }

            @Override
            public void onScroll(float progress, float scrollXProgress) {
                Log.d("progress: ", "" + progress);
                Log.d("scrollXProgress: ", "" + scrollXProgress);

                // Drag progress is forwarded only while a top entry exists, since swipeCard needs
                // entries.get(0) for its audio.
                if (entries.size() > 0) {
                    swipeCard(flingContainer.getSelectedView(), entries.get(0), scrollXProgress);
                }
            }
        });

        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(MotionEvent event, View v, Object dataObject) {
                View view = flingContainer.getSelectedView();
                flipCard(view, (Entry) dataObject);
            }
        });

        view_known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickView(v);
            }
        });

        view_unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickView(v);
            }
        });

        btn_create_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStartNewRound();
            }
        });

        btn_learn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WordActivity for the favorites list, passing its title from the favorite
                // menu string and the fixed extras shown.
                Intent intent = new Intent(getActivity(), WordActivity.class);
                intent.putExtra("GROUP_ID", 4);
                intent.putExtra("GROUP_NAME", getString(R.string.menu_favorite));
                intent.putExtra("IS_REMIND", false);
                intent.putExtra("POS", 0);
                startActivity(intent);
            }
        });

        AdsUtil.initAds(getActivity(), false);

        return root;
    }

    /**
     * Marks an entry unknown. The round counter always goes up, but totals change only if the
     * entry was not already unknown: a known entry moves one count from known to unknown (known
     * never below zero), a neutral entry adds one unknown. Example: totals known 5, unknown 2,
     * swiping a known card left gives known 4, unknown 3.
     */
    public void handleLeftCard(Entry entry) {
        currentCountNumberUnknown++;
        // The finish screen appears only if the list is already empty at this point, so it depends
        // on the exiting card having been removed from entries before this callback.
        showFinishRound();
        if (!entry.isUnknown()) {
            if (entry.isKnown()) {
                countNumberUnknown++;
                if (countNumberKnown > 0)
                    countNumberKnown--;
            }

            // The flags are not changed above, so this branch and the known branch are exclusive
            // and a neutral entry is counted exactly once.
            if (!entry.isUnknown() && !entry.isKnown()) {
                countNumberUnknown++;
            }

            tv_known.setText(String.valueOf(countNumberKnown));
            tv_unknown.setText(String.valueOf(countNumberUnknown));

            if (handleSwipeCard != null) {
                handleSwipeCard.handleLeftCard(countNumberUnknown);
                handleSwipeCard.handleRightCard(countNumberKnown);
            }

            // The flags are set and saved only after the counters are adjusted, because the
            // adjustments read the entry's previous status.
            entry.setKnown(false);
            entry.setUnknown(true);
            new BookMarkDB(getActivity()).addWords(entry);
        }
    }

    /**
     * Mirror of handleLeftCard for marking an entry known: an unknown entry moves one count from
     * unknown to known, a neutral one adds one known, and an already known entry changes only the
     * round counter.
     */
    public void handleRightCard(Entry entry) {
        currentCountNumberKnown++;
        showFinishRound();
        if (!entry.isKnown()) {
            if (entry.isUnknown()) {
                countNumberKnown++;
                if (countNumberUnknown > 0)
                    countNumberUnknown--;
            }

            if (!entry.isUnknown() && !entry.isKnown()) {
                countNumberKnown++;
            }

            tv_known.setText(String.valueOf(countNumberKnown));
            tv_unknown.setText(String.valueOf(countNumberUnknown));

            if (handleSwipeCard != null) {
                handleSwipeCard.handleRightCard(countNumberKnown);
                handleSwipeCard.handleLeftCard(countNumberUnknown);
            }
            entry.setKnown(true);
            entry.setUnknown(false);
            new BookMarkDB(getActivity()).addWords(entry);
        }
    }

    /**
     * Switches to the summary only when no cards remain; the chart uses this round's swipe counts,
     * not the overall totals.
     */
    public void showFinishRound() {
        if (entries.size() == 0) {
            layoutFinish.setVisibility(View.VISIBLE);
            view_knownunknown.setVisibility(View.GONE);
            setupPieChart(topicName, currentCountNumberKnown + currentCountNumberUnknown, currentCountNumberKnown, currentCountNumberUnknown);
            btn_learn_fav.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion() {
        IS_LISTENING = false;
    }

    @Override
    public void onErrorOccured(int errorCode, String errorMessage) {
        try {
            IS_LISTENING = false;
            rippleSpeech.stopRippleAnimation();
            //Destroy the speech recognizer when it reports that it is busy.
            if (errorCode == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                speechToText.getSpeechRecognizer().destroy();
            }
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ArrayList<String> results) {
        try {
            IS_LISTENING = false;
            rippleSpeech.stopRippleAnimation();
            // Keeps the best score over all recognition alternatives against the top card's word.
            // Example: scores 2.0 and 3.5 give 3.5 on the star bar, but setStars stores the
            // truncated int 3 before the entry is saved.
            if (results != null && results.size() > 0) {
                float stars = 0;
                for (String result : results) {
                    if (result != null) {
                        float matchedStars = Utils.getStarsForSimilarString(entries.get(0).getVocabulary(), result);
                        if (matchedStars > stars)
                            stars = matchedStars;
                    }
                }
                Log.d(TAG, "stars: " + stars);
                starView.setStar(stars);
                entries.get(0).setStars((int) stars);
                new BookMarkDB(getActivity()).addWords(entries.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the known/unknown overlay once the drag passes 0.4 of the swipe either way. Example:
     * 0.5 shows "known" on yellow-green and plays the word; 0.6 only keeps it visible; dropping to
     * 0.3 hides it and resets the latch, so crossing again replays the audio.
     */
    private void swipeCard(View view, Entry entry, float scrollProgress) {
        if (view != null) {
            View view_status_card = view.findViewById(R.id.view_status_card);
            if ((scrollProgress > 0.4) || (scrollProgress < -0.4)) {
                view_status_card.setVisibility(View.VISIBLE);
                if (!isSwipeCard) {
                    isSwipeCard = true;
                    ImageView iv_status_word = view.findViewById(R.id.iv_status_word);
                    TextView tv_status_word = view.findViewById(R.id.tv_status_word);
                    if (scrollProgress > 0) {
                        iv_status_word.setImageResource(R.drawable.icon_known1);
                        tv_status_word.setText(R.string.known);
                        view_status_card.setBackgroundResource(R.color.colorBackgroundYellowGreen);
                    } else {
                        iv_status_word.setImageResource(R.drawable.icon_unknown1);
                        tv_status_word.setText(R.string.unknown);
                        view_status_card.setBackgroundResource(R.color.colorBackgroundDimGray);
                    }
                    HandlerMedia.playAudioWord(getActivity(), entry.getAudio(), entry.getAudioLink());
                }
            } else {
                isSwipeCard = false;
                view_status_card.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the card between front and back using the entry's detail flag. The back side wires
     * the speak and record buttons and stores rippleSpeech and starView in fields, so recording
     * can only start after a card has been flipped to its back.
     */
    private void flipCard(View view, final Entry entry) {
        flipCard = true;
        currentCardView = view;

        if (entries != null) {
            final View view_front_card = view.findViewById(R.id.view_front_card);
            final View view_behind_card = view.findViewById(R.id.view_behind_card);
            final View view_status_card = view.findViewById(R.id.view_status_card);

            // Turning back to the front hides both the back and the status overlay and reloads the
            // word image.
            if (entry.isDetail()) {
                ImageView iv_image = view.findViewById(R.id.iv_image);
                entry.setDetail(false);
                view_front_card.setVisibility(View.VISIBLE);
                view_behind_card.setVisibility(View.GONE);
                view_status_card.setVisibility(View.GONE);
                HandleShowImage.showImageWord(getActivity(), entry, iv_image);
            } else {
                entry.setDetail(true);
                view_front_card.setVisibility(View.GONE);
                view_status_card.setVisibility(View.GONE);
                view_behind_card.setVisibility(View.VISIBLE);

                TextView tv_spell = view.findViewById(R.id.tv_spell);
                TextView tv_sentence = view.findViewById(R.id.tv_sentence);
                TextView tvMeanEn = view.findViewById(R.id.tv_mean_en);
                TextView tv_sentense_vi = view.findViewById(R.id.tv_sentence_vi);
                LinearLayout llExampleVi = view.findViewById(R.id.llExampleVi);


                if (UtilLanguage.isVietnamese(getContext())) {
                    llExampleVi.setVisibility(View.VISIBLE);
                    tv_sentense_vi.setEllipsize(TextUtils.TruncateAt.END);
                    tv_sentense_vi.setMaxLines(2);
                    tv_sentense_vi.setText(entry.getExampleVi());
                } else {
                    llExampleVi.setVisibility(View.GONE);
                }

                TextView tv_word = view.findViewById(R.id.tv_word);
                tv_word.setText(entry.getVocabulary());

                // The text before the first colon of the Vietnamese meaning, plus a space, becomes
                // the category; for example "n: ..." yields "n ". A meaning without a colon makes
                // indexOf return -1 and substring throw.
                String posText = entry.getMeanVi().substring(0, entry.getMeanVi().indexOf(':')) + " ";
                tv_spell.setText(String.format(getString(R.string.format_category), posText, entry.getPro()));

                tv_sentence.setEllipsize(TextUtils.TruncateAt.END);
                tv_sentence.setMaxLines(2);
                tv_sentence.setText(entry.getExample());

                tvMeanEn.setEllipsize(TextUtils.TruncateAt.END);
                tvMeanEn.setMaxLines(2);

                if (UtilLanguage.isVietnamese(getContext())) {
                    tvMeanEn.setText(entry.getMeanVi());
                } else {
                    tvMeanEn.setText(entry.getMean());
                }

                ImageView iv_small_image = view.findViewById(R.id.iv_small_image);
                Picasso.get().load(entry.getImageUrl()).fit().centerCrop().placeholder(R.drawable.ic_image).into(iv_small_image);

                HandlerMedia.playAudioWord(getActivity(), entry.getAudio(), entry.getAudioLink());

                // These fields are overwritten on each flip, so the speech callbacks always act on
                // the most recently flipped card's ripple and star views.
                rippleSpeech = view.findViewById(R.id.rippleMicro);
                CircleButton btn_record = view.findViewById(R.id.btn_record);
                starView = view.findViewById(R.id.star_bar);
                starView.setStar(entry.getStars());

                CircleButton btn_speak = view.findViewById(R.id.btn_speak);
                btn_speak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HandlerMedia.playAudioWord(getActivity(), entry.getAudio(), entry.getAudioLink());
                    }
                });
                btn_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A second tap while listening cancels by destroying the recognizer.
                            // Any exception is only printed; an offline tap leaves nothing
                            // listening.
                            if (IS_LISTENING == false) {
                                IS_LISTENING = true;
                                rippleSpeech.startRippleAnimation();
                                promptSpeechInput(view);
                            } else {
                                IS_LISTENING = false;
                                rippleSpeech.stopRippleAnimation();
                                speechToText.getSpeechRecognizer().destroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Clearing first stops the menu items from being added twice when the host has inflated
        // its own menu.
        menu.clear();
        menuInflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Search is consumed here with only a log line; every other item goes to the default
            // handling.
            case R.id.search:
                Log.d(TAG, "Search clicked");
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Only the favorite callback does anything: it keeps the favorite badge count in step; note
     * and report clicks are ignored.
     */
    private CardAdapter.OnClickItemCard onClickItemCard = new CardAdapter.OnClickItemCard() {
        @Override
        public void onClickAddNote(Entry entry) {

        }

        @Override
        public void onClickFav(Entry entry) {
            updateFav(entry);
        }

        @Override
        public void onClickReport(Entry entry) {

        }
    };

    /**
     * Resets the round counters and loads the overall totals from BookMarkDB before loading the
     * deck, then reports the totals to the host. The labels are set to "0" here even though the
     * totals may be larger; the first swipe writes the real totals.
     */
    private void getEntries(int topicId) {
        countNumberUnknown = new BookMarkDB(getActivity()).getNumberUnknown();
        countNumberKnown = new BookMarkDB(getActivity()).getNumberKnown();
        currentCountNumberKnown = 0;
        currentCountNumberUnknown = 0;
        tv_known.setText("0");
        tv_unknown.setText("0");
        entries = new ToeicDB(getActivity()).getListEntry(topicId);
        if (handleSwipeCard != null) {
            handleSwipeCard.handleLeftCard(countNumberUnknown);
            handleSwipeCard.handleRightCard(countNumberKnown);
        }

        if (entries != null && entries.size() > 0) {
            // topicName is kept for the pie chart's centre text; with no entries it stays unset
            // and the chart shows an empty centre.
            topicName = entries.get(0).getTopicName();
        }
    }

    private void getNumFav() {
        numberOfFav = new BookMarkDB(getActivity()).getNumberFavorite();
    }

    /**
     * The known button always plays the word and flings the card right. The unknown button flips
     * an unflipped card first, so the left fling comes on the second press. Nothing happens while
     * the deck is empty.
     */
    public void onclickView(View v) {
        if (entries != null && entries.size() > 0) {
            switch (v.getId()) {
                case R.id.view_known:
                    playAudio();
                    flingContainer.getTopCardListener().selectRight();
                    break;
                case R.id.view_unknown:
                    if (flipCard) {
                        playAudio();
                        flingContainer.getTopCardListener().selectLeft();
                    } else {
                        flipCardByHand();
                    }
                    break;
            }
        }
    }

    /**
     * Flips only when a card view is on screen, using the top entry as the data for that view.
     */
    public void flipCardByHand() {
        if (entries.size() > 0) {
            if (flingContainer.getSelectedView() != null) {
                flipCard(flingContainer.getSelectedView(), entries.get(0));
            }
        }
    }

    private void onClickStartNewRound() {
        AdsUtil.showInterstitial(getActivity());
        if (handleSwipeCard != null) {
            // The host receives 0 here, whereas onStart passes this fragment's topicId.
            handleSwipeCard.clickStartNewRound(0);
        }
    }

    /**
     * Plays the top card's audio; callers must make sure entries is not empty.
     */
    public void playAudio() {
        HandlerMedia.playAudioWord(getActivity(), entries.get(0).getAudio(), entries.get(0).getAudioLink());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // When the fragment comes back, the bookmark state from BookMarkDB is applied to the
        // current deck through setBookmark and handed to the adapter again, so changes made in
        // another screen show up.
        if (adapter != null && entries != null) {
            new BookMarkDB(getActivity()).setBookmark(entries);
            adapter.setEntries(entries);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Decrements when the entry reports itself as a favorite and increments otherwise, never going
     * below zero, then refreshes the badge.
     */
    private void updateFav(Entry entry) {
        if (entry.isFavorite()) {
            if (numberOfFav > 0)
                numberOfFav--;
        } else {
            numberOfFav++;
        }
        updateNumberFav();
    }

    /**
     * A zero count hides the badge instead of showing "0".
     */
    private void updateNumberFav() {
        if (numberOfFav == 0) {
            tv_count_fav.setVisibility(View.GONE);
        } else {
            tv_count_fav.setVisibility(View.VISIBLE);
            tv_count_fav.setText(String.valueOf(numberOfFav));
        }
    }

    /**
     * Builds a two-slice chart of this round's known and unknown swipes, shown as percentages of
     * their sum. Example: 3 known and 1 unknown give 75% and 25%, with legend labels "(3 words)"
     * and "(1 words)".
     */
    private void setupPieChart(String topicName, int total, int known, int unknown) {

        List<PieEntry> pieEntries = new ArrayList<>();

        // Slice labels read the round counters from the fields; showFinishRound passes those same
        // values as known and unknown.
        pieEntries.add(new PieEntry(known, getString(R.string.known) + " (" + currentCountNumberKnown + " words)"));
        pieEntries.add(new PieEntry(unknown, getString(R.string.unknown) + " (" + currentCountNumberUnknown + " words)"));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setValueFormatter(new PercentFormatter());

        PieData pieData = new PieData(dataSet);

        mChart.setData(pieData);
        mChart.invalidate();

        mChart.setDrawCenterText(true);
        mChart.setUsePercentValues(false);
        mChart.getDescription().setText("");
        mChart.setUsePercentValues(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setDrawSliceText(false);
        mChart.setCenterTextSize(16f);
        if (topicName != null && topicName.length() > 0) {
            mChart.setCenterText(topicName);
        } else {
            mChart.setCenterText("");
        }
        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);

        legend.setXEntrySpace(20f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(10f);
        legend.setXOffset(10f);

        List<Integer> colors = new ArrayList<>();
        // The first colour goes to the known slice and the second to the unknown slice, matching
        // the order the entries were added.
        for (int c : new int[]{Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)}) {
            colors.add(c);
        }

        dataSet.setColors(colors);

        pieData.setValueFormatter(new PercentFormatter());
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        pieData.setValueTextSize(12f);

        mChart.animateY(1800);
    }

    /**
     * Recognition starts only when online; the recognizer is kept in speechToText so the record
     * button, onErrorOccured and onStop can destroy it. Offline, the listening flag and ripple are
     * reset at once so the next tap can try again.
     */
    private void promptSpeechInput(View view) {
        if (Utils.isOnline(getContext())) {
            speechToText = TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.SPEECH_TO_TEXT, this).initialize("", getActivity(), LAST_LOCALE);
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            IS_LISTENING = false;
            rippleSpeech.stopRippleAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop caleld");
        try {
            // Destroys any recognizer left from this fragment when it stops, so recognition does
            // not continue in the background; failures are only printed.
            if (speechToText != null) speechToText.getSpeechRecognizer().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Clearing the flag after the call makes the rebuild happen once per setting, not on every
        // later start.
        if (isChange) {
            if (handleSwipeCard != null) {
                handleSwipeCard.clickStartNewRound(topicId);
            }
            isChange = false;
        }
    }
}
