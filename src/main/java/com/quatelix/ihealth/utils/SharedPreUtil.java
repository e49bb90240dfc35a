/*
 * Reads and writes settings in the private rs_config preferences file, reached through UiUtil's
 * context, so it works only after RsApplication has set that context.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class SharedPreUtil {

	public static final String PREFS_NAME = "rs_config";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_THIRD_PLATFORM_TYPE = "third_platform_type";

	private static SharedPreferences prefs() {
		return UiUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The logged-in user's id. */
	public static String getUserId() {
		// Gives an empty string, never null, when no user id is stored.
		return prefs().getString(KEY_USER_ID, "");
	}

	public static void saveThirdPlatformType(String type) {
		// apply updates the in-memory value at once and writes the file in the background.
		prefs().edit().putString(KEY_THIRD_PLATFORM_TYPE, type).apply();
	}
}
