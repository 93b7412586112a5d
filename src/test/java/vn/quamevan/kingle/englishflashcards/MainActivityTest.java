/*
 * Robolectric tests of MainActivity's first screen, its toolbar menu and the order in which topics
 * rotate. start builds a fully set-up activity and idles the main looper for a second. select
 * fires a toolbar menu item by id and idles again. opened returns the intent the shadow activity
 * recorded for that selection. Screens shown in place are checked through the fragment held in
 * R.id.container, and the others through the intent that was started.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import vn.quamevan.kingle.englishflashcards.activity.AboutActivity;
import vn.quamevan.kingle.englishflashcards.activity.ActivityRecommend;
import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.activity.SearchActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.fragment.LessonFragment;
import vn.quamevan.kingle.englishflashcards.fragment.SettingFragment;
import vn.quamevan.kingle.englishflashcards.fragment.TopicFragment;

@RunWith(ProvidersTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Test
    public void startsOnFirstTopicCardAndMenuOpensEachScreen() {
        start();
        assertTrue(fragment() instanceof LessonFragment);
        assertEquals("Contracts", title());
        AdapterView<?> cards = activity.findViewById(R.id.swipeCard);
        // The first topic, Contracts, has 4 cards. The top card's meaning must be one of the four,
        // whatever order the cards were dealt in.
        assertEquals(4, cards.getAdapter().getCount());
        String mean = ((TextView) cards.getSelectedView().findViewById(R.id.tv_mean)).getText().toString();
        assertTrue(mean, Arrays.asList("v to comply with; to conform", "n a mutual arrangement, a contract",
                "n a guarantee; confidence", "n the annulment of an agreement").contains(mean));

        assertEquals(SearchActivity.class.getName(), opened(R.id.search).getComponent().getClassName());
        // Pairs of a menu id and its expected GROUP_ID: unknown 2, known 3, favourite 4. names
        // holds the matching GROUP_NAME, read at index i/2.
        int[] groups = {R.id.unknown, 2, R.id.known, 3, R.id.favorite, 4};
        String[] names = {"Unknown", "Known", "Favourite words"};
        for (int i = 0; i < groups.length; i += 2) {
            Intent words = opened(groups[i]);
            assertEquals(WordActivity.class.getName(), words.getComponent().getClassName());
            assertEquals(groups[i + 1], words.getIntExtra("GROUP_ID", 0));
            assertEquals(names[i / 2], words.getStringExtra("GROUP_NAME"));
        }
        assertEquals(AboutActivity.class.getName(), opened(R.id.about).getComponent().getClassName());
        assertEquals(ActivityRecommend.class.getName(), opened(R.id.recommend).getComponent().getClassName());
        // Topic, setting and lesson swap the fragment in the container instead of starting an
        // activity; returning to lesson shows Contracts again.
        select(R.id.topic);
        assertTrue(fragment() instanceof TopicFragment);
        select(R.id.setting);
        assertTrue(fragment() instanceof SettingFragment);
        select(R.id.lesson);
        assertTrue(fragment() instanceof LessonFragment);
        assertEquals("Contracts", title());
    }

    @Test
    public void newRoundOfTopicZeroTakesTheNextTopicAndWraps() {
        start();
        String[] expected = {"Marketing", "Office Technology", "Contracts"};
        for (String name : expected) {
            // Each new round started with 0 is expected to move on to the following topic:
            // Marketing, Office Technology, then back round to Contracts.
            activity.clickStartNewRound(0);
            idle();
            assertEquals(name, title());
        }
        // An argument of 3 lands on Office Technology, and a later 0 again takes the topic after
        // it, Contracts.
        activity.clickStartNewRound(3);
        idle();
        assertEquals("Office Technology", title());
        activity.clickStartNewRound(0);
        idle();
        assertEquals("Contracts", title());
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Idles one second of simulated time so delayed work posted by the activity also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private void select(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The assertion fails if no item with this id performs its action.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private Intent opened(int id) {
        select(id);
        // getNextStartedActivity removes the recorded intent from the queue, so each call sees
        // only the activity started by its own selection.
        return shadowOf(activity).getNextStartedActivity();
    }
}
