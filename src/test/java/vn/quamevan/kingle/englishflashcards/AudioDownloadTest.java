/*
 * Checks that binding a vocabulary row downloads the word's audio once into local storage. It also
 * checks that playback then uses that file, or the link itself when the download failed. A local
 * HttpServer serves the files and counts the requests. The app's AsyncTasks run on a single-thread
 * executor owned by the test, which awaitDownloads drains before idling the main looper.
 * ShadowMediaPlayer records every data source that is played.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import vn.quamevan.kingle.englishflashcards.adapter.VocabularyAdapter;
import vn.quamevan.kingle.englishflashcards.common.FileManager;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.model.Entry;

@RunWith(ProvidersTestRunner.class)
public class AudioDownloadTest {
    /**
     * The exact bytes served for /hello.mp3; the test only compares them byte for byte with the
     * saved file.
     */
    private static final byte[] SOUND = {'I', 'D', '3', 4, 0, 0, 1, 2, 3};
    private final AtomicInteger requests = new AtomicInteger();
    private final List<DataSource> played = new ArrayList<>();
    /**
     * A single thread runs the downloads one after another, so an empty task queued behind them
     * marks when they have all finished.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the tests read it back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/hello.mp3");
            // /missing.mp3 answers 404 and every other path answers 200. Only /hello.mp3 declares
            // its real length; the rest declare 0, which in HttpServer means a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(path.equals("/missing.mp3") ? 404 : 200, found ? SOUND.length : 0);
            exchange.getResponseBody().write(SOUND);
            exchange.getResponseBody().flush();
            // For /cut.mp3 the handler throws after writing, without closing the exchange, so the
            // chunked body is never finished and the response breaks off.
            if (path.equals("/cut.mp3")) {
                throw new IOException("connection lost half way");
            }
            exchange.close();
        });
        server.start();
        // the app's downloads run one after another, here apart from other tests' leftover tasks
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        // Records each data source handed to a media player. A 500 ms duration with no preparation
        // delay lets preparing succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // FileManager.APP_FOLDER_DATA is fixed at class load; Robolectric gives each test new storage
        new File(FileManager.getLinkLocalFile("x")).getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
        downloads.shutdownNow();
    }

    @Test
    public void downloadedSoundIsSavedOnceAndThenPlayedFromTheFile() throws Exception {
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello.mp3";
        Entry word = word("hello.mp3", link);
        // The same entry is bound twice before any download finishes, and a new entry for the same
        // file is bound after. The assertion below still expects exactly one request, so the later
        // bind finds the saved file.
        bind(word);
        bind(word);
        awaitDownloads();
        File file = new File(FileManager.getLinkLocalFile("hello.mp3"));
        assertArrayEquals(SOUND, Files.readAllBytes(file.toPath()));
        bind(word("hello.mp3", link));
        awaitDownloads();
        assertEquals(1, requests.get());

        // Once the file is saved, playing the word is expected to use the local path rather than
        // the link, and exactly one source is played.
        HandlerMedia.playAudioWord(context, "hello.mp3", link);
        assertEquals(Collections.singletonList(DataSource.toDataSource(context, Uri.parse(file.getPath()))), played);
    }

    @Test
    public void failedDownloadsLeaveNoFileAndTheLinkPlays() throws Exception {
        // Binding a socket gets a free port, and closing it leaves nothing listening there, so the
        // gone.mp3 link cannot connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/gone.mp3";
        closed.close();
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.mp3";
        bind(word("missing.mp3", missing));
        bind(word("gone.mp3", refused));
        bind(word("cut.mp3", missing.replace("missing", "cut")));
        awaitDownloads();
        // Only the missing and cut requests reach the server, giving 2; the unreachable link never
        // arrives.
        assertEquals(2, requests.get());
        // After a 404, a failed connection and a broken body, the audio folder must hold no files,
        // not even partial ones.
        assertEquals(0, new File(FileManager.getLinkLocalFile("x")).getParentFile().list().length);

        HandlerMedia.playAudioWord(context, "missing.mp3", missing);
        // With no local file for the word, the link itself is played.
        assertEquals(Collections.singletonList(DataSource.toDataSource(missing)), played);
    }

    /**
     * Builds an entry whose vocabulary is the file name without .mp3, with the audio file name and
     * link set.
     */
    private static Entry word(String file, String link) {
        Entry e = new Entry();
        e.setVocabulary(file.replace(".mp3", ""));
        e.setMean("a word");
        e.setMeanVi("n: một từ");
        e.setAudio(file);
        e.setAudioLink(link);
        return e;
    }

    private void bind(Entry word) {
        // Each call creates a new adapter over a one-item list. Binding its only row is what these
        // tests use to start the download.
        VocabularyAdapter adapter = new VocabularyAdapter(context, new ArrayList<>(Collections.singletonList(word)), null);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(context), 0), 0);
    }

    private void awaitDownloads() throws Exception {
        // An empty task queued on the single-thread executor can only finish after every download
        // queued before it; the main looper is then idled so results posted back from them run.
        downloads.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
