package com.quatelix.ihealth.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransfUtil {

	/**
	 * The thermometer sends tenths of a degree as hex: "016d" (365) gives "36.5".
	 */
	public static String sixteenToTen(String hex) {
		return String.valueOf(Integer.parseInt(hex, 16) / 10.0);
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatHealthInputTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm to the collect time yyyy-MM-dd HH:mm:ss */
	public static String formatHealthInputTime(String time) {
		return time + ":00";
	}

	/** The birthday that an age in years implies: today, that many years ago. */
	public static Date formatHealthWeightYKB(int age) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -age);
		return calendar.getTime();
	}
}
