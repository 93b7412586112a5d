/*
 * Loads word and topic images from their URLs into image views through Picasso. A placeholder icon
 * shows until the download completes, and nothing is cached locally by this code.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.model.Topic;

public class HandleShowImage {

    /**
     * Picasso does the loading off the main thread and keeps requests tied to the target view, so
     * a reused view shows its latest image.
     */
    public static void showImageWord(Context mContext, Entry word, ImageView imgShow) {
        Picasso.get().load(word.getImageUrl())
                .placeholder(R.drawable.ic_image)
                .into(imgShow);

    }

    public static void showImageTopic(Context mContext, Topic topic, ImageView imgShow) {

        Picasso.get().load(topic.getImageUrl())
                .placeholder(R.drawable.ic_image)
                .into(imgShow);

    }
}
