/*
 * Wraps one named, app-private SharedPreferences file. Each typed put writes a single key with
 * apply(), and each typed get reads it back with a caller default. remove, clear, contains and
 * getAll act on the same file. The file is looked up again through AppUtil.getApp() on every call,
 * so AppUtil.setApp must have run before any method is used.
 */
package com.cc.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cc.util.AppUtil;

import java.util.Map;
import java.util.Set;

public final class PreferencesHelper {
    private String name;

    public PreferencesHelper(String name) {
        this.name = name;
    }

    public SharedPreferences getSharedPreferences() {
        return AppUtil.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void put(String key, Set<String> values) {
        getSharedPreferences().edit().putStringSet(key, values).apply();
    }

    public void put(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public void clear(String key) {
        // Removes every entry of this file in one edit.
        getSharedPreferences().edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * Returns defVal when the key is absent; a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public String get(String key, String defVal) {
        return getSharedPreferences().getString(key, defVal);
    }

    public Set<String> get(String key, Set<String> defVal) {
        return getSharedPreferences().getStringSet(key, defVal);
    }

    public int get(String key, int defVal) {
        return getSharedPreferences().getInt(key, defVal);
    }

    public long get(String key, long defVal) {
        return getSharedPreferences().getLong(key, defVal);
    }

    public float get(String key, float defVal) {
        return getSharedPreferences().getFloat(key, defVal);
    }

    public boolean get(String key, boolean defVal) {
        return getSharedPreferences().getBoolean(key, defVal);
    }

}
