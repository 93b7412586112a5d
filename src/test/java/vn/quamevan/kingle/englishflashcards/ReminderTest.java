/*
 * Robolectric tests for the reminders. AlarmReceiver posts a notification for a word marked
 * unknown, AlarmLearnDailyReceiver posts a daily study notification, and a boot broadcast
 * schedules both alarms again. The receivers are called directly with the application context, and
 * their effects are read back from shadow notification, alarm, vibrator and media player services.
 * Every MediaPlayer created after listenToPlayers is collected in players, so that call has to
 * come before the receiver runs.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.activity.WordActivity;
import vn.quamevan.kingle.englishflashcards.common.PrefUtils;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.receiver.AlarmLearnDailyReceiver;
import vn.quamevan.kingle.englishflashcards.receiver.AlarmReceiver;

@RunWith(ProvidersTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the notification manager, read to see what the receivers posted.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Filled by the create listener from listenToPlayers; stays empty when no player is created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void unknownWordNotificationOpensThatWordAndVibrates() {
        listenToPlayers();
        // With no bookmarked unknown word, AlarmReceiver posts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(0, notifications.size());

        List<Entry> words = new ToeicDB(app).getListEntry(1);
        // Every entry of topic 1 is marked unknown and saved, so whichever word the receiver picks
        // is one of these.
        for (Entry e : words) {
            e.setUnknown(true);
            new BookMarkDB(app).addWords(e);
        }
        new AlarmReceiver().onReceive(app, new Intent());
        Notification notification = notifications.getAllNotifications().get(0);
        String word = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        for (Entry e : words) {
            if (e.getVocabulary().equals(word)) {
                // The text is the Vietnamese meaning up to its first colon, a space, then the
                // English meaning; for example, meanVi "a: b" and mean "c" give "a c".
                assertEquals(e.getMeanVi().split(":")[0] + " " + e.getMean(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        }
        // The tap intent carries GROUP_ID and IS_REMIND, and WordActivity started with it must
        // show the notified word.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(2, open.getIntExtra("GROUP_ID", 0));
        assertTrue(open.getBooleanExtra("IS_REMIND", false));
        WordActivity activity = Robolectric.buildActivity(WordActivity.class, open).setup().get();
        idle();
        assertEquals(word, ((TextView) activity.findViewById(R.id.tv_word)).getText().toString());
        // sound setting 0: vibrate only
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // In vibrate-only mode no MediaPlayer is created.
        assertTrue(players.isEmpty());
    }

    @Test
    public void dailyNotificationOpensMainAndPlaysTheChosenTone() {
        listenToPlayers();
        // Sound setting 1 must play a tone through one MediaPlayer with its data source set, and
        // must not vibrate.
        PrefUtils.setSoundRemind(app, 1);
        new AlarmLearnDailyReceiver().onReceive(app, new Intent());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.alarm_learn), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, players.size());
        assertNotNull(shadowOf(players.get(0)).getDataSource());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void bootSchedulesBothRemindersAgain() {
        // The interval is stored in half-hour units, so 3 means 90 minutes.
        PrefUtils.setIntervalHaftHourReminder(app, 3);
        // The boot broadcast is delivered to the receiver registered for it, and idle lets it run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // AlarmReceiver must repeat every 3 × INTERVAL_HALF_HOUR = 5,400,000 ms, and the other
            // alarm once a day.
            long interval = receiver.equals(AlarmReceiver.class.getName()) ? 3 * AlarmManager.INTERVAL_HALF_HOUR : AlarmManager.INTERVAL_DAY;
            assertEquals(receiver, interval, alarm.interval);
            // The first trigger must fall one interval from now, within a one-minute tolerance.
            assertTrue(receiver, Math.abs(System.currentTimeMillis() + interval - alarm.triggerAtTime) < 60_000);
        }
        // Different intervals show that there is one alarm of each kind, not the same alarm
        // scheduled twice.
        assertTrue(alarms.get(0).interval != alarms.get(1).interval);
    }

    private void listenToPlayers() {
        // Gives every source a 500 ms duration so a player can prepare, and records each player as
        // it is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
