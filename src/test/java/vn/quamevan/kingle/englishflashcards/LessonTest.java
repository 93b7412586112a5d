/*
 * Drives the lesson screen of MainActivity through Robolectric using touch swipes and taps on the
 * card stack, button clicks, and direct calls to LessonFragment's swipe handlers. After each step
 * the main looper is idled for one second of simulated time, so posted and delayed UI work runs.
 * The tests then compare the on-screen counters, the toolbar menu totals and the rows stored in
 * BookMarkDB. start installs a media info provider before launching, so any audio the screen plays
 * can prepare.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.adapter.CardAdapter;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.fragment.LessonFragment;
import vn.quamevan.kingle.englishflashcards.model.Entry;

@RunWith(ProvidersTestRunner.class)
public class LessonTest {
    private MainActivity activity;

    @Test
    public void roundOfSwipesFlipsAndFinishThenNewRound() throws Exception {
        // Entry 8 is stored as known before launch, which is why the first right swipe below
        // already brings the known counter to 2.
        new BookMarkDB(RuntimeEnvironment.getApplication()).addWords(entry(8, true, false));
        start();
        AdapterView<?> cards = activity.findViewById(R.id.swipeCard);
        Entry first = top(cards);
        // Dragging right from the centre by 45% of the card width, before release, is expected to
        // show the status overlay labelled Known.
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        touch(cards, MotionEvent.ACTION_DOWN, x, y);
        touch(cards, MotionEvent.ACTION_MOVE, x + cards.getWidth() * 0.45f, y);
        View status = cards.getSelectedView().findViewById(R.id.view_status_card);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Known", text(status, R.id.tv_status_word));
        // Releasing completes the swipe. The known counter goes to 2 and the top card is no longer
        // the first entry.
        touch(cards, MotionEvent.ACTION_UP, x + cards.getWidth() * 0.45f, y);
        idle();
        assertEquals("2", text(R.id.tv_known));
        assertNotSame(first, top(cards));

        Entry second = top(cards);
        // A down and an up at the same point count as a tap, which flips the card to its back.
        touch(cards, MotionEvent.ACTION_DOWN, x, y);
        touch(cards, MotionEvent.ACTION_UP, x, y);
        idle();
        View card = cards.getSelectedView();
        assertEquals(View.GONE, card.findViewById(R.id.view_front_card).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_behind_card).getVisibility());
        assertEquals(second.getVocabulary(), text(card, R.id.tv_word));
        // The spelling line is the part of meanVi before the colon, a space, then the
        // pronunciation. For example, meanVi "n: ..." with pro "/x/" shows "n /x/".
        String type = second.getMeanVi().substring(0, second.getMeanVi().indexOf(':'));
        assertEquals(type + " " + second.getPro(), text(card, R.id.tv_spell));
        assertEquals(second.getMean(), text(card, R.id.tv_mean_en));
        assertEquals(second.getExample(), text(card, R.id.tv_sentence));
        // view_unknown marks the flipped second card as unknown and moves on to the next card.
        click(R.id.view_unknown);

        Entry third = top(cards);
        // The favourite icon toggles. The first tap stores the third entry as the only favourite
        // and shows a badge of 1; the second tap removes it and hides the badge again.
        View fav = cards.getSelectedView().findViewById(R.id.iv_favorite);
        View badge = activity.findViewById(R.id.tv_count_fav);
        assertEquals(View.GONE, badge.getVisibility());
        fav.performClick();
        assertEquals("Added to favourite words", ShadowToast.getTextOfLatestToast());
        assertEquals(third.getId(), new BookMarkDB(activity).getFavoriteEntry().get(0).getId());
        assertEquals("1", text(R.id.tv_count_fav));
        fav.performClick();
        assertTrue(new BookMarkDB(activity).getFavoriteEntry().isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
        // The favourites button opens WordActivity with GROUP_ID 4.
        click(R.id.btn_learn_fav);
        Intent favourites = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals(4, favourites.getIntExtra("GROUP_ID", 0));
        click(R.id.view_known);

        Entry last = top(cards);
        // On the last card, which has not been flipped, the first view_unknown tap only turns it
        // to its back; the second marks it unknown and ends the round.
        click(R.id.view_unknown);
        assertEquals(View.VISIBLE, cards.getSelectedView().findViewById(R.id.view_behind_card).getVisibility());
        click(R.id.view_unknown);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_finish).getVisibility());
        // Known 3 is the stored entry 8 plus the first and third cards; unknown 2 is the second
        // and last cards. The lists are expected in this order.
        assertEquals("3", text(R.id.tv_known));
        assertEquals("2", text(R.id.tv_unknown));
        assertEquals(List.of(8, first.getId(), third.getId()), ids(new BookMarkDB(activity).getKnownEntry()));
        assertEquals(List.of(second.getId(), last.getId()), ids(new BookMarkDB(activity).getUnknownEntry()));
        assertTotals(3, 2);
        View chart = activity.findViewById(R.id.chart);
        // The pie chart's private fields are read by reflection. The centre text is the topic
        // title, and both slices count 2, this round's own known and unknown cards, without the
        // earlier entry 8.
        assertEquals("Contracts", field(chart, "mCenterText"));
        List<PieEntry> slices = ((PieData) field(chart, "mData")).getDataSet().getEntries();
        assertEquals(2f, slices.get(0).getValue(), 0);
        assertEquals(2f, slices.get(1).getValue(), 0);
        assertEquals("Known (2 words)", slices.get(0).getLabel());

        // A new round is expected to move on to the Marketing topic with 3 cards.
        click(R.id.btn_create_round);
        assertEquals("Marketing", text(R.id.tv_title));
        CardAdapter adapter = (CardAdapter) ((AdapterView<?>) activity.findViewById(R.id.swipeCard)).getAdapter();
        assertEquals(3, adapter.getCount());
        // a list handed in again is the one counted
        adapter.setEntries(new ArrayList<>(adapter.getEntries().subList(0, 1)));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void swipeChangesTotalsOnlyWhenStatusChanges() {
        start();
        LessonFragment lesson = (LessonFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Right on an entry flagged unknown gives known 1 and stores it as known.
        lesson.handleRightCard(entry(5, false, true));
        assertCounts(1, 0, false, 5);
        lesson.handleLeftCard(entry(8, true, false));
        assertCounts(0, 1, true, 8);
        // Entry 9 is flagged known but was never counted; the known total stays at 0 while unknown
        // rises to 2.
        lesson.handleLeftCard(entry(9, true, false));
        assertCounts(0, 2, true, 9);
        // Left on an entry already unknown changes no count and stores nothing.
        lesson.handleLeftCard(entry(10, false, true));
        assertCounts(0, 2, null, 10);
        lesson.handleLeftCard(entry(4, false, false));
        assertCounts(0, 3, true, 4);
        // Right on entry 4, now unknown, moves one count from unknown to known and stores it as
        // known.
        lesson.handleRightCard(entry(4, false, true));
        assertCounts(1, 2, false, 4);
        lesson.handleRightCard(entry(6, false, false));
        assertCounts(2, 2, false, 6);
        // Right on an entry already known changes no count and stores nothing.
        lesson.handleRightCard(entry(7, true, false));
        assertCounts(2, 2, null, 7);
    }

    /**
     * A null storedUnknown means the id must be absent from BookMarkDB. Otherwise the stored row
     * must carry that unknown flag and the opposite known flag.
     */
    private void assertCounts(int known, int unknown, Boolean storedUnknown, int id) {
        assertEquals(String.valueOf(known), text(R.id.tv_known));
        assertEquals(String.valueOf(unknown), text(R.id.tv_unknown));
        assertTotals(known, unknown);
        Entry stored = null;
        for (Entry e : new BookMarkDB(activity).getAllBookMarkEntry()) if (e.getId() == id) stored = e;
        assertEquals(storedUnknown == null, stored == null);
        if (stored != null) {
            assertEquals(storedUnknown, stored.isUnknown());
            assertEquals(!storedUnknown, stored.isKnown());
        }
    }

    private void assertTotals(int known, int unknown) {
        // Idles first so the menu titles have been updated before they are read.
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Unknown (" + unknown + ")", toolbar.getMenu().findItem(R.id.unknown).getTitle().toString());
        assertEquals("Known (" + known + ")", toolbar.getMenu().findItem(R.id.known).getTitle().toString());
    }

    private static Entry entry(int id, boolean known, boolean unknown) {
        Entry e = new Entry();
        e.setId(id);
        e.setVocabulary("w" + id);
        e.setKnown(known);
        e.setUnknown(unknown);
        return e;
    }

    private void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs everything due within one second of simulated time, including delayed runnables,
        // not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sends one MotionEvent stamped with the current uptime straight to the view, then recycles
     * it.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * The adapter's item 0 is taken as the card on top of the stack.
     */
    private static Entry top(AdapterView<?> cards) {
        return (Entry) cards.getAdapter().getItem(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<Integer> ids(List<Entry> entries) {
        List<Integer> ids = new ArrayList<>();
        for (Entry e : entries) ids.add(e.getId());
        return ids;
    }

    /**
     * getDeclaredField looks only at fields declared by the object's runtime class, not at those
     * it inherits.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
