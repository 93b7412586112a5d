/*
 * Builds one word card from its arguments: word, spelling, a meaning in Vietnamese or the other
 * language, example, image and a speak button. For groups 2, 3 and 4 a remove button is shown.
 * Pressing it updates BookMarkDB first and then passes the entry to the host through
 * HandleRemoveCard, so the host can drop the card.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.HandleShowImage;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

/**
 * One word card of WordActivity, from the arguments KEY_WORD and GROUP_ID. In the unknown, known
 * and favourite groups (2, 3, 4) the card can take its word out of that group.
 */
public class WordFragment extends Fragment {
    private Entry entry;
    private int groupId;
    /**
     * The host activity; it is set in onAttach.
     */
    private HandleRemoveCard handleRemoveCard;

    public interface HandleRemoveCard {
        void clickRemoveWord(Entry word);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HandleRemoveCard, or this cast throws ClassCastException when
        // the fragment attaches.
        handleRemoveCard = (HandleRemoveCard) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_word, container, false);
        // Both keys must be in the arguments, and KEY_WORD must hold a serialized Entry. They are
        // read again each time the view is created.
        entry = (Entry) getArguments().getSerializable("KEY_WORD");
        groupId = getArguments().getInt("GROUP_ID");

        ((TextView) rootView.findViewById(R.id.tv_word)).setText(entry.getVocabulary());
        ((TextView) rootView.findViewById(R.id.tv_spell)).setText(entry.getPro());
        TextView tvMean = rootView.findViewById(R.id.tv_mean);
        if (UtilLanguage.isVietnamese(getContext())) {
            tvMean.setText(entry.getMeanVi());
        } else {
            tvMean.setText(entry.getMean());
        }
        ((TextView) rootView.findViewById(R.id.tv_sentence)).setText(entry.getExample());
        HandleShowImage.showImageWord(getContext(), entry, rootView.findViewById(R.id.iv_image));

        rootView.findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the local audio name and the link, and leaves the choice between
                // them to HandlerMedia.
                HandlerMedia.playAudioWord(getActivity(), entry.getAudio(), entry.getAudioLink());
            }
        });

        View btnRemove = rootView.findViewById(R.id.btn_remove);
        // In any other group the button is hidden and has no listener, so removeWord only runs for
        // groups 2, 3 or 4.
        if (groupId == 2 || groupId == 3 || groupId == 4) {
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeWord();
                }
            });
        } else {
            btnRemove.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * The unknown and known groups clear their flag and save the entry back through addWords;
     * group 4, the only other case that reaches here, drops the entry from favourites. The
     * database changes before the host is told.
     */
    private void removeWord() {
        BookMarkDB db = new BookMarkDB(getActivity());
        if (groupId == 2) {
            entry.setUnknown(false);
            db.addWords(entry);
        } else if (groupId == 3) {
            entry.setKnown(false);
            db.addWords(entry);
        } else {
            db.removeFavoriteWords(entry);
        }
        handleRemoveCard.clickRemoveWord(entry);
    }
}
