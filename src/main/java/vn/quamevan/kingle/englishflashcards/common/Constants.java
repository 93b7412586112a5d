/*
 * Holds app-wide settings: media base URLs, the production switch that decides whether ad requests
 * use test devices, and other flags.
 */
package vn.quamevan.kingle.englishflashcards.common;

public class Constants {
    public static final String APP_BASE_LINK = "http://media.example/englishflashcards/images/study/";
    public static final String APP_BASE_LINK_AUDIO = "http://media.example/englishflashcards/mp3/";
    public static final String APP_BASE_LINK_LESSON = "http://media.example/englishflashcards/images/lesson/";
    /**
     * Not final, so it can be changed at runtime; AdsUtil reads it on every ad request.
     */
    public static boolean IS_PRODUCTION = true;
    public static boolean IS_LOCK_ON = false;
    public static final String LANGUAGE_CODE_VI = "vi";
    public static long TIME_PAUSE_SCREEN = 400;

}
