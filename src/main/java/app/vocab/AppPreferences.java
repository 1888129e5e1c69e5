/*
 * Static helpers that read or write one int or boolean at a time in the default shared
 * preferences. Each call looks the store up again from the given context, and a getter returns its
 * default when the key was never written.
 */
package app.vocab;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Reads and writes single values in the default shared preferences, the same store that
 * LocaleHelper and the theme preference use.
 */
public abstract class AppPreferences {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply saves to disk in the background, yet a getter called right after it already sees
        // the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
