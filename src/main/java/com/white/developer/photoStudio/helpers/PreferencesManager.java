/*
 * Keeps one shared wrapper around the private SharedPreferences file "PhotoStudioPreferences", so
 * a string saved by one screen can be read by any other. The wrapper holds only the application
 * context.
 */
package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the app's saved choices (aspect ratio, font, background, blender).
 */
public class PreferencesManager {

    private static PreferencesManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = context.getApplicationContext().getSharedPreferences("PhotoStudioPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        // Rebuilds the wrapper whenever the caller's application context differs from the stored
        // one. synchronized keeps two threads from creating it at the same moment.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following getString already sees the new value.
        this.preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public boolean contains(String key) {
        return this.preferences.contains(key);
    }
}
