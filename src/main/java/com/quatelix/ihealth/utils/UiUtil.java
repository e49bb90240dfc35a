package com.quatelix.ihealth.utils;

import android.content.Context;

/**
 * Resources through the application context, which RsApplication hands in at start.
 */
public class UiUtil {

	private static Context context;

	public static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	public static Context getContext() {
		return context;
	}

	public static int getColor(int resId) {
		return context.getResources().getColor(resId); // the Theme form needs API 23; minSdk is 19
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}
}
