/*
 * Stand-in for the weight scale maker's SDK (com.kitnew.ble), which no registry serves. The scale
 * is a device: this only lets the app's code run. Only the members that the app calls.
 */
package com.kitnew.ble;

import android.content.Context;

public class QNApiManager {

	private static QNBleApi api;

	/** The app's one scale API. */
	public static synchronized QNBleApi getApi(Context context) {
		if (api == null) {
			api = new QNBleApi();
		}
		return api;
	}
}
