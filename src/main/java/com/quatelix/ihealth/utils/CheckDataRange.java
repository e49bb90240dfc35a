package com.quatelix.ihealth.utils;

/**
 * Judges measurements against their normal ranges.
 */
public class CheckDataRange {

	private static final float TEM_LOW = 36.0f;
	private static final float TEM_HIGH = 37.3f;

	/** Body temperature in degrees Celsius. */
	public static String CheckTem(float tem) {
		if (tem < TEM_LOW) {
			return "偏低";
		}
		if (tem > TEM_HIGH) {
			return "偏高";
		}
		return "正常";
	}

	public static boolean CheckTemAlarm(float tem) {
		return tem < TEM_LOW || tem > TEM_HIGH;
	}
}
