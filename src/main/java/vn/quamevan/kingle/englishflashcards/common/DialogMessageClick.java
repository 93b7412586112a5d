/*
 * Callback for the positive and negative buttons of a message dialog.
 */
package vn.quamevan.kingle.englishflashcards.common;

public interface DialogMessageClick {
    void onClickPositive();

    void onClickNegative();
}
