package com.quatelix.ihealth.model.rs;

/**
 * A user's profile, stored in the UserData table.
 */
public class UserData {
	public String id;
	public int gender; // 1 男性, 0 女性
	public int height; // cm
	public int age; // 岁
}
