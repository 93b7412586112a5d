/*
 * Posts the daily study reminder when its broadcast arrives: a notification with the app name and
 * reminder text that opens MainActivity when tapped. It then plays a sound, vibrates, does both or
 * does neither, as chosen by the sound-remind preference. playAlarmSound is static; it plays the
 * bundled correct.mp3 asset and vibrates for two seconds, and it ignores any failure, so the
 * notification already posted stays. The notification id 602 is also used by AlarmReceiver, so
 * each reminder replaces the other rather than stacking.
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

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.common.PrefUtils;

public class AlarmLearnDailyReceiver extends BroadcastReceiver {
    private final int mId = 602;

    public AlarmLearnDailyReceiver() {
        super();
    }

    public static void playAlarmSound(Context context, boolean isSound, boolean isVib) {

        if (isSound) {
            try {
                // An asset descriptor points into the packaged app file, so the start offset and
                // length must be passed along with the file descriptor.
                AssetFileDescriptor descriptor = context.getAssets()
                        .openFd("correct.mp3");
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // Prepares synchronously on the receiver's thread before start, which is required
                // before playback can begin.
                mediaPlayer.prepare();
                mediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // No reference to the player is kept, so each player releases
                                // itself only when its playback finishes.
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
                // Vibrates for 2000 ms, twice as long as the unknown-word reminder.
                v.vibrate(2000);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.alarm_learn);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title).setContentText(text);
        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, MainActivity.class);
        // Brings an existing activity to the top instead of stacking a new one
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Creates the PendingIntent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the Intent to the back stack
        stackBuilder.addNextIntent(notifyIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent notifyPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds a Notification object from the builder, and
        // passes it to the NotificationManager under a fixed ID so it can be updated

        Notification notification = mBuilder.build();
        // Assigning the field replaces any flags the builder set. FLAG_INSISTENT repeats the
        // notification's audio until the notification is cancelled, and FLAG_AUTO_CANCEL removes
        // it when the user taps it.
        notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;

        mNotifyManager.notify(
                mId, notification);

        int soundRemind = PrefUtils.getSoundRemind(context);
        // Preference 0 vibrates only, 1 plays the sound only, and 2 does both. Any other value,
        // for example -1, does neither.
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
