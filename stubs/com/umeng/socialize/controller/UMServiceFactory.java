/*
 * Stand-in for the social sign-in SDK (com.umeng.socialize), which no registry serves. A sign-in
 * service is not rebuilt: this only lets the app's code run, with the members that it calls.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
