/*
 * Gives UiUtil the application context at process start, before any screen reads it.
 */
package com.quatelix.ihealth.base;

import android.app.Application;

import com.quatelix.ihealth.utils.UiUtil;

public class RsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UiUtil.setContext(this);
	}
}
