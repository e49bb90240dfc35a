/*
 * Runs QQ, WeChat and Weibo logins through RsThirdLoginManager against the Umeng social service it
 * exposes, with signInAs setting the authorisation bundle and profile map that the next login gets
 * back. A main-looper handler records each message's what code and, for an OtherUserData payload,
 * its type, key, uid, name and picture as one string. The tests cover the success path with each
 * platform's profile keys, the network and installed-client checks that run before the SDK, cancel
 * and failure reports, and revoking an authorisation.
 */
package com.quatelix.ihealth.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatelix.ihealth.model.OtherUserData;
import com.quatelix.ihealth.utils.SharedPreUtil;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RsThirdLoginManagerTest {

	private final RsThirdLoginManager manager = RsThirdLoginManager.getInstance();
	/**
	 * The same service the manager logs in through, so what signInAs sets here is what its logins
	 * see.
	 */
	private final UMSocialService sdk = RsThirdLoginManager.getUMSocialService();
	private final List<Object> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
			if (msg.obj instanceof OtherUserData) {
				OtherUserData user = (OtherUserData) msg.obj;
				messages.add(user.third_type + " " + user.third_key + " " + user.third_uid + " "
						+ user.third_name + " " + user.third_pic);
			}
		}
	};
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the QQ and WeChat packages so the client-installed checks pass unless a test
		// removes them.
		for (String app : new String[] { "com.tencent.mobileqq", "com.tencent.mm" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	private void signInAs(String uid, String openid, Map<String, Object> info) {
		Bundle auth = new Bundle();
		auth.putString("uid", uid);
		auth.putString("openid", openid);
		sdk.signInAs(auth, info);
	}

	private static Map<String, Object> info(String nameKey, String name, String picKey, String pic) {
		Map<String, Object> info = new HashMap<>();
		info.put(nameKey, name);
		info.put(picKey, pic);
		return info;
	}

	/**
	 * Runs the posted messages, then returns them in order and clears the list for the next step.
	 */
	private List<Object> answers() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Object> answers = new ArrayList<>(messages);
		messages.clear();
		return answers;
	}

	private static String savedType(Activity activity) {
		return activity.getSharedPreferences(SharedPreUtil.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(SharedPreUtil.KEY_THIRD_PLATFORM_TYPE, null);
	}

	@Test
	public void loginOnEachPlatformReadsTheUser() {
		// For QQ, third_key is the openid and third_uid is the uid; name and picture come from
		// screen_name and profile_image_url, and the type QQ is saved to preferences.
		signInAs("q1", "qopen", info("screen_name", "小Q", "profile_image_url", "q.png"));
		manager.loginQQ(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_SUCCEED, RsThirdLoginManager.REQ_USER_INFO_SUCCEED,
				"QQ qopen q1 小Q q.png"), answers());
		assertEquals("QQ", savedType(activity));

		signInAs("w1", "wopen", info("nickname", "小微", "headimgurl", "w.png"));
		manager.loginWeixin(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_SUCCEED, RsThirdLoginManager.REQ_USER_INFO_SUCCEED,
				"WEIXIN wopen w1 小微 w.png"), answers());

		// With no openid, Weibo's key falls back to the uid, giving s1 for both fields.
		signInAs("s1", null, info("screen_name", "小博", "profile_image_url", "s.png"));
		manager.loginWeibo(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_SUCCEED, RsThirdLoginManager.REQ_USER_INFO_SUCCEED,
				"SINA s1 s1 小博 s.png"), answers());
		assertEquals("SINA", savedType(activity));
	}

	@Test
	public void noNetworkOrNoClientStopsBeforeTheSdk() {
		signInAs("q1", "qopen", info("screen_name", "小Q", "profile_image_url", "q.png"));
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, NetWorkUtil reports false; a toast 网络不可用，请检查网络连接 (network
		// unavailable, check the connection) appears, and no message is sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		manager.loginQQ(activity, handler);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertTrue(answers().isEmpty());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Each missing client gets its own toast saying it is not installed, and nothing reaches
		// the handler.
		shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
		manager.loginWeixin(activity, handler);
		assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getPackageManager()).removePackage("com.tencent.mobileqq");
		manager.loginQQ(activity, handler);
		assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(answers().isEmpty());
	}

	@Test
	public void cancelMissingUidAndMissingUserInfoAreReported() {
		// A null authorisation bundle counts as a cancel, reported as OAUTH_CANCEL only.
		sdk.signInAs(null, null);
		manager.loginWeibo(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_CANCEL), answers());

		// An authorisation without a uid fails before any profile request is made.
		signInAs(null, "qopen", info("screen_name", "小Q", "profile_image_url", "q.png"));
		manager.loginQQ(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_FAILED), answers());

		// Authorisation succeeds, but with no profile map the user-info step reports
		// REQ_USER_INFO_FAILED.
		signInAs("q1", "qopen", null);
		manager.loginQQ(activity, handler);
		assertEquals(Arrays.asList(RsThirdLoginManager.OAUTH_SUCCEED, RsThirdLoginManager.REQ_USER_INFO_FAILED),
				answers());
	}

	@Test
	public void logoutRemovesTheAuthorisation() {
		signInAs("q1", "qopen", info("screen_name", "小Q", "profile_image_url", "q.png"));
		manager.loginQQ(activity, handler);
		answers();
		manager.logoutThirdPlatform(activity, "QQ");
		answers();
		assertEquals("解除授权成功", ShadowToast.getTextOfLatestToast());
		// Once the authorisation is gone, revoking again fails, and the toast reads 解除平台授权失败
		// (revoking failed) with the SDK's code in brackets.
		manager.logoutThirdPlatform(activity, "QQ");
		answers();
		assertEquals("解除平台授权失败 [404]", ShadowToast.getTextOfLatestToast());
	}
}
