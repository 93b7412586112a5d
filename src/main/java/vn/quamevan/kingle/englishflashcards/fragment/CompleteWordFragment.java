/*
 * Runs a spelling exercise for one Entry: the word's text is hidden, the user hears its audio and
 * taps letters in a five-column key grid, and a CompleteWordPresenter checks each tap. setData
 * must be called before the view is created, because initView builds the keys and listeners only
 * when a word is set. The presenter calls back through checkAnswer after each tap and
 * checkAnswerFinish at the end. The finish path and the "unknown" button both report the result to
 * the UserAnswerListener.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.KeyAdapter;
import vn.quamevan.kingle.englishflashcards.common.CompleteWordInterface;
import vn.quamevan.kingle.englishflashcards.common.CompleteWordPresenter;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.UserAnswerListener;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class CompleteWordFragment extends BlankFragment implements CompleteWordInterface.ViewOpt {

    ImageView ivPlayAudio;
    RecyclerView recyclerView;
    public TextView tvUnKnown;
    public TextView tvWord;
    public TextView tvYourAnswer;
    private CompleteWordPresenter mPresenter;
    private UserAnswerListener userAnswerListener;
    private Entry word;
    private String answer;
    /**
     * Passes a key tap's adapter position to the presenter and hands the presenter's boolean back
     * to KeyAdapter as the click result.
     */
    KeyAdapter.ItemClickListener itemClickListener = new KeyAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position) {
            return mPresenter.checkAnswer(position);
        }
    };

    private void initView(View view) {
        ivPlayAudio = view.findViewById(R.id.iv_play_audio);
        recyclerView = view.findViewById(R.id.rv_key);
        tvUnKnown = view.findViewById(R.id.tv_unknown);
        tvWord = view.findViewById(R.id.tv_word);
        tvYourAnswer = view.findViewById(R.id.tv_your_answer);

        if (word != null) {
            // The presenter turns the entry into the string the key grid is built from, and that
            // string is kept in answer.
            answer = mPresenter.createData(word);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            KeyAdapter keyAdapter = new KeyAdapter(getContext(), answer);
            keyAdapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(keyAdapter);

            // The word itself is hidden, so the user has to work it out from the audio.
            tvWord.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.VISIBLE);

            tvUnKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUnKnowClicked();
                }
            });

            ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickPlayAudio();
                }
            });
        }
    }

    @Override
    public void autoPlayAudio() {
        // Audio plays only while isPlayAudio is false, and the superclass step runs before this
        // class plays the word.
        if(!isPlayAudio) {
            super.autoPlayAudio();
            clickPlayAudio();
        }
    }

    @Override
    public void checkAnswer(String sumAnswer, boolean isCorrect) {
        tvYourAnswer.setText(sumAnswer);
        tvYourAnswer.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void checkAnswerFinish(boolean isCorrect) {
        // Disables the unknown button once the presenter ends the exercise, then shows the full
        // word and reports the result with the word's id.
        tvUnKnown.setEnabled(false);
        tvYourAnswer.setText(word.getVocabulary());
        userAnswerListener.onCompleteAnswer(word.getId(), isCorrect);
    }

    void clickPlayAudio() {
        // Needs word to be set, and passes both the stored audio and its link to HandlerMedia.
        HandlerMedia.playAudioWord(getActivity(), word.getAudio(), word.getAudioLink());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_complete_word, container, false);
        // The presenter must exist before initView runs, because initView calls createData on it.
        mPresenter = new CompleteWordPresenter(this);

        initView(rootView);

        return rootView;
    }

    /**
     * Gives up on the word, but only while this fragment has focus: it shows the answer and
     * reports it as wrong. It does not disable the button itself.
     */
    public void onUnKnowClicked() {
        if(isFocusFragment()) {
            tvYourAnswer.setText(word.getVocabulary());
            tvYourAnswer.setTextColor(getResources().getColor(R.color.colorPrimary));
            userAnswerListener.onCompleteAnswer(word.getId(), false);
        }
    }

    /**
     * Stores the entry and listener, so call it before onCreateView, since initView reads word
     * only once.
     */
    public void setData(Entry wordCurrent, UserAnswerListener userAnswerListener) {
        word = wordCurrent;
        this.userAnswerListener = userAnswerListener;
    }
}
