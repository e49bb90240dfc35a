/*
 * Stand-in for the social sign-in SDK (com.umeng.socialize), which no registry serves. A sign-in
 * service is not rebuilt: this only lets the app's code run, with the members that it calls.
 * Answers come later through the main thread's queue, as from a network service. Nobody signs in
 * unless a test names the account with signInAs: the user closes the sign-in page.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

	private static final int STATUS_OK = 200;
	private static final int STATUS_UNAUTHORIZED = 401;
	private static final int STATUS_NOT_FOUND = 404;

	/** The SDK's one configuration, shared by every service. */
	public static final SocializeConfig CONFIG = new SocializeConfig();

	private final SocializeEntity entity;
	/** The user info of each authorised platform. */
	private final Map<SHARE_MEDIA, Map<String, Object>> authorised = new EnumMap<>(SHARE_MEDIA.class);
	private Bundle signInAuth;
	private Map<String, Object> signInInfo;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return CONFIG;
	}

	/**
	 * For tests: the account that signs in on the next sign-in pages, its auth values (uid, openid)
	 * and user info; null auth values for a user who closes the page.
	 */
	public void signInAs(Bundle auth, Map<String, Object> userInfo) {
		signInAuth = auth;
		signInInfo = userInfo;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle auth = signInAuth;
		final Map<String, Object> info = signInInfo;
		later(() -> {
			if (!CONFIG.hasSsoHandler(platform)) {
				listener.onError(new SocializeException("no SSO handler for " + platform), platform);
			} else if (auth == null) {
				listener.onCancel(platform);
			} else {
				authorised.put(platform, info);
				listener.onComplete(new Bundle(auth), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		later(() -> {
			if (authorised.containsKey(platform)) {
				listener.onComplete(STATUS_OK, authorised.get(platform));
			} else {
				listener.onComplete(STATUS_UNAUTHORIZED, null);
			}
		});
	}

	public void deleteOauth(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		later(() -> {
			boolean had = authorised.containsKey(platform);
			authorised.remove(platform);
			listener.onComplete(had ? STATUS_OK : STATUS_NOT_FOUND, entity);
		});
	}

	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static class SocializeConfig {
		private final Map<SHARE_MEDIA, UMSsoHandler> ssoHandlers = new EnumMap<>(SHARE_MEDIA.class);

		public synchronized void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.put(handler.getPlatform(), handler);
		}

		synchronized boolean hasSsoHandler(SHARE_MEDIA platform) {
			return ssoHandlers.containsKey(platform);
		}
	}
}
