package vn.quamevan.kingle.englishflashcards.common;

public interface UserAnswerListener {
	 /**
	  * Reports the answer for the word with this id and whether it was correct.
	  */
	 void onCompleteAnswer(int idEntry, boolean correct);
}
