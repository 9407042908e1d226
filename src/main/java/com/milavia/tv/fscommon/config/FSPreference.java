/*
 * Each PrefID is stored under its enum name and carries a default string; the getters return that
 * default, parsed to the asked type, when the key is absent. init must run before any get or put,
 * since mPreferences is null until then.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，保存在应用的 SharedPreferences 中，由 FSCommon.init 传入 context
 */
public class FSPreference {

    public enum PrefID {
        PREF_UC(""),
        PREF_PLAY_DEFAULT_DEFINITION(""),
        PREF_DOWNLOAD_DEFAULT_DEFINITION("dvd"),
        // 同时下载的视频数，按数字读取
        PREF_NUM_OF_DOWNLOAD_MEANWHILE("3"),
        PREF_HAS_SHOW_HISTORY_HINT("false"),
        PREF_VISIT_DOWNLOAD("0");

        /**
         * getBoolean treats any default other than true (ignoring case) as false, and getLong
         * needs a default that parses as a long, such as 0 for PREF_VISIT_DOWNLOAD.
         */
        private final String defaultValue;

        PrefID(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static final String PREF_NAME = "fs_preference";
    private static final FSPreference sInstance = new FSPreference();
    private SharedPreferences mPreferences;

    public static FSPreference instance() {
        return sInstance;
    }

    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(PrefID id) {
        return mPreferences.getString(id.name(), id.defaultValue);
    }

    public void putString(PrefID id, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mPreferences.edit().putString(id.name(), value).apply();
    }

    public boolean getBoolean(PrefID id) {
        return mPreferences.getBoolean(id.name(), Boolean.parseBoolean(id.defaultValue));
    }

    public void putBoolean(PrefID id, boolean value) {
        mPreferences.edit().putBoolean(id.name(), value).apply();
    }

    public long getLong(PrefID id) {
        return mPreferences.getLong(id.name(), Long.parseLong(id.defaultValue));
    }

    public void putLong(PrefID id, long value) {
        mPreferences.edit().putLong(id.name(), value).apply();
    }
}
