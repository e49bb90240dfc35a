/*
 * Stand-in for the social sign-in SDK (com.umeng.socialize), which no registry serves. A sign-in
 * service is not rebuilt: this only lets the app's code run, with the members that it calls.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QQ, activity, "com.tencent.mobileqq");
	}
}
