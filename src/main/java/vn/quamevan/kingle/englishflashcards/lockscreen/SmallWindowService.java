/*
 * Shows a reminder word in a system overlay window. onCreate registers a screen-on receiver, and
 * each screen-on calls showWindow. showWindow picks an unknown word or falls back to a lesson
 * word, removes any window already shown and adds a new one. windowView is the shared state that
 * marks whether a window is on screen; closeWindow and onDestroy remove it.
 */
package vn.quamevan.kingle.englishflashcards.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.common.UtilLanguage;
import vn.quamevan.kingle.englishflashcards.database.BookMarkDB;
import vn.quamevan.kingle.englishflashcards.database.ToeicDB;
import vn.quamevan.kingle.englishflashcards.model.Entry;

/**
 * While the word reminder is on, shows a small window over other apps with one word to review:
 * when started and each time the screen turns on. A tap, or the extra "close" set to true, closes
 * the window; stopping the service removes it.
 */
public class SmallWindowService extends Service {
    private WindowManager windowManager;
    /**
     * Non-null exactly while a window is added to the window manager.
     */
    private View windowView;

    /**
     * Screen-on broadcasts only reach receivers registered at runtime, so this one works only
     * while the service is alive.
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showWindow();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, and that case shows a window.
        if (intent != null && intent.getBooleanExtra("close", false)) {
            closeWindow();
        } else {
            showWindow();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * A random unknown word, else a random word of the lessons.
     */
    private void showWindow() {
        Entry entry = new BookMarkDB(this).getRandomUnknownWord();
        if (entry == null) {
            entry = new ToeicDB(this).getRandomWord();
        }
        // When both sources are empty, nothing changes and any window already shown stays.
        if (entry == null) {
            return;
        }
        // Removing the old window first keeps at most one on screen.
        closeWindow();
        windowView = LayoutInflater.from(this).inflate(R.layout.window_word, null);
        ((TextView) windowView.findViewById(R.id.tv_word)).setText(entry.getVocabulary());
        ((TextView) windowView.findViewById(R.id.tv_spell)).setText(entry.getPro());
        ((TextView) windowView.findViewById(R.id.tv_mean)).setText(UtilLanguage.isVietnamese(this) ? entry.getMeanVi() : entry.getMean());
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
        // From Android O on, overlays over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(windowView, params);
    }

    private void closeWindow() {
        if (windowView != null) {
            windowManager.removeView(windowView);
            windowView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the window is removed.
        unregisterReceiver(screenOnReceiver);
        closeWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
