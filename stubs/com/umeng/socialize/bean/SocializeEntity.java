/*
 * Stand-in for the social sign-in SDK (com.umeng.socialize), which no registry serves. A sign-in
 * service is not rebuilt: this only lets the app's code run, with the members that it calls.
 */
package com.umeng.socialize.bean;

/** The service that a client call went through, by its descriptor. */
public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
