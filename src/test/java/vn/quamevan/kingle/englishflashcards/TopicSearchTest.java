/*
 * Robolectric tests that drive the app through its screens: the main screen's topic grid into a
 * topic's word list and on to one word card, the search screen's filter and clear icon, the
 * favourite icon writing to BookMarkDB, and VocabularyAdapter's filter on its own. A tap never
 * starts an activity by itself here. Instead, start() takes the intent the tapped screen asked
 * for, checks its target class and builds that activity. idle() follows each action so that queued
 * loads and filter results reach the views before they are read.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.activity.DetailTopicActivity;
import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.activity.SearchActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.adapter.VocabularyAdapter;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

@RunWith(ProvidersTestRunner.class)
public class TopicSearchTest {

    @Test
    public void topicGridOpensTheTopicsWordsAndAWord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid is looked up in the main activity itself after the menu tap, so that tap must
        // put lvTopic into its views; idle() lets queued work finish first.
        shadowOf(main).clickMenuItem(R.id.topic);
        idle();
        RecyclerView grid = main.findViewById(R.id.lvTopic);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is the second topic and its number reads "2", so the shown number is the
        // position plus one.
        View marketing = row(grid, 1);
        assertEquals("2", text(marketing, R.id.tvStt));
        assertEquals("Marketing", text(marketing, R.id.tvName));
        marketing.performClick();
        DetailTopicActivity topic = start(main, DetailTopicActivity.class);
        RecyclerView list = topic.findViewById(R.id.lvVocabulary);
        assertEquals("Marketing", text(topic.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(3, list.getAdapter().getItemCount());
        View compare = row(list, 1);
        assertEquals("compare", text(compare, R.id.tvName));
        assertEquals("/kəmˈpeər/", text(compare, R.id.tvVocalization));
        assertEquals("v to examine similarities and differences", text(compare, R.id.tvExplain));
        compare.performClick();
        WordActivity word = start(topic, WordActivity.class);
        // The group id is pinned per entry point: 6 for a word opened from a topic list, 7 for one
        // opened from search.
        assertEquals(6, word.getIntent().getIntExtra("GROUP_ID", 0));
        assertEquals("compare", card(word));
    }

    @Test
    public void searchFiltersAndOpensTheTappedResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.lvVocabulary);
        EditText edit = search.findViewById(R.id.etsearch);
        View clear = search.findViewById(R.id.img_delete);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, clear.getVisibility());
        // Mixed case "CoM" still finds "compare" and "competition", so matching ignores case; the
        // clear icon appears as soon as there is text.
        edit.setText("CoM");
        idle();
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("compare", text(row(list, 0), R.id.tvName));
        row(list, 1).performClick();
        WordActivity word = start(search, WordActivity.class);
        assertEquals(7, word.getIntent().getIntExtra("GROUP_ID", 0));
        assertEquals("competition", card(word));
        assertEquals("Marketing", text(word.getWindow().getDecorView(), R.id.tv_title));
        // Clearing empties the box, hides the icon again and brings back all 10 words.
        clear.performClick();
        idle();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void favouriteIconTogglesTheWordInBookMarkDB() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTopicActivity.class)
                .putExtra("topicId", 1).putExtra("topicName", "Contracts");
        DetailTopicActivity topic = Robolectric.buildActivity(DetailTopicActivity.class, intent).setup().get();
        idle();
        // Row 0 of topic 1 is "abide by"; getCreatedFromResId tells which drawable resource the
        // icon was set from.
        ImageView fav = row((RecyclerView) topic.findViewById(R.id.lvVocabulary), 0).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.ic_favorate_off, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        // No idle() comes between the click and this read, so the click must save the word before
        // it returns.
        List<Entry> favs = new BookMarkDB(topic).getFavoriteEntry();
        assertEquals(1, favs.size());
        assertEquals("abide by", favs.get(0).getVocabulary());
        assertEquals(R.drawable.ic_favorate_on, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(topic.getString(R.string.add_remind_sucessful), ShadowToast.getTextOfLatestToast());
        // A second activity on the same intent shows whether the favourite state is read back from
        // the database when rows are bound.
        DetailTopicActivity again = Robolectric.buildActivity(DetailTopicActivity.class, intent).setup().get();
        idle();
        ImageView shown = row((RecyclerView) again.findViewById(R.id.lvVocabulary), 0).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.ic_favorate_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertTrue(new BookMarkDB(topic).getFavoriteEntry().isEmpty());
        assertEquals(R.drawable.ic_favorate_off, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(topic.getString(R.string.delete_remind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterMatchesAPartOfTheWordAndEmptyTextGivesAllWords() {
        ArrayList<Entry> words = new ToeicDB(RuntimeEnvironment.getApplication()).getListVocabulary();
        // A blank Entry is appended, so the filter must cope with it; it matches none of the texts
        // below.
        words.add(new Entry());
        VocabularyAdapter adapter = new VocabularyAdapter(RuntimeEnvironment.getApplication(), words, null);
        // "E B" matches "abide by" because "abidE By" holds "e b" across the space, so the text is
        // searched for anywhere in the word, with case ignored.
        assertEquals(Arrays.asList("abide by"), filter(adapter, "E B"));
        // "AB" hits the start of "abide by" and the middle of "affordable" and "durable", and the
        // results keep the list's order.
        assertEquals(Arrays.asList("abide by", "affordable", "durable"), filter(adapter, "AB"));
        assertTrue(filter(adapter, "zz").isEmpty());
        filter(adapter, "");
        // Empty text gives back the very list the adapter was built with, not a copy, and the
        // blank entry is included.
        assertSame(words, adapter.getFilteredData());
    }

    private static List<String> filter(VocabularyAdapter adapter, String text) {
        adapter.getFilter().filter(text);
        idle();
        List<String> names = new ArrayList<>();
        for (Entry e : adapter.getFilteredData()) {
            names.add(e.getVocabulary());
        }
        return names;
    }

    /**
     * Fails unless the last activity started from the given one is of the given type, then builds
     * it through its full lifecycle with that intent.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String card(WordActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager_contain);
        assertEquals(1, pager.getAdapter().getCount());
        // getItem(0) has to give back a fragment whose view exists, because a freshly made
        // fragment would have a null view.
        View card = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(View.GONE, card.findViewById(R.id.btn_remove).getVisibility());
        return text(card, R.id.tv_word);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Every looper Robolectric tracks is drained, then the main looper again, so that results
        // the other loopers post to the main thread are delivered.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
