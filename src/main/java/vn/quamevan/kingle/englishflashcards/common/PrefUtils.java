/*
 * Stores each setting under its own key with a typed getter and setter. Every getter supplies a
 * default for a key that was never written. The language code's empty default is what isFirstRun
 * tests.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file.
 */
public class PrefUtils {
    /**
     * Renaming the file or any key below makes previously saved values unreachable, and the
     * defaults return.
     */
    private static final String PREFS_NAME = "englishflashcards_prefs";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String LANGUAGE = "language";
    private static final String REMIND_WORD = "remind_word";
    private static final String SOUND_REMIND = "sound_remind";
    private static final String INTERVAL_REMIND = "interval_haft_hour_remind";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLanguageCode(Context context) {
        // The empty default stands for "never set"; isFirstRun depends on it staying empty.
        return getPrefs(context).getString(LANGUAGE_CODE, "");
    }

    public static void setLanguageCode(Context context, String code) {
        // apply writes to disk in the background, but getters in the same process see the new
        // value at once.
        getPrefs(context).edit().putString(LANGUAGE_CODE, code).apply();
    }

    public static String getLanguage(Context context) {
        return getPrefs(context).getString(LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        getPrefs(context).edit().putString(LANGUAGE, language).apply();
    }

    /**
     * True until a language has been set.
     */
    public static boolean isFirstRun(Context context) {
        return getLanguageCode(context).equals("");
    }

    public static boolean isRemindWord(Context context) {
        return getPrefs(context).getBoolean(REMIND_WORD, false);
    }

    public static void setRemindWord(Context context, boolean remind) {
        getPrefs(context).edit().putBoolean(REMIND_WORD, remind).apply();
    }

    /**
     * Index into R.array.sound_remind: 0 vibrate, 1 sound, 2 both.
     */
    public static int getSoundRemind(Context context) {
        return getPrefs(context).getInt(SOUND_REMIND, 0);
    }

    public static void setSoundRemind(Context context, int sound) {
        getPrefs(context).edit().putInt(SOUND_REMIND, sound).apply();
    }

    /**
     * Number of half hours between reminders, one-based like R.array.interval_remind's entries.
     */
    public static int getIntervalHaftHourReminder(Context context) {
        // The default 1 gives a 30-minute interval once Utils multiplies it by a half hour.
        return getPrefs(context).getInt(INTERVAL_REMIND, 1);
    }

    public static void setIntervalHaftHourReminder(Context context, int interval) {
        // The running alarm keeps its old interval until Utils.setAlarmLearnUnknownWord runs
        // again, which MainActivity.onCreate does.
        getPrefs(context).edit().putInt(INTERVAL_REMIND, interval).apply();
    }
}
