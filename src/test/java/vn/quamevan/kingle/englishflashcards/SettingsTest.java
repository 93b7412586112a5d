/*
 * Robolectric tests for the settings screen opened from MainActivity's menu. Its language, sound
 * and interval dialogs write PrefUtils values, update their labels and reschedule the word
 * reminder. The reminder switch starts or stops SmallWindowService, or opens the overlay
 * permission screen when overlays are not allowed, and UtilLanguage picks the language on the
 * first start. openSettings builds the activity and opens the screen; choose then picks an item by
 * its label from the latest dialog, so it must follow the click that opened that dialog. Tests
 * change the default Locale, so restoreLocale puts back the value captured when the instance was
 * created.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;


import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import vn.quamevan.kingle.englishflashcards.activity.MainActivity;
import vn.quamevan.kingle.englishflashcards.common.PrefUtils;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.lockscreen.SmallWindowService;
import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.model.Topic;
import vn.quamevan.kingle.englishflashcards.receiver.AlarmReceiver;

@RunWith(ProvidersTestRunner.class)
public class SettingsTest {
    private final Locale deviceLocale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void vietnameseChoiceShowsVietnameseMeaningsAndHoldsAfterRestart() {
        ActivityController<MainActivity> controller = openSettings();
        controller.get().findViewById(R.id.ln_choose_language).performClick();
        choose("Tiếng Việt");
        assertEquals("vi", PrefUtils.getLanguageCode(app));
        assertEquals("Tiếng Việt", PrefUtils.getLanguage(app));
        assertEquals("Tiếng Việt", text(controller.get(), R.id.tv_language));
        // The first activity is torn down before a new one is built, so the restart can only get
        // the language from the stored preferences.
        controller.pause().stop().destroy();

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("vi", UtilLanguage.getLanguageCode(restarted));
        // With "vi" applied, the title is Vietnamese where StartApp expects "Contracts" in
        // English.
        assertEquals("Hợp đồng", text(restarted, R.id.tv_title));
        Set<String> meanings = new HashSet<>();
        for (Entry e : new ToeicDB(app).getListEntry(1)) {
            meanings.add(e.getMeanVi());
        }
        // The meaning shown must be one of topic 1's Vietnamese meanings.
        assertTrue(meanings.contains(text(restarted, R.id.tv_mean)));
    }

    @Test
    public void soundAndIntervalChoicesAreSavedAndShown() {
        MainActivity activity = openSettings().get();
        activity.findViewById(R.id.ln_sound_remind).performClick();
        choose("Sound and vibrate");
        activity.findViewById(R.id.ln_interval_remind).performClick();
        choose("Every 2 hours");
        assertEquals(2, PrefUtils.getSoundRemind(app));
        // "Every 2 hours" is stored as 4 half hours.
        assertEquals(4, PrefUtils.getIntervalHaftHourReminder(app));
        // the word reminder is scheduled again at once with the chosen interval
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Keeps the last alarm whose intent targets AlarmReceiver; if none matches, reminder stays
        // null and the next line fails.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                reminder = alarm;
            }
        }
        // 4 half hours is 120 minutes, which is 7,200,000 ms.
        assertEquals(120 * 60_000L, reminder.interval);
        assertEquals("Sound and vibrate", text(activity, R.id.tv_sound_remind));
        // a new settings screen reads the stored choices back
        shadowOf(activity).clickMenuItem(R.id.setting);
        idle();
        assertEquals("Sound and vibrate", text(activity, R.id.tv_sound_remind));
        assertEquals("Every 2 hours", text(activity, R.id.tv_interval_remind));
    }

    @Test
    public void reminderSwitchRunsTheWordWindowService() {
        // With the overlay permission granted, the switch starts the service directly.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = openSettings().get();
        // The switch is driven by touch events, so tap is used here instead of performClick.
        tap(activity.findViewById(R.id.switch_button));
        assertTrue(PrefUtils.isRemindWord(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmallWindowService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the switch started, then created and started with
        // start id 1.
        ServiceController<SmallWindowService> service = Robolectric.buildService(SmallWindowService.class, started).create().startCommand(0, 1);
        ToeicDB toeic = new ToeicDB(app);
        Set<String> words = new HashSet<>();
        // The first overlay may show a word from any topic, so the vocabulary of all topics is
        // collected.
        for (Topic t : toeic.getListTopic()) {
            for (Entry e : toeic.getListEntry(t.getId())) {
                words.add(e.getVocabulary());
            }
        }
        assertTrue(words.contains(windowWord(service.get())));
        Entry unknown = toeic.getListEntry(2).get(0);
        unknown.setUnknown(true);
        new BookMarkDB(app).addWords(unknown);
        // After a topic 2 word is bookmarked as unknown, a screen-on broadcast must make the
        // overlay show that word.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(unknown.getVocabulary(), windowWord(service.get()));
        // Clicking the overlay removes it.
        windows(service.get()).get(0).performClick();
        assertTrue(windows(service.get()).isEmpty());
        // Another start, then an intent with close set to true, leaves no overlay; a final start
        // followed by destroy leaves none either.
        service.startCommand(0, 2);
        service.get().onStartCommand(new Intent().putExtra("close", true), 0, 3);
        assertTrue(windows(service.get()).isEmpty());
        service.startCommand(0, 4).destroy();
        assertTrue(windows(service.get()).isEmpty());

        // A second tap turns the reminder off and stops the service.
        tap(activity.findViewById(R.id.switch_button));
        assertFalse(PrefUtils.isRemindWord(app));
        assertEquals(SmallWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void reminderWithoutOverlayPermissionOpensPermissionScreenThenTurnsOff() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = openSettings();
        SwitchButton switchButton = controller.get().findViewById(R.id.switch_button);
        tap(switchButton);
        // Without the permission, the switch opens the overlay permission screen for this package
        // and starts no service.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        // back from the permission screen, still not allowed
        controller.pause().resume();
        idle();
        assertFalse(PrefUtils.isRemindWord(app));
        assertFalse(switchButton.isChecked());
    }

    @Test
    public void firstRunTakesTheDeviceLanguageOnlyWhenListed() {
        // German is not in the list, so nothing is stored, yet getLanguageCode still falls back to
        // the device's "de".
        Locale.setDefault(Locale.GERMAN);
        UtilLanguage.setLanguageCode(app);
        assertEquals("", PrefUtils.getLanguageCode(app));
        assertEquals("de", UtilLanguage.getLanguageCode(app));

        // Vietnamese is in the list, so its code and display name are stored.
        Locale.setDefault(new Locale("vi"));
        UtilLanguage.setLanguageCode(app);
        assertEquals("vi", PrefUtils.getLanguageCode(app));
        assertEquals("Tiếng Việt", PrefUtils.getLanguage(app));

        // later starts keep the choice and apply it, whatever the device says
        Locale.setDefault(Locale.ENGLISH);
        UtilLanguage.setLanguageCode(app);
        assertEquals("vi", PrefUtils.getLanguageCode(app));
        // The stored code is also applied to the default Locale.
        assertEquals("vi", Locale.getDefault().getLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void aChineseDeviceKeepsItsRegion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.TAIWAN, Locale.getDefault());
    }

    private static ActivityController<MainActivity> openSettings() {
        // Builds and sets up MainActivity, drains the looper, then opens the settings screen
        // through the menu item.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.setting);
        idle();
        return controller;
    }

    private static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is found by its label; a missing label gives -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        idle();
    }

    private static void tap(View view) {
        // A press and a release at the same instant and at point (10, 10) within the view make one
        // tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static List<View> windows(Context service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count; any other view the service's window
            // manager holds is ignored.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(v);
            }
        }
        return overlays;
    }

    private static String windowWord(Context service) {
        List<View> views = windows(service);
        // Exactly one overlay must be showing before its word is read.
        assertEquals(1, views.size());
        return text(views.get(0), R.id.tv_word);
    }

    private static String text(Object root, int id) {
        // The root must be a View or an Activity; anything else fails the cast.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
