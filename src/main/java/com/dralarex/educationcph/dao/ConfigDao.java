/*
 * Stores the logged-in user's id in the private "config" shared preferences, reading and writing
 * it through the application context on every call. Nothing is cached in memory, so a value
 * written by setUserId is seen by the next getUserId.
 */
package com.dralarex.educationcph.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralarex.educationcph.MainApp;

/**
 * The app's stored settings: the logged-in user's id (-1 when nobody is logged in).
 */
public class ConfigDao {

    private static final String PREFS = "config";
    private static final String KEY_USER_ID = "userId";

    private static ConfigDao mInstance;

    private ConfigDao() {
    }

    public static synchronized ConfigDao getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigDao();
        }
        return mInstance;
    }

    private SharedPreferences getPrefs() {
        return MainApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getUserId() {
        return getPrefs().getLong(KEY_USER_ID, -1);
    }

    public void setUserId(long userId) {
        // commit writes synchronously, so the id is saved when this returns.
        getPrefs().edit().putLong(KEY_USER_ID, userId).commit();
    }
}
