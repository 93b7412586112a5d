package vn.quamevan.kingle.englishflashcards.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.model.Entry;

/**
 * Spelling quiz: the keys are the word's letters shuffled, and they must be tapped in the word's
 * order.
 */
public class CompleteWordPresenter implements CompleteWordInterface.PresenterOpt {
    private CompleteWordInterface.ViewOpt view;
    private String word = "";
    private String keys = "";
    private String answer = "";
    private boolean isWrong = false;

    public CompleteWordPresenter(CompleteWordInterface.ViewOpt view) {
        this.view = view;
    }

    /**
     * Returns the keys: the word's letters in random order, spaces left out.
     */
    public String createData(Entry entry) {
        word = entry.getVocabulary().replace(" ", "");
        answer = "";
        isWrong = false;
        List<Character> letters = new ArrayList<>();
        for (char c : word.toCharArray()) {
            letters.add(c);
        }
        Collections.shuffle(letters);
        StringBuilder builder = new StringBuilder();
        for (char c : letters) {
            builder.append(c);
        }
        keys = builder.toString();
        return keys;
    }

    /**
     * A key is right when it is the next letter of the word, whatever its case. Once every letter
     * is in, the answer is finished, and right only if no key was wrong.
     */
    public boolean checkAnswer(int position) {
        char next = word.charAt(answer.length());
        boolean isCorrect = Character.toLowerCase(keys.charAt(position)) == Character.toLowerCase(next);
        if (isCorrect) {
            answer += next;
        } else {
            isWrong = true;
        }
        view.checkAnswer(answer, isCorrect);
        if (answer.length() == word.length()) {
            view.checkAnswerFinish(!isWrong);
        }
        return isCorrect;
    }
}
