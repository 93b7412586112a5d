/*
 * Wraps one preferences file, named by a subclass, with typed long and boolean reads and writes
 * that take caller-given keys and defaults.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of one named preferences file.
 */
public class PreferenceUtil {
    private SharedPreferences preferences;

    /**
     * Protected, so only subclasses or this package can create one.
     */
    protected PreferenceUtil(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLongValue(String key, long value) {
        // apply returns before the disk write finishes.
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
