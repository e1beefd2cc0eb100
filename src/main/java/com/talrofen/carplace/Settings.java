/*
 * Wraps one private SharedPreferences file, named by R.string.SETTINGS, with typed Get and Set
 * pairs for string, boolean, int and float values. Each Get returns the stored value; when the key
 * is absent, it writes the default and returns it, so the first read stores the default. Every
 * write commits at once on the calling thread. analyticsEnabled checks three analytics keys and
 * clears two of them when the check fails.
 */
package com.talrofen.carplace;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public Settings(Context context) {
        this.context = context.getApplicationContext();
        sp = context.getSharedPreferences(context.getString(R.string.SETTINGS), Context.MODE_PRIVATE);
        // One editor is shared by every method, and each method commits its own changes.
        editor = sp.edit();
    }

    public String Get(String key, String defaultValue) {
        String v;
        // contains tells a missing key apart from a stored default. A key stored under a different
        // type makes the typed getter throw ClassCastException.
        if (sp.contains(key)) {
            v = sp.getString(key, defaultValue);
        } else {
            v = defaultValue;
            editor.putString(key, v);
            editor.commit();
        }
        return v;
    }

    public void Set(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk before it returns, so a following Get sees the value.
        editor.commit();
    }

    public boolean Get(String key, boolean defaultValue) {
        boolean v;
        if (sp.contains(key)) {
            v = sp.getBoolean(key, defaultValue);
        } else {
            v = defaultValue;
            editor.putBoolean(key, v);
            editor.commit();
        }
        return v;
    }

    public void Set(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int Get(String key, int defaultValue) {
        int v;
        if (sp.contains(key)) {
            v = sp.getInt(key, defaultValue);
        } else {
            v = defaultValue;
            editor.putInt(key, v);
            editor.commit();
        }
        return v;
    }

    public void Set(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public float Get(String key, float defaultValue) {
        float v;
        if (sp.contains(key)) {
            v = sp.getFloat(key, defaultValue);
        } else {
            v = defaultValue;
            editor.putFloat(key, v);
            editor.commit();
        }
        return v;
    }

    public void Set(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * This is true only when all three keys exist, ENABLED is true, KEY is non-empty and
     * REGISTERED is true. On any failure it sets ENABLED to false and KEY to "", but leaves
     * REGISTERED as it is.
     */
    public boolean analyticsEnabled() {
        boolean enabled = sp.contains(AppExtras.ANALYTICS_ENABLED) &&
                sp.contains(AppExtras.ANALYTICS_KEY) &&
                sp.contains(AppExtras.ANALYTICS_REGISTERED) &&
                sp.getBoolean(AppExtras.ANALYTICS_ENABLED, false) &&
                !sp.getString(AppExtras.ANALYTICS_KEY, "").equals("") &&
                sp.getBoolean(AppExtras.ANALYTICS_REGISTERED, false);
        if (!enabled) {
            editor.putBoolean(AppExtras.ANALYTICS_ENABLED, false);
            editor.putString(AppExtras.ANALYTICS_KEY, "");
            editor.commit();
        }
        return enabled;
    }


}
