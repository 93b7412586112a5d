package vn.quamevan.kingle.englishflashcards.translator;

import java.util.ArrayList;

/**
 * Receives what a convertor heard, when it stops listening and its errors.
 */
public interface ConversionCallaback {
    void onSuccess(ArrayList<String> results);

    void onCompletion();

    void onErrorOccured(int errorCode, String errorMessage);
}
