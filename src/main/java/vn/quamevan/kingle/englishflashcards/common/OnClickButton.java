/*
 * Gives empty button callbacks so callers can subclass it and override only the dialog button they
 * need.
 */
package vn.quamevan.kingle.englishflashcards.common;

public class OnClickButton implements DialogMessageClick {
    @Override
    public void onClickPositive() {

    }

    @Override
    public void onClickNegative() {

    }
}
