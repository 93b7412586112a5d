/*
 * Keeps one lazily created factory and returns a new SpeechToTextConvertor wrapped around the
 * caller's callback on every call to getTranslator. The type argument is never read, so any
 * TRANSLATOR_TYPE gives the same kind of convertor.
 */
package vn.quamevan.kingle.englishflashcards.translator;

/**
 * Hands out the convertor for a kind of translation.
 */
public class TranslatorFactory {
    private static TranslatorFactory instance;

    public enum TRANSLATOR_TYPE {
        SPEECH_TO_TEXT
    }

    public static TranslatorFactory getInstance() {
        if (instance == null) {
            instance = new TranslatorFactory();
        }
        return instance;
    }

    public SpeechToTextConvertor getTranslator(TRANSLATOR_TYPE type, ConversionCallaback callback) {
        return new SpeechToTextConvertor(callback);
    }
}
