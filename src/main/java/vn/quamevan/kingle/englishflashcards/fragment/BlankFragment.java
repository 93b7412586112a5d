package vn.quamevan.kingle.englishflashcards.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of the practice pager.
 */
public class BlankFragment extends Fragment {
    /**
     * Set once the page's audio has played by itself.
     */
    protected boolean isPlayAudio = false;

    /**
     * Marks the audio as played; subclasses play it.
     */
    public void autoPlayAudio() {
        isPlayAudio = true;
    }

    /**
     * True while this page is the pager's current page: the pager's adapter marks its primary
     * page visible to the user.
     */
    public boolean isFocusFragment() {
        return getUserVisibleHint();
    }
}
