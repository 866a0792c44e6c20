/*
 * Keeps string values under string keys in the app's private preferences file named "data", so
 * every Context of the app reads and writes the same values, and they last between runs.
 */
package com.elsario.kiatopackage;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

    private final SharedPreferences preferences;

    public DataStorage(Context context) {
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * A key never saved gives null.
     */
    public String getData(String key) {
        return preferences.getString(key, null);
    }

    public void saveData(String key, String value) {
        // apply() makes the new value readable through getData at once and writes it to disk later
        // in the background.
        preferences.edit().putString(key, value).apply();
    }
}
