/*
 * Groups the callback contracts between a complete-word screen's view and presenter.
 */
package vn.quamevan.kingle.englishflashcards.common;

public interface CompleteWordInterface {
    interface ViewOpt {
        /**
         * sumAnswer carries the answer built so far together with whether it is correct.
         */
        void checkAnswer(String sumAnswer, boolean isCorrect);

        void checkAnswerFinish(boolean isCorrect);
    }

    interface PresenterOpt {

    }
}
