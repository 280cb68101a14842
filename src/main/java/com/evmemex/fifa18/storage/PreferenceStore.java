/*
 * Wraps the default SharedPreferences in one shared instance with a single editor: putLong stages
 * values and returns the store for chaining, commit writes them, and getLong reads the stored
 * value.
 */
package com.evmemex.fifa18.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private static PreferenceStore instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Both null checks always pass on a new object; the preferences come from the context of the
     * first getInstance call, and later contexts are ignored.
     */
    protected PreferenceStore(Context context) {
        if (null == preferences) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        if (null == editor) {
            editor = preferences.edit();
        }
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (null == instance) {
            synchronized (PreferenceStore.class) {
                if (null == instance) {
                    instance = new PreferenceStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * A staged value is not seen by getLong until commit runs.
     */
    public PreferenceStore putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public void commit() {
        // Writes synchronously on the calling thread, and the boolean success result is discarded.
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
