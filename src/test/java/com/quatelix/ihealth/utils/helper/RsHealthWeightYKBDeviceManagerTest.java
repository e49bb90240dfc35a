/*
 * Checks the user profile that the weight-scale manager sends when a scan starts, read from the
 * scale library's log under the QNBleApi tag. The logged-in id comes from SharedPreUtil's
 * preferences and the profile from the UserData table, both written directly here. A user with no
 * stored row gets height 170, gender 1 and no birthday.
 */
package com.quatelix.ihealth.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.kitnew.ble.QNBleCallback;
import com.quatelix.ihealth.dao.RsDbHelper;
import com.quatelix.ihealth.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RsHealthWeightYKBDeviceManagerTest {

	private final RsHealthWeightYKBDeviceManager manager = RsHealthWeightYKBDeviceManager.getInstance();
	private final QNBleCallback callback = new QNBleCallback() {
	};
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		manager.openQNApiManager();
	}

	private void logIn(String userId) {
		// commit writes synchronously, so the manager's next read of user_id sees the new id.
		context.getSharedPreferences(SharedPreUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(SharedPreUtil.KEY_USER_ID, userId).commit();
	}

	/**
	 * Inserts a row straight into UserData using RsDbHelper's columns, which UserDao.findById
	 * reads back by id.
	 */
	private void storeUser(String id, int gender, int height, int age) {
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("gender", gender);
		row.put("height", height);
		row.put("age", age);
		try (RsDbHelper helper = new RsDbHelper(context)) {
			helper.getWritableDatabase().insert("UserData", null, row);
		}
	}

	private String sentToScale() {
		// The last message the scale library logged, that is, the most recently sent profile.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QNBleApi");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void sendsTheDefaultsThenTheStoredProfile() {
		logIn("u1");
		manager.setConnectDeviceCallback(callback);
		assertEquals("scan for user u1, height 170, gender 1, birthday null", sentToScale());
		assertTrue(manager.isScanning());

		// Stored gender 2 reaches the scale as 0, and age 30 becomes a birthday 30 years before
		// today through TransfUtil.formatHealthWeightYKB; Date.toString ends with the year, which
		// the pattern checks.
		storeUser("u1", 2, 158, 30);
		manager.setConnectDeviceCallback(callback);
		int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 30;
		assertTrue(sentToScale(), sentToScale().matches(
				"scan for user u1, height 158, gender 0, birthday .* " + birthYear));

		logIn("u3"); // no stored profile: the defaults, not u1's
		manager.setConnectDeviceCallback(callback);
		assertEquals("scan for user u3, height 170, gender 1, birthday null", sentToScale());
	}

	@Test
	public void disconnectStopsTheScale() {
		logIn("u2");
		manager.setConnectDeviceCallback(callback);
		// After disconnecting, the manager must no longer report a scan in progress.
		manager.doDisconnectDivice();
		assertFalse(manager.isScanning());
	}
}
