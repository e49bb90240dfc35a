package com.quatelix.ihealth.model;

/**
 * The account that a third-party platform signed in.
 */
public class OtherUserData {
	public String third_key;
	public String third_uid;
	public String third_type;
	public String third_name;
	public String third_pic;
}
