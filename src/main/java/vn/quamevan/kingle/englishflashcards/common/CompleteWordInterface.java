package vn.quamevan.kingle.englishflashcards.common;

/**
 * Groups the view and presenter contracts for completing a word.
 */
public interface CompleteWordInterface {
    interface ViewOpt {
        void checkAnswer(String datatype, boolean isTrue);

        void checkAnswerFinish(boolean isTrue);
    }

    interface PresenterOpt {

    }
}
