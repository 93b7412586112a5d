/*
 * Robolectric tests of PracticeActivity and CompleteWordPresenter on a fixed-size screen. start
 * copies the ToeicDB entries with ids up to 2, marks them unknown, stores them in BookMarkDB and
 * launches the activity with them as the KEY_WORD extra. The pager is then driven page by page:
 * two multiple-choice quizzes followed by two letter-key quizzes. Each page is answered by clicks,
 * then four seconds of simulated time are idled so the pager can move on. Results are read from
 * the text the chart draws, from BookMarkDB and from the pager's position.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.activity.PracticeActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.common.CompleteWordInterface;
import vn.quamevan.kingle.englishflashcards.common.CompleteWordPresenter;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.widgets.NonSwipeAbleViewPager;

@RunWith(ProvidersTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PracticeTest {
    /**
     * Opened on the application context; the tests store words through it in start and read back
     * the known and unknown entries the practice leaves.
     */
    private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

    @Test
    public void aPracticeStoresTheWordRightInBothQuizzesAsKnown() {
        PracticeActivity activity = start();
        NonSwipeAbleViewPager pager = activity.findViewById(R.id.pager_contain);
        View result = activity.findViewById(R.id.view_finish_practice);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(View.GONE, result.getVisibility());
            View view = page(pager, page).getView();
            // On the two choice pages, the word whose meaning is "a mutual arrangement, a
            // contract" is answered right with "agreement". The other word gets any answer that is
            // not "abide by", so it is answered wrong.
            if (page < 2) {
                boolean right = text(view, R.id.tv_mean).equals("a mutual arrangement, a contract");
                RecyclerView answers = view.findViewById(R.id.rv_answer);
                for (int i = 0; i < answers.getChildCount(); i++) {
                    if (text(answers.getChildAt(i), R.id.tv_answer).equals(right ? "agreement" : "abide by") == right) {
                        answers.getChildAt(i).performClick();
                        break;
                    }
                }
            } else {
                RecyclerView keys = view.findViewById(R.id.rv_key);
                // Seven keys means the word is "abide by", which has 7 letters once the space is
                // dropped; otherwise the word is "agreement".
                String word = keys.getAdapter().getItemCount() == 7 ? "abide by" : "agreement";
                // Both words are typed correctly letter by letter, without the space, yet the
                // shown answer is expected to include the space.
                for (char letter : word.replace(" ", "").toCharArray()) {
                    tapKey(keys, letter);
                }
                assertEquals(word, text(view, R.id.tv_your_answer));
            }
            // Four seconds let the delayed move to the next page, or to the result view, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        // The pager is expected to stay on its last page while the result view shows.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, result.getVisibility());
        String drawn = drawnTexts(activity.findViewById(R.id.chart));
        assertTrue(drawn, drawn.contains("Known (1 words)  50") && drawn.contains("Unknown (1 words)  50"));
        // Only the word answered right in both quizzes is stored as known (id 2); the other stays
        // unknown (id 1), so the chart shows 1 and 1 words at 50 each.
        assertEquals(Arrays.asList(2), ids(db.getKnownEntry()));
        assertEquals(Arrays.asList(1), ids(db.getUnknownEntry()));
        activity.findViewById(R.id.btn_finish).performClick();
        // Finishing sets WordActivity's static isUnknownChange; it is reset here so later tests
        // start from false.
        assertTrue(WordActivity.isUnknownChange);
        assertTrue(activity.isFinishing());
        WordActivity.isUnknownChange = false;
    }

    @Test
    public void presenterTakesTheWordsLettersInOrder() {
        final List<String> calls = new ArrayList<>();
        CompleteWordPresenter presenter = new CompleteWordPresenter(new CompleteWordInterface.ViewOpt() {
            public void checkAnswer(String answer, boolean right) {
                calls.add(right + ":" + answer);
            }

            public void checkAnswerFinish(boolean right) {
                calls.add("finish:" + right);
            }
        });
        String keys = presenter.createData(entry("To go"));
        char[] sorted = keys.toCharArray();
        Arrays.sort(sorted);
        assertArrayEquals("Tgoo".toCharArray(), sorted);
        // An 'o' before the 'T' is wrong, and the answer so far is still empty.
        assertEquals(false, presenter.checkAnswer(keys.indexOf('o')));
        assertEquals(true, presenter.checkAnswer(keys.indexOf('T')));
        presenter.checkAnswer(keys.lastIndexOf('o'));
        // The same 'o' key is wrong again because 'g' is due next, yet it is accepted later in the
        // last call to finish "Togo".
        presenter.checkAnswer(keys.indexOf('o'));
        presenter.checkAnswer(keys.indexOf('g'));
        presenter.checkAnswer(keys.indexOf('o'));
        assertEquals(Arrays.asList("false:", "true:T", "true:To", "false:To", "true:Tog", "true:Togo", "finish:false"), calls);
        calls.clear();
        keys = presenter.createData(entry("Aa"));
        // A lowercase 'a' is accepted where 'A' is due, and the answer takes the word's own
        // letter, "A".
        presenter.checkAnswer(keys.indexOf('a'));
        presenter.checkAnswer(keys.indexOf('A'));
        assertEquals(Arrays.asList("true:A", "true:Aa", "finish:true"), calls);
    }

    @Test
    public void tapsOnAPageThatIsNotTheCurrentOneAndSwipesAreIgnored() {
        PracticeActivity activity = start();
        NonSwipeAbleViewPager pager = activity.findViewById(R.id.pager_contain);
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
        firstAnswer(pager, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
        firstAnswer(pager, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        View complete = page(pager, 2).getView();
        complete.findViewById(R.id.tv_unknown).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("", text(complete, R.id.tv_your_answer));
    }

    private PracticeActivity start() {
        // Media prepares with a 100 ms duration and no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ArrayList<Entry> words = new ArrayList<>();
        for (Entry e : new ToeicDB(RuntimeEnvironment.getApplication()).getListVocabulary()) {
            // Only entries with an id of at most 2 are practiced; each is marked unknown and
            // stored before launch.
            if (e.getId() <= 2) {
                e.setUnknown(true);
                db.addWords(e);
                words.add(e);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class).putExtra("KEY_WORD", words);
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Drags from x 600 to 100 in 100-pixel steps 10 ms apart, then releases. Idling four seconds
     * afterwards gives any page change time to show.
     */
    private static void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        float y = 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Clicks the first key that is visible and shows the letter, skipping keys that are not
     * VISIBLE, and fails if none is found.
     */
    private static void tapKey(RecyclerView keys, char letter) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = keys.getChildAt(i).findViewById(R.id.tv_key);
            if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals(String.valueOf(letter))) {
                keys.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    /**
     * Draws the chart onto a Canvas that records each drawText string, each followed by '|', so
     * the test sees the text actually drawn.
     */
    private static String drawnTexts(View chart) {
        final StringBuilder texts = new StringBuilder();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append('|');
            }
        });
        return texts.toString();
    }

    private static View firstAnswer(NonSwipeAbleViewPager pager, int position) {
        return ((RecyclerView) page(pager, position).getView().findViewById(R.id.rv_answer)).getChildAt(0);
    }

    /**
     * Calls getItem directly and the tests use that fragment's view, so they read whatever
     * instance getItem returns for the position.
     */
    private static Fragment page(NonSwipeAbleViewPager pager, int position) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static Entry entry(String word) {
        Entry entry = new Entry();
        entry.setVocabulary(word);
        return entry;
    }

    private static List<Integer> ids(List<Entry> entries) {
        List<Integer> ids = new ArrayList<>();
        for (Entry e : entries) {
            ids.add(e.getId());
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
