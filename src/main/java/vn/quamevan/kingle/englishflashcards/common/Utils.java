/*
 * Holds static helpers used across the app: status bar colour, network check, fade-in, random
 * range, a spoken-answer star score, the two reminder alarms and an MD5 hex digest.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import vn.quamevan.kingle.englishflashcards.receiver.AlarmLearnDailyReceiver;
import vn.quamevan.kingle.englishflashcards.receiver.AlarmReceiver;

public class Utils {
    /**
     * Fixed request codes let a later call build an equal PendingIntent, so AlarmManager replaces
     * the earlier alarm instead of adding another.
     */
    private static final int REQUEST_LEARN_DAILY = 100;
    private static final int REQUEST_LEARN_UNKNOWN_WORD = 101;

    /**
     * The status bar colour can be set from Lollipop on; older devices keep theirs.
     */
    public static void changeSystemStatusBarColorId(int colorRes, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // There is no active network when netInfo is null, and the method returns false.
        return netInfo != null && netInfo.isConnected();
    }

    public static void fadeInView(View view, long duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Both ends are included.
     */
    public static int getRandomNumberInRange(int min, int max) {
        // Requires max >= min, since nextInt throws on a bound of 0 or less. Example: 1..3 gives
        // nextInt(3), which is 0..2, plus 1.
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Scores how alike the heard text is to the word, from 0 to 5 stars, case-insensitive: five
     * times one less the edit distance over the longer length. "agreement" heard as "agreements"
     * gives 4.5.
     */
    public static float getStarsForSimilarString(String word, String heard) {
        String a = word.toLowerCase().trim();
        String b = heard.toLowerCase().trim();
        int longer = Math.max(a.length(), b.length());
        // Two empty strings count as a full match; this also keeps the division below from
        // dividing by zero.
        if (longer == 0) {
            return 5;
        }
        // Two rows of the edit-distance table are enough: previous is row i-1 and current is row
        // i.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // After the swap, previous holds the row just finished, so after the last pass
            // previous[b.length()] is the full distance.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // Example: "cat" and "cut" have distance 1 over length 3, giving 5 * 2 / 3, about 3.33.
        // When one string is empty, the distance equals longer and the score is 0.
        return 5f * (longer - previous[b.length()]) / longer;
    }

    /**
     * Daily study reminder; the first one comes in the given number of days.
     */
    public static void setAlarmLearndaily(Context context, int days) {
        Intent intent = new Intent(context, AlarmLearnDailyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_LEARN_DAILY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL_DAY is a long, so days * INTERVAL_DAY is computed in long. With days = 1 the
        // first reminder comes 24 hours from now, then once a day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + days * AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Unknown-word reminder, repeated every PrefUtils.getIntervalHaftHourReminder half hours.
     */
    public static void setAlarmLearnUnknownWord(Context context) {
        // Example: a stored 2 gives 2 * 30 minutes = one hour, used both as the delay to the first
        // reminder and as the repeat.
        long interval = PrefUtils.getIntervalHaftHourReminder(context) * AlarmManager.INTERVAL_HALF_HOUR;
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_LEARN_UNKNOWN_WORD, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from being sign-extended; each byte
                // becomes two lowercase hex digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns an empty string when no MD5 provider exists.
            return "";
        }
    }

    /**
     * The project ships no decoder for the stored words: the text is handed back as given.
     */
    public static String decryption(String text, int id) {
        return text;
    }
}
