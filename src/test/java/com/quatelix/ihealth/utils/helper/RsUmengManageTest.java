/*
 * Runs the analytics wrapper under Robolectric and checks its effects through the SDK's debug log.
 * Event calls are made with valid and invalid ids, contexts and maps, and only four "network is
 * unavailable" lines may appear, so any other SDK line fails the test. The discovery page index to
 * event id mapping and page tracking around an activity's lifecycle are also checked.
 */
package com.quatelix.ihealth.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quatelix.ihealth.activity.ProtocalActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK in debug mode logs each event that it tries to send ("network is unavailable" here) and
 * complains of an empty id or an empty map.
 */
@RunWith(RobolectricTestRunner.class)
public class RsUmengManageTest {

	private final RsUmengManage umeng = RsUmengManage.getInstance();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Debug mode makes the SDK write each send attempt to the log that sdkLogs reads.
		MobclickAgent.setDebugMode(true);
	}

	/**
	 * Collects, in logging order, the messages ShadowLog holds under the SDK's tag.
	 */
	private static List<String> sdkLogs() {
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			logs.add(item.msg);
		}
		return logs;
	}

	@Test
	public void eventsReachTheSdkAndInvalidOnesAreDropped() throws InterruptedException {
		HashMap<String, String> map = new HashMap<>();
		map.put("from", "test");
		umeng.onEvent(context, "");
		umeng.onEvent(context, "", map);
		umeng.onEvent(null, RsUmengManage.EV_HEALTH_WEIGHT, map);
		umeng.onEvent(context, RsUmengManage.EV_HEALTH_BODYTEM, new HashMap<>());
		umeng.onEvent(context, RsUmengManage.EV_HEALTH_ECG, null);
		umeng.onEvent(context, RsUmengManage.EV_MINE_SCORE);
		umeng.onEvent(context, RsUmengManage.EV_SPORT_SHARE, map);

		// Polls up to 100 times at 50 ms, about 5 seconds, because the SDK logs off the calling
		// thread.
		for (int i = 0; i < 100 && sdkLogs().size() < 4; i++) {
			Thread.sleep(50);
		}
		// The extra wait lets a late fifth line arrive so that the equality check catches it.
		Thread.sleep(500);
		assertEquals(Arrays.asList("network is unavailable", "network is unavailable", "network is unavailable",
				"network is unavailable"), sdkLogs());
	}

	@Test
	public void discoveryPagesHaveTheirEventIds() {
		String[] ids = { "disco_health", "disco_nutrition", "disco_video", "disco_software", "disco_mall" };
		for (int index = 0; index < ids.length; index++) {
			assertEquals(ids[index], RsUmengManage.setDiscoEvPage(index));
		}
		// Indexes outside 0 to 4, here 5 and -1, fall back to the first id.
		assertEquals("disco_health", RsUmengManage.setDiscoEvPage(5));
		assertEquals("disco_health", RsUmengManage.setDiscoEvPage(-1));
	}

	@Test
	public void pagesAndTheLauncherSessionRunThroughTheSdk() {
		umeng.openActivityDurationTrack();
		umeng.onPageStart("ProtocalFragment");
		Robolectric.buildActivity(ProtocalActivity.class).setup().pause().stop().destroy();
		umeng.onPageEnd("ProtocalFragment");
		// Page tracking and the activity's full lifecycle must leave no SDK log line.
		assertTrue(sdkLogs().isEmpty());
	}
}
