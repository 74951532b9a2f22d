/*
 * Reads and writes string values in the private setting preferences file.
 */
package com.branelix.review.activity.utilTool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写。
 */
public class SharedPreferenceHelper {
    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * 没有该值时返回 null。
     */
    public String GetStringValue(String key) {
        return preferences.getString(key, null);
    }

    public void SetPreference(String key, String value) {
        // apply updates memory at once and writes to disk later, so a following GetStringValue
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }
}
