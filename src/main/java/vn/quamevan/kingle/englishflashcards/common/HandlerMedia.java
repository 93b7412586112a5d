/*
 * Plays short sounds through a new MediaPlayer for each request. Word audio prefers a copy in the
 * app folder from FileManager, and swipe effects come from raw app resources. Every player starts
 * when it finishes preparing and releases itself when playback completes. An IOException from
 * setting the source releases the player at once.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class HandlerMedia {

    /**
     * Prefers the local copy under the app folder; otherwise plays audioLink as a path or URL. Each
     * call creates its own player that releases itself on completion, so calls can overlap.
     */
    public static void playAudioWord(Context mContext, String filename, String audioLink) {
        // getLinkLocalFile also creates the app folder, so the existence check that follows works
        // on a real directory.
        String filepath = FileManager.getLinkLocalFile(filename);

        if (FileManager.checkFileExists(filename)) {
            // The local path has no scheme; it is handed to the context-based setDataSource as a
            // URI.
            Uri uri = Uri.parse(filepath);
            final MediaPlayer player = new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(mContext, uri);
                // Preparing asynchronously keeps the calling thread, often the UI thread, from
                // blocking on file or network I/O.
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing here frees the native player; without it, each word tap would
                        // leak one player.
                        mp.release();
                    }
                });
            } catch (IOException e) {
                player.release();
                e.printStackTrace();
            }
        } else {
            final MediaPlayer player = new MediaPlayer();
            try {
                player.reset();
                // audioLink goes straight to the path form of setDataSource, so it may be a remote
                // URL or a file path.
                player.setDataSource(audioLink);
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (IOException e) {
                // Released on failure because no completion callback will ever fire for an
                // unprepared player.
                player.release();
                e.printStackTrace();
            }
        }
    }

    public static void startMediaPlayerSwipe(Context mContext, int resource, boolean isOther) {
        String uriString = "android.resource://" + mContext.getPackageName() + "/" + resource;
        Log.d("MEDIA URI", uriString);
        Uri uri = Uri.parse(uriString);
        final MediaPlayer player = new MediaPlayer();
        try {
            player.reset();
            if (isOther) {
                // Other effects play at 40 percent on both channels; the main swipe sound keeps
                // full volume.
                player.setVolume(0.4f, 0.4f);
            }
            player.setDataSource(mContext, uri);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } catch (IOException e) {
            player.release();
            e.printStackTrace();
        }
    }
}
