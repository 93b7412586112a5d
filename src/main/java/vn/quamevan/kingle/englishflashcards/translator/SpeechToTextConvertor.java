/*
 * Builds a free-form recognition intent and creates a new SpeechRecognizer on each initialize
 * call, then starts listening. A listener passes three events to the callback: end of speech as
 * onCompletion, errors as onErrorOccured with readable text, and final results as onSuccess with
 * the list of candidate texts. Other listener events are only logged or ignored.
 */
package vn.quamevan.kingle.englishflashcards.translator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.Locale;

/**
 * Listens through the device's SpeechRecognizer and reports to the callback what it heard.
 */
public class SpeechToTextConvertor {
    private static final String TAG = "SpeechToTextConvertor";
    private ConversionCallaback conversionCallaback;
    /**
     * Created in initialize, so it is null until then; the getter hands it out, while this class
     * itself only starts it.
     */
    private SpeechRecognizer speechRecognizer;

    public SpeechToTextConvertor(ConversionCallaback callback) {
        conversionCallaback = callback;
    }

    /**
     * Starts listening. The words are English, so a null locale listens for English.
     */
    public SpeechToTextConvertor initialize(String message, Activity activity, Locale locale) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Example: Locale.ENGLISH gives "en" and Locale.US gives "en-US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, (locale == null ? Locale.ENGLISH : locale).toLanguageTag());
        // The message is passed as the recognizer's prompt text.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, message);
        // Asks for at most five candidate texts, which onSuccess receives as one list.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        // Each call builds a new recognizer and stores it in the field.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Readiness and the start of speech are only logged; the callback hears nothing of
                // them.
                Log.d(TAG, "onReadyForSpeech");
            }

            @Override
            public void onBeginningOfSpeech() {
                Log.d(TAG, "onBeginningOfSpeech");
            }

            // Volume changes, raw audio, partial results and other events are ignored.
            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                // Reported as soon as the user stops speaking, separately from the results.
                conversionCallaback.onCompletion();
            }

            @Override
            public void onError(int error) {
                conversionCallaback.onErrorOccured(error, getErrorText(error));
            }

            @Override
            public void onResults(Bundle results) {
                // RESULTS_RECOGNITION holds the candidate texts.
                conversionCallaback.onSuccess(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        speechRecognizer.startListening(intent);
        return this;
    }

    public SpeechRecognizer getSpeechRecognizer() {
        return speechRecognizer;
    }

    /**
     * Both network codes share one text, and any code not listed gets the generic retry message.
     */
    private static String getErrorText(int errorCode) {
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client side error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Insufficient permissions";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognition service busy";
            case SpeechRecognizer.ERROR_SERVER:
                return "Error from server";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech input";
            default:
                return "Didn't understand, please try again.";
        }
    }
}
