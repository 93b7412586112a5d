package vn.quamevan.kingle.englishflashcards.common;

public interface UserAnswerListener {
	 /**
	  * Reports the answer at index and whether it was correct.
	  */
	 void onCompleteAnswer(int index, boolean correct);
}
