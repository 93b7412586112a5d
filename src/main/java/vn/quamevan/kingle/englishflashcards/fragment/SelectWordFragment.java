/*
 * Runs a multiple-choice exercise for one Entry: the meaning is shown, optionally with a photo and
 * a Vietnamese meaning, and the user picks the matching word from candidates loaded from ToeicDB.
 * initView finds the correct candidate by id and hands its index to AnswerAdapter. The first tap
 * accepted while the fragment has focus reveals the answers, plays the word's audio only if the
 * pick was right, and reports the outcome once to the UserAnswerListener. setData must run before
 * the view is created.
 */
package vn.quamevan.kingle.englishflashcards.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.adapter.AnswerAdapter;
import vn.quamevan.kingle.englishflashcards.common.HandlerMedia;
import vn.quamevan.kingle.englishflashcards.common.UserAnswerListener;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class SelectWordFragment extends BlankFragment implements AnswerAdapter.OnClickAnswer {
    TextView tvMeanVi;
    RecyclerView rvAnswer;
    TextView tvMean;
    ImageView ivPhoto;
    TextView tvTitleMean;
    private Entry word;
    private AnswerAdapter answerAdapter;
    /**
     * Set on the first accepted tap, so any later taps are ignored and the result is reported only
     * once.
     */
    private boolean isAnswer = false;
    /**
     * Chooses between the photo layout and the text-only layout in initView.
     */
    private boolean isShowImage = false;
    private UserAnswerListener userAnswerListener;

    public void initView(View rootView) {
        ivPhoto = rootView.findViewById(R.id.iv_photo);
        rvAnswer = rootView.findViewById(R.id.rv_answer);
        tvMean = rootView.findViewById(R.id.tv_mean);
        tvTitleMean = rootView.findViewById(R.id.tv_title_mean);
        tvMeanVi = rootView.findViewById(R.id.tv_mean_vi);

        if (word != null) {
            // In photo mode the image is fitted and centre-cropped with a placeholder, the title
            // is hidden, and the Vietnamese meaning appears only when the app language is
            // Vietnamese. Text-only mode hides the photo and shows the title and the meaning.
            if (isShowImage) {
                ivPhoto.setVisibility(View.VISIBLE);
                tvTitleMean.setVisibility(View.GONE);
                Picasso.get()
                        .load(word.getImageUrl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_image)
                        .into(ivPhoto);
                tvMean.setText(word.getMean());
                tvMean.setVisibility(View.VISIBLE);
                if (UtilLanguage.isVietnamese(getContext())) {
                    tvMeanVi.setVisibility(View.VISIBLE);
                    tvMeanVi.setText(word.getMeanVi());
                } else {
                    tvMeanVi.setVisibility(View.GONE);
                }
            } else {
                ivPhoto.setVisibility(View.GONE);
                tvTitleMean.setVisibility(View.VISIBLE);
                tvMean.setText(word.getMean());
            }

            ToeicDB toeicDB = new ToeicDB(getActivity());
            // The candidate list for this word comes from the database, and the correct entry
            // within it is located by id.
            List<Entry> answer = toeicDB.getListRandomEntry(word);
            // index of the correct entry; stays at the list size when it is not found
            int right = answer.size();
            // Takes the first id match. For example, with candidate ids [7, 3, 12, 5] and a word
            // id of 12, right becomes 2; with no match it stays at 4.
            for (int i = 0; i < answer.size(); i++) {
                if (answer.get(i).getId() == word.getId()) {
                    right = i;
                    break;
                }
            }
            // The adapter gets the candidates, the correct index, and this fragment as the
            // callback for taps.
            answerAdapter = new AnswerAdapter(answer, right, this);
            rvAnswer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvAnswer.setAdapter(answerAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        if (!isAnswer && isFocusFragment()) {
            // Switches every row to its revealed state and redraws before checking whether the
            // tapped row was the correct one.
            answerAdapter.setShowAnswer(true);
            answerAdapter.notifyDataSetChanged();
            isAnswer = true;
            if (answerAdapter.isCorrectAnswer()) {
                // Audio plays only for a correct pick, and both branches report with the word's
                // id.
                HandlerMedia.playAudioWord(getActivity(), word.getAudio(), word.getAudioLink());
                userAnswerListener.onCompleteAnswer(word.getId(), true);
            } else {
                userAnswerListener.onCompleteAnswer(word.getId(), false);
            }
        }
    }

    /**
     * Stores the display mode, entry and listener, so call it before onCreateView.
     */
    public void setData(Entry wordCurrent, boolean isShowImg, UserAnswerListener userAnswerListener) {
        isShowImage = isShowImg;
        word = wordCurrent;
        this.userAnswerListener = userAnswerListener;
    }
}
