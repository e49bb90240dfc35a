/*
 * Stand-in for the social sign-in SDK (com.umeng.socialize), which no registry serves. A sign-in
 * service is not rebuilt: this only lets the app's code run, with the members that it calls.
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** Signs in through a platform's own app; the SDK needs one for a platform before its sign-in. */
public abstract class UMSsoHandler {

	private final SHARE_MEDIA platform;
	private final Context context;
	private final String clientPackage;

	protected UMSsoHandler(SHARE_MEDIA platform, Context context, String clientPackage) {
		this.platform = platform;
		this.context = context;
		this.clientPackage = clientPackage;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public void addToSocialSDK() {
		UMSocialService.CONFIG.setSsoHandler(this);
	}

	/** Whether the platform's own app is installed. */
	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
