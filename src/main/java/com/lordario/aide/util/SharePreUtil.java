/*
 * Reads and writes string values in the one app-private preferences file that every caller shares.
 */
package com.lordario.aide.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept across starts in one SharedPreferences file (token, user_id, mobile, is_login...).
 */
public class SharePreUtil {
    private static final String FILE_NAME = "aide";

    private static SharedPreferences preferences(Context context) {
        // Using the application context means the returned object keeps no screen alive.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, and a read made right after already sees the new
        // value.
        preferences(context).edit().putString(key, value).apply();
    }
}
