/*
 * Tests the word card screen, which shows one saved group from BookMarkDB in a pager. store()
 * copies chosen ToeicDB words into the bookmark store, flagged for a group. open() starts
 * WordActivity on that group and idles the main looper, and pager(), card() and text() read what
 * the screen shows. group() reads a group back the way the assertions expect: 2 gives the unknown
 * words, 3 the known words and any other number the favourites. The last test checks that saving
 * and loading on two threads at once neither throws nor duplicates a row.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import vn.quamevan.kingle.englishflashcards.activity.PracticeActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

@RunWith(ProvidersTestRunner.class)
public class WordListTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the helpers and the assertions, so what store() writes is what WordActivity and
     * group() read.
     */
    private final BookMarkDB db = new BookMarkDB(context);

    @Test
    public void aGroupWithWordsShowsThemAsCards() {
        // Ids 1 and 5 become known favourites; id 1 shows as "abide by" and id 5 as "attract".
        store(3, 1, 5);
        WordActivity activity = open(3).get();
        assertEquals(2, pager(activity).getAdapter().getCount());
        View card = card(activity, 0);
        assertEquals("abide by", text(card, R.id.tv_word));
        assertEquals("/əˈbaɪd baɪ/", text(card, R.id.tv_spell));
        assertEquals("to comply with; to conform", text(card, R.id.tv_mean));
        assertEquals("The two parties agreed to abide by the judge's decision.", text(card, R.id.tv_sentence));
        // Opened from a saved group, each card shows its remove button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_remove).getVisibility());
        assertEquals("attract", text(card(activity, 1), R.id.tv_word));
        assertEquals(View.GONE, activity.findViewById(R.id.ln_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_practice).getVisibility());
    }

    @Test
    public void removeTakesTheWordOutOfItsGroupAndThePager() {
        // Every store() also marks the words favourite. Removing from group 2 or 3 therefore
        // leaves both favourites (2), while removing from group 4 leaves only id 5 (1).
        for (int group = 2; group <= 4; group++) {
            store(group, 1, 5);
            WordActivity activity = open(group).get();
            card(activity, 0).findViewById(R.id.btn_remove).performClick();
            // The pager is updated through the main looper, so the looper is idled before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(5), ids(group(group)));
            assertEquals(group == 4 ? 1 : 2, db.getFavoriteEntry().size());
            assertEquals(1, pager(activity).getAdapter().getCount());
            assertEquals("attract", text(card(activity, 0), R.id.tv_word));
        }
    }

    @Test
    public void anEmptyGroupShowsItsEmptyViewAndNoPractice() {
        // Each row holds the group, the expected empty-list text and the expected icon; nothing is
        // stored here, so each group is expected to be empty.
        int[][] cases = {{2, R.string.empty_list_unknown_word, R.drawable.icon_unknown},
                {3, R.string.empty_list_known_word, R.drawable.icon_known},
                {4, R.string.empty_list_fav_word, R.drawable.ic_favorate_off}};
        for (int[] c : cases) {
            WordActivity activity = open(c[0]).get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_empty).getVisibility());
            assertEquals(context.getString(c[1]), text(activity.findViewById(R.id.ln_empty), R.id.tv_empty));
            ImageView icon = activity.findViewById(R.id.iv_empty);
            assertEquals(c[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, activity.findViewById(R.id.view_practice).getVisibility());
            assertEquals(0, pager(activity).getAdapter().getCount());
        }
    }

    @Test
    public void practiceGetsTheUnknownWordsAndAFinishedPracticeReloads() {
        // isUnknownChange is static, so it is set to a known value first instead of trusting what
        // an earlier test left.
        WordActivity.isUnknownChange = false;
        store(2, 1, 5);
        ActivityController<WordActivity> controller = open(2);
        WordActivity activity = controller.get();
        View practice = activity.findViewById(R.id.view_practice);
        assertEquals(View.VISIBLE, practice.getVisibility());
        practice.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), intent.getComponent().getClassName());
        // The practice screen gets the unknown group's words, ids 1 then 5.
        ArrayList<Entry> words = (ArrayList<Entry>) intent.getSerializableExtra("KEY_WORD");
        assertEquals(Arrays.asList(1, 5), ids(words));
        words.get(0).setUnknown(false);
        words.get(0).setKnown(true);
        // Word 1 is saved as known, as a finished practice would do.
        db.addWords(words.get(0));
        // With the flag still false, a full stop and restart does not reload, and the pager keeps
        // both words.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, pager(activity).getAdapter().getCount());
        WordActivity.isUnknownChange = true;
        // With the flag set, one pause and resume reloads the group, clears the flag and leaves
        // only word 5.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WordActivity.isUnknownChange);
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals("attract", text(card(activity, 0), R.id.tv_word));
    }

    @Test
    public void removingTheRemindedLastWordShowsTheRestOfTheGroup() {
        store(2, 1, 5);
        // IS_REMIND with POS 1 opens on just the group's second word, "attract".
        WordActivity activity = open(2, true, 1).get();
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals("attract", text(card(activity, 0), R.id.tv_word));
        card(activity, 0).findViewById(R.id.btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing it swaps in the rest of the group, here "abide by", instead of leaving the
        // pager empty.
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals("abide by", text(card(activity, 0), R.id.tv_word));
    }

    @Test
    public void oneStoreSavesOnOneThreadWhileAnotherLoads() throws Exception {
        Entry word = new ToeicDB(context).getListVocabulary().get(0);
        word.setUnknown(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // An exception on this thread would not fail the test by itself, so it is kept and checked
        // after join().
        Thread saver = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) db.addWords(word);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        saver.start();
        for (int i = 0; i < 300; i++) {
            db.getUnknownEntry();
        }
        saver.join();
        assertNull(failure.get());
        // Saving the same word 300 times leaves one unknown row, so a repeated save of one word
        // does not add rows.
        assertEquals(1, db.getUnknownEntry().size());
    }

    private void store(int group, int... ids) {
        for (Entry e : new ToeicDB(context).getListVocabulary()) {
            // binarySearch needs the ids in ascending order; callers pass 1, 5.
            if (Arrays.binarySearch(ids, e.getId()) >= 0) {
                e.setUnknown(group == 2);
                e.setKnown(group == 3);
                e.setFavorite(true);
                db.addWords(e);
            }
        }
    }

    private List<Entry> group(int group) {
        return group == 2 ? db.getUnknownEntry() : group == 3 ? db.getKnownEntry() : db.getFavoriteEntry();
    }

    private ActivityController<WordActivity> open(int group) {
        return open(group, false, 0);
    }

    private ActivityController<WordActivity> open(int group, boolean remind, int pos) {
        Intent intent = new Intent(context, WordActivity.class).putExtra("GROUP_ID", group)
                .putExtra("GROUP_NAME", "Group").putExtra("IS_REMIND", remind).putExtra("POS", pos);
        // setup() runs create, start and resume; the idle lets loads posted to the main thread
        // finish.
        ActivityController<WordActivity> controller = Robolectric.buildActivity(WordActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<Integer> ids(List<Entry> entries) {
        List<Integer> ids = new ArrayList<>();
        for (Entry e : entries) {
            ids.add(e.getId());
        }
        return ids;
    }

    private static ViewPager pager(WordActivity activity) {
        return activity.findViewById(R.id.pager_contain);
    }

    private static View card(WordActivity activity, int position) {
        // getItem must give back the fragment already shown, since a freshly made one has no view.
        return ((FragmentStatePagerAdapter) pager(activity).getAdapter()).getItem(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
