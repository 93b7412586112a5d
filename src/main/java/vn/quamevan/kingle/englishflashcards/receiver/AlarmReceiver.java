/*
 * Posts a reminder for one word picked at random from the user's unknown-word list in BookMarkDB.
 * Tapping it opens WordActivity, and the extras carry the group and the position of the chosen
 * word. The word is the title, and the text is the Vietnamese meaning or, in other languages, the
 * word-type prefix followed by the English meaning. After posting, the sound-remind preference
 * chooses sound, a one-second vibration, both or neither, as in AlarmLearnDailyReceiver, and both
 * receivers share notification id 602.
 */
package vn.quamevan.kingle.englishflashcards.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.common.PrefUtils;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class AlarmReceiver extends BroadcastReceiver {
    private final int mId = 602;

    /**
     * pos and entries are filled on each onReceive call; pos stays -1 until a word is picked.
     */
    int pos = -1;
    ArrayList<Entry> entries;

    public AlarmReceiver() {
        super();
    }

    public static void playAlarmSound(Context context, boolean isSound, boolean isVib) {

        if (isSound) {
            try {
                AssetFileDescriptor descriptor = context.getAssets()
                        .openFd("correct.mp3");
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.prepare();
                mediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                mediaPlayer.start();
            } catch (Exception e) {
            }
        }

        if (isVib) {
            try {
                Vibrator v = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 1000 ms, half as long as the daily reminder.
                v.vibrate(1000);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BookMarkDB db = new BookMarkDB(context);
        entries = db.getUnknownEntry();
        // With no unknown words the method returns early, so no notification is posted and no
        // sound or vibration plays.
        if (entries == null || entries.size() == 0) {
            return;
        }
        // Passes 0 and size - 1 as the bounds, so the pick is an index into the list as
        // getUnknownEntry returned it on this call.
        pos = Utils.getRandomNumberInRange(0, entries.size() - 1);
        Entry currentEntry = entries.get(pos);
        String title = currentEntry.getVocabulary();
        String text = "";

        // In English mode, a meanVi of "noun: xyz" and a mean of "a small cat" give the text "noun
        // a small cat".
        if (UtilLanguage.isVietnamese(context)) {
            text = currentEntry.getMeanVi();
        } else {
            // Word type before the ':' followed by the English meaning
            text = currentEntry.getMeanVi().substring(0, currentEntry.getMeanVi().indexOf(':')) + " " + currentEntry.getMean();
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title).setContentText(text);
        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, WordActivity.class);
        // POS is the same index used to pick the title, so the extras point at the word shown in
        // the notification.
        notifyIntent.putExtra("GROUP_ID", 2);
        notifyIntent.putExtra("GROUP_NAME", context.getString(R.string.unknown));
        notifyIntent.putExtra("IS_REMIND", true);
        notifyIntent.putExtra("POS", pos);
        // Brings an existing activity to the top instead of stacking a new one
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Creates the PendingIntent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the Intent to the back stack
        stackBuilder.addNextIntent(notifyIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent notifyPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a later reminder
        // updates the extras of the existing intent and POS always carries the newest pick.
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds a Notification object from the builder, and
        // passes it to the NotificationManager under a fixed ID so it can be updated

        Notification notification = mBuilder.build();
        // Assigning the field replaces any builder flags. The audio repeats until the notification
        // is cancelled, and a tap dismisses it.
        notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;

        // Id 602 matches AlarmLearnDailyReceiver, so this reminder replaces a daily reminder still
        // showing, and the other way round.
        mNotifyManager.notify(
                mId, notification);

        int soundRemind = PrefUtils.getSoundRemind(context);
        // The mapping is the same as in the daily reminder: 0 vibrates, 1 plays the sound, 2 does
        // both and anything else does neither.
        switch (soundRemind) {
            case 0: {
                playAlarmSound(context, false, true);
                break;
            }

            case 1: {
                playAlarmSound(context, true, false);
                break;
            }

            case 2: {
                playAlarmSound(context, true, true);
                break;
            }

            default: {
                playAlarmSound(context, false, false);
            }

        }

    }

}
