/*
 * Robolectric tests for the pronunciation flow on MainActivity's flashcard. The record button
 * starts a speech recognizer and a ripple animation. Recognizer results are scored with
 * Utils.getStarsForSimilarString, shown in the star bar and saved with the bookmarked word, while
 * an error, a second press or a lost connection stops or skips recognition. Each test first calls
 * turnCardOnline, which stores the activity in the shared field that the other helpers read, so it
 * must run before them. click and idle drain the main looper so that posted work has run before
 * any assertion.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.AdapterView;

import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

@RunWith(ProvidersTestRunner.class)
public class PronunciationTest {
    private MainActivity activity;

    @Test
    public void recordScoresBestCandidateAndStoresStars() {
        Entry word = turnCardOnline();
        click(R.id.btn_record);
        assertTrue(ripple().isRippleAnimationRunning());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // The candidates are a non-match, a null and the word plus "s"; the stars expected below
        // come from the last one, so the activity has to skip the null and keep the best-scoring
        // candidate rather than the first.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("xyz", null, word.getVocabulary() + "s")));
        shadowOf(recognizer).triggerOnResults(results);
        idle();
        // The expected score is computed with the same helper, so the star bar must show exactly
        // that function's result, which has to lie strictly between 4 and 5.
        float stars = Utils.getStarsForSimilarString(word.getVocabulary(), word.getVocabulary() + "s");
        assertTrue(stars > 4 && stars < 5);
        // The star bar's value is read from its private field "star" by reflection; a delta of 0
        // demands exact float equality.
        assertEquals(stars, ReflectionHelpers.<Float>getField(activity.findViewById(R.id.star_bar), "star"), 0);
        assertFalse(ripple().isRippleAnimationRunning());
        Entry stored = new BookMarkDB(activity).getAllBookMarkEntry().get(0);
        assertEquals(word.getId(), stored.getId());
        // The stored stars are 4 while the shown score lies between 4 and 5, so only the
        // whole-number part of the score is saved.
        assertEquals(4, stored.getStars());
    }

    @Test
    public void scoreIsFiveForTheSameWordLessForNearMissZeroForNothingAlike() {
        // Case is ignored: "Agreement" against "agreement" still scores the full 5.
        assertEquals(5, Utils.getStarsForSimilarString("Agreement", "agreement"), 0);
        float near = Utils.getStarsForSimilarString("agreement", "agreements");
        assertTrue(near > 4 && near < 5);
        // A two-letter misspelling must score below a one-letter addition.
        assertTrue(Utils.getStarsForSimilarString("agreement", "agremant") < near);
        assertEquals(0, Utils.getStarsForSimilarString("agreement", "xyz"), 0);
    }

    @Test
    public void errorStopsRippleSecondPressCancelsOfflineShowsToast() {
        turnCardOnline();
        click(R.id.btn_record);
        SpeechRecognizer busy = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The busy error must stop the ripple, show the toast text asserted below and destroy that
        // recognizer.
        shadowOf(busy).triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        idle();
        assertFalse(ripple().isRippleAnimationRunning());
        assertEquals("Recognition service busy", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(busy).isDestroyed());

        click(R.id.btn_record);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Each press creates a new recognizer instead of reusing the destroyed one.
        assertNotSame(busy, second);
        // Pressing again while listening cancels: the current recognizer is destroyed and the
        // ripple stops.
        click(R.id.btn_record);
        assertTrue(shadowOf(second).isDestroyed());
        assertFalse(ripple().isRippleAnimationRunning());

        network(false);
        click(R.id.btn_record);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // When offline, a press only shows the toast and creates no recognizer, so the latest one
        // is still the second.
        assertSame(second, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private Entry turnCardOnline() {
        // Every media source reports a 500 ms duration and no preparation delay, so any player the
        // activity prepares loads at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        network(true);
        idle();
        click(R.id.view_unknown);
        // The first item of the swipeCard adapter is taken as the word the recognizer results are
        // compared with.
        return (Entry) ((AdapterView<?>) activity.findViewById(R.id.swipeCard)).getAdapter().getItem(0);
    }

    private void network(boolean on) {
        // Builds a Wi-Fi NetworkInfo whose detailed and simple states both follow on; it is marked
        // available either way, so only the connected state tells online from offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private RippleBackground ripple() {
        return activity.findViewById(R.id.rippleMicro);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task due within it,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
