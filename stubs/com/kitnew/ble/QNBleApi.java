/*
 * Stand-in for the weight scale maker's SDK (com.kitnew.ble), which no registry serves. The scale
 * is a device: autoConnect only starts a scan for the user it is given and logs that user.
 */
package com.kitnew.ble;

import android.util.Log;

import java.util.Date;

public class QNBleApi {

	private static final String TAG = "QNBleApi";

	private boolean scanning;

	QNBleApi() {
	}

	/** Scans for the user's scale; the user data goes to the scale once it is found. */
	public void autoConnect(String userId, int height, int gender, Date birthday, QNBleCallback callback) {
		scanning = true;
		Log.d(TAG, "scan for user " + userId + ", height " + height + ", gender " + gender + ", birthday " + birthday);
	}

	public void disconnectAll() {
		scanning = false;
		Log.d(TAG, "disconnected");
	}

	public boolean isScanning() {
		return scanning;
	}
}
