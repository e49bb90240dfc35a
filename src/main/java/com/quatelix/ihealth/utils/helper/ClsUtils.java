/*
 * Calls a device's setPin or createBond method, looked up by name on the given class through
 * reflection, and returns its boolean result, or false after logging when the lookup or the call
 * fails.
 */
package com.quatelix.ihealth.utils.helper;

import android.bluetooth.BluetoothDevice;

import com.quatelix.ihealth.utils.LogUtil;

/**
 * Pairing calls on a Bluetooth device, made by reflection on the device's class.
 */
public class ClsUtils {

	private static final String TAG = "ClsUtils";

	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) {
		return invoke(btClass, btDevice, "setPin", str.getBytes());
	}

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) {
		return invoke(btClass, btDevice, "createBond");
	}

	private static boolean invoke(Class<?> btClass, BluetoothDevice btDevice, String name, byte[]... args) {
		try {
			// With no argument the method is looked up with no parameters, otherwise with one
			// byte[] parameter; the array is then spread as the call's arguments.
			Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[] { byte[].class };
			return (Boolean) btClass.getMethod(name, types).invoke(btDevice, (Object[]) args);
		} catch (ReflectiveOperationException e) {
			LogUtil.d(TAG, name + " failed: " + e);
			return false;
		}
	}
}
