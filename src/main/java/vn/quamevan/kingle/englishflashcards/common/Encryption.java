package vn.quamevan.kingle.englishflashcards.common;

public class Encryption {

    /**
     * The project ships no decoder for this string: it is handed back as given.
     */
    public static String Decrypt(String text) {
        return text;
    }
}
