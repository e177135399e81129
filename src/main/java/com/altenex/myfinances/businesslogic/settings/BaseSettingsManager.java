/*
 * Reads and writes the app language in the default SharedPreferences of a given Context, and gives
 * subclasses static access to that same preference store.
 */
package com.altenex.myfinances.businesslogic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseSettingsManager {
	/**
	 * Returned by getLanguage when nothing is stored, so callers compare against this value rather
	 * than null.
	 */
	public static final String EMPTY = "empty";

    /**
     * Protected so only subclasses can construct it, since every member is static.
     */
    protected BaseSettingsManager() {
	}

	protected static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

    public static void setLanguage(Context context, String languageAcronym) {
        setString(context, "key_language", languageAcronym);
    }

    public static String getLanguage(Context context) {
        return getSharedPreferences(context).getString("key_language", EMPTY);
    }

    /**
     * commit writes synchronously, so a read that follows sees the new value.
     */
    private static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
